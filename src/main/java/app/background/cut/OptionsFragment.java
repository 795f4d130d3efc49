/*
 * Builds the brush panel: two seek bars for size and hardness, and a pair of buttons that choose
 * erasing or restoring. Saved values arrive as optional int arguments and are put on the bars
 * before any listener is attached. After that, user moves of either bar and taps on either button
 * are forwarded to the listener, a public field that may be null.
 */
package app.background.cut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.FragmentHost;
import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * CutActivity's brush panel: size, hardness (int args "size", "hardness") and erase/restore.
 */
public class OptionsFragment extends Fragment implements FragmentHost {
    public interface OptionsListener {
        void onSizeChanged(int size);

        void onHardnessChanged(int hardness);

        void onModeChanged(boolean restore);
    }

    public OptionsListener listener;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cut_options, container, false);
        sizeSeekBar = view.findViewById(R.id.sbCutSize);
        hardnessSeekBar = view.findViewById(R.id.sbCutHardness);
        // Without arguments the bars keep the progress from the layout; with them, a missing key
        // reads as 0.
        if (getArguments() != null) {
            sizeSeekBar.setProgress(getArguments().getInt("size"));
            hardnessSeekBar.setProgress(getArguments().getInt("hardness"));
        }
        // The listeners are attached after the initial setProgress calls and fromUser is also
        // checked, so loading saved values never reports a change.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onSizeChanged(progress);
                }
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onHardnessChanged(progress);
                }
            }
        });
        View erase = view.findViewById(R.id.btnCutErase), restore = view.findViewById(R.id.btnCutRestore);
        // Erase starts selected, matching a brush that erases until restore is chosen.
        erase.setSelected(true);
        erase.setOnClickListener(v -> {
            // Each button selects itself and clears the other, so exactly one mode appears chosen;
            // the listener gets false for erase and true for restore.
            erase.setSelected(true);
            restore.setSelected(false);
            if (listener != null) {
                listener.onModeChanged(false);
            }
        });
        restore.setOnClickListener(v -> {
            erase.setSelected(false);
            restore.setSelected(true);
            if (listener != null) {
                listener.onModeChanged(true);
            }
        });
        return view;
    }
}
