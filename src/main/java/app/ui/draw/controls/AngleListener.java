/*
 * Maps seek bar progress to a brush angle from 0 to 360 degrees, resets the draw fragment's brush
 * preview, applies the angle and echoes it in the label.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class AngleListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public AngleListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // Truncated to int once, so the preview and the degree label can never disagree.
        int angle = (int)fragment.fromPercent(progress,0f, 360f);
        fragment.brushPreviewView.resetPreview();
        fragment.brushPreviewView.setAngle(angle);
        valueText.setText(angle + "\u00b0");
    }
}
