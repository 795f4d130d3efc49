/*
 * Free crop tool. setupViews adds an inner CropView to freeCropCanvas; it draws sourceBitmap
 * through a display matrix and records the finger's path in bitmap pixels. next() takes one of
 * three branches. If the path is not closed, or is too small in dispersion mode, it shows a hint
 * toast. In dispersion mode it adds a DispersionFragment with copies of the path and matrix,
 * tagged "dispersionFragment" and on the back stack. Otherwise it hands EditActivity.applyBitmap
 * the path's bounding box with everything outside the path made transparent. onBackPressed uses
 * that tag to choose between closing the dispersion screen and cancelling the tool.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DispersionView;

import app.dispersion.DispersionFragment;
import app.photo.editor.base.BaseFragment;

import beauty.shop.bubble.photo.editor.R;

import e.w.b;

/**
 * Free crop: the finger traces a closed path over the picture and Next keeps what lies inside it.
 * In dispersion mode Next hands the path to a DispersionFragment opened over this one.
 */
public class FreeCropFragment extends BaseFragment<Object, Object> {
    /**
     * While the dispersion screen is open, progressNext is shown and btnNext hidden; onBackPressed
     * swaps them back.
     */
    public View progressNext, btnNext;
    public boolean dispersionMode;
    public CropView cropView;

    public static FreeCropFragment newInstance(String path, boolean dispersionMode) {
        FreeCropFragment fragment = new FreeCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("dispersionMode", dispersionMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_free_crop;
    }

    @Override
    public void initData() {
        // Missing arguments mean ordinary crop mode.
        dispersionMode = getArguments() != null && getArguments().getBoolean("dispersionMode");
    }

    @Override
    public void setupViews() {
        View view = getView();
        progressNext = view.findViewById(R.id.progressNext);
        btnNext = view.findViewById(R.id.btnNext);
        cropView = new CropView(getContext());
        // The same margins as DispersionFragment gives its canvas, so the display matrix fits both.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int toolbar = (int) getResources().getDimension(R.dimen.height_toolbar);
        // The bottom margin is the toolbar height plus the dp64 dimension.
        params.setMargins(0, toolbar, 0, toolbar + (int) getResources().getDimension(R.dimen.dp64));
        ((FrameLayout) view.findViewById(R.id.freeCropCanvas)).addView(cropView, params);
    }

    @Override
    public void initListeners() {
        getView().findViewById(R.id.btnFreeCropCancel).setOnClickListener(v -> onBackPressed());
        btnNext.setOnClickListener(v -> next());
    }

    public void next() {
        // Created before the checks so its default sizeValue can be used in the size test, even
        // when it is not shown.
        DispersionFragment dispersionFragment = new DispersionFragment();
        // && binds tighter than ||. The hint shows when the path is not closed, or when it is
        // closed but in dispersion mode and too small.
        if (!cropView.closed || dispersionMode && smallerThanPiece(dispersionFragment.sizeValue)) {
            Toast.makeText(getContext(), R.string.free_crop_hint, Toast.LENGTH_SHORT).show();
        } else if (dispersionMode) {
            progressNext.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
            dispersionFragment.sourceBitmap = sourceBitmap;
            // Copies, because the next touch on cropView resets its path in place and
            // onSizeChanged replaces its matrix.
            dispersionFragment.cropPath = new Path(cropView.path);
            dispersionFragment.matrix = new Matrix(cropView.matrix);
            dispersionFragment.listener = ((EditActivity) activity).drawListener;
            getParentFragmentManager().beginTransaction().add(getId(), dispersionFragment, "dispersionFragment")
                    .addToBackStack(null).commit();
        } else {
            RectF bounds = new RectF();
            cropView.path.computeBounds(bounds, true);
            Rect rect = new Rect();
            // roundOut widens to whole pixels, so bounds from 10.4 to 50.6 become 10 to 51.
            bounds.roundOut(rect);
            // closed already proved the path overlaps the picture by at least 1 px each way, so
            // rect stays non-empty and createBitmap gets positive sizes.
            rect.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
            Bitmap result = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            // Shifts drawing so bitmap pixel rect.left, rect.top lands at the cut-out's origin,
            // for both the path and the picture.
            canvas.translate(-rect.left, -rect.top);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The default fill style paints the inside of the path opaque, forming the mask.
            canvas.drawPath(cropView.path, paint);
            // SRC_IN keeps picture pixels only where the mask was painted; the anti-aliased edge
            // gives partial alpha there.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            ((EditActivity) activity).applyBitmap(result);
            goBack();
        }
    }

    /**
     * True when the loop, clipped to the picture as the dispersion screen clips it, is narrower or
     * shorter than one piece of that size value: the screen would get no pieces.
     */
    public boolean smallerThanPiece(int sizeValue) {
        Region region = new Region();
        // Only the part of the path inside the picture counts. For example, a 300x30 overlap
        // against a 40 px piece returns true.
        region.setPath(cropView.path, new Region(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        Rect bounds = region.getBounds();
        return Math.min(bounds.width(), bounds.height()) < DispersionView.getPieceSize(activity, sizeValue);
    }

    /**
     * Back while the dispersion screen is open returns to the path; otherwise it closes the tool.
     */
    @Override
    public void onBackPressed() {
        // The tag is the one next() uses when adding the dispersion screen.
        if (getParentFragmentManager().findFragmentByTag("dispersionFragment") != null) {
            progressNext.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            getParentFragmentManager().popBackStack();
        } else {
            onCancel();
        }
    }

    /**
     * Shows the picture fitted and the traced path; the path is kept in bitmap pixels.
     */
    public class CropView extends View {
        /**
         * Maps bitmap pixels to view pixels. It is replaced on each size change, and both drawing
         * and touch depend on it.
         */
        public Matrix matrix = new Matrix();
        public Path path = new Path();
        /**
         * True only after a finished stroke whose bounds overlap the picture by at least 1 px in
         * width and height.
         */
        public boolean closed;
        public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public CropView(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            // The width is in view pixels, because the path is moved to screen space before it is
            // stroked.
            linePaint.setStrokeWidth(4);
            linePaint.setColor(Color.YELLOW);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Recomputed for the new view size before the next draw or touch uses it.
            matrix = b.getFitMatrix(sourceBitmap, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(sourceBitmap, matrix, null);
            Path screenPath = new Path();
            // A fresh screen-space path each draw leaves the stored bitmap-space path untouched.
            path.transform(matrix, screenPath);
            canvas.drawPath(screenPath, linePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix inverse = new Matrix();
            // Touch points arrive in view pixels and are mapped back into bitmap pixels. With a
            // scale of 0.5 and a shift of (0, 40), a touch at (100, 140) becomes (200, 200).
            matrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch discards the old path and starts again, so only the latest
                    // stroke counts.
                    path.reset();
                    path.moveTo(point[0], point[1]);
                    closed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(point[0], point[1]);
                    break;
                case MotionEvent.ACTION_UP:
                    // Joins the last point back to the first, making the loop.
                    path.close();
                    RectF bounds = new RectF();
                    path.computeBounds(bounds, true);
                    // intersect shrinks bounds to the overlap with the picture, so the size checks
                    // measure only the overlapping part.
                    closed = bounds.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight())
                            && bounds.width() >= 1 && bounds.height() >= 1;
                    break;
            }
            invalidate();
            // Returning true keeps MOVE and UP events coming to this view after DOWN.
            return true;
        }
    }
}
