/*
 * Builds a tinted preview of sourceBitmap and hands it to EditActivity on apply. setupViews copies
 * the starting bar and selector values into the Paints and the brush, creates a transparent
 * maskBitmap the size of the picture and adds a PreviewView. Every applyMask call rebuilds
 * displayBitmap from a fresh copy of sourceBitmap. PreviewView draws finger strokes into
 * maskBitmap in picture pixels and recomposes when the finger lifts. The listeners wired in
 * initListeners each receive this fragment and act through its public fields and methods.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.mask.listener.MaskAlphaSeekListener;
import app.mask.listener.MaskBoundsListener;
import app.mask.listener.MaskBrushSizeListener;
import app.mask.listener.MaskHueSeekListener;
import app.mask.listener.MaskLimitListener;
import app.mask.listener.MaskListener;
import app.mask.listener.MaskModeListener;
import app.mask.listener.MaskOpacityBarListener;
import app.mask.listener.MaskOpacityListener;
import app.mask.listener.MaskStrengthListener;
import app.mask.listener.MaskOpacitySeekListener;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.widget.ValueSelector;

import beauty.shop.bubble.photo.editor.R;

import e.w.b;

/**
 * Colour mask over the picture. The mode picks the colour (0 shows the original), the hue bar turns
 * it, the opacity bar sets its strength. The brush paints regions of the mask: painted parts show
 * the colour at alphaLayer's alpha, the rest at opacityLayer's.
 */
public class MaskFragment extends BaseFragment<Object, Object> implements MaskListener {
    /**
     * Mode 1 is red, 2 yellow and 3 blue; applyMask wraps higher modes with a modulo, so mode 4
     * gives (4 - 1) % 3 = 0, red again.
     */
    public static final int[] MODE_COLORS = {Color.RED, Color.YELLOW, Color.BLUE};

    /**
     * Sizes maskBitmap and the two layers built in applyMask, all drawn at 0,0 over a copy of
     * sourceBitmap. Both must be positive before setupViews, because Bitmap.createBitmap rejects a
     * zero width or height.
     */
    public int imageWidth, imageHeight;
    public long lastUpdateTime;
    /**
     * Only the alpha of alphaLayer and opacityLayer is read, and only when applyMask composes the
     * region.
     */
    public Paint alphaLayer = new Paint();
    public Paint opacityLayer = new Paint();
    /**
     * Its alpha scales the whole tinted layer as it is drawn onto displayBitmap.
     */
    public Paint maskLayer = new Paint();
    /**
     * applyMask copies this paint for the colour rectangle, so any colour filter it carries
     * changes the tint.
     */
    public Paint filterRenderer = new Paint();
    public HueFilter hueFilter = new HueFilter();
    public Brush brush = new Brush();
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public TextView tvHueCount, tvOpacityCount;
    public ValueSelector modeSelector, sizeSelector, strengthSelector;
    public int selectedMode;
    public View opacityView, hueView, supportFooter;
    public Bitmap displayBitmap, maskBitmap;
    public PreviewView previewView;

    public static class Brush {
        public int size, strength;
    }

    /**
     * Turns colours about the grey axis by a hue angle in degrees.
     */
    public static class HueFilter extends ColorMatrix {
        /**
         * The rows mix red, green and blue around luminance weights 0.213, 0.715 and 0.072, and
         * the alpha row stays unchanged. At 0 degrees, cos is 1 and sin is 0, so the first row
         * becomes r + (1 - r) = 1, g - g = 0 and b - b = 0. That makes the matrix the identity.
         */
        public void setHue(float degrees) {
            float cos = (float) Math.cos(Math.toRadians(degrees));
            float sin = (float) Math.sin(Math.toRadians(degrees));
            float r = 0.213f, g = 0.715f, b = 0.072f;
            set(new float[]{
                    r + cos * (1 - r) - sin * r, g - cos * g - sin * g, b - cos * b + sin * (1 - b), 0, 0,
                    r - cos * r + sin * 0.143f, g + cos * (1 - g) + sin * 0.140f, b - cos * b - sin * 0.283f, 0, 0,
                    r - cos * r - sin * (1 - r), g - cos * g + sin * g, b + cos * (1 - b) + sin * b, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mask;
    }

    @Override
    public void setupViews() {
        View view = getView();
        tvHueCount = view.findViewById(R.id.tvHueCount);
        tvOpacityCount = view.findViewById(R.id.tvOpacityCount);
        modeSelector = view.findViewById(R.id.modeSelector);
        sizeSelector = view.findViewById(R.id.sizeSelector);
        strengthSelector = view.findViewById(R.id.strengthSelector);
        opacityView = view.findViewById(R.id.opacityView);
        hueView = view.findViewById(R.id.hueView);
        supportFooter = view.findViewById(R.id.supportFooter);
        selectedMode = modeSelector.value;
        // Scales this bar from 0..100 to Paint's 0..255 with integer division, so 50 gives 12750 /
        // 100 = 127. The next two bars' progress values are passed to setAlpha as they are.
        maskLayer.setAlpha(((SeekBar) view.findViewById(R.id.sbMaskOpacity)).getProgress() * 255 / 100);
        alphaLayer.setAlpha(((SeekBar) view.findViewById(R.id.sbMaskPainted)).getProgress());
        opacityLayer.setAlpha(((SeekBar) view.findViewById(R.id.sbMaskRest)).getProgress());
        brush.size = sizeSelector.value;
        brush.strength = strengthSelector.value;
        // Must run before any touch, because PreviewView copies brushPaint for every stroke.
        applyBrush();
        // A new ARGB_8888 bitmap is fully transparent, so at first every pixel counts as rest.
        maskBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        // Created before applyMask, because applyMask ends by invalidating previewView.
        previewView = new PreviewView(getContext());
        ((FrameLayout) view.findViewById(R.id.maskPreview)).addView(previewView);
        applyMask();
    }

    @Override
    public void initListeners() {
        View view = getView();
        modeSelector.setOnValueChangeListener(new MaskOpacityListener(this));
        modeSelector.setOnSelectListener(new MaskModeListener(this));
        sizeSelector.setOnValueChangeListener(new MaskBrushSizeListener(this));
        sizeSelector.setOnSelectListener(new MaskBoundsListener(this));
        strengthSelector.setOnValueChangeListener(new MaskStrengthListener(this));
        strengthSelector.setOnSelectListener(new MaskLimitListener(this));
        ((SeekBar) view.findViewById(R.id.sbMaskOpacity)).setOnSeekBarChangeListener(new MaskOpacityBarListener(this));
        ((SeekBar) view.findViewById(R.id.sbMaskHue)).setOnSeekBarChangeListener(new MaskHueSeekListener(this));
        ((SeekBar) view.findViewById(R.id.sbMaskPainted)).setOnSeekBarChangeListener(new MaskAlphaSeekListener(this));
        ((SeekBar) view.findViewById(R.id.sbMaskRest)).setOnSeekBarChangeListener(new MaskOpacitySeekListener(this));
        view.findViewById(R.id.btnMaskCancel).setOnClickListener(v -> onBackPressed());
        // displayBitmap holds every stroke completed so far, because each finger lift recomposes
        // it.
        view.findViewById(R.id.btnMaskApply).setOnClickListener(v -> {
            ((EditActivity) activity).applyBitmap(displayBitmap);
            goBack();
        });
    }

    /**
     * Maps bar progress 0..100 onto min..max.
     */
    public float mapProgress(int progress, int min, int max) {
        // For example, progress 25 with min 10 and max 50 gives 10 + 40 * 25 / 100 = 20.
        return min + (max - min) * progress / 100f;
    }

    /**
     * Brush width in screen pixels and strength 0..100 as the stroke's alpha.
     */
    public void applyBrush() {
        brushPaint.setStyle(Paint.Style.STROKE);
        // Round caps and joins let the short segments drawn on each move event meet without gaps.
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        // brush.size is in screen pixels; PreviewView divides it by the preview scale before
        // drawing into maskBitmap.
        brushPaint.setStrokeWidth(brush.size);
        brushPaint.setColor(Color.WHITE);
        // Strength 100 gives an alpha of 255, and strength 50 gives 127.
        brushPaint.setAlpha(brush.strength * 255 / 100);
    }

    /**
     * The painted and rest alphas are read when the mask is composed.
     */
    public void applyAlpha() {
        applyMask();
    }

    public void applyMask() {
        // Starting from a fresh copy keeps tints from piling up across calls. Mode 0 skips the
        // block below, so the plain copy is shown.
        displayBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (selectedMode > 0) {
            // How much colour each pixel gets: the rest at opacityLayer's alpha, painted parts at
            // alphaLayer's.
            Bitmap region = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(region);
            // Starts every pixel of the region at the rest alpha.
            canvas.drawColor(Color.argb(opacityLayer.getAlpha(), 0, 0, 0));
            Paint paint = new Paint();
            // DST_OUT scales the region's alpha by one minus the mask's alpha, which clears the
            // rest value where strokes are fully opaque. For example, rest alpha 100 under a
            // full-strength stroke becomes 100 * (1 - 255/255) = 0.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawBitmap(maskBitmap, 0, 0, paint);
            paint = new Paint();
            // Drawing the mask again at the painted alpha fills those cleared pixels. With painted
            // alpha 200, the stroked pixel ends at 200, while an unpainted pixel keeps 100.
            paint.setAlpha(alphaLayer.getAlpha());
            canvas.drawBitmap(maskBitmap, 0, 0, paint);

            Bitmap layer = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(layer);
            paint = new Paint(filterRenderer);
            // selectedMode is above 0 here, so the index is at least 0.
            paint.setColor(MODE_COLORS[(selectedMode - 1) % MODE_COLORS.length]);
            canvas.drawRect(0, 0, imageWidth, imageHeight, paint);
            paint = new Paint();
            // DST_IN keeps the flat colour only as strongly as the region's alpha at each pixel.
            // The tint therefore follows the painted and rest amounts worked out above.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(region, 0, 0, paint);
            new Canvas(displayBitmap).drawBitmap(layer, 0, 0, maskLayer);
        }
        // Runs for every mode, so the preview always shows the latest displayBitmap.
        previewView.invalidate();
    }

    /**
     * Shows displayBitmap fitted; the finger paints brush strokes into maskBitmap.
     */
    public class PreviewView extends View {
        public Matrix matrix = new Matrix();
        public float lastX, lastY;

        public PreviewView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The matrix from getFitMatrix is used in onDraw to draw the picture in view
            // coordinates, and its inverse maps touches back to picture pixels.
            matrix = b.getFitMatrix(sourceBitmap, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(displayBitmap, matrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // ACTION_DOWN draws nothing; it only records lastX and lastY below, so the first move
            // starts its segment at the touch-down point.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                Matrix inverse = new Matrix();
                // The inverse turns view coordinates into picture pixels, so strokes land in
                // maskBitmap where the finger appears on the picture.
                matrix.invert(inverse);
                float[] points = {lastX, lastY, event.getX(), event.getY()};
                inverse.mapPoints(points);
                Paint paint = new Paint(brushPaint);
                // mapRadius(1f) gives the matrix's scale. Dividing by it keeps the stroke
                // brush.size screen pixels wide: at scale 0.5, a 40 px brush draws 80 picture
                // pixels.
                paint.setStrokeWidth(brushPaint.getStrokeWidth() / matrix.mapRadius(1f));
                new Canvas(maskBitmap).drawLine(points[0], points[1], points[2], points[3], paint);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Composing is costly, so it runs only when the finger lifts; strokes do not show
                // during the drag.
                applyMask();
            }
            // Updated after every event, so each move segment starts where the previous event
            // ended.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
