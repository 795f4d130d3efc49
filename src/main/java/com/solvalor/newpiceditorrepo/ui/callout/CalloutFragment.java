/*
 * newInstance packs two strings into the arguments, and initData reads them back. setupViews shows
 * sourceBitmap and adds one thumbnail per bubble kind, each drawn by makeCallout at cell size. A
 * tapped thumbnail opens CalloutDetailsFragment with the source picture and a 600 px wide version
 * of that bubble, hiding this list beneath it. makeCallout draws every kind in two passes,
 * outlines first and fills after.
 */
package com.solvalor.newpiceditorrepo.ui.callout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

import app.photo.editor.base.BaseFragment;

/**
 * Callout tool: shows the picture and a row of speech bubbles; a picked bubble is placed and
 * written on in CalloutDetailsFragment.
 */
public class CalloutFragment extends BaseFragment {
    /** Bubble shapes: oval, rounded box, thought. */
    public static final int CALLOUT_COUNT = 3;
    public String param1, param2;

    /**
     * Unlike fields, arguments are kept when the system recreates the fragment.
     */
    public static CalloutFragment newInstance(String param1, String param2) {
        CalloutFragment fragment = new CalloutFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_callout;
    }

    @Override
    public void initData() {
        // requireArguments throws if the fragment was made without arguments, so create it through
        // newInstance.
        param1 = requireArguments().getString("param1");
        param2 = requireArguments().getString("param2");
    }

    @Override
    public void setupViews() {
        ((ImageView) requireView().findViewById(R.id.imvCalloutPreview)).setImageBitmap(sourceBitmap);
        LinearLayout list = requireView().findViewById(R.id.llCallouts);
        // Cells of 64 dp, e.g. 192 px at density 3.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CALLOUT_COUNT; i++) {
            // A final copy of i for the click lambda.
            int kind = i;
            ImageView item = new ImageView(requireContext());
            item.setImageBitmap(makeCallout(kind, size));
            item.setOnClickListener(v -> openDetails(kind));
            list.addView(item, new LinearLayout.LayoutParams(size, size));
        }
        requireView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onCancel());
    }

    public void openDetails(int kind) {
        CalloutDetailsFragment details = new CalloutDetailsFragment();
        details.sourceBitmap = sourceBitmap;
        // A 600 x 450 bubble for the details screen, larger than the thumbnails.
        details.calloutBitmap = makeCallout(kind, 600);
        // The list is hidden under the details (and shown again when they close), so Back reaches them.
        activity.getSupportFragmentManager().beginTransaction().hide(this)
                .add(R.id.llFragmentContainer, details, "calloutDetailsFrament").addToBackStack(null).commit();
    }

    /** A white speech bubble with a black outline and a tail at the bottom left, on transparent. */
    public static Bitmap makeCallout(int kind, int size) {
        // Height is three quarters of the width: size 600 gives 600 x 450.
        Bitmap bitmap = Bitmap.createBitmap(size, size * 3 / 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With size 600, line is 15 and strokes are 30 px wide; the body spans 30 to 570 across
        // and 30 to 330 down.
        float line = size / 40f;
        RectF body = new RectF(line * 2, line * 2, size - line * 2, size * 0.55f);
        // Outlines first, fills after: the fills hide the outlines where shapes overlap.
        for (int pass = 0; pass < 2; pass++) {
            // A stroke is centred on the shape's edge, so the white fill later covers its inner
            // half, leaving a visible outline one line wide.
            paint.setColor(pass == 0 ? Color.BLACK : Color.WHITE);
            paint.setStyle(pass == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setStrokeWidth(line * 2);
            // Kind 1 is the rounded box, with corner radius size / 10; kinds 0 and 2 use the oval.
            if (kind == 1) {
                canvas.drawRoundRect(body, size / 10f, size / 10f, paint);
            } else {
                canvas.drawOval(body, paint);
            }
            if (kind == 2) {
                // Kind 2 trails two shrinking circles below the body, radius size / 20 and then
                // size / 32, in place of a tail.
                canvas.drawCircle(size * 0.25f, size * 0.62f, size / 20f, paint);
                canvas.drawCircle(size * 0.17f, size * 0.69f, size / 32f, paint);
            } else {
                android.graphics.Path tail = new android.graphics.Path();
                // The triangle starts inside the body (at 0.45 of size, above the body's bottom at
                // 0.55), so only its point shows below the body. The point reaches 0.72 of size,
                // within the 0.75 height.
                tail.moveTo(size * 0.25f, size * 0.45f);
                tail.lineTo(size * 0.12f, size * 0.72f);
                tail.lineTo(size * 0.42f, size * 0.5f);
                tail.close();
                canvas.drawPath(tail, paint);
            }
        }
        return bitmap;
    }
}
