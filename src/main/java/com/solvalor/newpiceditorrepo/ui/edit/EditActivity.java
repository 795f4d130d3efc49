/*
 * Runs the main editing screen. It decodes the picture named by the launching intent, caps it with
 * limitBitmapSize, passes it through e.w.b.rotateBitmap and shows it in a UCropView that is
 * rebuilt inside mainEditorView. Tools open in one of two ways: as fragments added over
 * llFragmentContainer by showFragment, or as activities started for a result, with crop, clone and
 * stretch results read back from the "temp" file. Tool results reach applyBitmap, which appends to
 * undoStack and redoStack, refreshes currentBitmap, and then either rewrites "temp" or, when the
 * screen was opened for a single tool, saves the final PNG. onBackPressed routes Back to the first
 * visible tool fragment by tag, and SaveImageTask writes the PNG and moves on to ShareActivity.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.brush.BrushFragment;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;
import com.solvalor.newpiceditorrepo.ui.enhance.EnhanceFragment;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;
import com.solvalor.newpiceditorrepo.ui.frame.FrameFragment;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;
import com.solvalor.newpiceditorrepo.ui.overlayList.Overlay2Fragment;
import com.solvalor.newpiceditorrepo.ui.perspective.PerspectiveFragment;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.rotate.RotateFragment;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;
import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;
import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.tiltlshift.TiltShiftFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.GestureCropImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.OverlayView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

import beauty.shop.bubble.photo.editor.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.content.ContextCompat;
import app.ads.AdConfig;
import app.ads.AdLoader;
import app.ads.PromptHelper;
import app.photo.editor.adapter.ToolsAdapter;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.BottomBarView;
import app.photo.editor.base.TopBarView;
import app.photo.editor.model.ToolItem;
import app.photo.editor.decoration.SpaceItemDecoration;
import app.photo.editor.decoration.GridDividerItemDecoration;
import app.background.BackgroundFragment;
import app.photo.editor.ui.colorsplash.ColorSplashFragment;
import app.dispersion.DispersionFragment;
import app.photo.editor.ui.edit.CancelClickListener;
import app.photo.editor.ui.edit.EditCallback;
import app.photo.editor.ui.edit.EditPresenter;
import app.photo.editor.ui.edit.HeightWatcher;
import app.photo.editor.ui.edit.LoadImageCallback;
import app.photo.editor.ui.edit.ResizeClickListener;
import app.photo.editor.ui.edit.WidthWatcher;
import app.gallery.chooser.GalleryChooserFragment;
import app.motion.ui.MotionEraseFragment;
import app.editor.overlay.OverlayFragment;
import app.editor.overlay.StickerView;
import app.ui.draw.controls.TextEditorFragment;
import app.photo.editor.util.BitmapTask;
import app.photo.editor.util.Constants;
import app.photo.editor.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Implements the EditCallback open* methods itself, and the menus reach tools through
 * presenter.callback or by calling these methods directly. The state every tool depends on is
 * currentBitmap, the two history lists, imagePath and the toolOpened flag.
 */
public class EditActivity extends BaseActivity implements EditCallback {

    /**
     * Request code for CropActivity. onActivityResult reads its result back from "temp", the same
     * way as for REQUEST_CLONE and 999.
     */
    private static final int REQUEST_CROP = 12;
    /**
     * Request code for CloneImageActivity, handled together with REQUEST_CROP and 999 in
     * onActivityResult.
     */
    private static final int REQUEST_CLONE = 21;

    static {
        // Runs once when the class is first loaded. If the NativeImageProcessor library is
        // missing, System.loadLibrary throws UnsatisfiedLinkError and the activity class cannot be
        // used.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Static, so it is shared by every instance. initEditor resets it to 0 and sets it to the
     * smart-banner pixel height only when e.w.b.e() returns true, so it stays 0 when that branch
     * is skipped.
     */
    public static int adHeight;
    /**
     * Built once in initEditor with setCancelable(false). showLoading shows it and hideLoading
     * cancels it 200 ms later, so every showLoading needs a later hideLoading or the screen stays
     * blocked behind the dialog.
     */
    public AlertDialog loadingDialog;
    public LottieAnimationView loadingAnimation;
    /**
     * Created in initEditor and used only by hideLoading to delay closing the loading dialog.
     */
    public Handler handler;
    /**
     * Starts as the "path" extra. Once the capped picture is written, and after each
     * saveTempBitmap finishes, it points at the "temp" file in app storage. Crop, clone, rotate,
     * free crop, dispersion and SlimBodyTask receive this path, not only currentBitmap.
     */
    public String imagePath;
    /**
     * True when the caller asked for one specific tool through the "request" extra. In that mode a
     * cancelled tool or a non-OK activity result finishes the screen. The first applyBitmap clears
     * the flag and saves the final image instead of returning to the editor.
     */
    public boolean toolOpened = false;
    public EditPresenter presenter;
    public ImageButton cancelButton, saveButton;
    public ImageButton undoButton, redoButton;
    public View maskRedoView, maskView, maskUndoView;
    public OverlayFragment overlayFragment;
    public Overlay2Fragment overlay2Fragment;
    public MotionEraseFragment motionFragment;
    public FreeCropFragment freeCropFragment;
    public MaskFragment maskFragment;
    public AdjustFragment adjustFragment;
    public EnhanceFragment enhanceFragment;
    public PerspectiveFragment perspectiveFragment;
    public EffectFragment effectFragment;
    public CalloutFragment calloutFragment;
    public RotateFragment rotateFragment;
    public AddPhotoDetailsFragment photoFragment;
    public ColorSplashFragment colorSplashFragment;
    public ColorSplashFragment blurFragment;
    public BackgroundFragment backgroundFragment;
    public TextFragment textFragment;
    public TextEditorFragment textDrawFragment;
    public StickerFragment stickerFragment;
    public DrawImageFragment drawImageFragment;
    public BrushFragment brushFragment;
    public BorderFragment borderFragment;
    public FrameFragment frameFragment;
    public FitFragment fitFragment;
    public TiltShiftFragment tiltShiftFragment;
    public RelativeLayout mainEditorView;
    public RelativeLayout rootView;
    /**
     * The picture shown and handed to tools. refreshCurrentBitmap derives it from the top of
     * undoStack, and onActivityResult sets it from "temp" just before committing it through
     * applyBitmap.
     */
    public Bitmap currentBitmap;
    /**
     * History up to the shown picture: the last entry is what refreshCurrentBitmap displays. Entry
     * 0, the loaded picture, is never removed, because undo stops at size 1.
     */
    public List<Bitmap> undoStack;
    /**
     * Full linear history including undone steps. Every path through the code here keeps it at
     * least as long as undoStack with the same leading entries, so something can be redone exactly
     * when redoStack.size() > undoStack.size(). Example: after loading A and applying B both are
     * [A, B]; one undo leaves undoStack [A] while redoStack stays [A, B].
     */
    public List<Bitmap> redoStack;
    /**
     * Filled from toolIds in initEditor. MainMenuListener finds the tapped entry by comparing its
     * name with string resources, so if two labels were equal the earlier branch there would
     * always win.
     */
    public List<ToolItem> mainMenuItems;
    public RecyclerView menuRecycler;
    public RecyclerView toolsRecycler;
    public ToolsAdapter toolsAdapter;
    public CardView toolsCard;
    /**
     * Order matters: ToolMenuListener maps positions 0 to 11 to crop, free crop, dispersion,
     * clone, stretch, motion, adjust, enhance, tilt shift, perspective, resize and rotate,
     * matching this list. Inserting an entry here shifts every later tool.
     */
    public List<ToolItem> toolItems;
    /**
     * Replaced by a new UCropView on every setupCropView call. The previous one leaves the screen
     * when mainEditorView's children are removed.
     */
    public UCropView cropView;
    /**
     * Cached size of currentBitmap, refreshed in initEditor, openResize and setupCropView.
     * aspectRatio is width over height, so 1000x750 gives 1.333.
     */
    public int imageWidth, imageHeight;
    public float aspectRatio;
    /**
     * Created in onActivityResult whenever a result with request code 256 arrives, whatever its
     * result code.
     */
    public PromptHelper promptHelper;

    public ToolsAdapter.Listener toolsListener = new ToolMenuListener();
    public ToolsAdapter.Listener mainMenuListener = new MainMenuListener();
    public ToolsAdapter mainMenuAdapter;
    /**
     * Holds the int "request" extra as a float. initEditor casts it back to int to choose the tool
     * to open; a missing extra reads as 0 and opens nothing.
     */
    public float requestCode;
    public boolean pendingLoad = false;
    public boolean isBusy = false;
    /**
     * Motion tool callbacks. Cancel pops the tool's back-stack entry and ends the screen in
     * single-tool mode; apply commits the bitmap and then empties the back stack.
     */
    public MotionEraseFragment.ActionCallback motionListener = new MotionEraseFragment.ActionCallback() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
            finishIfToolOpened();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            applyBitmap(bitmap);

            FragmentManager fm = getSupportFragmentManager();
            // popBackStack is asynchronous, so getBackStackEntryCount does not drop during the
            // loop. One pop is queued per entry, and together they clear the whole stack: 2
            // entries queue 2 pops.
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        }
    };

    /**
     * Same apply path as motionListener, but cancel only pops one entry and never checks
     * toolOpened.
     */
    public DispersionFragment.ActionCallback drawListener = new DispersionFragment.ActionCallback() {

        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onApply(Bitmap bitmap) {
            applyBitmap(bitmap);

            FragmentManager fm = getSupportFragmentManager();
            for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        }
    };

    /**
     * Draws the input onto a new bitmap of the same config, caps that copy at 1000 px and recycles
     * the input, so the caller must not use the argument afterwards. Width is checked first.
     * 4000x3000: height = 1000 / (4000/3000) = 750, giving 1000x750. 800x2000 fails the width
     * test, so width = 1000 * (800/2000) = 400, giving 400x1000.
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap) {
        // Limit the bitmap size
        int maxSize = 1000;
        // Bitmap.createBitmap with a width, height and config returns a new mutable bitmap. That
        // copy is what gets returned when no scaling is needed, and it stays valid after the input
        // is recycled.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas can = new Canvas(result);
        can.drawBitmap(bitmap, 0f, 0f, null);

        if (result.getWidth() > maxSize) {
            float newHeight = (float) maxSize / ((float) bitmap.getWidth() / (float) bitmap.getHeight());
            // filter=false means no bilinear filtering. The int cast truncates, so 1000 / 1.5 =
            // 666.67 becomes 666.
            result = Bitmap.createScaledBitmap(result, maxSize, (int) newHeight, false);
        } else if (result.getHeight() > maxSize) {
            float newWidth = (float) maxSize * ((float) bitmap.getWidth() / (float) bitmap.getHeight());
            result = Bitmap.createScaledBitmap(result, (int) newWidth, maxSize, false);
        }

        // The input is freed here, so all reads of its width and height above must come before
        // this call.
        bitmap.recycle();

        return result;
    }

    @Override
    public void createPresenter() {
        // Passes this activity as both constructor arguments; getTopBar returns this presenter,
        // and getBottomBar returns the activity.
        presenter = new EditPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity;
    }

    @Override
    public TopBarView getTopBar() {
        return presenter;
    }

    @Override
    public BottomBarView getBottomBar() {
        return this;
    }

    @Override
    public void initEditor() {
        // The loading dialog, its animation and the handler are set up before the requested-tool
        // switch at the end, because tools opened there call showLoading and hideLoading.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_loading, null);
        builder.setView(view);

        loadingAnimation = view.findViewById(R.id.animation_view);
        loadingAnimation.setVisibility(View.VISIBLE);
        // Lottie's setAnimation(String) loads "loading.json" from the app's assets.
        loadingAnimation.setAnimation("loading.json");
        loadingAnimation.playAnimation();

        builder.setCancelable(false);
        loadingDialog = builder.create();

        mainEditorView = findViewById(R.id.mainEditorView);
        rootView = findViewById(R.id.root);

        // The history lists must exist before the first picture is pushed and before any tool is
        // opened below.
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        handler = new Handler();

        mainMenuItems = new ArrayList<>();

        // getExtras() returns null when the intent carries no extras, so callers must always pass
        // at least "path".
        imagePath = getIntent().getExtras().getString("path");
        int orientation = getIntent().getExtras().getInt("orientation");
        int openScreen = getIntent().getExtras().getInt("openScreen", -1);
        requestCode = getIntent().getExtras().getInt("request");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // The decode is size-capped before e.w.b.rotateBitmap receives it with the "orientation" extra. A
        // path that cannot be decoded makes limitBitmapSize throw.
        currentBitmap = e.w.b.rotateBitmap(limitBitmapSize(BitmapFactory.decodeFile(imagePath, options)), orientation);
        // Activity-based tools read the file at imagePath: from here on "temp", the picture as shown.
        if (BitmapTask.writeTemp(this, currentBitmap)) {
            // When writeTemp returns false, imagePath keeps the original "path" extra.
            imagePath = getFileStreamPath("temp").getPath();
        }
        // Both lists start with the same loaded bitmap, so undo and redo have nothing to act on
        // until the first applyBitmap.
        undoStack.add(currentBitmap);
        redoStack.add(currentBitmap);
        // May run before the mask views are looked up further down; updateUndoMask's null guard
        // then returns without effect.
        runOnUiThread(this::updateUndoMask);
        // Derives currentBitmap from the top of undoStack and builds the first crop view.
        refreshCurrentBitmap();

        // The order here is the order of the main menu. Each of these eleven ids has a case below,
        // so mainMenuItems gets eleven entries; an id without a case would add nothing.
        List<Integer> toolIds = new ArrayList<>();
        toolIds.add(201);
        toolIds.add(218);
        toolIds.add(229);
        toolIds.add(219);
        toolIds.add(2041);
        toolIds.add(224);
        toolIds.add(209);
        toolIds.add(211);
        toolIds.add(206);
        toolIds.add(208);
        toolIds.add(228);

        for (int i = 0; i < toolIds.size(); i++) {

            int id = toolIds.get(i);
            // Maps a tool id to its icon, active icon and label. The same ids serve as "request"
            // values in the requested-tool switch further down.
            switch (id) {
                case 201:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
                    break;
                case 202:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
                    break;
                case 221:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_fit, R.drawable.ic_main_fit, getString(R.string.fit)));
                    break;
                case 222:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_brush, R.drawable.ic_brush, getString(R.string.brush)));
                    break;
                case 223:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_border, R.drawable.ic_border, getString(R.string.border)));
                    break;
                case 228:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_tools, R.drawable.ic_main_tools_active, getString(R.string.tools)));
                    break;
                case 220:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_photo, R.drawable.ic_photo, getString(R.string.add_photo)));
                    break;
                case 218:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_sticker, R.drawable.ic_main_sticker, getString(R.string.sticker)));
                    break;
                case 219:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_text, R.drawable.ic_main_text, getString(R.string.text)));
                    break;
                case 209:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, getString(R.string.adjust)));
                    break;
                case 216:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_overlay, R.drawable.ic_overlay, getResources().getString(R.string.overlay_lable)));
                    break;
                case 2041:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_effect, R.drawable.ic_effect, getString(R.string.effect)));
                    break;
                case 215:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_color_splash, R.drawable.ic_color_splash, getResources().getString(R.string.color_splash_lable)));
                    break;
                case 226:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_frame, R.drawable.ic_main_frame, getString(R.string.frame)));
                    break;
                case 224:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_mask, R.drawable.ic_main_mask, getString(R.string.mask)));
                    break;
                case 208:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, getString(R.string.motion)));
                    break;
                case 225:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_edit_draw, R.drawable.ic_edit_draw, getString(R.string.draw)));
                    break;
                case 205:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_callout, R.drawable.ic_callout, getString(R.string.callout)));
                    break;
                case 213:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, getString(R.string.resize)));
                    break;
                case 206:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, getString(R.string.clone)));
                    break;
                case 203:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, getString(R.string.dispersion)));
                    break;
                case 217:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_beauty, R.drawable.ic_beauty, getString(R.string.beauty)));
                    break;
                case 210:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, getString(R.string.enhance)));
                    break;
                case 207:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, getString(R.string.stretch)));
                    break;
                case 212:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, getString(R.string.perspective)));
                    break;
                case 214:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, getString(R.string.rotate)));
                    break;
                case 211:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, getString(R.string.tilt_shift)));
                    break;
                case 227:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_background, R.drawable.ic_background, getResources().getString(R.string.backgroud_lable)));
                    break;

                case 229:
                    mainMenuItems.add(new ToolItem(R.drawable.ic_overlay, R.drawable.ic_overlay, getResources().getString(R.string.overlay_list_lable)));
                    break;

            }
        }

        cancelButton = findViewById(R.id.buttonCancel);
        saveButton = findViewById(R.id.buttonSave);

        // Registers LoadImageCallback, built around this activity, with the CGE native library,
        // with a null second argument.
        CGENativeLibrary.setLoadImageCallback(new LoadImageCallback(this), null);
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        aspectRatio = (float) imageWidth / (float) imageHeight;

        //Size bannersize inline
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        adHeight = 0;

        // The banner slot is filled and sized to adHeight only in this branch.
        if (e.w.b.e()) {
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
            AdLoader.showBanner(this, findViewById(R.id.fml_edit_sponsored), 4, AdConfig.getInstance().getBannerUnitId(this), false);
            findViewById(R.id.fml_edit_sponsored).getLayoutParams().height = adHeight;
        }

        setupCropView();

        //Create main menu adapter
        mainMenuAdapter = new ToolsAdapter(mainMenuItems, this);
        mainMenuAdapter.screen = "editMain";
        mainMenuAdapter.listener = mainMenuListener;

        menuRecycler = findViewById(R.id.rcvMenu);
        LinearLayoutManager layoutManager;

        // Up to five entries fill one grid row with a matching column count; more entries scroll
        // horizontally with a SpaceItemDecoration of 20. The list built above has eleven entries,
        // so the horizontal branch applies.
        if (mainMenuItems.size() <= 5) {
            mainMenuAdapter.itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutManager = new GridLayoutManager(this, mainMenuItems.size(), GridLayoutManager.VERTICAL, false);
            menuRecycler.setLayoutManager(layoutManager);
        } else {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            menuRecycler.setLayoutManager(layoutManager);

            int spacing = 20;
            menuRecycler.addItemDecoration(new SpaceItemDecoration(spacing));
        }

        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(mainMenuAdapter);

        //Create tools adapter
        toolsCard = findViewById(R.id.viewTools);
        toolsRecycler = findViewById(R.id.rcvTools);
        // Four columns, with the same line_divider drawable used between rows and between columns.
        RecyclerView.LayoutManager layout = new GridLayoutManager(this, 4);

        Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);
        Drawable verticalDivider = ContextCompat.getDrawable(this, R.drawable.line_divider);

        toolsRecycler.addItemDecoration(new GridDividerItemDecoration(horizontalDivider, verticalDivider, 4));
        toolsRecycler.setLayoutManager(layout);
        toolsRecycler.setHasFixedSize(true);

        toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, getString(R.string.crop)));
        toolItems.add(new ToolItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, getString(R.string.free_crop)));
        toolItems.add(new ToolItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, getString(R.string.dispersion)));
        toolItems.add(new ToolItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, getString(R.string.clone)));
        toolItems.add(new ToolItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, getString(R.string.stretch)));
        toolItems.add(new ToolItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, getString(R.string.motion)));
        toolItems.add(new ToolItem(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, getString(R.string.adjust)));
        toolItems.add(new ToolItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, getString(R.string.enhance)));
        toolItems.add(new ToolItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, getString(R.string.tilt_shift)));
        toolItems.add(new ToolItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, getString(R.string.perspective)));
        toolItems.add(new ToolItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, getString(R.string.resize)));
        toolItems.add(new ToolItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, getString(R.string.rotate)));

        toolsAdapter = new ToolsAdapter(toolItems, this);
        toolsAdapter.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toolsAdapter.listener = toolsListener;
        // toolsMode and backgroundColorRes are flags read by ToolsAdapter when it binds the grid
        // items.
        toolsAdapter.toolsMode = true;

        toolsRecycler.setAdapter(toolsAdapter);
        toolsAdapter.backgroundColorRes = R.color.background_tools;

        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        maskUndoView = findViewById(R.id.maskUndo);
        maskRedoView = findViewById(R.id.maskRedo);
        maskView = findViewById(R.id.mask);

        // Undo drops the last history entry and leaves redoStack intact so redo can restore it; it
        // refuses to remove entry 0. After refreshing currentBitmap it rewrites "temp", so
        // activity tools see the undone picture. Example: [A, B] and [A, B] become [A] and [A, B].
        undoButton.setOnClickListener(v -> {
            if ((undoStack.size() - 1) == 0) {
                return;
            }
            undoStack.remove(undoStack.size() - 1);
            updateRedoMask();
            updateUndoMask();
            refreshCurrentBitmap();
            saveTempBitmap();
        });

        // Redo re-adds the entry right after the current one: with undoStack [A] and redoStack [A,
        // B], next is 1 and B is pushed. When the sizes match nothing is undone, so it returns.
        redoButton.setOnClickListener(v -> {
            int next = undoStack.size();
            if (next == redoStack.size()) {
                return;
            }
            undoStack.add(redoStack.get(next));
            updateRedoMask();
            updateUndoMask();
            refreshCurrentBitmap();
            setupCropView();
            saveTempBitmap();
        });

        cancelButton.setOnClickListener(v -> confirmExit());
        // Writes currentBitmap as a PNG in the background and, on success, moves on to
        // ShareActivity.
        saveButton.setOnClickListener(v -> new SaveImageTask().execute());

        // Open the tool asked for by the caller right away
        switch ((int) requestCode) {
            // Codes 102, 103 and 104 open sticker, frame and background without setting
            // toolOpened, so the screen stays a full editor. Every case from 201 up, including
            // 2041 to 2045, sets the flag first, and each mirrors a tool id from the menu switch
            // above.
            case 102:
                openSticker();
                break;
            case 103:
                openFrame();
                break;
            case 104:
                openBackground();
                break;
            case 201:
                toolOpened = true;
                openCrop();
                break;
            case 202:
                toolOpened = true;
                openFreeCrop();
                break;
            case 203:
                toolOpened = true;
                openDispersion();
                break;
            case 205:
                toolOpened = true;
                openCallout();
                break;
            case 206:
                toolOpened = true;
                openClone();
                break;
            case 207:
                toolOpened = true;
                openStretch();
                break;
            case 208:
                toolOpened = true;
                openMotion();
                break;
            case 209:
                toolOpened = true;
                openAdjust();
                break;
            case 210:
                toolOpened = true;
                openEnhance();
                break;
            case 211:
                toolOpened = true;
                openTiltShift();
                break;
            case 212:
                toolOpened = true;
                openPerspective();
                break;
            case 213:
                toolOpened = true;
                openResize();
                break;
            case 214:
                toolOpened = true;
                openRotate();
                break;
            case 215:
                toolOpened = true;
                openColorSplash();
                break;
            case 216:
                toolOpened = true;
                openOverlay();
                break;
            case 217:
                toolOpened = true;
                openBeauty();
                break;
            case 218:
                toolOpened = true;
                openSticker();
                break;
            case 219:
                toolOpened = true;
                openTextFragment(null, currentBitmap);
                break;
            case 220:
                toolOpened = true;
                openAddPhoto("", currentBitmap);
                break;
            case 221:
                toolOpened = true;
                openFit();
                break;
            case 222:
                toolOpened = true;
                openBrush();
                break;
            case 223:
                toolOpened = true;
                openBorder();
                break;
            case 224:
                toolOpened = true;
                openMask();
                break;
            case 225:
                toolOpened = true;
                openDraw();
                break;
            case 226:
                toolOpened = true;
                openFrame();
                break;
            case 227:
                toolOpened = true;
                openBackground();
                break;
            case 229:
                toolOpened = true;
                openOverlay2();
                break;
            // Five effect codes share one case, so each of them opens the same EffectFragment.
            case 2041:
            case 2042:
            case 2043:
            case 2044:
            case 2045:
                toolOpened = true;
                openEffect();
                break;
            default:
                break;
        }
        // In single-tool mode maskView is made visible while the requested tool runs.
        if (toolOpened) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before leaving. The listener passed to e.w.b.showDialog calls finish(), so nothing is
     * saved on this path.
     */
    public void confirmExit() {
        e.w.b.showDialog(this, null, getString(R.string.discard_unsave_change),
                getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loading dialog shown before activity tools is hidden on return only outside
        // single-tool mode.
        if (!toolOpened) {
            hideLoading();
        }
    }

    /**
     * Writes currentBitmap on a background BitmapTask. When it reports finished, imagePath is
     * pointed at the "temp" file in the app's files directory.
     */
    public void saveTempBitmap() {
        new BitmapTask(this) {
            @Override
            public void onSaveStarted() {
            }

            @Override
            public void onSaveFinished() {
                imagePath = getFileStreamPath("temp").getPath();
            }
        }.execute(currentBitmap);
    }

    /**
     * Derives currentBitmap from the last undo entry via Bitmap.createBitmap(Bitmap), then
     * rebuilds the crop view so the display matches the history top. undoStack must not be empty;
     * undo's size check keeps at least one entry.
     */
    public final void refreshCurrentBitmap() {
        currentBitmap = Bitmap.createBitmap(undoStack.get(undoStack.size() - 1));
        setupCropView();
    }

    @Override
    public void openCrop() {
        // Crop reads the file at imagePath, not the in-memory bitmap. Its result comes back under
        // REQUEST_CROP through "temp".
        Intent intent = new Intent(EditActivity.this, CropActivity.class);
        intent.putExtra("path", imagePath);
        startActivityForResult(intent, REQUEST_CROP);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void openBeauty() {
        // SlimBodyTask runs on currentBitmap first and only then starts the slimming activity,
        // whose result returns under request code 88.
        new SlimBodyTask(this, this).execute(currentBitmap);
    }

    @Override
    public void openStretch() {
        // The bitmap goes through BitmapTask before StretchActivity starts. No path extra is
        // passed, and the result comes back under 999 through "temp".
        showLoading();

        new BitmapTask(this) {
            @Override
            public void onSaveStarted() {
            }

            @Override
            public void onSaveFinished() {
                Intent intent = new Intent(EditActivity.this, StretchActivity.class);
                startActivityForResult(intent, 999);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                hideLoading();
            }
        }.execute(currentBitmap);
    }

    @Override
    public void openClone() {
        Bundle bundle = new Bundle();
        // No save runs first here: clone reads "temp", written at load and after each change.
        bundle.putString("path", imagePath);
        Intent intent = new Intent(EditActivity.this, CloneImageActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CLONE);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void openSticker() {
        openStickerFragment("editActivity", currentBitmap);
    }

    @Override
    public void openText() {
        openTextFragment(null, currentBitmap);
    }

    @Override
    public void openEffect() {
        effectFragment = EffectFragment.newInstance(null, null);
        effectFragment.setBitmap(currentBitmap);

        showFragment(effectFragment, "effectFragment");
    }

    @Override
    public void openEnhance() {
        enhanceFragment = new EnhanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        enhanceFragment.setArguments(bundle);

        // The fragment gets currentBitmap as its source and a separate Bitmap.createBitmap result
        // of it as the preview.
        enhanceFragment.sourceBitmap = currentBitmap;
        enhanceFragment.previewBitmap = Bitmap.createBitmap(enhanceFragment.sourceBitmap);

        showFragment(enhanceFragment, "enhanceFragment");
    }

    @Override
    public void openPerspective() {
        perspectiveFragment = new PerspectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        perspectiveFragment.setArguments(bundle);

        perspectiveFragment.sourceBitmap = currentBitmap;

        showFragment(perspectiveFragment, "perspectiveFragment");
    }

    @Override
    public void openRotate() {
        rotateFragment = new RotateFragment();
        Bundle bundle = new Bundle();
        // Besides the bitmap, rotate receives imagePath as its "path" argument.
        bundle.putString("path", imagePath);
        rotateFragment.setArguments(bundle);

        rotateFragment.sourceBitmap = currentBitmap;

        showFragment(rotateFragment, "rotateFragment");
    }

    @Override
    public void openResize() {
        // Opens a resize dialog prefilled with the current size, titled with the custom_crop_ratio
        // string. Its positive button's ResizeClickListener receives both fields and the dialog;
        // the negative button uses CancelClickListener.
        String title = getString(R.string.custom_crop_ratio);
        String resizeText = getString(R.string.resize);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_resize, null);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (!TextUtils.isEmpty("")) {
            dialog.setMessage("");
        }
        dialog.setCancelable(true);

        EditText widthText = view.findViewById(R.id.edtWidth);
        EditText heightText = view.findViewById(R.id.edtHeight);

        // Refreshed right before the watchers are attached, so the values this activity holds
        // match the picture being resized, e.g. 1000x750 with ratio 1.333.
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        aspectRatio = (float) imageWidth / (float) imageHeight;

        widthText.setText(String.valueOf(imageWidth));
        heightText.setText(String.valueOf(imageHeight));
        widthText.addTextChangedListener(new WidthWatcher(this, widthText, this, heightText));
        heightText.addTextChangedListener(new HeightWatcher(this, heightText, this, widthText));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resizeText, new ResizeClickListener(this, widthText, heightText, dialog));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new CancelClickListener(this, dialog));
        dialog.setView(view);
        dialog.show();

        // The title TextView is looked up after show() through the platform id
        // android:id/alertTitle. Any failure to find or recolor it, such as a null view, is caught
        // and logged, and the default color stays.
        try {
            ((TextView) dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null)))
                    .setTextColor(getResources().getColor(R.color.blue));
        } catch (Exception e) {
            Log.d("DialogUtils", "showDialogResize: " + e);
        }

        // Closes the loading dialog that MainMenuListener shows before opening a tool.
        hideLoading();
    }

    @Override
    public void openTiltShift() {
        tiltShiftFragment = new TiltShiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        tiltShiftFragment.setArguments(bundle);

        tiltShiftFragment.sourceBitmap = currentBitmap;

        showFragment(tiltShiftFragment, "tiltShiftFragment");
    }

    @Override
    public void openAdjust() {
        adjustFragment = AdjustFragment.newInstance(null, null);
        adjustFragment.setBitmap(currentBitmap);

        showFragment(adjustFragment, "adjustFragment");
    }

    @Override
    public void openCallout() {
        calloutFragment = CalloutFragment.newInstance(null, null);
        calloutFragment.sourceBitmap = currentBitmap;

        showFragment(calloutFragment, "calloutFragment");
    }

    @Override
    public void openFit() {
        fitFragment = new FitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fitFragment.setArguments(bundle);

        fitFragment.sourceBitmap = currentBitmap;

        showFragment(fitFragment, "fitFragment");
    }

    @Override
    public void openMask() {
        maskFragment = new MaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        maskFragment.setArguments(bundle);

        maskFragment.sourceBitmap = currentBitmap;
        // The mask tool also gets the width and height of its source bitmap before it is shown.
        maskFragment.imageWidth = maskFragment.sourceBitmap.getWidth();
        maskFragment.imageHeight = maskFragment.sourceBitmap.getHeight();

        showFragment(maskFragment, "maskFragment");
    }

    @Override
    public void openFrame() {
        frameFragment = new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        frameFragment.setArguments(bundle);

        frameFragment.sourceBitmap = currentBitmap;

        showFragment(frameFragment, "frameFragment");
    }

    @Override
    public void openAddPhoto() {
        openAddPhoto("", currentBitmap);
    }

    /**
     * Used by the menu and by request 220; "from" is passed on as the fragment's "from" argument.
     */
    public void openAddPhoto(String from, Bitmap bitmap) {
        photoFragment = new AddPhotoDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putString("from", from);

        photoFragment.setArguments(bundle);

        photoFragment.sourceBitmap = bitmap;

        showFragment(photoFragment, "photoFragment");
    }

    @Override
    public void openBrush() {
        brushFragment = new BrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        brushFragment.setArguments(bundle);

        brushFragment.sourceBitmap = currentBitmap;

        showFragment(brushFragment, "brushFragment");
    }

    @Override
    public void openBorder() {
        borderFragment = new BorderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        borderFragment.setArguments(bundle);

        borderFragment.sourceBitmap = currentBitmap;

        showFragment(borderFragment, "borderFragment");
    }

    @Override
    public void openMotion() {
        motionFragment = new MotionEraseFragment();

        Bundle bundle = new Bundle();
        motionFragment.setArguments(bundle);

        motionFragment.sourceBitmap = currentBitmap;
        // The motion tool reports back through motionListener, which commits the result and clears
        // the back stack.
        motionFragment.actionCallback = motionListener;

        showFragment(motionFragment, "motionFragment");
    }

    /**
     * A null "from" is stored in the arguments as is; the fragment reads the picture from
     * photoBitmap.
     */
    public void openTextFragment(String from, Bitmap bitmap) {
        textFragment = new TextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        textFragment.setArguments(bundle);

        textFragment.photoBitmap = bitmap;

        showFragment(textFragment, "textFragment");
    }

    public final void openBackground() {
        backgroundFragment = new BackgroundFragment();

        // Both sourceBitmap and stickerBitmap come from Bitmap.createBitmap of the same picture,
        // so the fragment's two fields start out identical.
        Bitmap copyBitmap = currentBitmap;

        backgroundFragment.sourceBitmap = Bitmap.createBitmap(copyBitmap);
        backgroundFragment.stickerBitmap = Bitmap.createBitmap(copyBitmap);

        showFragment(backgroundFragment, "backgroundFragment");
    }

    public final void openColorSplash() {
        colorSplashFragment = new ColorSplashFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mode", "colorSplash");
        colorSplashFragment.setArguments(bundle);
        // Apply commits the result and removes the fragment; close removes it and, in single-tool
        // mode, finishes the screen. Removal goes through removeFragment, a plain remove
        // transaction, not a back-stack pop.
        colorSplashFragment.actionCallback = new ColorSplashFragment.ActionCallback() {
            @Override
            public void onApply(Bitmap bitmap) {
                applyBitmap(bitmap);

                removeFragment(colorSplashFragment);
            }

            @Override
            public void onClose(boolean backToHome) {
                removeFragment(colorSplashFragment);
                if (toolOpened) {
                    finish();
                }
            }
        };

        colorSplashFragment.sourceBitmap = currentBitmap;

        showFragment(colorSplashFragment, "colorSplash");
    }

    public final void openOverlay() {

        // An existing fragment found by tag is reused as is. sourceBitmap and the callback are set
        // only when a new one is created, so a reused fragment keeps the bitmap it already had.
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            overlayFragment.sourceBitmap = currentBitmap;
            overlayFragment.actionCallback = new ColorSplashFragment.ActionCallback() {
                @Override
                public void onApply(Bitmap bitmap) {
                    applyBitmap(bitmap);
                    removeFragment(overlayFragment);
                }

                @Override
                public void onClose(boolean backToHome) {
                    removeFragment(overlayFragment);
                    finishIfToolOpened();
                }
            };
        }

        showFragment(overlayFragment, "overlayFragment");
    }

    public final void openOverlay2() {
        // Unlike openOverlay, a reused fragment is given the current bitmap every time.
        overlay2Fragment = (Overlay2Fragment) getSupportFragmentManager().findFragmentByTag("overlay2Fragment");

        if (overlay2Fragment == null) {
            overlay2Fragment = new Overlay2Fragment();
        }

        overlay2Fragment.sourceBitmap = currentBitmap;

        showFragment(overlay2Fragment, "overlay2Fragment");
    }

    @Override
    public void openDispersion() {
        // Dispersion reuses the free-crop fragment under the same tag, created with the flag true;
        // openFreeCrop always builds a new one with false.
        freeCropFragment = (FreeCropFragment) getSupportFragmentManager().findFragmentByTag("freeCropFragment");

        if (freeCropFragment == null) {
            freeCropFragment = FreeCropFragment.newInstance(imagePath, true);
        }

        freeCropFragment.sourceBitmap = currentBitmap;

        showFragment(freeCropFragment, "freeCropFragment");
    }

    @Override
    public void openDraw() {
        drawImageFragment = new DrawImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        drawImageFragment.setArguments(bundle);

        drawImageFragment.baseBitmap = currentBitmap;

        showFragment(drawImageFragment, "drawImageFragment");
    }

    @Override
    public void openFreeCrop() {
        freeCropFragment = FreeCropFragment.newInstance(imagePath, false);

        freeCropFragment.sourceBitmap = currentBitmap;

        showFragment(freeCropFragment, "freeCropFragment");
    }

    public void openStickerFragment(String openFrom,
                                    Bitmap bitmap) {
        // The loading dialog shown here is closed by showFragment's hideLoading and by the second
        // call below, each posted 200 ms later.
        showLoading();
        stickerFragment = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", openFrom);
        stickerFragment.setArguments(bundle);

        stickerFragment.sourceBitmap = bitmap;

        showFragment(stickerFragment, "stickerFragment");
        hideLoading();
    }

    /**
     * Adds the tool fragment into llFragmentContainer instead of replacing anything, so the editor
     * views stay underneath. The back-stack entry lets popBackStack reverse the add. hideLoading
     * closes any loading dialog opened by the menu.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.llFragmentContainer, fragment, tag);
        ft.addToBackStack(null);
        ft.commit();
        hideLoading();
    }

    /**
     * Commits a tool result. If steps were undone (redoStack longer than undoStack), redoStack is
     * first cut back to a copy of undoStack, dropping the undone branch; then the bitmap is
     * appended to both. Example: undoStack [A] and redoStack [A, B]; applying C gives [A, C] in
     * both.
     */
    public void applyBitmap(Bitmap bitmap) {
        if (redoStack.size() > undoStack.size()) {
            redoStack.clear();
            for (Bitmap b : undoStack) {
                redoStack.add(b);
            }
        }
        // Runs after the cut, when both lists have equal length, so the redo mask shows that
        // nothing is left to redo.
        updateRedoMask();

        undoStack.add(bitmap);
        redoStack.add(bitmap);

        runOnUiThread(this::updateUndoMask);

        refreshCurrentBitmap();

        // In single-tool mode the first committed result ends the session: the flag is cleared and
        // SaveImageTask runs 200 ms later on a new Handler, leading to ShareActivity on success.
        // Otherwise "temp" is rewritten and the crop view rebuilt.
        if (toolOpened) {
            maskView.setVisibility(View.VISIBLE);
            toolOpened = false;
            new Handler().postDelayed(() -> new SaveImageTask().execute(), 200);
        } else {
            saveTempBitmap();
            setupCropView();
        }
    }

    /**
     * Removes the fragment that produced the bitmap, then swaps the bitmap into the selected
     * sticker of the add-photo fragment. The sticker's matrix is read before the swap and set
     * again after, so it keeps its transform. A missing add-photo fragment shows a toast; with no
     * selected sticker nothing changes.
     */
    public void setPhotoSticker(Bitmap bitmap, Fragment fragment) {
        removeFragment(fragment);

        AddPhotoDetailsFragment photoDetailsFragment = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag("photoFragment");
        if (photoDetailsFragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }

        if (photoDetailsFragment.currentStickerView != null) {
            Matrix matrix = photoDetailsFragment.currentStickerView.getStickerMatrix();
            photoDetailsFragment.currentStickerView.setBitmapSticker(bitmap);
            photoDetailsFragment.currentStickerView.setMatrix(matrix);
        }
    }

    /**
     * Commits a plain remove with no back-stack entry of its own.
     */
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    public void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            removeFragment(fragment);
        }
    }

    /**
     * Same swap as setPhotoSticker, but for StickerFragment. It runs through runOnUiThread, and
     * the new bitmap is also stored in stickerBitmaps under currentStickerKey so the fragment's
     * map matches the view.
     */
    public void setStickerOnFragment(Bitmap bitmap, Fragment fragment) {
        removeFragment(fragment);

        StickerFragment currentStickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (currentStickerFragment == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }

        runOnUiThread(() -> {
            if (currentStickerFragment.currentStickerView != null) {
                Matrix matrix = currentStickerFragment.currentStickerView.getStickerMatrix();
                currentStickerFragment.currentStickerView.setBitmapSticker(bitmap);
                currentStickerFragment.currentStickerView.setMatrix(matrix);
                currentStickerFragment.stickerBitmaps.put(currentStickerFragment.currentStickerKey, bitmap);
            }
        });
    }

    /**
     * Rebuilds the preview from scratch on each call. A new UCropView targets the picture's own
     * ratio (1000x750 gives 1.333), has its overlay hidden and rotation off, and replaces
     * everything in mainEditorView. currentBitmap must be set before calling.
     */
    public void setupCropView() {
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();

        cropView = new UCropView(this, null, 0, 0);
        GestureCropImageView cropImageView = cropView.getCropImageView();
        cropImageView.setTargetAspectRatio((float) imageWidth / (float) imageHeight);
        OverlayView overlayView = cropView.getOverlayView();
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setTargetAspectRatio((float) imageWidth / (float) imageHeight);

        cropImageView.setImageBitmap(currentBitmap);
        cropImageView.setRotateEnabled(false);

        // Clearing the container first keeps a single crop view in it.
        mainEditorView.removeAllViews();
        mainEditorView.addView(cropView);
    }

    /**
     * Shows the redo mask when nothing is left to redo (undoStack not shorter than redoStack) and
     * hides it otherwise; sizes 1 and 2 hide it.
     */
    public final void updateRedoMask() {
        // initEditor can reach the mask updates before it has looked up these views; the guard
        // returns until both exist.
        if (maskRedoView == null || maskUndoView == null) {
            return;
        }

        if (undoStack.size() < redoStack.size()) {
            maskRedoView.setVisibility(View.INVISIBLE);
        } else {
            maskRedoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the undo mask once undoStack holds more than the loaded picture, i.e. size above 1.
     */
    public final void updateUndoMask() {
        if (maskRedoView == null || maskUndoView == null) {
            return;
        }

        if (undoStack.size() > 1) {
            maskUndoView.setVisibility(View.INVISIBLE);
        } else {
            maskUndoView.setVisibility(View.VISIBLE);
        }
    }

    public void finishIfToolOpened() {
        if (toolOpened) {
            finish();
        }
    }

    /**
     * Closing is posted 200 ms later on handler. Each call posts its own Runnable, so a dialog
     * shown again within those 200 ms is still closed by the earlier post.
     */
    public void hideLoading() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
                // Stop the loading animation
                loadingAnimation.cancelAnimation();
            }
        }, 200);
    }

    /**
     * Clears the dialog window's background after showing it, so only the layout's own content is
     * drawn.
     */
    public void showLoading() {
        loadingDialog.show();
        loadingAnimation.playAnimation();
        loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Dispatches tool results. Code 88 names a file in app storage; 999, crop and clone leave
     * their output in "temp"; 835 and 8228 carry an image URI for the background and overlay
     * fragments. Any non-OK result finishes the screen in single-tool mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // openFileInput needs a plain file name in the app's files directory, and that file is
            // deleted after decoding. Any failure is only logged, and nothing is applied.
            if (requestCode == 88) {
                String resultFileName = data.getStringExtra("Result_Image_URI");
                try {
                    FileInputStream fis = openFileInput(resultFileName);
                    applyBitmap(BitmapFactory.decodeStream(fis));
                    fis.close();

                    deleteFile(resultFileName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestCode == 999
                    || requestCode == REQUEST_CROP
                    || requestCode == REQUEST_CLONE) {
                // If "temp" cannot be opened, the error is logged and currentBitmap keeps its
                // previous picture, which applyBitmap then commits as a new step.
                try {
                    FileInputStream fis = openFileInput("temp");
                    currentBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                applyBitmap(currentBitmap);
            } else if (requestCode == 835) {
                // Decodes the file behind the returned URI and hands it to the background fragment
                // if one is found by its tag; otherwise the bitmap is dropped.
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(this, data.getData()));
                BackgroundFragment fragment = (BackgroundFragment) getSupportFragmentManager().findFragmentByTag("backgroundFragment");

                if (fragment != null) {
                    fragment.setBackgroundBitmap(bitmap);
                }
            } else if (requestCode == 8228) {

                // Handled only while an overlay fragment exists. The picked image is capped with
                // limitBitmapSize, wrapped in a new overlay-mode StickerView and added to the
                // fragment's sticker container. The delete and zoom icons are decoded once and
                // cached on the fragment.
                if (overlayFragment != null) {
                    Bitmap rawBitmap = BitmapFactory.decodeFile(FileUtils.getPathFromUri(this, data.getData()));
                    Bitmap overlayBitmap = limitBitmapSize(rawBitmap);

                    if (overlayFragment.deleteIcon == null) {
                        overlayFragment.deleteIcon = BitmapFactory.decodeResource(overlayFragment.getResources(), R.drawable.ic_delete);
                    }
                    if (overlayFragment.zoomIcon == null) {
                        overlayFragment.zoomIcon = BitmapFactory.decodeResource(overlayFragment.getResources(), R.drawable.ic_zoom);
                    }

                    StickerView stickerView = new StickerView(overlayFragment.requireContext(), overlayBitmap, null,
                            overlayFragment.deleteIcon, overlayFragment.zoomIcon, "", null);
                    // The fragment's deselect listener and selectedSticker make the new sticker
                    // the active one.
                    stickerView.setStickerViewEditModeListener(overlayFragment.stickerDeselectListener);
                    stickerView.overlayMode = true;
                    overlayFragment.stickerContainer.addView(stickerView);

                    // Center the new sticker and shrink it to 40%
                    Matrix matrix = e.w.b.getFitMatrix(stickerView.getSavedStickerBitmap(),
                            overlayFragment.getResources().getDisplayMetrics().widthPixels,
                            overlayFragment.getResources().getDisplayMetrics().heightPixels);
                    // The bitmap's center is mapped through the matrix first, so postScale shrinks
                    // the sticker to 40% around its on-screen center and it stays in place. A
                    // 400x300 bitmap has local center (200, 150).
                    float[] center = {stickerView.getSavedStickerBitmap().getWidth() / 2.0F,
                            stickerView.getSavedStickerBitmap().getHeight() / 2.0F};
                    matrix.mapPoints(center);
                    matrix.postScale(0.4F, 0.4F, center[0], center[1]);
                    stickerView.setMatrix(matrix);
                    stickerView.setBitmapAlpha(100);
                    stickerView.setViewSelected(true);
                    overlayFragment.selectedSticker = stickerView;
                }

            }
        } else {
            // In single-tool mode a cancelled or failed tool activity ends the screen.
            if (toolOpened) {
                finish();
            }
        }

        if (requestCode == 256) {
            promptHelper = new PromptHelper(this);
        }
    }

    /**
     * Back goes to the first tag, in this fixed order, whose fragment is added and visible, so
     * when several tools are stacked the earlier check wins. Most branches call the fragment's own
     * back handling. Motion, color splash and overlay show a discard dialog that calls the
     * fragment's onDiscardClick. With no tool visible, confirmExit asks before leaving.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();

        // Closed through the ColorSplashFragment callback with onClose(true), and only when the
        // tagged fragment is a ColorSplashFragment with a callback set.
        if (isFragmentVisible(fm, "blurFragment")) {
            Fragment fragment = fm.findFragmentByTag("blurFragment");

            if (fragment instanceof ColorSplashFragment) {
                ColorSplashFragment.ActionCallback callback = ((ColorSplashFragment) fragment).actionCallback;
                if (callback != null) {
                    callback.onClose(true);
                }
            }
        } else if (isFragmentVisible(fm, "effectFragment")) {
            Fragment fragment = fm.findFragmentByTag("effectFragment");

            if (fragment instanceof EffectFragment) {
                ((EffectFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "adjustFragment")) {
            Fragment fragment = fm.findFragmentByTag("adjustFragment");

            if (fragment instanceof AdjustFragment) {
                ((AdjustFragment) fragment).onBackPressed();
            }

        } else if (isFragmentVisible(fm, "stickerFragment")) {
            Fragment fragment = fm.findFragmentByTag("stickerFragment");

            if (fragment instanceof StickerFragment) {
                ((StickerFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "textFragment")) {
            Fragment fragment = fm.findFragmentByTag("textFragment");

            if (fragment instanceof TextFragment) {
                ((TextFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "galleryFragment")) {
            Fragment fragment = fm.findFragmentByTag("galleryFragment");

            if (fragment instanceof GalleryChooserFragment) {
                ((GalleryChooserFragment) fragment).handleBackPress();
            }
        } else if (isFragmentVisible(fm, "perspectiveFragment")) {
            Fragment fragment = fm.findFragmentByTag("perspectiveFragment");

            if (fragment instanceof PerspectiveFragment) {
                ((PerspectiveFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "tiltShiftFragment")) {
            Fragment fragment = fm.findFragmentByTag("tiltShiftFragment");

            if (fragment instanceof TiltShiftFragment) {
                ((TiltShiftFragment) fragment).onBackPressed();
            }

        } else if (isFragmentVisible(fm, "enhanceFragment")) {
            Fragment fragment = fm.findFragmentByTag("enhanceFragment");

            if (fragment instanceof EnhanceFragment) {
                ((EnhanceFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "motionFragment")) {
            Fragment fragment = fm.findFragmentByTag("motionFragment");

            if (fragment instanceof MotionEraseFragment) {
                MotionEraseFragment motionEraseFragment = (MotionEraseFragment) fragment;
                e.w.b.showDialog(motionEraseFragment.requireActivity(), null,
                        motionEraseFragment.getString(R.string.discard_unsave_change),
                        motionEraseFragment.getString(R.string.discard), true, true,
                        (dialog, which) -> motionEraseFragment.onDiscardClick(dialog, which));
            }
        } else if (isFragmentVisible(fm, "freeCropFragment")) {
            Fragment fragment = fm.findFragmentByTag("freeCropFragment");

            if (fragment instanceof FreeCropFragment) {
                ((FreeCropFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "frameFragment")) {
            Fragment fragment = fm.findFragmentByTag("frameFragment");

            if (fragment instanceof FrameFragment) {
                ((FrameFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "drawImageFragment")) {
            Fragment fragment = fm.findFragmentByTag("drawImageFragment");

            if (fragment instanceof DrawImageFragment) {
                ((DrawImageFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "maskFragment")) {
            Fragment fragment = fm.findFragmentByTag("maskFragment");

            if (fragment instanceof MaskFragment) {
                ((MaskFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "borderFragment")) {
            Fragment fragment = fm.findFragmentByTag("borderFragment");

            if (fragment instanceof BorderFragment) {
                ((BorderFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "brushFragment")) {
            Fragment fragment = fm.findFragmentByTag("brushFragment");

            if (fragment instanceof BrushFragment) {
                ((BrushFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "fitFragment")) {
            Fragment fragment = fm.findFragmentByTag("fitFragment");

            if (fragment instanceof FitFragment) {
                ((FitFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "rotateFragment")) {
            Fragment fragment = fm.findFragmentByTag("rotateFragment");

            if (fragment instanceof RotateFragment) {
                ((RotateFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "calloutFragment")) {
            Fragment fragment = fm.findFragmentByTag("calloutFragment");

            if (fragment instanceof CalloutFragment) {
                ((CalloutFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "calloutDetailsFrament")) {

            Fragment fragment = fm.findFragmentByTag("calloutDetailsFrament");

            if (fragment instanceof CalloutDetailsFragment) {
                ((CalloutDetailsFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "photoFragment")) {

            Fragment fragment = fm.findFragmentByTag("photoFragment");

            if (fragment instanceof AddPhotoDetailsFragment) {
                ((AddPhotoDetailsFragment) fragment).onBackPressed();
            }
        } else if (isFragmentVisible(fm, "textDrawFragment")) {

            Fragment fragment = fm.findFragmentByTag("textDrawFragment");

            if (fragment instanceof TextEditorFragment) {
                ((TextEditorFragment) fragment).cancelText();
            }
        } else if (isFragmentVisible(fm, "backgroundFragment")) {

            Fragment fragment = fm.findFragmentByTag("backgroundFragment");

            if (fragment instanceof BackgroundFragment) {
                ((BackgroundFragment) fragment).closeEditor();
            }
        } else if (isFragmentVisible(fm, "colorSplash")) {

            ColorSplashFragment fragment = (ColorSplashFragment) fm.findFragmentByTag("colorSplash");

            e.w.b.showDialog(fragment.requireActivity(), null,
                    fragment.getString(R.string.discard_unsave_change),
                    fragment.getString(R.string.discard), true, true,
                    (dialog, which) -> fragment.onDiscardClick(dialog, which));
        } else if (isFragmentVisible(fm, "overlay2Fragment")) {
            ((Overlay2Fragment) fm.findFragmentByTag("overlay2Fragment")).onBackPressed();
        } else if (isFragmentVisible(fm, "overlayFragment")) {

            OverlayFragment fragment = (OverlayFragment) fm.findFragmentByTag("overlayFragment");

            e.w.b.showDialog(fragment.requireActivity(), null,
                    fragment.getString(R.string.discard_unsave_change),
                    fragment.getString(R.string.discard), true, true,
                    (dialog, which) -> fragment.onDiscardClick(dialog, which));
        } else {
            confirmExit();
        }
    }

    /**
     * True only when a fragment with the tag exists and Fragment.isVisible reports it added, not
     * hidden and attached to a shown view; a removed fragment gives false.
     */
    public final boolean isFragmentVisible(FragmentManager fm, String tag) {
        Fragment fragment = fm.findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Opens a connection to the platform media scanner in its constructor. onMediaScannerConnected
     * asks for filePath to be indexed with mimeType and disconnects that connection when the scan
     * reports back.
     */
    public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection connection;
        public String filePath;
        public String mimeType;

        public MediaScanner(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Uses the static scanFile helper, which manages its own connection; the lambda then
            // disconnects the connection made in the constructor.
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> {
                        connection.disconnect();
                    });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    /**
     * Dispatches main-menu taps by label, not by position. Any label other than tools hides the
     * open tools card and shows the loading dialog before the tool opens; the tools label toggles
     * the card instead.
     */
    public class MainMenuListener implements ToolsAdapter.Listener {
        @Override
        public void onItemClick(int position) {

            String toolName = mainMenuItems.get(position).name;

            // The loading dialog shown here is closed by one of four things: showFragment,
            // openResize, a BitmapTask finish, or onResume after an activity tool returns outside
            // single-tool mode.
            if (!toolName.equals(getResources().getString(R.string.tools))) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    e.w.b.hideView(toolsCard);
                    mainMenuAdapter.notifyDataSetChanged();
                }
                showLoading();
            }

            if (toolName.equals(getString(R.string.tools))) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    e.w.b.hideView(toolsCard);
                } else {
                    // The card is shown with a 700 ms ZoomInLeft animation from the YoYo library.
                    View view = toolsCard;
                    YoYo.with(Techniques.ZoomInLeft)
                            .duration(700)
                            .playOn(view);
                    view.setVisibility(View.VISIBLE);
                }
            } else if (toolName.equals(getString(R.string.effect))) {
                presenter.callback.openEffect();
            } else if (toolName.equals(getString(R.string.beauty))) {
                presenter.callback.openBeauty();
            } else if (toolName.equals(getString(R.string.sticker))) {
                presenter.callback.openSticker();
            } else if (toolName.equals(getString(R.string.text))) {
                presenter.callback.openText();
            } else if (toolName.equals(getString(R.string.add_photo))) {
                presenter.callback.openAddPhoto();
            } else if (toolName.equals(getString(R.string.fit))) {
                presenter.callback.openFit();
            } else if (toolName.equals(getString(R.string.brush))) {
                presenter.callback.openBrush();
            } else if (toolName.equals(getString(R.string.border))) {
                presenter.callback.openBorder();
            } else if (toolName.equals(getString(R.string.mask))) {
                presenter.callback.openMask();
            } else if (toolName.equals(getString(R.string.draw))) {
                presenter.callback.openDraw();
            } else if (toolName.equals(getString(R.string.frame))) {
                presenter.callback.openFrame();
            } else if (toolName.equals(getString(R.string.callout))) {
                presenter.callback.openCallout();
            } else if (toolName.equals(getString(R.string.backgroud_lable))) {
                openBackground();
            } else if (toolName.equals(getString(R.string.adjust))) {
                openAdjust();
            } else if (toolName.equals(getString(R.string.crop))) {
                presenter.callback.openCrop();
            } else if (toolName.equals(getString(R.string.color_splash_lable))) {
                openColorSplash();
            } else if (toolName.equals(getString(R.string.overlay_lable))) {
                openOverlay();
            } else if (toolName.equals(getResources().getString(R.string.overlay_list_lable))) {
                openOverlay2();
            } else if (toolName.equals(getResources().getString(R.string.crop))) {
                openCrop();
            } else if (toolName.equals(getResources().getString(R.string.free_crop))) {
                openFreeCrop();
            } else if (toolName.equals(getResources().getString(R.string.dispersion))) {
                openDispersion();
            } else if (toolName.equals(getResources().getString(R.string.clone))) {
                openClone();
            } else if (toolName.equals(getResources().getString(R.string.stretch))) {
                openStretch();
            } else if (toolName.equals(getResources().getString(R.string.motion))) {
                openMotion();
            } else if (toolName.equals(getResources().getString(R.string.adjust))) {
                openAdjust();
            } else if (toolName.equals(getResources().getString(R.string.enhance))) {
                openEnhance();
            } else if (toolName.equals(getResources().getString(R.string.tilt_shift))) {
                openTiltShift();
            } else if (toolName.equals(getResources().getString(R.string.perspective))) {
                openPerspective();
            } else if (toolName.equals(getResources().getString(R.string.resize))) {
                openResize();
            } else if (toolName.equals(getResources().getString(R.string.rotate))) {
                openRotate();
            }
        }
    }

    /**
     * Handles taps on the tools grid by position; positions follow the toolItems order.
     */
    public class ToolMenuListener implements ToolsAdapter.Listener {
        @Override
        public void onItemClick(int position) {
            // Position 0 (crop) leaves the tools card as it is. Any other tap passes a visible
            // card to e.w.b.hideView and refreshes the main menu.
            if (position != 0) {
                if (toolsCard.getVisibility() == View.VISIBLE) {
                    e.w.b.hideView(toolsCard);
                    mainMenuAdapter.notifyDataSetChanged();
                }
            }

            switch (position) {
                case 0:
                    presenter.callback.openCrop();
                    break;
                case 1:
                    presenter.callback.openFreeCrop();
                    break;
                case 2:
                    presenter.callback.openDispersion();
                    break;
                case 3:
                    presenter.callback.openClone();
                    break;
                case 4:
                    presenter.callback.openStretch();
                    break;
                case 5:
                    presenter.callback.openMotion();
                    break;
                case 6:
                    presenter.callback.openAdjust();
                    break;
                case 7:
                    presenter.callback.openEnhance();
                    break;
                case 8:
                    presenter.callback.openTiltShift();
                    break;
                case 9:
                    presenter.callback.openPerspective();
                    break;
                case 10:
                    presenter.callback.openResize();
                    break;
                case 11:
                    presenter.callback.openRotate();
                    break;
            }
        }
    }

    /**
     * Saves currentBitmap as a timestamped PNG in the save_folder under Constants.ROOT_PATH, then
     * shows an interstitial ad and moves to ShareActivity. AsyncTask runs onPreExecute and
     * onPostExecute on the UI thread and doInBackground on a worker thread.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        public String fileName;
        public String savePath;

        @Override
        public void onPreExecute() {
            showLoading();
            // Computed on the UI thread before the write, so doInBackground and onPostExecute use
            // the same file name and path.
            fileName = System.currentTimeMillis() + ".png";
            savePath = Constants.ROOT_PATH + "/" + getString(R.string.save_folder) + "/" + fileName;
        }

        @Override
        public Boolean doInBackground(Void... params) {
            // Reads currentBitmap when the worker runs, not when the task was created.
            Bitmap bitmap = currentBitmap;
            String folderPath = Constants.ROOT_PATH + "/" + getString(R.string.save_folder);
            String name = fileName;
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            boolean saved;
            try {
                FileOutputStream stream = new FileOutputStream(folderPath + "/" + name);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                stream.close();
                saved = true;
            } catch (FileNotFoundException e) {
                // A folder that could not be created or written shows up here as
                // FileNotFoundException, and the task returns false.
                e.printStackTrace();
                saved = false;
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
            return saved;
        }

        @Override
        public void onPostExecute(Boolean success) {
            hideLoading();
            // onMediaScannerConnected is called directly right after construction, which requests
            // the scan without waiting for the connection callback.
            new MediaScanner(EditActivity.this, new File(savePath), "image/png").onMediaScannerConnected();

            // Navigation waits for the interstitial's completion callback. On success
            // ShareActivity gets the path under "KEY_CHOOSE" and this screen finishes; on failure
            // a toast is shown and the user stays in the editor.
            AdLoader.showInterstitial(EditActivity.this, () -> {
                if (success) {
                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                    if (savePath != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHOOSE", savePath);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    finish();
                } else {
                    Toast.makeText(EditActivity.this, "Cannot save this photo", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
