/*
 * Shows one pager page: a rounded image view with a drawable resource that reports taps to a
 * listener. The image and the listener are plain fields that the creator sets before the view is
 * made. The corner flag travels in the argument bundle.
 */
package app.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import beauty.shop.bubble.photo.editor.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class ImageFragment extends Fragment {

    public int imageResId;
    public OnPageClickListener clickListener;

    public interface OnPageClickListener { public void onPageClick(); }

    public static ImageFragment newInstance(boolean isCorner) {
        ImageFragment f = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCorner", isCorner);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_fragment, container, false);
        RoundedImageView imv = view.findViewById(R.id.imv);
        int imageRes = imageResId;
        // 0 means no image was set, so the layout's own image stays.
        if (imageRes != 0) imv.setImageResource(imageRes);
        if (clickListener != null) imv.setOnClickListener(v -> clickListener.onPageClick());
        Bundle bundle = getArguments();
        // Corners change only when isCorner is true: two get radius 70 and two stay at 0.
        if (bundle != null && bundle.getBoolean("isCorner", false))
            imv.setCornerRadius(0F, 0F, 70F, 70F);
        return view;
    }
}
