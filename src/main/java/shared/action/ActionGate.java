package shared.action;

import android.app.Activity;

/**
 * Runs a user action from a screen only while that screen can still show its result.
 */
public final class ActionGate {

    private ActionGate() {}

    public static void run(Activity activity, Runnable action) {
        if (e.w.b.isActivityAvailable(activity)) action.run();
    }
}
