package app.photo.editor.ui.colorsplash;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import app.photo.editor.base.BaseFragment;
import beauty.shop.bubble.photo.editor.R;

/**
 * Colour splash (mode "colorSplash"): the picture turns grey and the finger paints its colours back.
 * The host decides what apply and close do through actionCallback.
 */
public class ColorSplashFragment extends BaseFragment {
    public ActionCallback actionCallback;
    public SplashView splashView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_color_splash;
    }

    @Override
    public void setupViews() {
        splashView = requireView().findViewById(R.id.splash_view);
        splashView.setBitmap(sourceBitmap);
    }

    @Override
    public void initListeners() {
        View view = requireView();
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> actionCallback.onClose(false));
        view.findViewById(R.id.btn_apply).setOnClickListener(v -> actionCallback.onApply(splashView.resultBitmap));
    }

    /**
     * The host's discard dialog was confirmed.
     */
    public void onDiscardClick(DialogInterface dialog, int which) {
        actionCallback.onClose(true);
    }

    public interface ActionCallback {
        void onApply(Bitmap bitmap);

        void onClose(boolean backToHome);
    }
}
