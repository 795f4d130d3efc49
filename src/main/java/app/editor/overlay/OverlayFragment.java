/*
 * Builds the overlay editor screen: a CanvasView drawing the background bitmap under a fit matrix,
 * a container of StickerViews laid over it, a horizontal list of backgrounds read from the
 * overlay2 asset folder, an adjust panel with opacity and blur bars, and an eraser panel. Its
 * public fields are the shared state that the separate listener classes read and write, chiefly
 * selectedSticker, eraserView, sourceBitmap, canvasView and frameAdapter. sourceBitmap and
 * actionCallback are set from outside; sourceBitmap is read while onCreateView builds the canvas,
 * and actionCallback is read on close or save. Saving flattens the background and every sticker
 * into one bitmap at the background's size.
 */
package app.editor.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.editor.ui.colorsplash.ColorSplashFragment;
import app.model.FrameItem;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;
import com.solvalor.newpiceditorrepo.ui.viewCustom.MenuConstrainLayout;

import e.w.b;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends Fragment {
    /**
     * Receives the outcome: onApply with the flattened bitmap on save, or onClose(false) when
     * leaving without saving.
     */
    public ColorSplashFragment.ActionCallback actionCallback;
    public Bitmap deleteIcon, zoomIcon;

    public RelativeLayout stickerContainer;
    public CircleSizePaint circleSizePaint;
    public ImageButton backButton;
    public ImageButton saveButton;
    public LinearLayout adjustPanel;
    public MenuConstrainLayout backgroundMenu;
    public MenuConstrainLayout photoMenu;
    public MenuConstrainLayout adjustMenu;
    public MenuConstrainLayout eraserMenu;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public LinearLayout mainLayout;
    public RecyclerView backgroundList;
    public RelativeLayout backgroundPanel;

    public RelativeLayout eraserPanel;
    public ImageButton backEraserButton;
    public ImageButton eraserDoneButton;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;

    public ImageButton eraserUndoButton;
    public ImageButton eraserRedoButton;

    public LinearLayout eraserLayout;
    public LinearLayout redrawLayout;
    public LinearLayout zoomLayout;

    public ImageButton eraserCutButton;
    public ImageButton redrawCutButton;
    public ImageButton zoomCutButton;

    public CanvasView canvasView;
    /**
     * Set and cleared by StickerDeselectListener; while it is null, the adjust and eraser menus
     * refuse with a toast.
     */
    public StickerView selectedSticker;
    /**
     * Created afresh each time the eraser menu opens, and removed from stickerContainer again by
     * the back-eraser button or by finishEraser.
     */
    public EraserView eraserView;
    public StickerView.OnDeselectListener stickerDeselectListener;
    public Bitmap sourceBitmap;
    public Context context;
    public FrameAdapter frameAdapter;
    /**
     * Filled from the overlay2 asset folder in onCreateView; FrameAdapter keeps this same list
     * instance.
     */
    public List<FrameItem> frameList = new ArrayList<>();
    /**
     * Display size in pixels, used to fit the background into the area above the controls.
     */
    public int screenWidth, screenHeight;
    public Bitmap maskBitmap;
    public Bitmap redrawBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.overlay_fragment, container, false);
        context = getContext();

        eraserUndoButton = rootView.findViewById(R.id.btn_eraser_undo);
        eraserRedoButton = rootView.findViewById(R.id.btn_eraser_redo);
        backEraserButton = rootView.findViewById(R.id.btnBackEraser);
        eraserDoneButton = rootView.findViewById(R.id.btn_eraser_sticker_done);

        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);

        eraserCutButton = rootView.findViewById(R.id.btn_eraser_cut);
        // The eraser button starts as the selected tool. Each of the three tool clicks below
        // clears all three and reselects its own, so exactly one stays highlighted.
        eraserCutButton.setSelected(true);
        redrawCutButton = rootView.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = rootView.findViewById(R.id.btn_zoom_cut);

        eraserLayout.setOnClickListener(view -> {
            clearToolSelection();
            eraserCutButton.setSelected(true);
            // The three tools pass 2, 3 and 4 to setMode; each call is guarded by hasEraserView.
            if (hasEraserView()) {
                eraserView.setMode(2);
            }
        });

        redrawLayout.setOnClickListener(view -> {
            clearToolSelection();
            redrawCutButton.setSelected(true);
            if (hasEraserView()) {
                eraserView.setMode(3);
            }
        });

        zoomLayout.setOnClickListener(view -> {
            clearToolSelection();
            zoomCutButton.setSelected(true);
            if (hasEraserView()) {
                eraserView.setMode(4);
            }
        });

        // Unlike finishEraser, this keeps the sticker's own bitmap: the erasing is dropped, and the
        // sticker is shown and editable again.
        backEraserButton.setOnClickListener(view -> {
            // The alpha the user set is restored from the eraser view, because opening the eraser
            // menu set the sticker's own alpha to 0 while the eraser drew it.
            selectedSticker.editable = true;
            selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());
            eraserPanel.setVisibility(View.INVISIBLE);
            stickerContainer.removeView(eraserView);
        });
        eraserDoneButton.setOnClickListener(view -> finishEraser());

        // Starts as an empty array so that a failed asset listing just yields an empty background
        // list.
        String[] backgrounds = new String[0];
        try {
            backgrounds = getActivity().getAssets().list("overlay2");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each asset file becomes a type 3 item, which FrameAdapter loads through an android_asset
        // URL. The path keeps the overlay2/ prefix so that both the thumbnail and
        // BackgroundPickListener can open it from the asset root.
        for (int i = 0; i < backgrounds.length; i++) {
            String asset = "overlay2/" + backgrounds[i];
            FrameItem item = new FrameItem(-1, asset);
            item.type = 3;
            frameList.add(item);
        }

        backgroundPanel = rootView.findViewById(R.id.llExtendsBackground);
        backButton = rootView.findViewById(R.id.btnBack);
        saveButton = rootView.findViewById(R.id.btnSave);
        mainLayout = rootView.findViewById(R.id.layout);
        adjustPanel = rootView.findViewById(R.id.llExtendsAdjust);
        stickerContainer = rootView.findViewById(R.id.llStickerContainer);

        backgroundMenu = rootView.findViewById(R.id.llBackground);
        photoMenu = rootView.findViewById(R.id.llPhoto);
        adjustMenu = rootView.findViewById(R.id.llAdjust);
        eraserMenu = rootView.findViewById(R.id.llEraser);

        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(Color.WHITE);
        backgroundMenu.setColorTextSelect(Color.RED);
        // The background panel is the one open at start, so its menu entry starts highlighted.
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(Color.WHITE);
        adjustMenu.setColorTextSelect(Color.RED);

        opacitySeekBar = rootView.findViewById(R.id.sbOpacity);
        blurSeekBar = rootView.findViewById(R.id.sbBlur);

        eraserPanel = rootView.findViewById(R.id.ll_sticker_edit_eraser);

        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        circleSizePaint = rootView.findViewById(R.id.circleSize);
        // The brush preview circle stays hidden until the size or hardness bar is touched.
        circleSizePaint.setShow(false);

        backgroundList = rootView.findViewById(R.id.reBackground);

        backButton.setOnClickListener(view -> {
            // While the eraser panel is open, back keeps the erasing through finishEraser instead
            // of leaving. Otherwise the editor closes without applying anything.
            if (eraserPanel.getVisibility() == View.VISIBLE) {
                finishEraser();
            } else {
                actionCallback.onClose(false);
            }
        });

        saveButton.setOnClickListener(view -> {
            // The output uses the background's pixel size, not the screen size. sourceBitmap is the
            // photo that openOverlay hands in until a background pick replaces it.
            Bitmap savedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Canvas canvas = new Canvas(savedBitmap);

            // The background is drawn first, at the origin with no scaling, so the stickers land
            // on top of it.
            canvas.drawBitmap(sourceBitmap, 0, 0, null);

            // The translation and scale of the canvas matrix are read out so that the
            // screen-to-bitmap fit can be undone for each sticker.
            float[] matrixValues = new float[9];
            canvasView.canvasMatrix.getValues(matrixValues);
            float dx = matrixValues[Matrix.MTRANS_X];
            float dy = matrixValues[Matrix.MTRANS_Y];
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];

            // Map each sticker from screen space back into the source bitmap's space
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View child = stickerContainer.getChildAt(i);

                if (child instanceof StickerView) {
                    StickerView sticker = (StickerView) child;
                    Matrix matrix = sticker.getStickerData().matrix;

                    // Undoing the canvas fit: with dx 40, dy 100 and a scale of 0.5, a sticker
                    // point on screen at (140, 300) becomes ((140 - 40) / 0.5, (300 - 100) / 0.5)
                    // = (200, 400) in the saved bitmap. The translate must come before the scale,
                    // because the offsets are in screen pixels.
                    matrix.postTranslate(-dx, -dy);
                    matrix.postScale(1f / scaleX, 1f / scaleY);

                    // setMatrix replaces the canvas transform rather than adding to it, so one
                    // sticker's matrix never carries into the next.
                    canvas.setMatrix(matrix);

                    Paint paint = new Paint();
                    // Each sticker keeps the opacity chosen with the opacity bar.
                    paint.setAlpha(sticker.getBitmapAlpha());
                    canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0, 0, paint);
                }
            }

            actionCallback.onApply(savedBitmap);
        });

        sizeSeekBar.setOnSeekBarChangeListener(new OverlaySizeListener(this));
        hardnessSeekBar.setOnSeekBarChangeListener(new OverlayHardnessListener(this));
        opacitySeekBar.setOnSeekBarChangeListener(new OverlayOpacityListener(this));
        blurSeekBar.setOnSeekBarChangeListener(new OverlayBlurListener(this));

        // The background and adjust panels share the same space: opening either one closes the
        // other, and tapping the open one again closes it.
        backgroundMenu.setOnClickListener(view -> {
            adjustMenu.setSelected(false);
            adjustPanel.setVisibility(View.INVISIBLE);

            if (backgroundPanel.getVisibility() == View.VISIBLE) {
                backgroundPanel.setVisibility(View.INVISIBLE);
                backgroundMenu.setSelected(false);
            } else {
                backgroundPanel.setVisibility(View.VISIBLE);
                backgroundMenu.setSelected(true);
            }
        });

        photoMenu.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            try {
                // Started through the activity, so the result for request code 8228 arrives in the
                // activity's onActivityResult rather than in this fragment.
                getActivity().startActivityForResult(Intent.createChooser(intent, "Select Picture"), 8228);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getContext(), getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
            }
        });

        adjustMenu.setOnClickListener(view -> {
            // Adjust and eraser both act on selectedSticker, so each one refuses with a toast
            // while no sticker is selected.
            if (selectedSticker == null) {
                Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
            } else {
                backgroundMenu.setSelected(false);
                backgroundPanel.setVisibility(View.INVISIBLE);

                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustPanel.setVisibility(View.INVISIBLE);
                    adjustMenu.setSelected(false);
                } else {
                    adjustPanel.setVisibility(View.VISIBLE);
                    adjustMenu.setSelected(true);
                }
            }
        });

        eraserMenu.setOnClickListener(view -> {
            if (selectedSticker == null) {
                Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
            } else {
                // The sticker stops taking its own touches while the eraser view lies over it.
                selectedSticker.editable = false;

                eraserView = new EraserView(getActivity(), selectedSticker);
                eraserView.setBitmapAlpha(selectedSticker.getBitmapAlpha());
                eraserView.setUndoRedoStageChangeListener(new UndoRedoListener(this));

                // The eraser view draws the sticker while editing, so hide the original
                selectedSticker.setBitmapAlpha(0);
                stickerContainer.addView(eraserView);

                // setProgress also fires the size and hardness listeners, which just write the
                // same values back into the new eraser view.
                sizeSeekBar.setProgress(eraserView.getSizeEraser());
                hardnessSeekBar.setProgress(eraserView.getHardness());

                eraserPanel.setVisibility(View.VISIBLE);

                // Undo and redo are rebound each time the eraser opens, and they read the
                // eraserView field when tapped, so they act on the latest eraser. Undo drops the
                // newest stage and redraws from the stages that are left.
                eraserUndoButton.setOnClickListener(button -> {
                    EraserView eraser = this.eraserView;

                    eraser.stages.remove(eraser.stages.size() - 1);
                    eraser.applyStages();
                    eraser.notifyStageChanged();
                    eraser.invalidate();
                });

                eraserRedoButton.setOnClickListener(button -> {
                    EraserView eraser = this.eraserView;

                    // Redo takes the history entry at the index just past the current stages. For
                    // example, after undoing one of three stages, stages holds two entries, so
                    // history[2] is added back.
                    int position = eraser.stages.size();
                    Bitmap next = eraser.history.get(position);
                    eraser.stages.add(next);
                    eraser.applyStages();
                    eraser.notifyStageChanged();
                    eraser.invalidate();
                });
            }
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        stickerDeselectListener = new StickerDeselectListener(this);

        // The canvas is built from whatever sourceBitmap holds at this point. The fit area is the
        // screen height minus 106dp of controls and minus the ad height; for example, at a density
        // of 2.0 on a 1920-pixel screen that is 1920 - 212 - adHeight pixels.
        canvasView = new CanvasView(getContext(), sourceBitmap);
        canvasView.setCanvasMatrix(b.getFitMatrix(
                sourceBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106F, getResources().getDisplayMetrics())) - EditActivity.adHeight));

        mainLayout.addView(canvasView);

        frameAdapter = new FrameAdapter(frameList, getActivity(), false, R.layout.item_frame_02);
        // The click listener is set right after construction and before the adapter is attached,
        // so every row's tap has a target.
        frameAdapter.clickListener = new BackgroundPickListener(this);

        backgroundList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        backgroundList.setAdapter(frameAdapter);

        return rootView;
    }

    /**
     * Draws only the background bitmap, transformed by canvasMatrix; a null bitmap draws nothing.
     * The save button reads canvasMatrix back to place the stickers.
     */
    public class CanvasView extends View {
        public Matrix canvasMatrix = new Matrix();
        public Bitmap bitmap;

        public CanvasView(Context context, Bitmap bitmap) {
            super(context);

            this.bitmap = bitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (bitmap != null) {
                canvas.drawBitmap(bitmap, canvasMatrix, null);
            }
        }

        /**
         * postInvalidate rather than invalidate lets these setters be called from off the UI
         * thread as well.
         */
        public void setCanvasMatrix(Matrix canvasMatrix) {
            this.canvasMatrix = canvasMatrix;
            postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            postInvalidate();
        }
    }

    /**
     * Matches the DialogInterface.OnClickListener signature so it can serve as a discard button
     * handler; it closes without applying anything.
     */
    public void onDiscardClick(DialogInterface dialog, int which) {
        actionCallback.onClose(false);
    }

    /**
     * True once onCreateView has created stickerDeselectListener; the tool-mode clicks use it as
     * their guard before calling eraserView.setMode.
     */
    public final boolean hasEraserView() {
        return stickerDeselectListener != null;
    }

    /**
     * Keeps the erasing: the sticker takes the eraser view's bitmap, becomes editable again and
     * gets back the eraser's alpha, since its own alpha was 0 during erasing. The panel is then
     * hidden and the eraser view removed.
     */
    public final void finishEraser() {
        selectedSticker.setBitmapSticker(eraserView.getSourceBitmap());
        selectedSticker.editable = true;
        selectedSticker.setBitmapAlpha(eraserView.getBitmapAlpha());

        eraserPanel.setVisibility(View.INVISIBLE);
        stickerContainer.removeView(eraserView);
    }

    public final void clearToolSelection() {
        eraserCutButton.setSelected(false);
        redrawCutButton.setSelected(false);
        zoomCutButton.setSelected(false);
    }
}
