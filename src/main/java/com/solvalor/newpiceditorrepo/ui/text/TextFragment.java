/*
 * Runs a screen that places text stickers on a photo and then turns the photo and stickers into
 * one output bitmap. onCreateView builds the inner StickerCanvasView from photoBitmap and the
 * screen size, and binds the style menus, seek bars and color lists to whichever sticker is
 * selected. The selection listener built in setupViews keeps selectedTextView, the input field and
 * the seek bars in step, and every menu action edits that sticker's TextData and redraws it. Done
 * renders through createResultBitmap and hands the result to the edit activity or the callout
 * screen, or, when editMode is 14, moves the stickers to the fragment tagged "photoFragment".
 * photoBitmap, photoMatrix, touchMode and the screen sizes are fragment fields that the canvas
 * view reads and changes directly.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DecorateView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DecorationData;
import com.solvalor.newpiceditorrepo.ui.viewCustom.MenuConstrainLayout;
import com.solvalor.newpiceditorrepo.ui.viewCustom.TextStickerFrameLayout;

import app.photo.editor.adapter.ColorAdapter;
import app.photo.editor.adapter.FontListAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.BottomBarView;
import app.photo.editor.base.TopBarView;
import app.photo.editor.decoration.SpaceItemDecoration;
import app.photo.editor.model.ColorItem;
import app.photo.editor.feature.sticker.gesture.RotateDetector;
import app.photo.editor.feature.sticker.text.TextData;
import app.photo.editor.feature.sticker.text.TextLibFragment;
import app.photo.editor.feature.sticker.text.TextManager;
import app.photo.editor.feature.sticker.text.TextStickerView;
import app.photo.editor.feature.sticker.text.TextTapListener;
import app.photo.editor.feature.sticker.text.TextViewListener;
import app.photo.editor.feature.textmenu.AmountSeekListener;
import app.photo.editor.feature.textmenu.BlurSeekListener;
import app.photo.editor.feature.textmenu.FontItemListener;
import app.photo.editor.feature.textmenu.HierarchyChangeListener;
import app.photo.editor.feature.textmenu.LineSeekListener;
import app.photo.editor.feature.textmenu.OpacitySeekListener;
import app.photo.editor.feature.textmenu.SpacingSeekListener;
import app.photo.editor.feature.textmenu.TextChangeWatcher;
import app.photo.editor.feature.textmenu.TextFragmentCallbacks;
import app.photo.editor.feature.textmenu.TextSelectedListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The seek-bar, font, text-change, hierarchy and selection listener objects created below all take
 * this fragment as their constructor argument.
 */
public class TextFragment extends BaseFragment implements TextFragmentCallbacks {

  /** Angle distance under which a rotation snaps to a right angle. */
  private static final float SNAP_THRESHOLD = 4f;
  /** Container holding the text sticker views. */
  public TextStickerFrameLayout textContainer;
  /**
   * Must be set before onCreateView runs, because the canvas view, the text container, the screen
   * size and the banner height are only set up when it is non-null.
   */
  public Bitmap photoBitmap;
  /**
   * Maps photoBitmap onto the canvas view. The StickerCanvasView constructor rebuilds it, and the
   * pan, scale and rotate gestures post further transforms onto it.
   */
  public Matrix photoMatrix;
  /**
   * Scales the overlay by fitScale and moves it to offsetX, offsetY. maskMatrix gets the same
   * transform, so mask and overlay stay aligned.
   */
  public Matrix overlayMatrix;
  public Matrix maskMatrix;
  public StickerCanvasView canvasView;
  /**
   * When touchMode is not -1, this bitmap limits where the photo shows and sets the touch hit
   * area, so it has to be non-null in that mode.
   */
  public Bitmap maskBitmap;
  /**
   * Set in onCreateView to 140 dp in pixels, for example 420 px at density 3.
   * StickerCanvasView.updateSizes subtracts it from the screen height to get maxHeight.
   */
  public float bottomMargin;
  /**
   * Height in pixels of a smart banner ad. It is subtracted from the height available to the photo
   * and added in when the photo is centered vertically.
   */
  public float bannerHeight;
  /**
   * Subtracted from availableHeight in the canvas constructor. onCreateView sets it to 0.
   */
  public int canvasPadding;
  public Bitmap overlayBitmap;
  public Bitmap highlightBitmap;
  /**
   * The one instance that getTransformMatrix overwrites and returns on each call, so any caller
   * holding it sees later changes.
   */
  public Matrix transformMatrix = new Matrix();
  /**
   * getTransformMatrix resets this to identity before concatenating it, so the combined matrix
   * currently equals photoMatrix.
   */
  public Matrix editMatrix = new Matrix();
  // Text Support
  public TextManager textManager;
  /**
   * Filled from the "from" argument in onCreate, with "editActivity" when that key is absent. The
   * value "callout" sends Done and Cancel back to the callout screen.
   */
  public String source;
  public Activity parentActivity;
  public View textLibContainer;
  public MenuConstrainLayout alignMenu;
  public MenuConstrainLayout colorMenu;
  public MenuConstrainLayout fontMenu;
  public MenuConstrainLayout keyboardMenu;
  public MenuConstrainLayout shadowMenu;
  public MenuConstrainLayout lineMenu;
  public MenuConstrainLayout spacingMenu;
  public MenuConstrainLayout strokeMenu;
  public MenuConstrainLayout opacityMenu;
  public SeekBar lineSeekBar;
  public SeekBar spacingSeekBar;
  public SeekBar opacitySeekBar;
  public SeekBar amountSeekBar;
  public SeekBar shadowBlurSeekBar;
  public LinearLayout textLibToolbar;
  public RecyclerView fontsRecyclerView;
  public RecyclerView colorsRecyclerView;
  public RecyclerView strokeColorsRecyclerView;
  public RecyclerView shadowColorsRecyclerView;
  public ImageButton pickShadowColorButton;
  public GridView backgroundColorGrid;
  public RelativeLayout rootTextLib;
  public String[] fontNames;
  public EditText textInput;
  public View fontIndicator, opacityIndicator, colorIndicator, strokeIndicator, shadowIndicator, lineIndicator, spacingIndicator;
  /** Current focus text sticker view. */
  public TextStickerView selectedTextView;
  public LinearLayout canvasTextLayout;
  public FontListAdapter fontAdapter;
  /**
   * Cleared in onTextSelected before the input field receives the selected sticker's text.
   */
  public boolean editingText;
  public ColorAdapter strokeColorAdapter, shadowColorAdapter;
  public ImageButton pickColorButton, pickStrokeColorButton;
  /**
   * Built together in onCreateView from the same color array. colorsWithNone differs only in its
   * first entry, which is "none" instead of the first color.
   */
  public ArrayList<ColorItem> textColors, colorsWithNone;
  /**
   * Decoded on the first duplicate and kept for later duplicates. The Done path for editMode 14
   * decodes its own copies instead.
   */
  public Bitmap deleteIcon, zoomIcon, keyboardIcon, switchIcon, circleIcon;
  public DecorateView decorateView;
  public TextSelectionListener textSelectionListener;
  // End Text support
  /** Screen height in pixels. */
  public int screenHeight = 0;
  /** Screen width in pixels. */
  public int screenWidth = 0;
  /**
   * -1 fits the photo on screen with no mask, and the canvas view then ignores touches. Any other
   * value draws the masked photo with the overlay and allows panning inside the mask.
   */
  public int touchMode = -1;
  /**
   * Only the value 14 is tested, in the Done handler.
   */
  public int editMode;
  /** Modes 0 and 2 draw the highlight bitmap instead of the photo. */
  public int maskMode = 2;

    @BindView(R.id.headerView)
    public LinearLayout headerView;
    @BindView(R.id.layoutHeaderSupport)
    public LinearLayout layoutHeaderSupport;
    @BindView(R.id.btnMoveUp)
    public Button btnMoveUp;
    @BindView(R.id.btnMoveDown)
    public Button btnMoveDown;
    @BindView(R.id.btnDuplicate)
    public Button btnDuplicate;
    @BindView(R.id.btnNewText)
    public ImageButton btnNewText;
    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonDone)
    public ImageButton buttonDone;
    @BindView(R.id.btnExtends)
    public ImageButton btnExtends;
    @BindView(R.id.mask)
    public View mask;
    @BindView(R.id.textMenu)
    public LinearLayout textMenu;
    @BindView(R.id.textSupportContainer)
    public RelativeLayout textSupportContainer;
    @BindView(R.id.mainEditorView)
    public RelativeLayout mainEditorView;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    @BindView(R.id.llMenuBottom)
    public HorizontalScrollView llMenuBottom;

  /**
   * Targets of the color picker.
   */
  public int strokeColorTarget = 1;
  /**
   * These values are compared only in showColorPicker's OK handler to pick which TextData color to
   * set.
   */
  public int textColorTarget = 2;
  public int shadowColorTarget = 3;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When there are no arguments, source is left unset.
    Bundle args = getArguments();
    if (args != null) {
      source = args.getString("from", "editActivity");
    }
    // requireActivity throws IllegalStateException if the fragment is not attached at this point.
    parentActivity = requireActivity();
  }

    // Text
    @Override
    public void setupViews() {
        // A new manager is created on each call, and the selection listener below is attached to
        // it, so the selection callbacks come through this manager.
        textManager = new TextManager();
        textSelectionListener =
                new TextSelectionListener() {
                    @Override
                    public void onTextSelected(TextStickerView textStickerView) {
                        // Selection is tracked here, and every menu action, seek bar and color
                        // list reads selectedTextView to know which sticker to change.
                        selectedTextView = textStickerView;
                        /*
                        UnSelected For Other Text
                         */
                        for (int i = 0; i < textContainer.getChildCount(); i++) {
                            View view = textContainer.getChildAt(i);
                            // Only text stickers other than the new selection are switched off and
                            // redrawn. The selected view's own active state is not changed here.
                            if (view instanceof TextStickerView && view != selectedTextView) {
                                TextStickerView otherView = (TextStickerView) view;
                                otherView.isActive = false;
                                otherView.invalidate();
                            }
                        }
                        /*
                        Selected New Text
                         */
                        editingText = false;
                        textInput.setText(selectedTextView.getTextData().text);
                        // Puts the caret at the end of the loaded text.
                        textInput.setSelection(selectedTextView.getTextData().text.length());
                        mask.setVisibility(View.GONE);
                        layoutHeaderSupport.bringToFront();
                        llMenuBottom.setVisibility(View.VISIBLE);
                        textSupportContainer.setVisibility(View.VISIBLE);
                        if (selectedTextView != null) {
                            // Brings each seek bar to the sticker's stored values with
                            // valueToProgress. For example, a strokeWidth of 3 in the range 0 to
                            // 20 gives progress 15, and a letter spacing of 0.1 in 0 to 1 gives
                            // 10.
                            opacitySeekBar.setProgress(selectedTextView.getTextData().opacity);
                            amountSeekBar.setProgress((int) valueToProgress(selectedTextView.getTextData().strokeWidth, 0f, 20f));
                            shadowBlurSeekBar.setProgress((int) valueToProgress(selectedTextView.getTextData().shadowBlur, 0f, 50f));
                            lineSeekBar.setProgress((int) valueToProgress(selectedTextView.getTextData().lineSpacing, -30f, 100f));
                            spacingSeekBar.setProgress((int) valueToProgress(selectedTextView.getTextData().paint.getLetterSpacing(), 0f, 1f));
                        }
                        // Refreshes the align button's icon and label to match the newly selected
                        // sticker.
                        updateAlignIcon();
                    }

                    @Override
                    public void onTextDeselected(TextStickerView textStickerView) {
                        selectedTextView = null;
                        // The mask is shown again only while the header support row is open, which
                        // matches what btnExtends does when nothing is selected.
                        if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                            mask.setVisibility(View.VISIBLE);
                            mask.bringToFront();
                        }
                        // Hides the style menus, because with no sticker selected they have
                        // nothing to act on.
                        llMenuBottom.setVisibility(View.INVISIBLE);
                        textSupportContainer.setVisibility(View.INVISIBLE);
                    }
                };
        textManager.textSelectionListener = textSelectionListener;
        // Adds a sticker through the text manager, passing the id of the library container and the
        // mask, then hides the menus and the header so the library container comes to the front.
        btnNewText.setOnClickListener(
                v -> {
                    if (textManager != null) {
                        textManager.addNewText(
                                requireActivity(),
                                textContainer,
                                R.id.pip_text_view_fragment_container,
                                mask);
                        textMenu.setVisibility(View.INVISIBLE);
                        mask.setVisibility(View.INVISIBLE);
                        textSupportContainer.setVisibility(View.INVISIBLE);
                        layoutHeaderSupport.setVisibility(View.INVISIBLE);
                        textLibContainer.bringToFront();
                    }
                });
    }

    /**
     * ButterKnife routes these seven ids here. Each case returns on its own, so no case falls
     * through to the next.
     */
    @OnClick({R.id.btnDuplicate, R.id.btnEraser, R.id.btnExtends, R.id.btnMoveDown, R.id.btnMoveUp, R.id.buttonCancel, R.id.buttonDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnDuplicate:
                if (selectedTextView != null) {
                    // The duplicate gets a new TextData filled by copyFrom, so later edits to the
                    // copy do not change the original's data.
                    TextData textData = new TextData();
                    textData.copyFrom(selectedTextView.getTextData());
                    TextStickerView current = selectedTextView;
                    current.isActive = false;
                    current.invalidate();
                    // Shifts the copy 40 dp to the right so it does not sit exactly on the
                    // original. At density 2.75 this is 110 px.
                    textData.matrix.postTranslate(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()), 0);
                    if (deleteIcon == null) {
                        deleteIcon = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.ic_delete);
                    }
                    if (zoomIcon == null) {
                        zoomIcon = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.ic_zoom);
                    }
                    if (keyboardIcon == null) {
                        keyboardIcon = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.ic_keybroad_frame);
                    }
                    if (switchIcon == null) {
                        switchIcon = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.ic_switch);
                    }
                    if (circleIcon == null) {
                        circleIcon = BitmapFactory.decodeResource(requireActivity().getResources(), R.drawable.ic_text_circle);
                    }
                    // The copy is wired like any selectable sticker: its listener points back at
                    // this fragment, it is not a preview, and setupView runs before it is shown.
                    TextStickerView copy =
                            new TextStickerView(requireActivity(), textData, deleteIcon, zoomIcon, keyboardIcon, switchIcon, circleIcon);
                    copy.setTextAndStickerViewSelectedListener(new TextSelectedListener(this));
                    copy.setPreview(false);
                    copy.setupView();
                    // The copy becomes the selection directly, without calling onTextSelected, so
                    // the seek bars and input field keep the original's values, which are the same
                    // values.
                    selectedTextView = copy;
                    copy.isActive = true;
                    copy.invalidate();
                    // Added as the last child, so the copy is drawn above every other sticker.
                    textContainer.addView(copy);
                }
                return;
            case R.id.btnEraser:
                // Runs a full render just to see whether it works. The bitmap is thrown away, and
                // a toast appears only when the render yields null or the canvas view was never
                // built.
                if (canvasView != null) {
                    if (canvasView.createResultBitmap() != null) {
                        return;
                    }
                    Toast.makeText(requireActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireActivity(), getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
                }
                return;
            case R.id.btnExtends:
                // Toggles the header support row. When it opens with no sticker selected, the mask
                // is brought to the front; in every other case the mask is hidden.
                if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
                    layoutHeaderSupport.setVisibility(View.GONE);
                } else {
                    layoutHeaderSupport.setVisibility(View.VISIBLE);
                    if (selectedTextView == null) {
                        mask.setVisibility(View.VISIBLE);
                        mask.bringToFront();
                        return;
                    }
                }
                mask.setVisibility(View.INVISIBLE);
                return;
            case R.id.btnMoveDown:
                if (textManager != null) {
                    TextStickerView current = selectedTextView;
                    if (current == null) {
                        return;
                    }
                    // The sticker being moved stays marked active and is redrawn before the
                    // children are rebuilt.
                    current.isActive = true;
                    current.invalidate();
                    ArrayList<View> views = new ArrayList<>();
                    // Stays 0 when the selected view is not found among the children.
                    int index = 0;
                    for (int i = 0; i < textContainer.getChildCount(); i++) {
                        View child = textContainer.getChildAt(i);
                        views.add(child);
                        if (child == current) {
                            index = i;
                        }
                    }
                    // The first child is drawn first, so it is already at the bottom and cannot
                    // move lower.
                    if (index == 0) {
                        Toast.makeText(requireContext(), "Lowest", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Z-order follows child order, so the order is rebuilt by removing and
                    // re-adding all children. Each remove and add fires the
                    // HierarchyChangeListener set in onCreateView.
                    views.remove(index);
                    // Example: with children [A, B, C] and C selected at index 2, removing it
                    // gives [A, B] and inserting at 1 gives [A, C, B], so C now draws beneath B.
                    views.add(index - 1, current);
                    textContainer.removeAllViews();
                    for (int i = 0; i < views.size(); i++) {
                        textContainer.addView(views.get(i));
                    }
                }
                return;
            case R.id.btnMoveUp:
                if (textManager != null) {
                    TextStickerView current = selectedTextView;
                    if (current == null) {
                        return;
                    }
                    current.isActive = true;
                    current.invalidate();
                    ArrayList<View> views = new ArrayList<>();
                    int index = 0;
                    for (int i = 0; i < textContainer.getChildCount(); i++) {
                        View child = textContainer.getChildAt(i);
                        views.add(child);
                        if (child == current) {
                            index = i;
                        }
                    }
                    // The last child is drawn last and is already on top.
                    if (index == textContainer.getChildCount() - 1) {
                        Toast.makeText(requireContext(), "Highest", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    views.remove(index);
                    // Example: with [A, B, C] and A at index 0, removing it gives [B, C] and
                    // inserting at 1 gives [B, A, C], so A moves one step up.
                    views.add(index + 1, current);
                    textContainer.removeAllViews();
                    for (int i = 0; i < views.size(); i++) {
                        textContainer.addView(views.get(i));
                    }
                }
                return;
            case R.id.buttonCancel:
                onCancel();
                return;
            case R.id.buttonDone:
                // When editMode is 14 the stickers are not flattened into a bitmap. Each one is
                // rebuilt as a live view inside the fragment tagged "photoFragment".
                if (editMode == 14) {
                    if (e.w.b.isActivityAvailable(requireActivity())) {
                        EditActivity editActivity = (EditActivity) requireActivity();
                        // The container is held in a local before this fragment's removal is
                        // committed. commit is asynchronous, so its children can still be read in
                        // the loop below.
                        FrameLayout container = textContainer;
                        FragmentManager fm = editActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.remove(this);
                        transaction.commit();
                        AddPhotoDetailsFragment fragment =
                                (AddPhotoDetailsFragment) editActivity.getSupportFragmentManager().findFragmentByTag("photoFragment");
                        // If the photo fragment is not found, this fragment has already been
                        // removed, so the stickers are dropped.
                        if (fragment == null) {
                            Toast.makeText(editActivity, "Bitmap is error", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (container != null) {
                            for (int i = 0; i < container.getChildCount(); i++) {
                                View child = container.getChildAt(i);
                                if (child instanceof TextStickerView) {
                                    TextStickerView textStickerView = (TextStickerView) child;
                                    Bitmap deleteBitmap = BitmapFactory.decodeResource(
                                            fragment.fragmentActivity.getResources(), R.drawable.ic_delete);
                                    Bitmap zoomBitmap = BitmapFactory.decodeResource(
                                            fragment.fragmentActivity.getResources(), R.drawable.ic_zoom);
                                    Bitmap keyboardBitmap = BitmapFactory.decodeResource(
                                            fragment.fragmentActivity.getResources(), R.drawable.ic_keybroad_frame);
                                    Bitmap switchBitmap = BitmapFactory.decodeResource(
                                            fragment.fragmentActivity.getResources(), R.drawable.ic_switch);
                                    Bitmap circleBitmap = BitmapFactory.decodeResource(
                                            fragment.fragmentActivity.getResources(), R.drawable.ic_text_circle);
                                    // Each rebuilt view gets freshly decoded icons from the photo
                                    // fragment's activity and is handed the original view's
                                    // TextData object.
                                    TextStickerView copy = new TextStickerView(fragment.context,
                                            textStickerView.getTextData(), deleteBitmap, zoomBitmap, keyboardBitmap,
                                            switchBitmap, circleBitmap);
                                    copy.setTextAndStickerViewSelectedListener(
                                            new TextViewListener(fragment.textManager));
                                    FragmentActivity photoActivity = fragment.fragmentActivity;
                                    // The tap listener receives the copy's container and its
                                    // index there, or none when the fragment has no activity.
                                    copy.setSingleTapListener(photoActivity != null
                                            ? new TextTapListener(fragment.textManager, photoActivity,
                                                    fragment.textAndStickerViewContainer, fragment.textAndStickerViewContainer.getChildCount())
                                            : null);
                                    // From here the copy reports to the photo fragment's own text
                                    // manager and canvas listener, not to this fragment.
                                    copy.setTextCanvasListener(fragment.textCanvasListener);
                                    fragment.textAndStickerViewContainer.addView(copy);
                                }
                            }
                        }
                        return;
                    }
                    Toast.makeText(requireActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For the callout source, the rendered result goes to the fragment tagged
                // "calloutDetailsFrament". The back stack is popped only when that fragment is
                // found.
                if (source.equals("callout")) {
                    // Bitmap.createBitmap with a single bitmap argument builds a bitmap from the
                    // rendered one before it is handed to the callout.
                    Bitmap bitmap = Bitmap.createBitmap(canvasView.createResultBitmap());
                    CalloutDetailsFragment fragment =
                            (CalloutDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("calloutDetailsFrament");
                    if (fragment != null) {
                        fragment.setTextBitmap(bitmap);
                        requireActivity().getSupportFragmentManager().popBackStack();
                    }
                    return;
                }
                if (e.w.b.isActivityAvailable(requireActivity())) {
                    ((EditActivity) requireActivity()).applyBitmap(canvasView.createResultBitmap());
                    requireActivity().getSupportFragmentManager().popBackStack();
                    return;
                }
                Toast.makeText(requireActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The root of the inflated layout is cast to ViewGroup so the editor container can be found
    // inside it.
    View view = inflater.inflate(getLayoutId(), container, false);
    ViewGroup photoEditorView = (ViewGroup) view;
    /** Set the standard height of the bottom navigation. */
    bottomMargin = getResources().getDisplayMetrics().density * 140.0F;
      // Screen size, banner height, canvas view and text container are set up only when a photo is
      // present. Without it, canvasView and textContainer stay null.
      if (photoBitmap != null) {
        WindowManager wm = requireActivity().getWindowManager();
        Point size = new Point();
        // getSize on the default display gives the app's usable area, and screenWidth and
        // screenHeight must hold it before StickerCanvasView is built, because its constructor
        // reads them.
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(requireActivity());
        canvasView = new StickerCanvasView(requireActivity());
        mainEditorView = photoEditorView.findViewById(R.id.mainEditorView);
        // The canvas view is added to the editor container, and the text container is then brought
        // to the front so stickers draw above the photo.
        mainEditorView.addView(canvasView);
        textContainer = photoEditorView.findViewById(R.id.text_view_container);
        textContainer.bringToFront();
        textContainer.invalidate();
        // Fires on every child add and remove, including the remove-and-re-add rebuild done by the
        // move up and move down buttons.
        textContainer.setOnHierarchyChangeListener(
                new HierarchyChangeListener(this));
        canvasPadding = 0;
      }

        // Text Support
        textLibContainer = view.findViewById(R.id.pip_text_view_fragment_container);
        textLibContainer.bringToFront();
        view.findViewById(R.id.pip_text_view_fragment_container).invalidate();
        opacitySeekBar = view.findViewById(R.id.seekbar_text_color_opacity);
        amountSeekBar = view.findViewById(R.id.seekBarAmount);
        textMenu = view.findViewById(R.id.textMenu);
        textSupportContainer = view.findViewById(R.id.textSupportContainer);
        textSupportContainer.bringToFront();
        textMenu.bringToFront();
        textLibToolbar = view.findViewById(R.id.text_lib_toolbar);
        fontsRecyclerView = view.findViewById(R.id.rcvFonts);
        colorsRecyclerView = view.findViewById(R.id.rcvColors);
        strokeColorsRecyclerView = view.findViewById(R.id.rcvStrokeColor);
        shadowColorsRecyclerView = view.findViewById(R.id.rcvShadowColor);
        lineSeekBar = view.findViewById(R.id.sbLine);
        spacingSeekBar = view.findViewById(R.id.sbSpacing);
        shadowBlurSeekBar = view.findViewById(R.id.sbBlurShadow);
        pickShadowColorButton = view.findViewById(R.id.btnPickerShadowColor);
        textInput = view.findViewById(R.id.tempTextinput);
        // Edits typed into this hidden input reach the fragment through TextChangeWatcher.
        textInput.addTextChangedListener(
                new TextChangeWatcher(this));
        pickShadowColorButton.setOnClickListener(v -> showColorPicker(shadowColorTarget));
        fontIndicator = view.findViewById(R.id.llReFont);
        opacityIndicator = view.findViewById(R.id.llReOpacity);
        colorIndicator = view.findViewById(R.id.llReColor);
        strokeIndicator = view.findViewById(R.id.llReStroke);
        shadowIndicator = view.findViewById(R.id.llReShadow);
        lineIndicator = view.findViewById(R.id.llReLine);
        spacingIndicator = view.findViewById(R.id.llReSpacing);
        keyboardMenu = view.findViewById(R.id.llKeyboard);
        // Each menu item gets white text, a selected color and a pair of icons. alignMenu is left
        // out because updateAlignIcon sets its icon and label directly.
        keyboardMenu.setColorText(Color.WHITE);
        keyboardMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        keyboardMenu.setResDrawableImv(R.drawable.ic_text_keyboard);
        keyboardMenu.setResDrawableSelect(R.drawable.ic_text_keyboard_active);
        fontMenu = view.findViewById(R.id.llFont);
        fontMenu.setColorText(Color.WHITE);
        fontMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        fontMenu.setResDrawableImv(R.drawable.ic_text_font);
        fontMenu.setResDrawableSelect(R.drawable.ic_text_font_active);
        opacityMenu = view.findViewById(R.id.llOpacity);
        opacityMenu.setColorText(Color.WHITE);
        opacityMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        opacityMenu.setResDrawableImv(R.drawable.ic_opacity);
        opacityMenu.setResDrawableSelect(R.drawable.ic_opacity_active);
        colorMenu = view.findViewById(R.id.llColor);
        colorMenu.setColorText(Color.WHITE);
        colorMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        colorMenu.setResDrawableImv(R.drawable.ic_fit_color);
        colorMenu.setResDrawableSelect(R.drawable.ic_fit_color_active);
        strokeMenu = view.findViewById(R.id.llStroke);
        strokeMenu.setColorText(Color.WHITE);
        strokeMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        strokeMenu.setResDrawableImv(R.drawable.ic_stroke);
        strokeMenu.setResDrawableSelect(R.drawable.ic_stroke_active);
        alignMenu = view.findViewById(R.id.llCenter);
        shadowMenu = view.findViewById(R.id.llShadow);
        shadowMenu.setColorText(Color.WHITE);
        shadowMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        shadowMenu.setResDrawableImv(R.drawable.ic_shadow);
        shadowMenu.setResDrawableSelect(R.drawable.ic_shadow_active);
        lineMenu = view.findViewById(R.id.llLine);
        lineMenu.setColorText(Color.WHITE);
        lineMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        lineMenu.setResDrawableImv(R.drawable.ic_line);
        lineMenu.setResDrawableSelect(R.drawable.ic_line_text_active);
        spacingMenu = view.findViewById(R.id.llSpacing);
        spacingMenu.setColorText(Color.WHITE);
        spacingMenu.setColorTextSelect(getResources().getColor(R.color.editor_selected_item));
        spacingMenu.setResDrawableImv(R.drawable.ic_spacing);
        spacingMenu.setResDrawableSelect(R.drawable.ic_spacing_active);

        pickColorButton = view.findViewById(R.id.btnPickerColor);
        pickStrokeColorButton = view.findViewById(R.id.btnPickerStrokeColor);
        pickColorButton.setOnClickListener(v -> showColorPicker(textColorTarget));
        pickStrokeColorButton.setOnClickListener(v -> showColorPicker(strokeColorTarget));
        backgroundColorGrid = view.findViewById(R.id.gridViewBackgroundColor);
        rootTextLib = view.findViewById(R.id.rootTextlib);
        canvasTextLayout = view.findViewById(R.id.layoutCanvasText);
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        // Menu ids: 0 keyboard, 1 font, 2 color, 4 stroke, 5 opacity, 6 shadow, 7 line, 8 spacing.
        // selectMenu has no case for 3.
        keyboardMenu.setOnClickListener(v -> selectMenu(0));
        fontMenu.setOnClickListener(v -> selectMenu(1));
        opacityMenu.setOnClickListener(v -> selectMenu(5));
        colorMenu.setOnClickListener(v -> selectMenu(2));
        // A white stroke color stands for no stroke, the value the "none" swatch writes. Opening
        // the stroke menu then switches it to black and moves the width bar to progress 15, which
        // is 3 in the range 0 to 20.
        strokeMenu.setOnClickListener(v -> {
            selectMenu(4);
            if (selectedTextView != null && selectedTextView.getTextData().strokeColor == Color.WHITE) {
                selectedTextView.getTextData().strokeColor = Color.BLACK;
                amountSeekBar.setProgress((int) valueToProgress(3f, 0f, 20f));
                selectedTextView.invalidate();
            }
        });
        // Cycles the selected sticker's alignment LEFT to CENTER to RIGHT and back to LEFT, then
        // updates the button. It reads selectedTextView without checking for null.
        alignMenu.setOnClickListener(v ->
        {
            if (selectedTextView.getTextData().paint.getTextAlign() ==
                    Paint.Align.LEFT) {
                selectedTextView.getTextData().paint
                        .setTextAlign(Paint.Align.CENTER);
            } else if (selectedTextView.getTextData().paint.getTextAlign() ==
                    Paint.Align.CENTER) {
                selectedTextView.getTextData().paint
                        .setTextAlign(Paint.Align.RIGHT);
            } else {
                selectedTextView.getTextData().paint.setTextAlign(Paint.Align.LEFT);
            }
            selectedTextView.invalidate();
            updateAlignIcon();
        });
        // When the sticker has no shadow size, opening the shadow menu sets a black shadow color
        // and moves the blur bar to progress 5.
        shadowMenu.setOnClickListener(v -> {
            selectMenu(6);
            if (selectedTextView != null && selectedTextView.getTextData().shadowSize == 0) {
                selectedTextView.getTextData().shadowColor = Color.BLACK;
                shadowBlurSeekBar.setProgress(5);
                selectedTextView.invalidate();
            }
        });
        lineMenu.setOnClickListener(v -> selectMenu(7));
        spacingMenu.setOnClickListener(v -> selectMenu(8));

        /// text Listener
        lineSeekBar.setOnSeekBarChangeListener(new LineSeekListener(this));
        shadowBlurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener(this));
        spacingSeekBar.setOnSeekBarChangeListener(new SpacingSeekListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        amountSeekBar.setOnSeekBarChangeListener(new AmountSeekListener(this));
        // Font names are the file names in the "font_text" assets folder. If listing fails,
        // fontNames stays null and a toast is shown.
        try {
            fontNames = activity.getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(requireContext(), "don't load fonts", Toast.LENGTH_LONG).show();
        }

        // Font items are sized at 30 dp converted to pixels and shown in a horizontal list spaced
        // by SpaceItemDecoration.
        fontAdapter = new FontListAdapter(fontNames, requireActivity(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, requireContext().getResources().getDisplayMetrics()));
        fontsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        fontsRecyclerView.addItemDecoration(new SpaceItemDecoration(20, true));
        fontsRecyclerView.setAdapter(fontAdapter);
        fontAdapter.listener =
                new FontItemListener(
                        this);
        textColors = new ArrayList<>();
        colorsWithNone = new ArrayList<>();
        String[] listColor = getResources().getStringArray(R.array.list_colors);
        for (int i = 0; i < listColor.length; i++) {
            // The first color starts selected in both lists. In colorsWithNone that first slot is
            // the "none" entry.
            if (i == 0) {
                textColors.add(new ColorItem(listColor[i], true));
                colorsWithNone.add(new ColorItem("none", true));
            } else {
                textColors.add(new ColorItem(listColor[i], false));
                colorsWithNone.add(new ColorItem(listColor[i], false));
            }
        }

        ColorAdapter adapter = new ColorAdapter(textColors);
        // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException for
        // anything else. The text list holds only colors from the array, so there is no "none"
        // check here.
        adapter.listener = position -> {
            if (selectedTextView.getTextData() != null) {
                String color = textColors.get(position).color;
                selectedTextView.getTextData().setTextColor(Color.parseColor(color));
                selectedTextView.invalidate();
                adapter.setSelectedPosition(position);
            }
        };
        LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        colorsRecyclerView.setLayoutManager(colorsLayoutManager);
        colorsRecyclerView.setAdapter(adapter);


        strokeColorAdapter = new ColorAdapter(colorsWithNone);
        strokeColorAdapter.listener = position -> {
            if (selectedTextView.getTextData() != null) {
                String color = colorsWithNone.get(position).color;
                // "none" is written as white, which the stroke menu handler above reads as no
                // stroke.
                if (color.equals("none")) {
                    selectedTextView.getTextData().strokeColor = Color.WHITE;
                } else {
                    selectedTextView.getTextData().strokeColor = Color.parseColor(color);
                }
                selectedTextView.invalidate();
                strokeColorAdapter.setSelectedPosition(position);
            }
        };
        LinearLayoutManager strokeColorsLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        strokeColorsRecyclerView.setLayoutManager(strokeColorsLayoutManager);
        strokeColorsRecyclerView.setAdapter(strokeColorAdapter);
        shadowColorAdapter = new ColorAdapter(colorsWithNone);
        shadowColorAdapter.listener = position -> {
            if (selectedTextView.getTextData() != null) {
                String color = colorsWithNone.get(position).color;
                // "none" clears the shadow by making its color fully transparent.
                if (color.equals("none")) {
                    selectedTextView.getTextData().shadowColor = Color.TRANSPARENT;
                } else {
                    selectedTextView.getTextData().shadowColor = Color.parseColor(color);
                }
                selectedTextView.invalidate();
                shadowColorAdapter.setSelectedPosition(position);
            }
        };
        LinearLayoutManager shadowColorsLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        shadowColorsRecyclerView.setLayoutManager(shadowColorsLayoutManager);
        shadowColorsRecyclerView.setAdapter(shadowColorAdapter);

        // Opens the font tab first, so its indicator and list are showing when the screen appears.
        selectMenu(1);

    // End Text
    return view;
  }

  /**
   * Maps a value in the range [from, to] to a progress between 0 and 100.
   *
   * @param value value to map.
   * @param from  low border of the range.
   * @param to    high border of the range.
   * @return mapped progress.
   */
  public float valueToProgress(float value, float from, float to) {
    // Maps value linearly so that from gives 0 and to gives 100. For example, a line spacing of 0
    // in -30 to 100 gives 30 * 100 / 130 ≈ 23.08, which callers cast to 23. When from equals to,
    // float division gives infinity or NaN, not an exception.
    return (value - from) * 100 / (to - from);
  }

  /**
   * Maps a progress between 0 and 100 to a value in the range [from, to].
   *
   * @param progress progress to map.
   * @param from     low border of the range.
   * @param to       high border of the range.
   * @return mapped value.
   */
  public float progressToValue(int progress, float from, float to) {
    // Inverse of valueToProgress. For example, progress 50 in 0 to 20 gives 20 * 50 / 100 + 0 =
    // 10. The float difference makes the whole expression float, so there is no integer
    // truncation.
    return (to - from) * progress / 100 + from;
  }

  /**
   * Update the transform for any decorations on canvas.
   *
   * @param matrix the transform matrix.
   */
  public void updateStickerMatrices(Matrix matrix) {
    // Returns at once for a null matrix, a missing container or an empty container.
    if (matrix == null || textContainer == null || textContainer.getChildCount() <= 0) {
      return;
    }
    int count = textContainer.getChildCount();
    for (int i = 0; i < count; i++) {
      // Casts each child to DecorateView and reads its data; children whose data has no content
      // are not redrawn.
      DecorateView decorateView = (DecorateView) textContainer.getChildAt(i);
      DecorationData data = decorateView.getData();
      if (data.getContent() != null) {
        new Matrix(data.getMatrix())
            .postConcat(transformMatrix);
        // postInvalidate asks for a redraw that can be requested from any thread.
        decorateView.postInvalidate();
      }
    }
  }

  @Override
  public void onViewStateRestored(final Bundle bundle) {
    super.onViewStateRestored(bundle);
    // Hands the restored bundle and the text container to the text manager. Nothing happens if
    // setupViews has not created the manager yet.
    if (textManager != null) {
      textManager.applyState(bundle, textContainer, null);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_text;
  }

  @Override
  public BottomBarView getBottomBar() {
    return null;
  }
@Override
public void onBackPressed() {
    // Nếu đang mở text lib thì đóng nó
    Fragment textLibFragment =
            requireActivity().getSupportFragmentManager()
                    .findFragmentByTag("myTextLibFragmentTag");

    // If the text library tagged "myTextLibFragmentTag" is present and visible, back only
    // removes it.
    if (textLibFragment != null && textLibFragment.isVisible()) {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(textLibFragment);
        transaction.commit();
    } else {
        // With no visible library, back goes to the base fragment's handling.
        super.onBackPressed();
    }
}

  /** Inside the callout tool, cancel only goes back to the callout. */
  @Override
  public void onCancel() {
    // Written as a literal-first comparison, so a null source falls through to the base cancel.
    if ("callout".equals(source)) {
      goBack();
    } else {
      super.onCancel();
    }
  }

  @Override
  public void onOpen() {
    // Adds a fresh sticker when the tool opens, like the new-text button, but does not hide any
    // menus.
    if (textManager != null) {
      textManager.addNewText(requireActivity(), textContainer, R.id.pip_text_view_fragment_container, mask);
    }
  }

  @Override
  public void onRelease() {}

  /**
   * Shows color picker dialog for custom color.
   *
   * @param target color target that decides which property the picked color changes.
   */
  public final void showColorPicker(int target) {
    // The dialog starts at white with the flower wheel and a density of 12.
    ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(activity);
    builder.setTitle("Color Picker");
    builder.initialColor(Color.WHITE);
    builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
    builder.density(12);
    // Live changes while picking are ignored. Only the OK button applies a color.
    builder.setOnColorSelectedListener(
        newColor -> {
        });

    // Does nothing when no sticker is selected. Otherwise target picks which TextData color
    // receives the picked value.
    ColorPickerClickListener onColorSelectedListener =
        (dialogInterface, selectedColor, allColors) -> {
          if (selectedTextView != null) {
            if (target == strokeColorTarget) {
              selectedTextView.getTextData().strokeColor = selectedColor;
              selectedTextView.invalidate();
              // Passing -1 clears the stroke swatch highlight, since the picked color may match no
              // swatch. The text and shadow branches leave their lists' highlight as it was.
              strokeColorAdapter.setSelectedPosition(-1);
            } else if (target == textColorTarget) {
              selectedTextView.getTextData().setTextColor(selectedColor);
              selectedTextView.invalidate();
            } else if (target == shadowColorTarget) {
              selectedTextView.getTextData().shadowColor = selectedColor;
              selectedTextView.invalidate();
            }
          }
        };

    builder.setPositiveButton("OK", onColorSelectedListener);
    // Cancel only closes the dialog.
    DialogInterface.OnClickListener cancelListener = (dialogInterface, which) -> { };
    builder.setNegativeButton("Cancel", cancelListener);
    builder.build().show();
  }

  /**
   * Shows the options of the given bottom bar menu index.
   *
   * @param id index of the clicked bottom bar item
   */
  public void selectMenu(int id) {
    // Keyboard
    if (id == 0) {
      // The keyboard item opens the text library and leaves the indicators and selected states
      // unchanged.
      openTextLibrary();
    } else if (id == 1) {
      // Each remaining branch clears every indicator and selection first, so exactly one tab shows
      // as active. Only the font branch changes fontsRecyclerView's visibility, and an id with no
      // case changes nothing.
      hideMenuIndicators();
      deselectAllMenus();
      fontIndicator.setVisibility(View.VISIBLE);
      fontMenu.setSelected(true);
      fontsRecyclerView.setVisibility(View.VISIBLE);
    } else if (id == 5) { // Opacity
      hideMenuIndicators();
      deselectAllMenus();
      opacityIndicator.setVisibility(View.VISIBLE);
      opacityMenu.setSelected(true);
    } else if (id == 2) {
      hideMenuIndicators();
      deselectAllMenus();
      colorIndicator.setVisibility(View.VISIBLE);
      colorMenu.setSelected(true);
    } else if (id == 4) {
      hideMenuIndicators();
      deselectAllMenus();
      strokeIndicator.setVisibility(View.VISIBLE);
      strokeMenu.setSelected(true);
    } else if (id == 6) {
      hideMenuIndicators();
      deselectAllMenus();
      shadowIndicator.setVisibility(View.VISIBLE);
      shadowMenu.setSelected(true);
    } else if (id == 7) {
      hideMenuIndicators();
      deselectAllMenus();
      lineIndicator.setVisibility(View.VISIBLE);
      lineMenu.setSelected(true);
    } else if (id == 8) {
      hideMenuIndicators();
      deselectAllMenus();
      spacingIndicator.setVisibility(View.VISIBLE);
      spacingMenu.setSelected(true);
    }
  }

  /**
   * Hides all indicator views below the bottom bar items.
   */
  public final void hideMenuIndicators() {
    // INVISIBLE keeps each indicator's space in the layout, so the bottom bar does not shift when
    // tabs change.
    fontIndicator.setVisibility(View.INVISIBLE);
    opacityIndicator.setVisibility(View.INVISIBLE);
    colorIndicator.setVisibility(View.INVISIBLE);
    strokeIndicator.setVisibility(View.INVISIBLE);
    shadowIndicator.setVisibility(View.INVISIBLE);
    lineIndicator.setVisibility(View.INVISIBLE);
    spacingIndicator.setVisibility(View.INVISIBLE);
  }

  /**
   * Deselects all bottom bar items.
   */
  public final void deselectAllMenus() {
    // The align item is not included because it has no selected state.
    keyboardMenu.setSelected(false);
    fontMenu.setSelected(false);
    opacityMenu.setSelected(false);
    colorMenu.setSelected(false);
    strokeMenu.setSelected(false);
    shadowMenu.setSelected(false);
    lineMenu.setSelected(false);
    spacingMenu.setSelected(false);
  }

  /**
   * Does nothing without a selected sticker. Otherwise the library edits a serialized snapshot of
   * the sticker's TextData, and on confirm only the text is copied back.
   */
  public final void openTextLibrary() {
    if (selectedTextView != null) {
      TextLibFragment textLib = new TextLibFragment();
      // Both callbacks remove the library fragment, redraw the sticker, restore the menus and hide
      // the keyboard. Only onTextChanged writes the new text.
      textLib.listener =
          new TextLibFragment.TextLibListener() {
            @Override
            public void onTextChanged(TextData textData) {
              FragmentManager fm = requireActivity()
                  .getSupportFragmentManager();
              FragmentTransaction transaction = fm.beginTransaction();
              transaction.remove(textLib);
              transaction.commit();
              selectedTextView.getTextData().text = textData.text;
              selectedTextView.invalidate();
              textMenu.setVisibility(View.VISIBLE);
              textSupportContainer.setVisibility(View.VISIBLE);
              hideKeyboard();
            }

            @Override
            public void onCancelled() {
              FragmentManager fm = requireActivity()
                  .getSupportFragmentManager();
              FragmentTransaction transaction = fm.beginTransaction();
              transaction.remove(textLib);
              transaction.commit();
              selectedTextView.invalidate();
              textMenu.setVisibility(View.VISIBLE);
              textSupportContainer.setVisibility(View.VISIBLE);
              hideKeyboard();
            }
          };
      Bundle data = new Bundle();
      // Stored as Serializable, so the library receives a snapshot of the data and not the live
      // object.
      data.putSerializable("text_data", selectedTextView.getTextData());
      textLib.setArguments(data);
      FragmentManager fm = requireActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      // The tag is the one onBackPressed looks up, so back closes the library instead of leaving
      // the screen.
      transaction.replace(R.id.pip_text_view_fragment_container, textLib, "myTextLibFragmentTag");
      transaction.commit();
      // The menus are hidden 200 ms later on the main thread, after the asynchronous commit has
      // had time to show the library. new Handler() binds to the calling thread's looper.
      new Handler()
          .postDelayed(
              () -> {
                textMenu.setVisibility(View.INVISIBLE);
                textSupportContainer.setVisibility(View.INVISIBLE);
                layoutHeaderSupport.setVisibility(View.INVISIBLE);
                textLibContainer.bringToFront();
              },
              200);
    }
  }

  /**
   * Updates align icon.
   */
  public final void updateAlignIcon() {
    // Returns with no selected sticker, leaving the button as it was.
    if (selectedTextView == null) {
      return;
    }
    // Sets the alignment the paint already has, so only the icon and label change. Any value other
    // than CENTER or RIGHT is shown and set as LEFT.
    if (selectedTextView.getTextData().paint.getTextAlign() == Paint.Align.CENTER) {
      selectedTextView.getTextData().paint.setTextAlign(Paint.Align.CENTER);
      alignMenu.getImageView().setImageResource(R.drawable.ic_text_center);
      alignMenu.getTextView().setText("Center");
    } else if (selectedTextView.getTextData().paint.getTextAlign() == Paint.Align.RIGHT) {
      selectedTextView.getTextData().paint.setTextAlign(Paint.Align.RIGHT);
      alignMenu.getImageView().setImageResource(R.drawable.ic_text_right);
      alignMenu.getTextView().setText("Right");
    } else {
      selectedTextView.getTextData().paint.setTextAlign(Paint.Align.LEFT);
      alignMenu.getImageView().setImageResource(R.drawable.ic_text_left);
      alignMenu.getTextView().setText("Left");
    }
  }

  /**
   * Combines the photo matrix with the edit matrix.
   *
   * @return the shared transform matrix.
   */
  public Matrix getTransformMatrix() {
    // Resets both matrices, copies photoMatrix and concatenates the identity editMatrix, so the
    // result equals photoMatrix.
    transformMatrix.reset();
    editMatrix.reset();
    transformMatrix.set(photoMatrix);
    transformMatrix.postConcat(editMatrix);
    return transformMatrix;
  }

  /**
   * Hides keyboard.
   */
  public void hideKeyboard() {
    // The keyboard is hidden through the hidden text input's window token, so it works whichever
    // view requested the keyboard.
    InputMethodManager imm =
        (InputMethodManager) requireContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
  }

  @Override
  public TopBarView getTopBar() {
    return null;
  }

  /**
   * An inner class that reads and writes the fragment's photo, mask, overlay, matrices, screen
   * sizes and touchMode directly, so it has to be built after onCreateView has set the screen
   * sizes.
   */
  public class StickerCanvasView extends View {

    /** Target size of the long side of the result bitmap. */
    public int maxSize = 1280;
    public RectF boundsRect = new RectF();
    public RectF drawRect = new RectF();
    public float initOffsetX;
    public float initOffsetY;
    public ScaleGestureDetector scaleDetector;
    /**
     * The photo scale chosen when touchMode is -1. initOffsetX and initOffsetY hold the matching
     * translation.
     */
    public float initScale;
    /** ID of the finger that is moving the photo. */
    public int activePointerId = -1;
    /**
     * Mask bounds in view coordinates. A touch that goes down outside them does not pan the photo.
     */
    public RectF hitRect = new RectF();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * SRC_IN in the saved layer keeps photo pixels only where the mask already drew, so the photo
     * is clipped to the mask's shape.
     */
    public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Size of photoBitmap in pixels. It sets the frame and the guide lines through the photo's
     * center.
     */
    public float contentWidth;
    public float contentHeight;
    public float[] centerPoints = new float[2];
    public RectF clipRect = new RectF();
    /** True if the touch started outside of the hit area. */
    public boolean outsideTouch = true;
    /**
     * Last position of the active pointer. ACTION_MOVE pans by the difference from it and then
     * stores the new position.
     */
    public float lastTouchX;
    public float lastTouchY;
    public Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public float[] mappedPoints = new float[2];
    /**
     * Photo center in view coordinates. Rotation pivots about it, so the photo turns in place.
     */
    public PointF centerPoint = new PointF();
    /** Paint used for drawing the guide. */
    public Paint guidePaint = new Paint();
    /**
     * Both guides cross the content center and extend one fifth of the size past each edge. For
     * content 1000 × 500, guideH runs from (500, -100) to (500, 600).
     */
    public Path guideH = new Path();
    public Path guideV = new Path();
    public RectF frameRect = new RectF();
    /** Transformed guide paths. */
    public Path rotatedGuideH = new Path();
    public Path rotatedGuideV = new Path();
    /** Is the rotation snapped to a right angle? */
    public boolean snapped = false;
    /**
     * The angle value from the previous rotate event. Each event rotates by the difference from
     * it, and a second finger lifting resets it to 0.
     */
    public float rotationAngle = 0f;
    /**
     * maxWidth is the screen width and maxHeight the screen height less bottomMargin, both set in
     * updateSizes.
     */
    public float maxWidth;
    public float maxHeight;
    /**
     * Width every bitmap is first scaled to. fitsHeight uses it to choose between fitting by width
     * and fitting by height.
     */
    public float baseWidth;
    /**
     * Screen height less the banner, the toolbar dimension and canvasPadding. A bitmap scaled to
     * baseWidth must fit into it to be fitted by width.
     */
    public float availableHeight;
    /**
     * Scale that fits the overlay, or the photo when there is no overlay, on screen. offsetX and
     * offsetY center the result.
     */
    public float fitScale;
    public float offsetX;
    public float fittedHeight;
    public float offsetY;
    public RotateDetector rotateDetector;
    public RotateDetector.RotateListener rotateListener =
        new RotateDetector.RotateListener() {
          @Override
          public void onRotate(RotateDetector detector) {
            // degree is the detector's current angle. Later steps may replace it with a snapped
            // value.
            float degree = detector.angle;
            float snappedDegree;
            // Rounded whole degrees, so the exact checks against 0, ±90 and 180 can match.
            float newDegree = decomposeRotation();
            // When the photo already sits at a right angle and the angle moved less than
            // SNAP_THRESHOLD since the last event, the photo is held still with the guides shown.
            if (newDegree == 0
                || newDegree == 90
                || newDegree == 180
                || newDegree == -180
                || newDegree == -90) {
              if (Math.abs(rotationAngle - degree) < SNAP_THRESHOLD) {
                snapped = true;
                return;
              }
            }
            // Tries to snap the photo's rounded rotation plus the angle change to the nearest
            // multiple of 90 within 4 degrees. Example: newDegree 30, rotationAngle 5 and degree
            // 62 give 87, which is 3 from 90, so degree becomes 95 - 30 = 65 and the rotation
            // applied is 5 - 65 = -60.
            if (Math.abs(newDegree - rotationAngle + degree) < SNAP_THRESHOLD) {
              snappedDegree = rotationAngle;
              degree = snappedDegree - newDegree;
              snapped = true;
            } else if (Math.abs(newDegree - rotationAngle + degree - 90f)
                < SNAP_THRESHOLD) {
              snappedDegree = rotationAngle + 90f;
              degree = snappedDegree - newDegree;
              snapped = true;
            } else if (Math.abs(newDegree - rotationAngle + degree - 180f)
                < SNAP_THRESHOLD) {
              snappedDegree = rotationAngle + 180f;
              degree = snappedDegree - newDegree;
              snapped = true;
            } else if (Math.abs(newDegree - rotationAngle + degree - -180f)
                < SNAP_THRESHOLD) {
              snappedDegree = rotationAngle - 180f;
              degree = snappedDegree - newDegree;
              snapped = true;
            } else if (Math.abs(newDegree - rotationAngle + degree - -90f)
                < SNAP_THRESHOLD) {
              snappedDegree = rotationAngle - 90f;
              degree = snappedDegree - newDegree;
              snapped = true;
            } else {
              snapped = false;
            }
            // The center point and the point buffer are created again if they are null.
            if (centerPoint == null) {
              centerPoint = new PointF();
            }
            if (mappedPoints == null) {
              mappedPoints = new float[2];
            }
            // Maps the photo's own center through photoMatrix to get the pivot in view
            // coordinates.
            mappedPoints[0] = contentWidth / 2;
            mappedPoints[1] = contentHeight / 2;
            photoMatrix.mapPoints(mappedPoints);

            centerPoint.set(mappedPoints[0], mappedPoints[1]);
            // Rotates by the change since the previous event, not by the total angle, so repeated
            // events add up. rotationAngle is then set to this event's angle.
            photoMatrix.postRotate(rotationAngle - degree, centerPoint.x, centerPoint.y);
            rotationAngle = degree;
            invalidate();
          }
        };

    /**
     * Builds the matrices that place the photo, the mask and the overlay on screen, sets up the
     * scale and rotate detectors, and prepares the dashed guides.
     */
    public StickerCanvasView(Context context) {
      super(context);
      // The mask paint is set up here once, and drawContent relies on it for the masked draw.
      maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      // updateSizes runs before the photo check and again inside it. Its buildGuidePaths call sees
      // a zero content size until contentWidth and contentHeight are set at the end.
      baseWidth = screenWidth;
      updateSizes();
      if (photoBitmap != null) {
        updateSizes();
        baseWidth = screenWidth;
        // Size of the area the photo must cover: the mask when there is one, otherwise the photo
        // itself.
        float origWidth = maskBitmap == null ? photoBitmap.getWidth() : maskBitmap.getWidth();
        float origHeight = maskBitmap == null ? photoBitmap.getHeight() : maskBitmap.getHeight();
        float bitmapWidth = photoBitmap.getWidth();
        float bitmapHeight = photoBitmap.getHeight();
        // The larger of the two ratios makes the photo cover the mask on both axes. Example: a
        // mask of 800 × 600 and a photo of 400 × 400 give max(2, 1.5) = 2, so the photo becomes
        // 800 × 800.
        final float FIT_MASK_RATIO =
            Math.max(origWidth / bitmapWidth, origHeight / bitmapHeight);
        // Example: a 2160 px screen with a 150 px banner, a 150 px toolbar and no padding leaves
        // 1860 px.
        availableHeight =
            (screenHeight - bannerHeight - getResources().getDimension(R.dimen.height_toolbar)) - canvasPadding;
        // The overlay sets the layout when there is one, otherwise the photo.
        boolean fitsHeight =
            overlayBitmap == null
                ? fitsHeight(photoBitmap)
                : fitsHeight(overlayBitmap);
        int sourceWidth = overlayBitmap == null ? photoBitmap.getWidth() : overlayBitmap.getWidth();
        int sourceHeight = overlayBitmap == null ? photoBitmap.getHeight() : overlayBitmap.getHeight();
        // Fits by width when the scaled height fits. Example: with a 1080 px screen and 1860 px
        // available, a 2000 × 1000 bitmap gets 0.54 and is 540 px tall. A 1000 × 3000 bitmap does
        // not fit, gets 1860 / 3000 = 0.62, and is centered with offsetX = 540 - 310 = 230.
        if (fitsHeight) {
          fitScale = baseWidth / sourceWidth;
          offsetX = (int) ((screenWidth - maxWidth) / 2);
        } else {
          fitScale = availableHeight / sourceHeight;
          offsetX = screenWidth / 2f - sourceWidth * fitScale / 2f;
        }
        fittedHeight = sourceHeight * fitScale;
        // Centers vertically in the screen height plus the banner height, using the fitted height.
        offsetY = (screenHeight + bannerHeight) / 2f - fittedHeight / 2f;
        // With touchMode -1 the photo is fitted on its own by the same width-or-height rule, and
        // that scale and offset are kept as its initial placement.
        if (touchMode == -1) {
          if (photoMatrix == null) {
            photoMatrix = new Matrix();
          }
          photoMatrix.reset();
          float photoScale;
          float photoOffsetX;
          if (fitsHeight(photoBitmap)) {
            photoScale = baseWidth / photoBitmap.getWidth();
            photoOffsetX = (int) ((screenWidth - maxWidth) / 2);
          } else {
            photoScale = availableHeight / photoBitmap.getHeight();
            photoOffsetX = screenWidth / 2f - photoBitmap.getWidth() * photoScale / 2f;
          }
          initScale = photoScale;
          initOffsetX = photoOffsetX;
          initOffsetY =
              (screenHeight + bannerHeight) / 2f - photoBitmap.getHeight() * photoScale / 2f;
          // Scale is applied before translate, so the offset is in screen pixels and is not
          // scaled.
          photoMatrix.postScale(photoScale, photoScale);
          photoMatrix.postTranslate(initOffsetX, initOffsetY);

        } else {
          if (photoMatrix == null) {
            photoMatrix = new Matrix();
          }
          photoMatrix.reset();
          // In masked mode the photo is first scaled to cover the mask. fitScale and the centering
          // offset are added further down.
          photoMatrix.postScale(FIT_MASK_RATIO, FIT_MASK_RATIO);
        }
        // Centers the covering photo on the mask. With the 800 × 600 mask and 800 × 800 photo
        // above, transX is 0 and transY is -(800 - 600) / 2 = -100.
        float transX = -(bitmapWidth * FIT_MASK_RATIO - origWidth) / 2;
        float transY = -(FIT_MASK_RATIO * bitmapHeight - origHeight) / 2;
        overlayMatrix = new Matrix();
        overlayMatrix.reset();
        overlayMatrix.postScale(fitScale, fitScale);
        overlayMatrix.postTranslate(offsetX, offsetY);
        maskMatrix = new Matrix();
        maskMatrix.reset();
        maskMatrix.postScale(fitScale, fitScale);
        // The photo goes through the same fitScale and offset as the mask, so the two line up on
        // screen.
        if (touchMode != -1) {
          photoMatrix.postScale(fitScale, fitScale);
        }
        maskMatrix.postTranslate(offsetX, offsetY);
        if (touchMode != -1) {
          photoMatrix.postTranslate(offsetX + transX, offsetY + transY);
          // The hit area is the mask's bounds mapped to the screen, which needs maskBitmap to be
          // set whenever touchMode is not -1.
          hitRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
          maskMatrix.mapRect(hitRect);
        }
        // Pushes the new photo transform to the sticker views once the layout is built.
        updateStickerMatrices(getTransformMatrix());
      }

      scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
      // Reads photoBitmap without a null check. onCreateView only builds this view when photoBitmap is
      // set.
      contentWidth = photoBitmap.getWidth();
      contentHeight = photoBitmap.getHeight();
      // The rotate detector feeds the listener above, which snaps and applies rotation.
      rotateDetector = new RotateDetector(rotateListener);
      frameRect.set(0, 0, contentWidth, contentHeight);
      // Dash length is one fortieth of the screen width, with 5 when that is not positive, and the
      // stroke is one sixth of the dash. Example: 1080 px gives a 27 px dash and a 4.5 px stroke.
      final float guideDashLength = screenWidth / 40f > 0 ? screenWidth / 40f : 5f;
      final float guideStrokeWidth = guideDashLength / 6f > 0 ? guideDashLength / 6f : 5f;
      guidePaint.setStrokeWidth(guideStrokeWidth);
      guidePaint.setPathEffect(new DashPathEffect(new float[] {guideDashLength, guideDashLength}, 0));
      guidePaint.setStyle(Paint.Style.STROKE);
      // Rebuilt now that contentWidth and contentHeight hold the photo size.
      buildGuidePaths();
    }

    /**
     * Renders the canvas content and all text stickers into a new bitmap.
     *
     * @return the rendered bitmap.
     */
    public Bitmap createResultBitmap() {
      // targetSize is the long side the output is scaled to.
      int targetSize = e.w.b.getOutputSize(requireActivity(), maxSize);
      float left;
      float top;
      float outputScale;
      Bitmap bitmap;
      Canvas canvas;
      Matrix matrix;
      // With touchMode -1 the output covers the photo's on-screen rectangle, recomputed by the
      // same fit rule as the constructor.
      if (touchMode == -1) {
        float width = photoBitmap.getWidth();
        float height = photoBitmap.getHeight();
        float scale;
        if (fitsHeight(photoBitmap)) {
          scale = baseWidth / photoBitmap.getWidth();
          left = (int) ((screenWidth - maxWidth) / 2f);
        } else {
          scale = availableHeight / photoBitmap.getHeight();
          left = screenWidth / 2f - photoBitmap.getWidth() * scale / 2f;
        }
        // left and top are the screen position of the fitted photo's top-left corner. Shifting by
        // their negatives puts that corner at the output origin.
        top = (screenHeight + bannerHeight) / 2f - photoBitmap.getHeight() * scale / 2f;
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        // Scales so the longer side reaches targetSize. Example: a fitted 1080 × 540 with
        // targetSize 1280 gives 1.185 and an output of 1280 × 640.
        outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
        int outputWidth = (int) (scaledWidth * outputScale);
        int outputHeight = (int) (scaledHeight * outputScale);
        // Falls back to the on-screen size if the scaled size truncates to 0, so createBitmap
        // never gets a zero dimension from this step.
        bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
            outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        matrix = new Matrix();
      } else {
        left = offsetX;
        top = offsetY;
        float width = overlayBitmap.getWidth();
        float height = overlayBitmap.getHeight();
        float scale;
        if (fitsHeight(overlayBitmap)) {
          // In masked mode the output covers the overlay's area at offsetX, offsetY. A fitting
          // overlay uses the smaller of the width and height ratios, otherwise fitScale.
          scale = Math.min(maxWidth / width, maxHeight / height);
        } else {
          scale = fitScale;
        }
        int scaledWidth = (int) (width * scale);
        int scaledHeight = (int) (height * scale);
        outputScale = (float) targetSize / Math.max(scaledHeight, scaledWidth);
        int outputWidth = (int) (scaledWidth * outputScale);
        int outputHeight = (int) (scaledHeight * outputScale);
        bitmap = Bitmap.createBitmap(outputWidth > 0 ? outputWidth : scaledWidth,
            outputHeight > 0 ? outputHeight : scaledHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        matrix = new Matrix();
      }
      // Moves the screen layout so the photo's corner lands at the origin, then scales to output
      // size. Translating first keeps the offset in screen pixels.
      matrix.reset();
      float translateX = -left;
      float translateY = -top;
      matrix.postTranslate(translateX, translateY);
      matrix.postScale(outputScale, outputScale);
      canvas.setMatrix(matrix);
      // Draws the photo, mask and overlay exactly as on screen, now through the output matrix.
      drawContent(canvas);
      for (int i = 0; i < textContainer.getChildCount(); i++) {
        Matrix textMatrix = new Matrix();
        View child = textContainer.getChildAt(i);
        if (child instanceof TextStickerView) {
          TextData textData = ((TextStickerView) child).getTextData();
          // Each sticker starts from its own matrix, or identity when useIdentityMatrix is set,
          // and then gets the same shift and scale as the photo so it lands where it was on
          // screen.
          if (!textData.useIdentityMatrix) {
            textMatrix.set(textData.matrix);
          }
          textMatrix.postTranslate(translateX, translateY);
          textMatrix.postScale(outputScale, outputScale);
          canvas.setMatrix(textMatrix);
          // Children that are not TextStickerView are skipped. Each sticker is drawn by
          // TextManager.drawText with the screen width passed in.
          TextManager.drawText(canvas, textData, screenWidth);
        }
      }
      return bitmap;
    }

    /**
     * maxWidth and maxHeight bound the overlay in createResultBitmap and set offsetX in the
     * fit-by-width case. The guides are rebuilt here too.
     */
    public void updateSizes() {
      maxWidth = screenWidth;
      maxHeight = screenHeight - bottomMargin;
      buildGuidePaths();
    }

    @Override
    public void onDraw(Canvas canvas) {
      // The same drawing is used for the result bitmap, so the screen and the output match.
      drawContent(canvas);
    }

    public final void drawContent(Canvas canvas) {

      // Masked mode: the mask and photo are combined in an offscreen layer the size of the screen,
      // and the overlay is then drawn on top.
      if (touchMode != -1) {
        clipRect.set(0, 0, screenWidth, screenHeight);
        int saveCount;
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
          // saveLayer gives SRC_IN a layer holding only the mask, so the photo is clipped to the
          // mask and not to what is already on the canvas.
          saveCount = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
          canvas.drawBitmap(maskBitmap, maskMatrix, overlayPaint);
          if (photoBitmap != null && !photoBitmap.isRecycled()) {
            Bitmap loadedBitmap =
                highlightBitmap != null && !highlightBitmap.isRecycled()
                    ? (maskMode == 0 || maskMode == 2
                    ? highlightBitmap
                    : photoBitmap)
                    : photoBitmap;
            // The highlight bitmap replaces the photo when it exists, is not recycled, and
            // maskMode is 0 or 2.
            canvas.drawBitmap(loadedBitmap, photoMatrix, maskPaint);
          }
          // Restoring composites the clipped layer back onto the canvas.
          canvas.restoreToCount(saveCount);
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
          canvas.drawBitmap(overlayBitmap, overlayMatrix, bitmapPaint);
        }
      } else {
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
          Bitmap loadedBitmap =
              highlightBitmap != null && !highlightBitmap.isRecycled()
                  ? (maskMode == 0 || maskMode == 2
                  ? highlightBitmap
                  : photoBitmap)
                  : photoBitmap;
          canvas.drawBitmap(loadedBitmap, photoMatrix, bitmapPaint);
        }
      }
      // While a rotation is snapped, the guides are mapped through photoMatrix so they turn and
      // move with the photo.
      if (snapped) {
        guideH.transform(photoMatrix, rotatedGuideH);
        guideV.transform(photoMatrix, rotatedGuideV);
        canvas.drawPath(rotatedGuideH, guidePaint);
        canvas.drawPath(rotatedGuideV, guidePaint);
      }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
      // Both detectors see every event before the touchMode check, so their state stays consistent
      // across gestures.
      scaleDetector.onTouchEvent(ev);
      rotateDetector.onTouchEvent(ev);
      int action = ev.getAction();
      // Returning false on ACTION_DOWN means Android sends no later events of that gesture to this
      // view, so the photo cannot be moved in this mode.
      if (touchMode == -1) {
        return false;
      } else {
        switch (action & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            float x = ev.getX();
            float y = ev.getY();
            lastTouchX = x;
            lastTouchY = y;
            activePointerId = ev.getPointerId(0);
            // Marks a press outside the mask's on-screen bounds so the moves that follow do not
            // pan.
            if (x < hitRect.left
                || x > hitRect.right
                || y < hitRect.top
                || y > hitRect.bottom) {
              outsideTouch = true;
            } else {
              outsideTouch = false;
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            // The gesture has ended, so the active pointer is cleared and the guides are hidden.
            activePointerId = -1;
            snapped = false;
            break;
          case MotionEvent.ACTION_POINTER_UP:
            // Clears the stored angle so the next two-finger rotation starts from zero and does
            // not jump.
            rotationAngle = 0;
            snapped = false;
            // Extract the index of the pointer that left the touch sensor
            final int pointerIndex =
                (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                    >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            final int pointerId = ev.getPointerId(pointerIndex);
            if (pointerId == activePointerId) {
              // This was our active pointer going up. Choose a new
              // active pointer and adjust accordingly.
              final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
              lastTouchX = ev.getX(newPointerIndex);
              lastTouchY = ev.getY(newPointerIndex);
              activePointerId = ev.getPointerId(newPointerIndex);
            }
            break;
          case MotionEvent.ACTION_MOVE:
            // Moves from a press that started outside the mask are declined.
            if (outsideTouch) {
              return false;
            }
            // Looks up the active finger by id, because pointer indexes can change as fingers go
            // up and down.
            int activePointerIndex = ev.findPointerIndex(activePointerId);
            final float xMove = ev.getX(activePointerIndex);
            final float yMove = ev.getY(activePointerIndex);
            // Pans by the distance moved since the last event. lastTouchX and lastTouchY hold the
            // previous x and y of the active pointer.
            photoMatrix.postTranslate((xMove - lastTouchX), (yMove - lastTouchY));
            updateBounds();
            lastTouchX = xMove;
            lastTouchY = yMove;
            invalidate();
            break;
        }
      }
      // After any handled event, the stickers are given the photo transform and a redraw is
      // posted.
      updateStickerMatrices(getTransformMatrix());
      postInvalidate();
      return true;
    }

    /**
     * Updates the given bounds.
     */
    public final void updateBounds() {
      // Maps the full photo rectangle through photoMatrix to get its current bounds in view
      // coordinates.
      boundsRect.set(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
      photoMatrix.mapRect(boundsRect);
      // unmapped rect is at 0,0
      drawRect.set(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
      updateStickerMatrices(getTransformMatrix());
    }

    /**
     * Decomposes the bitmap transform to get rotation.
     *
     * @return rotation angle in degrees.
     */
    public float decomposeRotation() {
      float[] values = new float[9];
      photoMatrix.getValues(values);
      // For a uniform scale s and postRotate(90), MSCALE_X is 0 and MSKEW_X is -s, so atan2 gives
      // -90. Any scale cancels out, and the value is rounded to whole degrees.
      float rotation = Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180.0 / Math.PI));
      return rotation;
    }

    /**
     * Get center point on bitmap.
     *
     * @return center point.
     */
    public float[] getCenterPoint() {
      // The mask's center in view coordinates, used as the pivot for pinch scaling. It reads
      // maskBitmap, so it needs the masked mode.
      centerPoints[0] = maskBitmap.getWidth() / 2f;
      centerPoints[1] = maskBitmap.getHeight() / 2f;
      maskMatrix.mapPoints(centerPoints);
      return centerPoints;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is the change since the previous scale event, so each call posts a small
        // relative scale.
        float scaleFactor = detector.getScaleFactor();
          float[] xy;
        if (detector.isInProgress()) {
          xy = getCenterPoint();
          // Clamps the factor into 0.1 to 5, so a value of 6 from one event becomes 5, and both
          // branches scale about the mask center.
          float factor = Math.max(0.1f, Math.min(scaleFactor, 5f));
          photoMatrix.postScale(factor, factor, xy[0], xy[1]);
        } else {
          xy = getCenterPoint();
          float factor = Math.max(0.1f, Math.min(scaleFactor, 5f));
          photoMatrix.postScale(factor, factor, xy[0], xy[1]);
        }
        updateBounds();
        invalidate();
        return true;
      }
    }

    /**
     * Builds the guide paths through the center of the content.
     */
    public final void buildGuidePaths() {
      guideH.reset();
      guideV.reset();
      // guideH is the line at x = contentWidth / 2 and guideV the line at y = contentHeight / 2,
      // each running a fifth past both edges.
      guideH.moveTo(contentWidth / 2f, -contentHeight / 5f);
      guideH.lineTo(contentWidth / 2f, contentHeight * 6f / 5f);
      guideV.moveTo(-contentWidth / 5f, contentHeight / 2f);
      guideV.lineTo(contentWidth * 6f / 5f, contentHeight / 2f);
    }

    /**
     * Check if the bitmap, scaled to the base width, fits into the available height.
     *
     * @param bm bitmap to compare with.
     * @return {@code true} if the bitmap fits.
     */
    public boolean fitsHeight(Bitmap bm) {
      // Scales the bitmap to baseWidth and compares the resulting height with availableHeight.
      // Example: 1080 / 2000 = 0.54, so a 1000 px tall bitmap becomes 540 px and fits under 1860.
      float scaleFactor = baseWidth / bm.getWidth();
      float height = bm.getHeight() * scaleFactor;
      return availableHeight >= height;
    }
  }
  /**
   * The one implementation here is built in setupViews and stored on the text manager, which
   * reports selection changes through it.
   */
  public interface TextSelectionListener {
    /**
     * A callback to notify a text sticker is selected.
     *
     */
    void onTextSelected(TextStickerView textStickerView);
    /**
     * A callback to notify a text sticker is de selected.
     *
     */
    void onTextDeselected(TextStickerView textStickerView);
  }
}
