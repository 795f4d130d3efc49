/*
 * Converts seek bar progress into a 0 to 255 brush alpha for the draw fragment's brush preview,
 * and labels the control with the raw progress percentage.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class BrushOpacityListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public BrushOpacityListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // The preview receives the truncated 0 to 255 alpha, while the label below shows the
        // progress itself, so the two use different scales.
        int opacityBrush = (int)fragment.fromPercent(progress, 0f, 255f);
        fragment.brushPreviewView.resetPreview();
        fragment.brushPreviewView.setOpacityBrush(opacityBrush);
        valueText.setText(progress + " %");   //STRING (PERCENT OF MAX-MIN)
    }
}
