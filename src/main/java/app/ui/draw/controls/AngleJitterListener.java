/*
 * Turns a seek bar's progress into a whole-degree angle jitter between 0 and 180 for the draw
 * fragment's brush preview, and shows it with a degree sign.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class AngleJitterListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public AngleJitterListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // The cast truncates whatever fromPercent returns, so the preview and the label both get
        // the same whole number.
        int angleJitter = (int)fragment.fromPercent(progress,0f,180f);
        fragment.brushPreviewView.resetPreview();
        fragment.brushPreviewView.setAngleJitter(angleJitter);
        valueText.setText(angleJitter + "\u00b0");
    }
}
