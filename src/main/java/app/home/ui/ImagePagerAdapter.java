package app.home.ui;

import androidx.fragment.app.Fragment;

import e.n.a.i_2;
import e.n.a.p;

import java.util.List;

public class ImagePagerAdapter extends p {

    public List<Fragment> fragments;

    public ImagePagerAdapter(i_2 fm) { super(fm); }

    @Override
    public int a() {
        // A list not yet assigned counts as zero pages, not an error.
        if (fragments == null) return 0;
        return fragments.size();
    }
}
