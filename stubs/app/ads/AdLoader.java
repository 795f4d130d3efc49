package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Plain stand-in for the app's ad module (its ad SDK is not available here): the banner loads
 * nothing and the interstitial gate goes on at once.
 */
public final class AdLoader {
    private AdLoader() {
    }

    /** Banner of the given type into the container: none is loaded. */
    public static void showBanner(Activity activity, ViewGroup container, int type, String adUnitId, boolean large) {
    }

    /** Interstitial, then the action: no ad is shown, the action runs now. */
    public static void showInterstitial(Activity activity, Runnable then) {
        then.run();
    }
}
