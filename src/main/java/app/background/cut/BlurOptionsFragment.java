/*
 * Inflates the blur panel and reports each user-made change of its single seek bar to the listener
 * as a whole-number blur radius. The listener is a public field set by the host; while it is null,
 * moves of the bar are ignored.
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

import app.photo.editor.base.SeekBarListenerAdapter;
import beauty.shop.bubble.photo.editor.R;

/**
 * CutActivity's blur panel: how soft the cut-out's edge is.
 */
public class BlurOptionsFragment extends Fragment {
    public interface BlurOptionsListener {
        void onBlurChanged(int blur);
    }

    public BlurOptionsListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cut_blur, container, false);
        SeekBar blurBar = view.findViewById(R.id.sbCutBlur);
        blurBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out progress set from code, so setting a value programmatically
                // never echoes back as a change.
                if (fromUser && listener != null) {
                    listener.onBlurChanged(progress);
                }
            }
        });
        return view;
    }
}
