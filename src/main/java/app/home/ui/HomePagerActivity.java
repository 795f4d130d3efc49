/*
 * Builds the home screen with a three-page image pager, action buttons and an optional ads area.
 * It is created with a StartHomeActivity and does all view work on that activity, not on itself.
 * initViews inflates the layout and wires each button to a gated or permission-checked action. It
 * then shows or hides the ads area and fills the pager. Taps on a pager page come back through
 * onPageClick and start an image pick.
 */
package app.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdsFragment;
import app.dialog.NegativeButtonListener;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import shared.action.ActionGate;

import java.util.ArrayList;

public class HomePagerActivity extends StartHomeActivity implements ImageFragment.OnPageClickListener {

    /**
     * The screen that owns the views; every findViewById and every request below goes through it,
     * so the one-argument constructor must be used before initViews.
     */
    public StartHomeActivity activity;
    public ViewPager viewPager;
    public WormDotsIndicator dotsIndicator;

    @Override
    public void onPageClick() {
        // With the three pages built below, items 0 to 2 cover every page, so any page tap asks to
        // pick an image with code 101.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0 || currentItem == 1 || currentItem == 2) {
            requestPickImage(101, activity);
        }
    }

    /**
     * Leaves activity null.
     */
    public HomePagerActivity() {}

    public HomePagerActivity(StartHomeActivity activity) { this.activity = activity; }

    @Override
    public void initViews(Bundle bundle) {
        activity.setContentView(R.layout.activity_home_option6);
        activity.findViewById(R.id.btnCamera).setOnClickListener(v -> {
            // The local copy lets the lambda handed to ActionGate.run name the activity; the
            // camera result code is 509.
            BaseMediaActivity activity = this.activity;
            ActionGate.run(activity, () -> requestCamera(activity, 509));
        });

        activity.findViewById(R.id.btnAlbum).setOnClickListener(v -> {
            Activity activity = this.activity;
            ActionGate.run(activity, () -> openAlbum(activity));
        });

        activity.findViewById(R.id.btnApp).setOnClickListener(v -> {
            final Activity activity = this.activity;
            DialogInterface.OnClickListener onClickListener = (dialog, which) -> openPlayStore(activity, dialog, which);
            final String title = "Would you like to try more apps?";
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title)) builder.setTitle(title);
            builder.setMessage("This action will take you to the google play store");
            builder.setCancelable(true);
            builder.setPositiveButton("Ok", onClickListener);
            builder.setNegativeButton(R.string.negative_dialog_button, new NegativeButtonListener());
            builder.create().show();
        });

        activity.findViewById(R.id.btnPolicy).setOnClickListener(v -> {
            final Activity activity = this.activity;
            // The policy page loads only when e.w.b.isNetworkConnected(activity) returns true; otherwise a
            // connection error toast is shown.
            if (e.w.b.isNetworkConnected(activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View policyView = activity.getLayoutInflater().inflate(R.layout.policy_view, null, false);
                WebView webView = policyView.findViewById(R.id.webview);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("https://raw.githubusercontent.com/sampleowner/samplerepo/master/Privacy.html");
                builder.setView(policyView);
                // A null listener means Agree only closes the dialog.
                builder.setNegativeButton("Agree", null);
                builder.show();
            } else Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
        });

        ImageButton stickerButton = activity.findViewById(R.id.btnSticker);
        stickerButton.setImageResource(R.drawable.bg_btn_sticker_home6);
        stickerButton.setOnClickListener(v -> requestPickImage(102, activity));

        TextView titleView = activity.findViewById(R.id.title);
        titleView.setText("Bubble Photo Editor");

        StartHomeActivity activity = this.activity;
        // When e.w.b.e() returns false, the ads container is hidden and none of the banner sizing
        // or ads fragment setup below runs.
        if (!e.w.b.e()) {
            activity.findViewById(R.id.containerMyAdsApp).setVisibility(View.GONE);
        } else {
            View banner = activity.findViewById(R.id.banner1);
            // Sizes containerMyAdsApp once banner1 is laid out.
            banner.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this, banner, activity));
            AdsFragment adsFragment = new AdsFragment();
            adsFragment.layoutId = R.layout.ads_home_5;

            View containerMyAds = activity.findViewById(R.id.containerMyAdsApp);
            View viewNoNetwork = activity.findViewById(R.id.imv_home2_no_network);
            // Exactly one of the ads container and the no-network image is visible, chosen by the
            // same e.w.b.isNetworkConnected check as the policy button.
            if (e.w.b.isNetworkConnected(activity)) {
                if (containerMyAds != null) containerMyAds.setVisibility(View.VISIBLE);
                if (viewNoNetwork != null) viewNoNetwork.setVisibility(View.GONE);
                adsFragment.displayMode = 16;
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager == null) throw null;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The fragment is added only when connected, so offline the container stays empty
                // and hidden.
                transaction.add(R.id.containerMyAdsApp, adsFragment, null);
                transaction.commit();
            } else {
                if (containerMyAds != null) containerMyAds.setVisibility(View.GONE);
                if (viewNoNetwork != null) viewNoNetwork.setVisibility(View.VISIBLE);
            }
        }

        viewPager = activity.findViewById(R.id.viewPager);
        dotsIndicator = activity.findViewById(R.id.dotsIndicator);

        // Each page gets this object as its click listener and gets its drawable before the
        // adapter sees it; newInstance(true) sets the corner flag.
        final ArrayList<Fragment> fragments = new ArrayList<>();
        ImageFragment imv1 = ImageFragment.newInstance(true);
        imv1.clickListener = this;
        imv1.imageResId = R.drawable.pager_01;
        fragments.add(imv1);

        ImageFragment imv2 = ImageFragment.newInstance(true);
        imv2.clickListener = this;
        imv2.imageResId = R.drawable.pager_02;
        fragments.add(imv2);

        ImageFragment imv3 = ImageFragment.newInstance(true);
        imv3.clickListener = this;
        imv3.imageResId = R.drawable.pager_03;
        fragments.add(imv3);

        // The fragments list is set before setAdapter, so getCount already reports 3 when the
        // pager attaches.
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity.getSupportFragmentManager());
        adapter.fragments = fragments;
        viewPager.setAdapter(adapter);
        dotsIndicator.setViewPager(viewPager);
        // Each pick source uses its own result code: pages 101, sticker 102, banner1 229 and
        // banner2 2041.
        activity.findViewById(R.id.banner1).setOnClickListener(v -> requestPickImage(229, activity));
        activity.findViewById(R.id.banner2).setOnClickListener(v -> requestPickImage(2041, activity));
    }
}
