package app.photo.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A bar for choosing a value from 0 to limit. OnValueChangeListener hears every value while it is
 * dragged, OnSelectListener the value it is let go at.
 */
public class ValueSelector extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    public int limit;
    public int value;
    public OnValueChangeListener valueChangeListener;
    public OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSelected(int value);
    }

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    public ValueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        limit = getMax();
        value = getProgress();
        setOnSeekBarChangeListener(this);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueChangeListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        value = progress;
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (selectListener != null) {
            selectListener.onSelected(value);
        }
    }
}
