/*
 * Runs a cut-and-blur editor screen: onCreate loads a bitmap from the private file "temp" or from
 * a "path" extra, corrects EXIF rotation on API N and up, and fits it to the screen unless
 * sourceType is 999. showImage then places it in the container as a BlurView, or as a pre-built
 * MaskView for sourceType 999. The two tabs swap between a MaskView driven by size and hardness
 * seek bars and a BlurView built from the mask's crop, handing cropBitmap and clipPath between
 * them. The listeners must exist before initTabs passes them to new fragments, and initTabs must
 * run before createMaskView, which reads the seek bars through optionsHost. Brush size and
 * hardness persist in the "setting" SharedPreferences and drive the cursor preview.
 */
package com.solvalor.newpiceditorrepo.ui.cut;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import beauty.shop.bubble.photo.editor.R;

import app.callback.FragmentHost;
import app.callback.EditorCallback;
import app.background.sticker.view.MaskConfig;
import app.background.view.BlurView;
import app.background.view.MaskView;
import app.background.cut.BackClickListener;
import app.background.cut.BlurChangeListener;
import app.background.cut.BlurOptionsFragment;
import app.background.cut.EraserChangeHandler;
import app.background.cut.LayoutListener;
import app.background.cut.OptionsFragment;
import app.background.cut.RedoClickListener;
import app.background.cut.SaveClickListener;
import app.background.cut.SizeChangeListener;
import app.background.cut.UndoClickListener;
import app.util.IconResources;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CutActivity extends AppCompatActivity implements BlurView.UndoStateListener, EditorCallback {

    public String pendingTag;

    // ── Tab navigation ────────────────────────────────────────────────────
    public int[] selectedTabIcons   = IconResources.selectedIcons;
    /**
     * Both icon arrays are indexed by tab position; initTabs reads indices 0 and 1 directly, so
     * each needs at least two entries.
     */
    public int[] unselectedTabIcons = IconResources.unselectedIcons;

    // ── Image / canvas ────────────────────────────────────────────────────
    public static Matrix displayMatrix = new Matrix();
    /**
     * Static, so it outlives this activity instance; it is only assigned on the sourceType 999
     * path, as a copy of the decoded bitmap.
     */
    public static Bitmap originalBitmap;
    /**
     * After onCreate this holds the decoded, rotation-corrected image, scaled to screen width
     * unless sourceType is 999; onBackPressed redisplays it and cropBitmapByPath falls back on it.
     */
    public Bitmap currentBitmap;
    /**
     * The bitmap the next editing view is built from: showImage sets it, tab 0 builds the mask
     * view from it, and tab 1 replaces it with the mask view's crop.
     */
    public Bitmap cropBitmap;
    /**
     * resetMatrix uses offsetX only for images taller than the screen and offsetY only for the
     * default case.
     */
    public float offsetX, offsetY;
    /**
     * Uniform scale applied by resetMatrix only when the image is taller than the screen.
     */
    public float scale;
    public boolean initialized = true;
    /**
     * Read twice in onCreate: first from the decoded bitmap to get the ratio, then again after
     * scaling so resetMatrix sees the displayed size.
     */
    public int imageWidth, imageHeight;
    /**
     * Width over height as a double, e.g. 3000x4000 gives 0.75, so with screenWidth 1080 the
     * scaled height is (int)(1080 / 0.75) = 1440.
     */
    public double imageRatio;
    public int screenWidth, screenHeight;

    // ── Views ─────────────────────────────────────────────────────────────
    public RelativeLayout container;
    /**
     * The only view addViewToContainer adds without clearing, so the brush preview sits on top of
     * the current editing view.
     */
    public ImageView brushCursorView;
    public BlurView blurView;
    public MaskView maskView;
    /**
     * Built once in onCreate for sourceType 999 and re-added by showImage in place of a new
     * BlurView.
     */
    public MaskView restoredView;
    /**
     * Handed to every MaskView that createMaskView builds.
     */
    public View maskUndoView, maskRedoView;

    // ── State ─────────────────────────────────────────────────────────────
    public boolean atRootState = true;
    public boolean hasEdited   = false;

    // ── Header buttons (back / save / undo / redo) ────────────────────────
    public ImageButton backButton, saveButton, undoButton, redoButton;

    // ── Tab / fragment host ───────────────────────────────────────────────
    public TabLayout tabLayout;
    /**
     * After initTabs this is the same object as optionsFragment; createMaskView casts it to
     * OptionsFragment to reach the seek bars.
     */
    public FragmentHost optionsHost;
    public LinearLayout applyHeader;
    public OptionsFragment optionsFragment;      // fragment for size + hardness controls
    public BlurOptionsFragment blurFragment;
    /**
     * Created in onCreate before initTabs copies them into fresh fragments; creating them later
     * would leave those fragments holding null.
     */
    public OptionsFragment.OptionsListener sizeListener;
    public BlurOptionsFragment.BlurOptionsListener blurListener;

    // ── Path / flags ──────────────────────────────────────────────────────
    public Path clipPath;
    /**
     * Both flags are set true whenever tab 1 is selected.
     */
    public boolean blurPageShown = false;
    public boolean blurApplied = false;
    public int boundLeft, boundTop;

    //Listeners------------------------------------------------------------------------------------

    public MaskView.OnEraserChangeListener eraserChangeListener;

    //----------------------------------------------------------------------------------------------

    public int sourceType;


    /**
     * commit schedules the replacement rather than running it at once, so the fragment's views,
     * such as its seek bars, may not exist right after this returns.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragment, null)
                .commit();
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a MaskView from the bitmap and the delete and zoom icons, stores it in maskView and
     * returns it, and wires in the undo/redo views, the eraser listener and this activity as
     * undo-state listener.
     */
    public final MaskView createMaskView(Bitmap bitmap) {

        Bitmap delIcon  = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        Bitmap zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);

        MaskConfig config = new MaskConfig(
                this,
                bitmap,
                null, delIcon, zoomIcon, null, null
        );

        // When a blur view exists, the new mask view starts from that view's path. On the
        // sourceType 999 path in onCreate, blurView is still null at this point because showImage
        // runs afterwards.
        if (blurView != null) {
            maskView = new MaskView(this, config, blurView.getPath());
        } else {
            maskView = new MaskView(this, config);
        }
        maskView.undoView = maskUndoView;
        maskView.redoView = maskRedoView;
        maskView.setOnEraserChange(eraserChangeListener);
        maskView.setOnUndoStateListener(this);

        maskView.getOnUndoClickListener();
        // The seek bars are synced to the new mask view's size and hardness. Each bar is
        // skipped when the fragment has not yet created it.
        int size = (int) maskView.getSize();
        // The cast needs optionsHost to hold an OptionsFragment; in onCreate, initTabs runs before
        // the first call here.
        SeekBar sizeBar = ((OptionsFragment) optionsHost).sizeSeekBar;
        if (sizeBar != null) {
            sizeBar.setProgress(size);
        }
        int hardness = (int) maskView.getHardness();
        SeekBar hardnessBar = ((OptionsFragment) optionsHost).hardnessSeekBar;
        if (hardnessBar != null) {
            hardnessBar.setProgress(hardness);
        }
        return maskView;
    }



    /**
     * For sourceType 999 the argument is ignored and the prepared restoredView is shown along with
     * the options panel. For other sources a fresh BlurView wraps the image, and cropBitmap is set
     * so that tab 0 masks that same bitmap.
     */
    public final void showImage(Bitmap image) {
        container.removeAllViews();
        if (sourceType == 999) {
            addViewToContainer(restoredView);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
        } else {
            blurView = new BlurView(this, image, this);
            addViewToContainer(blurView);
            cropBitmap = image;
        }
    }

    @Override
    public void onBackPressed() {
        // At the first screen, back leaves the activity.
        if (atRootState) {
            finish();
            return;
        }
        // Rebuilds the starting state: matrix, initial view, hidden tabs and panel. initTabs
        // creates new fragments and rewires the tab listener.
        resetMatrix();
        showImage(this.currentBitmap);
        atRootState = true;
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        initTabs(tabLayout);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);

        maskUndoView = findViewById(R.id.maskUndo);
        maskRedoView = findViewById(R.id.maskRedo);
        backButton = findViewById(R.id.btnBack);
        saveButton = findViewById(R.id.btnSave);
        container = findViewById(R.id.linear);
        brushCursorView = findViewById(R.id.copedImage);

        tabLayout = findViewById(R.id.tablayout_cut);
        applyHeader = findViewById(R.id.apply_header);

        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);


        // Stay disabled until the editing views report undo or redo state through setUndoEnabled
        // and setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));


        applyHeader.getViewTreeObserver()
                .addOnGlobalLayoutListener(new LayoutListener(this));
        // A "from" of -2 loads from the "path" extra; any other value, including the default 0,
        // reads the private file "temp".
        sourceType = getIntent().getIntExtra("from", 0);
        if (sourceType != -2) {
            FileInputStream fis = null;
            try {
                fis = openFileInput("temp");
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            currentBitmap = BitmapFactory.decodeStream(fis);
            try {
                fis.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Below API N no EXIF rotation correction is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int orientation = ExifInterface.ORIENTATION_NORMAL;
                int rotation;
                try {
                    ExifInterface exif = new ExifInterface(getFileStreamPath("temp").getPath());
                    try {
                        orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        // For example ORIENTATION_ROTATE_90 gives 90; if reading the tag throws,
                        // rotation falls to 0.
                        rotation = rotationForOrientation(orientation);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        rotation = 0;
                    }
                } catch (IOException ex) {
                    // When the file's EXIF cannot be opened, orientation is still
                    // ORIENTATION_NORMAL, so this yields 0.
                    rotation = rotationForOrientation(orientation);
                }
                // Keep the decoded bitmap when rotation yields nothing
                Bitmap rotated = e.w.b.rotateBitmapOrNull(currentBitmap, rotation);
                if (rotated != null) {
                    currentBitmap = rotated;
                }
            }
        } else {
            String imagePath = getIntent().getStringExtra("path");
            currentBitmap = BitmapFactory.decodeFile(imagePath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int orientation = ExifInterface.ORIENTATION_NORMAL;
                int rotation;
                try {
                    ExifInterface exif = new ExifInterface(imagePath);
                    try {
                        orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        rotation = rotationForOrientation(orientation);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        rotation = 0;
                    }
                } catch (IOException ex) {
                    // Same fallback as the "temp" branch: orientation stays ORIENTATION_NORMAL, so
                    // rotation is 0.
                    rotation = rotationForOrientation(orientation);
                }
                Bitmap rotated = e.w.b.rotateBitmapOrNull(currentBitmap, rotation);
                if (rotated != null) {
                    currentBitmap = rotated;
                }
            }
        }



        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        imageRatio = (double) imageWidth / imageHeight; // Ratio of current img
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Non-999 images are stretched to screen width with height kept by ratio, using filter
        // false; 999 images keep their decoded size.
        if (sourceType != 999) {
            Toast.makeText(this, getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, screenWidth, (int) (screenWidth / imageRatio), false);
        } else {
            originalBitmap = Bitmap.createBitmap(currentBitmap); // Clone of original img
            cropBitmap = currentBitmap;
        }
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        // Must follow the second width and height read so the matrix uses the displayed size.
        resetMatrix();

        saveButton.setOnClickListener(new SaveClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // These must exist before initTabs below, which assigns them to the fragments.
        sizeListener = new SizeChangeListener(this);
        blurListener = new BlurChangeListener(this);
        eraserChangeListener = new EraserChangeHandler(this);


        initTabs(tabLayout);
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);

        // The 999 source also carries bounds and a point list in the extras.
        if (sourceType == 999) {
            boundLeft = getIntent().getExtras().getInt("boundLeft");
            boundTop = getIntent().getExtras().getInt("boundTop");
            ArrayList<Point> pointPath = getIntent().getExtras().getParcelableArrayList("points");
            Path path = new Path();
            // The first point starts the path and every later point adds a straight segment; an
            // empty list leaves the path empty.
            for (int i = 0; i < pointPath.size(); i++) {
                float x = pointPath.get(i).x, y = pointPath.get(i).y;
                if (i == 0)
                    path.moveTo(x, y);
                else {
                    path.lineTo(x, y);
                }
            }

            Matrix shift = new Matrix();
            // Moves the path into the crop's coordinates, e.g. point (150, 300) with bounds (100,
            // 200) becomes (50, 100).
            shift.postTranslate(-boundLeft, -boundTop);

            clipPath = new Path();
            clipPath.addPath(path, shift);
            // The panel is requested before the mask view exists; createMaskView skips seek bars
            // that are not created yet.
            showFragment(optionsFragment);

            // Built from the unscaled bitmap, then shown by the showImage call below.
            restoredView = createMaskView(currentBitmap);
        }

        showImage(currentBitmap);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The matrix is static, so it is reset here to keep the next instance from inheriting this
        // one's transform.
        displayMatrix.reset();
        // Only the latest blur and mask views are reachable here, so only their bitmaps are
        // recycled.
        if (blurView != null) {
            e.w.b.recycleBitmap(blurView.outputBitmap);
            e.w.b.recycleBitmap(blurView.sourceBitmap);
        }
        if (maskView != null) {
            e.w.b.recycleBitmap(maskView.maskBitmap);
            e.w.b.recycleBitmap(maskView.sourceBitmap);
        }
    }


    /**
     * These three callbacks do nothing in this activity.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap) {
    }

    @Override
    public void onBitmapReset(Bitmap bitmap) {

    }

    @Override
    public void onPathChanged(Path path) {

    }

    @Override
    public void setUndoEnabled(boolean enabled) {
        // Called through the undo-state listener; the null check covers calls made before onCreate
        // finds the buttons.
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void setRedoEnabled(boolean enabled) {
        if (redoButton != null) {
            redoButton.setEnabled(enabled);
        }
    }

    /**
     * A null source falls back on the activity's current bitmap. The path's region is clipped to
     * the bitmap's bounds, and the bounding rectangle of that region gives the crop, e.g. a path
     * spanning (50, 60) to (250, 360) yields a 200x300 bitmap. When createBitmap throws, as with a
     * path wholly outside the bitmap that gives a zero-size rectangle, the uncropped bitmap is
     * returned.
     */
    public static Bitmap cropBitmapByPath(CutActivity context, Bitmap source, Path path) {
        Bitmap bitmap = (source == null) ? context.currentBitmap : source;
        Region bounds = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight()), touchedRegionRect = new Region();
        touchedRegionRect.setPath(path, bounds);
        Rect rect = touchedRegionRect.getBounds();
        try {
            bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } catch (Exception ignored) {
        }
        return bitmap;
    }

    // ── Private helpers ───────────────────────────────────────────────────

    /**
     * Adds {@code view} to the editor canvas container.
     * If the view is not the brush cursor view, clears all previously added
     * children first. The brush cursor view is added without clearing.
     */
    public final void addViewToContainer(View view) {
        if (view != brushCursorView) {
            container.removeAllViews();
        }
        container.addView(view);
    }

    /**
     * Rotation angle (in degrees) that corrects the image for the given EXIF
     * orientation tag.  Handles the 90, 180 and 270 degree cases;
     * all others return 0.
     */
    public static int rotationForOrientation(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90)  return  90;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        return 0;
    }


    /**
     * Creates the option fragments and wires the tabs: tab 0 switches to
     * mask editing, tab 1 switches to blur editing.
     */
    public final void initTabs(TabLayout tabs) {
        // Saved values, or 50 when none are stored, become the options fragment's starting
        // arguments. Each call makes new fragments and repoints optionsHost.
        int brushSize    = getBrushSetting(0);
        int brushHardness = getBrushSetting(1);

        optionsFragment = new OptionsFragment();
        Bundle basicArgs = new Bundle();
        basicArgs.putInt("size",     brushSize);
        basicArgs.putInt("hardness", brushHardness);
        optionsFragment.setArguments(basicArgs);
        optionsFragment.listener = sizeListener;
        optionsHost = optionsFragment;


        blurFragment = new BlurOptionsFragment();
        blurFragment.listener = blurListener;

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(unselectedTabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(selectedTabIcons[tab.getPosition()]);
                switch (tab.getPosition()) {
                    case 0:
                        // Tab 0 rebuilds the mask view from cropBitmap each time, so it picks up
                        // the current blur view's path through createMaskView.
                        blurView.setStateBlur(false);
                        container.removeView(blurView);
                        createMaskView(cropBitmap);
                        addViewToContainer(maskView);
                        showFragment(optionsFragment);
                        break;
                    case 1:
                        // Tab 1 needs maskView to exist already, which holds after tab 0 or the
                        // sourceType 999 setup; the mask's crop becomes the new blur source.
                        cropBitmap = maskView.getCropBitmap();

                        blurView = new BlurView(CutActivity.this, cropBitmap, CutActivity.this);
                        blurView.setPath(clipPath);
                        blurView.setStateBlur(true);

                        container.removeView(maskView); // Remove drawing view
                        addViewToContainer(blurView);   // Add blur view
                        showFragment(blurFragment);     // Show Blur UI
                        blurPageShown = true;
                        blurApplied = true;
                        hasEdited = true;
                        break;
                    default:
                        break;
                }
            }
        };
        // initTabs runs again on back navigation, so old listeners are cleared first to avoid
        // handling each selection twice.
        tabs.clearOnTabSelectedListeners();
        tabs.addOnTabSelectedListener(tabListener);

        // Every tab up to the icon count gets the custom layout; positions with no tab are
        // skipped.
        for (int i = 0; i < unselectedTabIcons.length; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.custom_tab);
        }

        // Icons are set directly without selecting a tab, so no view switch runs here.
        tabs.getTabAt(0).setIcon(selectedTabIcons[0]);
        tabs.getTabAt(1).setIcon(unselectedTabIcons[1]);
    }

    /**
     * Resets the canvas display matrix.
     * <p>
     * Images taller than the screen are scaled and shifted horizontally;
     * images from a drawn path are centred; all others are shifted vertically.
     */
    public final void resetMatrix() {
        // The static matrix is rebuilt from scratch on each call. Example on the 999 branch: a
        // 1080x2200 screen with an 800x1000 image gives a shift of (140, 500), from (1080 - 800) /
        // 2 and (2200 - 1000 - 200) / 2.
        displayMatrix.reset();
        if (imageHeight > screenHeight) {
            displayMatrix.postScale(scale, scale);
            displayMatrix.postTranslate(offsetX, 0);
        } else if (sourceType == 999) {
            float dispX = (screenWidth  - imageWidth)  / 2f;
            float dispY = (screenHeight - imageHeight - 200) / 2f;
            displayMatrix.postTranslate(dispX, dispY);
        } else {
            displayMatrix.postTranslate(0, offsetY);
        }
    }

    /**
     * Reads a stored brush setting from SharedPreferences.
     *
     * @param type {@code 0} = size, {@code 1} = hardness
     * @return the stored value, or 50 by default
     */
    public final int getBrushSetting(int type) {
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        // Any type other than 0 reads hardness.
        return prefs.getInt(type == 0 ? "size" : "hardness", 50);
    }

    /**
     * Persists a brush setting to SharedPreferences.
     *
     * @param type  {@code 0} = size, {@code 1} = hardness
     * @param value the value to store
     */
    public final void saveBrushSetting(int type, int value) {
        SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
        editor.putInt(type == 0 ? "size" : "hardness", value);
        // apply writes in the background, but later reads through getSharedPreferences already see
        // the new value.
        editor.apply();
    }

    /**
     * Removes the cursor view, draws a new preview for size (type 0) or hardness (any other type),
     * saves the setting, then re-adds the cursor above the editing view.
     */
    public static void updateBrushPreview(CutActivity activity, int type, int value) {
        Bitmap brush;
        ImageView cursorView = activity.brushCursorView;
        activity.container.removeView(cursorView);

        if (type == 0) {
            // Size is at least 5, and the bitmap adds 5 px on each side; e.g. value 40 gives a
            // 50x50 bitmap with a radius-20 circle at (25, 25). The saved value is the clamped
            // size.
            int size = Math.max(value, 5);
            brush = Bitmap.createBitmap(size + 10, size + 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(brush);
            Paint paint = new Paint();
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(brush.getWidth() / 2f, brush.getHeight() / 2f,
                    size / 2f, paint);
            activity.saveBrushSetting(0, size);

        } else {
            // Maps the bar value to hardness 51 to 100 and beyond: value 0 or 1 halves to 0 and
            // becomes 4, then 54; value 2 gives 51; value 100 gives 100.
            int hardness = value / 2;
            if (hardness < 1) {
                hardness = 4;
            }
            hardness += 50;


            // Preview diameter is twice the saved size, and the circle shrinks by hardnessPercent
            // of its half-size; e.g. saved size 40 with hardness 80 gives an 80 px bitmap, pct
            // 0.02 and radius 39.2.
            int brushSize = activity.getBrushSetting(0) * 2;
            float hardnessPercent = (100 - hardness) * 0.001f;
            int brushSizeHalf = brushSize / 2;
            float margin = brushSizeHalf - hardnessPercent * brushSizeHalf;


            brush = Bitmap.createBitmap(brushSize, brushSize,
                    Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(brush);
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(brushSizeHalf, brushSizeHalf, margin, paint);


            // Create the mask bitmap
            Bitmap maskBitmap = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), brush.getConfig());
            Canvas maskCanvas = new Canvas(maskBitmap);


            Path maskPath = new Path();
            maskPath.addCircle(brushSizeHalf, brushSizeHalf, margin, Path.Direction.CW);


            // Draw the original bitmap onto the clean canvas
            maskCanvas.drawBitmap(brush, 0, 0, null);


            // The softening stroke is as wide as the saved brush size.
            int brushSizeLayer = activity.getBrushSetting(0);
            // Paint settings
            Paint circlePaint = new Paint();
            circlePaint.setAlpha(0);
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.ROUND);
            circlePaint.setStrokeCap(Paint.Cap.ROUND);
            circlePaint.setStrokeWidth(brushSizeLayer);


            // With DST_IN, pixels under the stroke keep only the paint's alpha share of what is
            // there, here 0. The band around the circle's edge is cleared, and the blur filter
            // turns that cut into a soft falloff.
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


            // Apply the Blur Filter
            if (hardness < 100 && hardness > 0) {
                if (hardness <= 0) {
                    float brushSizeHard = brushSizeLayer * 1.8f;
                    circlePaint.setMaskFilter(new BlurMaskFilter(brushSizeHard / 2, BlurMaskFilter.Blur.NORMAL));
                } else {
                    float brushSizeNormal = (100 - hardness) * brushSizeLayer * 1.8f;
                    circlePaint.setMaskFilter(new BlurMaskFilter(brushSizeNormal / 200, BlurMaskFilter.Blur.NORMAL));
                }
            } else {
                // At hardness 100 or more no mask filter is set, so the edge stays hard.
                circlePaint.setMaskFilter(null);
            }
            // Draw the path (now a stroked circle) onto the mask canvas
            maskCanvas.drawPath(maskPath, circlePaint);

            brush = maskBitmap;

            // Maps back to the bar scale: hardness 80 saves 60, while value 0 (hardness 54) saves
            // 8 and value 3 (hardness 51) saves 2.
            activity.saveBrushSetting(1, (hardness - 50) * 2);
        }

        // Added through addViewToContainer, which leaves the cursor view's siblings in place.
        cursorView.setImageBitmap(brush);
        activity.addViewToContainer(activity.brushCursorView);
    }

}
