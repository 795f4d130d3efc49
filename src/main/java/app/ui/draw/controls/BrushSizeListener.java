/*
 * Turns seek bar progress into a brush size from 10 to 128 pixels, then rebuilds the brush preview
 * list at that size in the preview's current color.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class BrushSizeListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public BrushSizeListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        int size = (int)fragment.fromPercent(progress, 10f, 128f);
        fragment.brushPreviewView.resetPreview();
        valueText.setText(size + "px");
        // The preview list is regenerated rather than resized, and it uses the color already held
        // by the preview, so a size change keeps the chosen color.
        fragment.brushPreviewView.setListBrush(
                fragment.buildBrushPreviews(size, fragment.brushPreviewView.getColorBrush())
        );
        fragment.brushPreviewView.resetPreview();
        fragment.brushPreviewView.invalidate();
    }
}
