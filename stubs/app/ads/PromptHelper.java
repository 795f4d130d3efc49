package app.ads;

import android.app.Activity;

/**
 * Plain stand-in for the ad module's prompt helper, created after request 256 returns; it prompts
 * nothing.
 */
public class PromptHelper {
    public Activity activity;

    public PromptHelper(Activity activity) {
        this.activity = activity;
    }
}
