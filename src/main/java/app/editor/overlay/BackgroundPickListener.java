/*
 * Handles a tap on a background in the horizontal list. It moves the selection highlight in
 * FrameAdapter, then loads the chosen asset into the fragment's sourceBitmap and refits the canvas
 * to it. It writes straight into OverlayFragment's public fields, so the saved image later takes
 * the new background's pixel size.
 */
package app.editor.overlay;

import android.graphics.BitmapFactory;
import android.util.TypedValue;

import app.listener.OnFrameClickListener;
import app.model.FrameItem;

import e.w.b;

import java.io.IOException;
import java.io.InputStream;

public class BackgroundPickListener implements OnFrameClickListener {
    public final OverlayFragment fragment;

    public BackgroundPickListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackgroundSelected(FrameItem item, int position) {
        // Select background item
        fragment.frameAdapter.previousPosition = fragment.frameAdapter.selectedPosition;
        fragment.frameAdapter.selectedPosition = position;

        // Both the old and the new row are refreshed so the mask leaves one and appears on the
        // other; -1 marks that nothing was selected before.
        if (fragment.frameAdapter.previousPosition >= 0) {
            fragment.frameAdapter.notifyItemChanged(fragment.frameAdapter.previousPosition);
        }

        if (fragment.frameAdapter.selectedPosition >= 0) {
            fragment.frameAdapter.notifyItemChanged(fragment.frameAdapter.selectedPosition);
        }

        try {
            InputStream in = fragment.getActivity().getAssets().open(item.path);
            fragment.sourceBitmap = BitmapFactory.decodeStream(in);
            in.close();

            fragment.canvasView.setSrcBitmap(fragment.sourceBitmap);
            // The canvas area is the screen height minus 106dp of controls, which is 212 pixels at
            // a density of 2.0. Unlike the fit in onCreateView, EditActivity.adHeight is not
            // subtracted here.
            fragment.canvasView.setCanvasMatrix(b.getFitMatrix(
                    fragment.sourceBitmap, fragment.screenWidth, (int) (fragment.screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106F, fragment.getResources().getDisplayMetrics()))));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
