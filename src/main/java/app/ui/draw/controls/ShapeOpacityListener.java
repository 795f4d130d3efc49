/*
 * Applies seek bar progress as a 0 to 255 alpha to the draw view's shape opacity, and refreshes a
 * preview image with the shape bitmap at that alpha.
 */
package app.ui.draw.controls;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class ShapeOpacityListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;
    public final ImageView preview;

    public ShapeOpacityListener(
            DrawImageFragment fragment,
            TextView valueText,
            ImageView preview
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
        this.preview = preview;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // Truncated once, then used both for the draw view and, as a float, for applyOpacity, so
        // both see the same alpha; the label shows the raw progress instead.
        int alpha = (int)fragment.fromPercent(progress, 0f, 255f);
        fragment.drawView.setOpacityShape(alpha);
        valueText.setText(progress + " %");   //STRING (PERCENT OF MAX-MIN)
        preview.setImageBitmap(
                fragment.applyOpacity(fragment.shapeBitmap, (float) alpha)
        );
    }
}
