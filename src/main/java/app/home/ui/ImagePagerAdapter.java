/*
 * Pager adapter that serves fragments from a list set after construction. A null list gives zero
 * pages, and getItem returns the fragment at that index.
 */
package app.home.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public ImagePagerAdapter(FragmentManager fm) { super(fm); }

    @Override
    public int getCount() {
        if (fragments == null) return 0;
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) { return fragments.get(position); }
}
