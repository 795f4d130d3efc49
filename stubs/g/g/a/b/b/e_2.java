package g.g.a.b.b;

import android.content.Context;

/**
 * Plain stand-in for the ad module's configuration: there is no ad unit.
 */
public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 a() {
        return INSTANCE;
    }

    /** The banner's ad unit id for this app: none. */
    public String a(Context context) {
        return "";
    }
}
