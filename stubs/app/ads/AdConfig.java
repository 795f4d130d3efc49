package app.ads;

import android.content.Context;

/**
 * Plain stand-in for the ad module's configuration: there is no ad unit.
 */
public final class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /** The banner's ad unit id for this app: none. */
    public String getBannerUnitId(Context context) {
        return "";
    }
}
