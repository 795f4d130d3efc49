package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Plain stand-in of the app's cross-promotion ("my ads app") block: it shows the given layout and
 * loads no promotion.
 */
public class AdsFragment extends Fragment {

    public int layoutId;
    public int displayMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }
}
