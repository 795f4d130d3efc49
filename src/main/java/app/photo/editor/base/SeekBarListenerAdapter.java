/*
 * Adapts SeekBar.OnSeekBarChangeListener so that subclasses implement only onProgressUpdated;
 * touch start and stop are ignored.
 */
package app.photo.editor.base;

import android.widget.SeekBar;

/**
 * A SeekBar listener whose subclasses only handle progress changes.
 */
public abstract class SeekBarListenerAdapter implements SeekBar.OnSeekBarChangeListener {
    public abstract void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is passed through so subclasses can tell drags apart from programmatic
        // setProgress calls.
        onProgressUpdated(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
