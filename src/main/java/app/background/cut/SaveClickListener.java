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
        CutActivity a = activity;
        if (a.atRootState && a.sourceType != 999) {
            a.clipPath = a.blurView.getPath();
            if (a.clipPath.isEmpty()) {
                Toast.makeText(a, R.string.toast_draw, Toast.LENGTH_SHORT).show();
                return;
            }
            a.atRootState = false;
            a.container.removeView(a.blurView);
            a.addViewToContainer(a.createMaskView(a.cropBitmap));
            a.showFragment(a.optionsFragment);
            a.tabLayout.setVisibility(View.VISIBLE);
            a.findViewById(R.id.content).setVisibility(View.VISIBLE);
            return;
        }
        Bitmap result = a.blurView != null && a.blurView.getParent() != null
                ? a.blurView.outputBitmap : a.maskView.getCropBitmap();
        if (a.sourceType != 999) {
            result = CutActivity.cropBitmapByPath(a, result, a.clipPath);
        }
        try {
            FileOutputStream out = a.openFileOutput("temp", Context.MODE_PRIVATE);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        a.setResult(Activity.RESULT_OK, new Intent());
        a.finish();
    }
}
