package g.g.a.b.d.c.c;

import android.app.Activity;

/**
 * Plain stand-in for the ad module's prompt helper, created after request 256 returns; it prompts
 * nothing.
 */
public class a {
    public Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }
}
