/*
 * Converts seek bar progress into a spacing percentage from 10 to 200 for the brush preview, and
 * displays that percentage.
 */
package app.ui.draw.controls;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.photo.editor.base.SeekBarListenerAdapter;

public class TextSpacingListener extends SeekBarListenerAdapter {

    public final DrawImageFragment fragment;
    public final TextView valueText;

    public TextSpacingListener(
            DrawImageFragment fragment,
            TextView valueText
    ) {
        this.fragment = fragment;
        this.valueText = valueText;
    }

    @Override
    public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
        // Truncated to an int, so the preview and the percent label show the same whole value.
        int  spacing = (int)fragment.fromPercent(progress, 10f, 200f);
        fragment.brushPreviewView.resetPreview();
        fragment.brushPreviewView.setPercentSpacing(spacing);
        valueText.setText(spacing + " %");
    }
}
