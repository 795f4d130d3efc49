/*
 * Sets the height of the home screen's ads container from the banner's measured height. On a
 * global layout of the banner's tree it registers an inner listener, which removes itself on its
 * first callback and then sets containerMyAdsApp's height. HomePagerActivity attaches it to
 * banner1.
 */
package app.home.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

public class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final View rootView;
    public final BaseMediaActivity activity;
    public final StartHomeActivity homeActivity;

    public BannerLayoutListener(BaseMediaActivity activity, View rootView, StartHomeActivity homeActivity) {
        this.activity = activity;
        this.rootView = rootView;
        this.homeActivity = homeActivity;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot listener that sizes the ads container to the banner height.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older releases need the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The height is the banner height minus banner_padding_bottom in pixels. For
                // example, a 600 px banner and a 48 px dimension give 552. getDimension returns a
                // float, so the cast truncates toward zero.
                homeActivity.findViewById(R.id.containerMyAdsApp).getLayoutParams().height = rootView.getHeight() - ((int) (homeActivity.getResources().getDimension(R.dimen.banner_padding_bottom)));
            }
        });
    }
}
