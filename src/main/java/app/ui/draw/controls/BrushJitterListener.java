/*
 * Feeds seek bar progress into the brush preview's size jitter, but labels the control with the
 * raw progress as a percentage rather than the converted jitter value.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class BrushJitterListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public BrushJitterListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        valueText.setText(progress + " %");   //STRING (PERCENT OF MAX-MIN)
        fragment.brushPreviewView.resetPreview();
        // The bounds are passed as 1 and then 0.3, in that order, and the float result goes
        // straight to the preview without rounding.
        float jitter = fragment.fromPercent(progress,1f, 0.3f);
        fragment.brushPreviewView.setRangeSizeJitter(jitter);
    }
}
