package app.background.cut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import beauty.shop.bubble.photo.editor.R;

/**
 * Save. On a traced lasso (root state, not from the motion tool) it first goes on to refining:
 * the tab-0 work with the tabs shown. Otherwise it writes the refined cut-out to the private file
 * "temp" as PNG and returns RESULT_OK. From the motion tool (999) the cut-out keeps its size, so
 * it stays aligned with the bounds the caller sent.
 */
public class SaveClickListener implements View.OnClickListener {
    public CutActivity activity;

    public SaveClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.atRootState && activity.sourceType != 999) {
            activity.clipPath = activity.blurView.getPath();
            if (activity.clipPath.isEmpty()) {
                Toast.makeText(activity, R.string.toast_draw, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.atRootState = false;
            activity.container.removeView(activity.blurView);
            activity.addViewToContainer(activity.createMaskView(activity.cropBitmap));
            activity.showFragment(activity.optionsFragment);
            activity.tabLayout.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        Bitmap result = activity.blurView != null && activity.blurView.getParent() != null
                ? activity.blurView.outputBitmap : activity.maskView.getCropBitmap();
        if (activity.sourceType != 999) {
            result = CutActivity.cropBitmapByPath(activity, result, activity.clipPath);
        }
        try {
            FileOutputStream out = activity.openFileOutput("temp", Context.MODE_PRIVATE);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
