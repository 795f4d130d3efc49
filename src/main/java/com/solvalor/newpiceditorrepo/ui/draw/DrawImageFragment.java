/*
 * Runs a drawing screen over a photo: a DrawView stroke layer sits on top of a
 * CanvasBackgroundView that shows the base bitmap, and both use the same fit matrix. Four tool
 * buttons switch the DrawView between brush, eraser, text and shape modes. setupViews wires every
 * listener, lists the brush folders and shape files from the app's assets, and then builds the two
 * views; the click handlers read drawView only when they run, so they need that method to have
 * finished. Brush settings are edited in a dialog against a preview DrawView and copied over on
 * SET, while undo and redo replay the DrawView's action lists. Done hands the finished bitmap to
 * EditActivity and pops this fragment.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;

import app.editor.core.adapter.BrushAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.BottomBarView;
import app.photo.editor.base.TopBarView;
import app.background.canvas.CanvasBackgroundView;
import app.editor.core.ui.canvas.DrawView;
import app.ui.draw.controls.AngleJitterListener;
import app.ui.draw.controls.AngleListener;
import app.ui.draw.controls.BrushJitterListener;
import app.ui.draw.controls.BrushOpacityListener;
import app.ui.draw.controls.BrushSizeListener;
import app.ui.draw.controls.DrawCallback;
import app.ui.draw.controls.EraserHardnessListener;
import app.ui.draw.controls.EraserSizeListener;
import app.ui.draw.controls.ShapeOpacityListener;
import app.ui.draw.controls.TextEditorFragment;
import app.ui.draw.controls.TextSpacingListener;

import common.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Passed as this to the seek-bar listener classes built in setupViews, which each receive the
 * fragment along with the label or preview they update.
 */
public class DrawImageFragment extends BaseFragment implements DrawCallback {
    @BindView(R.id.llDraw)
    public ConstraintLayout llDraw;
    @BindView(R.id.llEraser)
    public ConstraintLayout llEraser;
    @BindView(R.id.llText)
    public ConstraintLayout llText;
    @BindView(R.id.llShape)
    public ConstraintLayout llShape;
    @BindView(R.id.tvDraw)
    public TextView tvDraw;
    @BindView(R.id.tvEraser)
    public TextView tvEraser;
    @BindView(R.id.tvText)
    public TextView tvText;
    @BindView(R.id.tvShape)
    public TextView tvShape;
    @BindView(R.id.imvDraw)
    public ImageView imvDraw;
    @BindView(R.id.imvEraser)
    public ImageView imvEraser;
    @BindView(R.id.imvText)
    public ImageView imvText;
    @BindView(R.id.imvShape)
    public ImageView imvShape;
    @BindView(R.id.sbHardness)
    public SeekBar sbHardness;
    @BindView(R.id.tvAmountHardness)
    public TextView tvAmountHardness;
    @BindView(R.id.tvSbTitleHardness)
    public TextView tvSbTitleHardness;
    @BindView(R.id.sbSize)
    public SeekBar sbSize;
    @BindView(R.id.tvAmount)
    public TextView tvAmount;
    @BindView(R.id.llSb)
    public LinearLayout llSb;
    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    @BindView(R.id.tvSbTitle)
    public TextView tvSbTitle;
    @BindView(R.id.btnUndo)
    public ImageButton btnUndo;
    @BindView(R.id.btnRedo)
    public ImageButton btnRedo;
    @BindView(R.id.maskUndo)
    public View maskUndo;
    @BindView(R.id.maskRedo)
    public View maskRedo;
    @BindView(R.id.btnDone)
    public ImageButton btnDone;

    @BindView(R.id.btnBack)
    public ImageButton btnBack;
    @BindView(R.id.circleSize)
    public CircleSizePaint circleSizePaint;
    @BindView(R.id.btnPreview)
    public ImageButton btnPreview;
    /**
     * Cached in onCreate; setupViews reads the display metrics through it, so it must be set
     * before setupViews runs.
     */
    public FragmentActivity activity;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    /**
     * The editable stroke layer. It stays null until near the end of setupViews, and every tool,
     * undo, redo, preview and done handler works on it.
     */
    public DrawView drawView;

    /**
     * Raw brush images of the currently chosen draw folder, refilled by loadBrushBitmaps;
     * buildBrushPreviews turns each entry into one tinted stamp.
     */
    public List<Bitmap> brushBitmaps;
    /**
     * One thumbnail asset path per draw folder, in the same order as drawFolders, so an adapter
     * position equals a folder index.
     */
    public List<String> brushPaths;
    /**
     * Names of the subfolders of the "draw" asset folder; loadBrushBitmaps indexes into this
     * array.
     */
    public String[] drawFolders;
    /**
     * The pattern prints up to five decimals and drops trailing zeros: 12.5 prints as "12.5" and
     * 64.0 prints as "64".
     */
    public DecimalFormat decimalFormat;
    /**
     * 22 is the value selectDrawTool sets and the draw button checks; the eraser sets 21, text
     * sets 32 and shape sets 442. Because it starts at 22, the first tap on the draw button opens
     * the brush dialog.
     */
    public int toolMode = 22;
    public int screenWidth, screenHeight;
    public DisplayMetrics displayMetrics;
    public Bitmap baseBitmap;
    /**
     * Subtracted, together with 106 dp, from the screen height when the canvas fit matrix is
     * built.
     */
    public int toolbarHeight = 0;

    //draw
    public int brushItemSize;
    /**
     * Folder chosen in the brush dialog's thumbnail list; the adapter listener sets it before
     * reloading brushBitmaps.
     */
    public int brushFolderIndex = 0;
    /**
     * The preview bitmap's height, 70 dp. With brushItemSize at 100 dp, the preview canvas is 600
     * dp wide and 70 dp tall.
     */
    public int brushPreviewHeight;
    /**
     * Preview canvas inside the brush dialog, replaced each time the dialog opens; SET copies its
     * settings into drawView.
     */
    public DrawView brushPreviewView;
    public AlertDialog.Builder brushDialogBuilder;

    //shape
    public List<String> shapeNames;
    /**
     * Tinted shape currently chosen in the shape dialog; the dialog's SET button hands it to
     * drawView.
     */
    public Bitmap shapeBitmap;
    /**
     * Position in shapeNames of the shape last tapped in the dialog; the fill and stroke toggles
     * reload this entry.
     */
    public int shapeIndex = 0;

    /**
     * Opens the same file name from either the stroke or the fill asset folder, decodes it and
     * tints it with color. Because shapeNames is listed from the stroke folder only, the fill
     * folder has to hold files with matching names.
     */
    public final Bitmap loadShapeBitmap(String fileName, boolean isStroke, int color) {
        Bitmap bm = null;
        try {
            InputStream in;
            if (isStroke) {
                in = requireContext().getAssets().open("shape/stroke/" + fileName);
            } else {
                in = requireContext().getAssets().open("shape/fill/" + fileName);
            }
            bm = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tint keeps the shape's alpha outline but gives every visible pixel the single colour
        // passed in.
        bm = applyColorTint(bm, color);
        return bm;
    }

    /**
     * Creates the working lists, attaches every button and seek-bar listener, lists the brush
     * folders and shape files, and then builds the background view and drawView. Handlers that use
     * drawView only run on later clicks, after drawView has been assigned at the end of this
     * method.
     */
    @Override
    public void setupViews() {

        brushBitmaps = new ArrayList<>();
        decimalFormat = new DecimalFormat("0.#####");

        displayMetrics = activity.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Converts dp to pixels: at a density of 2.0, 70 dp gives 140 px and the 100 dp item size
        // gives 200 px.
        brushPreviewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, displayMetrics);
        brushItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);

        brushPaths = new ArrayList<>();

        // Passes drawView's result bitmap to EditActivity.applyBitmap and then pops this fragment;
        // if the activity is not available, it only shows a toast and the drawing stays open.
        btnDone.setOnClickListener(v -> {
            if (BitmapUtils.isActivityAvailable(getActivity())) {
                ((EditActivity) getActivity()).applyBitmap(drawView.getResultBitmap());
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Undo drops the newest active action but leaves recordedActions untouched, so redo can
        // bring it back. The canvas is then cleared, every remaining action is replayed, and both
        // masks are refreshed. For example, with 3 active and 3 recorded actions, one undo leaves
        // 2 active.
        btnUndo.setOnClickListener(v -> {
            // the first entry is never removed
            int lastIndex = drawView.activeActions.size() - 1;
            if (lastIndex != 0) {
                drawView.activeActions.remove(lastIndex);
                if (drawView.shapePending || drawView.textPending) {
                    drawView.path.reset();
                }
                drawView.clearCanvas();
                drawView.redrawActions();
                drawView.updateUndoMask();
                drawView.updateRedoMask();
                drawView.invalidate();
            }
        });
        // activeActions acts as a prefix of recordedActions, so the next action to restore sits at
        // index size. With 2 active and 3 recorded, this adds recordedActions.get(2); once the two
        // sizes match, there is nothing to redo.
        btnRedo.setOnClickListener(v -> {
            int size = drawView.activeActions.size();
            if (size != drawView.recordedActions.size()) {
                drawView.activeActions.add(drawView.recordedActions.get(size));
                drawView.clearCanvas();
                drawView.redrawActions();
                drawView.updateUndoMask();
                drawView.updateRedoMask();
                drawView.invalidate();
            }
        });

        // When draw is already the active mode, this opens the brush settings dialog; otherwise it
        // just switches back to drawing through selectDrawTool. In both cases it hides the eraser
        // seek-bar panel.
        llDraw.setOnClickListener(view -> {
            llSb.setVisibility(View.INVISIBLE);
            if (toolMode == 22) {
                brushDialogBuilder = new AlertDialog.Builder(requireContext());
                View dialogview = LayoutInflater.from(requireContext()).inflate(R.layout.brush_dialog, null, false);
                brushDialogBuilder.setView(dialogview);
                brushDialogBuilder.setCancelable(false);
                // Cancel leaves drawView as it was, because the dialog only changes
                // brushPreviewView.
                brushDialogBuilder.setNegativeButton("CANCEL", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                // SET copies every preview setting to drawView. The stamps are rebuilt from the
                // current brushBitmaps at the preview's size and colour, so a folder picked in the
                // dialog only reaches the canvas through this button.
                brushDialogBuilder.setPositiveButton("SET", (dialogInterface, i) -> {
                    DrawView brushPreview = brushPreviewView;
                    drawView.path.reset();
                    drawView.setListBrush(buildBrushPreviews(brushPreview.getSizeBrush(), brushPreview.getColorBrush()));
                    drawView.setOpacityBrush(brushPreview.getOpacityBrush());
                    drawView.setPercentSpacing(brushPreview.getPercentSpacing());
                    drawView.setRangeSizeJitter(brushPreview.getRangeSizeJitter());
                    drawView.setAngle(brushPreview.getAngle());
                    drawView.setAngleJitter(brushPreview.getAngleJitter());
                    drawView.setColorBrush(brushPreview.getColorBrush());
                    dialogInterface.dismiss();
                });
                AlertDialog dialog = brushDialogBuilder.create();

                ImageButton btnSettingBrush = dialogview.findViewById(R.id.btnSettingBrush);
                RecyclerView reBrush = dialogview.findViewById(R.id.rePaint);

                TextView tvDetailsSize = dialogview.findViewById(R.id.tvDetailsSize);
                ImageButton decrSize = dialogview.findViewById(R.id.decreaseSize);
                ImageButton incrSize = dialogview.findViewById(R.id.increaseSize);
                SeekBar sbSize = dialogview.findViewById(R.id.sbSize);

                ImageButton decrOpacity = dialogview.findViewById(R.id.decreaseOpacity);
                ImageButton incrOpacity = dialogview.findViewById(R.id.increaseOpacity);
                SeekBar sbOpacity = dialogview.findViewById(R.id.sbOpacity);
                TextView tvDetailsOpacity = dialogview.findViewById(R.id.tvDetailsOpacity);

                RelativeLayout imvPreviewBrush = dialogview.findViewById(R.id.imvPreviewBrush);

                LinearLayout llSetting = dialogview.findViewById(R.id.llSetting);

                ImageButton decrSpacing = dialogview.findViewById(R.id.decreaseSpacing);
                ImageButton incrSpacing = dialogview.findViewById(R.id.increaseSpacing);
                SeekBar sbSpacing = dialogview.findViewById(R.id.sbSpacing);
                TextView tvDetailsSpacing = dialogview.findViewById(R.id.tvDetailsSpacing);

                ImageButton decrSizeJitter = dialogview.findViewById(R.id.decreaseSizeJitter);
                ImageButton incrSizeJitter = dialogview.findViewById(R.id.increaseSizeJitter);
                SeekBar sbSizeJitter = dialogview.findViewById(R.id.sbSizeJitter);
                TextView tvDetailsSizeJitter = dialogview.findViewById(R.id.tvDetailsSizeJitter);

                ImageButton decrAngle = dialogview.findViewById(R.id.decreaseAngle);
                ImageButton incrAngle = dialogview.findViewById(R.id.increaseAngle);
                SeekBar sbAngle = dialogview.findViewById(R.id.sbAngle);
                TextView tvDetailsAngle = dialogview.findViewById(R.id.tvDetailsAngle);

                ImageButton decrAngleJitter = dialogview.findViewById(R.id.decreaseAngleJitter);
                ImageButton incrAngleJitter = dialogview.findViewById(R.id.increaseAngleJitter);
                SeekBar sbAngleJitter = dialogview.findViewById(R.id.sbAngleJitter);
                TextView tvDetailsAngleJitter = dialogview.findViewById(R.id.tvDetailsAngleJitter);

                ImageButton btnColor = dialogview.findViewById(R.id.btnColor);
                TextView tvSet = dialogview.findViewById(R.id.tvSet);
                TextView tvCancel = dialogview.findViewById(R.id.tvCancel);

                // The picked colour goes to the preview brush, and the preview stamps are rebuilt
                // in that colour at the preview's size; drawView gets the colour only when SET is
                // pressed.
                btnColor.setOnClickListener(v1 -> {
                    showColorPicker(
                            colorCode -> {
                                btnColor.setBackgroundColor(colorCode);

                                brushPreviewView.setColorBrush(colorCode);
                                brushPreviewView.resetPreview();

                                brushPreviewView.setColorBrush(colorCode);
                                brushPreviewView.setListBrush(buildBrushPreviews(brushPreviewView.getSizeBrush(), colorCode));
                                brushPreviewView.invalidate();
                            });

                });

                // preview stroke
                final Bitmap bitmap = Bitmap.createBitmap(brushItemSize * 6, brushPreviewHeight, Bitmap.Config.ARGB_8888);
                // The preview draws onto a bitmap six brush items wide and 70 dp tall, with touch
                // off and full-point drawing on. Its path is one horizontal line across the
                // vertical middle, so a 140 px tall bitmap gets a line at y = 70.
                brushPreviewView = new DrawView(requireContext(), bitmap);
                brushPreviewView.setDrawFullPoint(true);
                brushPreviewView.setCanTouch(false);
                Path previewPath = new Path();
                previewPath.moveTo(0, bitmap.getHeight() / 2);
                previewPath.lineTo(bitmap.getWidth(), bitmap.getHeight() / 2);
                brushPreviewView.setPath(previewPath);

                btnColor.setBackgroundColor(drawView.getColorBrush());

                // 200 ms after this is scheduled, the preview is reset and reloaded with
                // drawView's colour and with stamps built at drawView's brush size, so the line
                // starts out looking like the canvas brush.
                brushPreviewView.postDelayed(() -> {
                    brushPreviewView.resetPreview();
                    brushPreviewView.setColorBrush(drawView.getColorBrush());
                    brushPreviewView.setListBrush(buildBrushPreviews(drawView.getSizeBrush(), drawView.getColorBrush()));
                    brushPreviewView.invalidate();
                }, 200);

                imvPreviewBrush.addView(brushPreviewView);

                // The adapter lists the folder thumbnails. Tapping one refreshes the old and new
                // items, reloads brushBitmaps from that folder, and redraws the preview with
                // stamps at the preview's current size and colour.
                BrushAdapter adapter = new BrushAdapter(brushPaths);
                adapter.listener = index -> {
                    adapter.lastPosition = adapter.selectedPosition;
                    adapter.selectedPosition = index;
                    adapter.refreshItem(adapter.lastPosition);
                    adapter.refreshItem(adapter.selectedPosition);
                    brushFolderIndex = index;
                    loadBrushBitmaps(brushFolderIndex);

                    brushPreviewView.resetPreview();
                    brushPreviewView.setListBrush(buildBrushPreviews(brushPreviewView.getSizeBrush(), brushPreviewView.getColorBrush()));
                    brushPreviewView.invalidate();
                };

                adapter.selectItem(0);

                // The minus and plus buttons move the bar by 2, stopping at 0 and 100. Each
                // setProgress call goes through the bar's change listener once that listener is
                // attached below.
                decrSize.setOnClickListener(v1 -> {
                    int progress = sbSize.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbSize.setProgress((progress));
                });
                incrSize.setOnClickListener(v1 -> {
                    int progress = sbSize.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbSize.setProgress((progress));
                });

                // Until the delayed reset above rebuilds them, the preview uses drawView's own
                // stamp list.
                brushPreviewView.setListBrush(drawView.getListBrush());

                // These initial setProgress calls run before the listeners at the end of this
                // block are attached, so they move the bars without firing them. The size scale
                // runs from 10 to 128: a size of 64 gives 54 * 100 / 118 ≈ 45.8, which truncates
                // to 45.
                sbSize.setProgress((int) toPercent(drawView.getSizeBrush(), 10, 128));

                tvDetailsSize.setText(decimalFormat.format((drawView.getSizeBrush())) + " px");

                decrOpacity.setOnClickListener(v1 -> {
                    int progress = sbOpacity.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbOpacity.setProgress((progress));
                });
                incrOpacity.setOnClickListener(v1 -> {
                    int progress = sbOpacity.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbOpacity.setProgress((progress));
                });

                brushPreviewView.setOpacityBrush(drawView.getOpacityBrush());

                // Brush opacity is stored as 0..255 and shown as a percentage: 255 maps to 100 and
                // 128 maps to 50 after truncation.
                int opacity = (int) toPercent(drawView.getOpacityBrush(), 0, 255);
                sbOpacity.setProgress(opacity);

                tvDetailsOpacity.setText(decimalFormat.format((opacity)) + " %");

                decrSpacing.setOnClickListener(v1 -> {
                    int progress = sbSpacing.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbSpacing.setProgress((progress));
                });
                incrSpacing.setOnClickListener(v1 -> {
                    int progress = sbSpacing.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbSpacing.setProgress((progress));
                });
                // Spacing is mapped over 10..200: 105 gives 50, and fromPercent(50, 10, 200) gives
                // back 105, so the preview receives the same value apart from truncation.
                int spacing = (int) toPercent(drawView.getPercentSpacing(), 10, 200);
                sbSpacing.setProgress(spacing);
                brushPreviewView.setPercentSpacing(fromPercent(spacing, 10, 200));
                tvDetailsSpacing.setText(decimalFormat.format((drawView.getPercentSpacing())) + " %");

                decrSizeJitter.setOnClickListener(v1 -> {
                    int progress = sbSizeJitter.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbSizeJitter.setProgress((progress));
                });
                incrSizeJitter.setOnClickListener(v1 -> {
                    int progress = sbSizeJitter.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbSizeJitter.setProgress((progress));
                });

                brushPreviewView.setRangeSizeJitter(drawView.getRangeSizeJitter());
                // The minimum passed here is larger than the maximum, so the scale runs backwards:
                // 1 maps to 0, 0.3 maps to 100, and 0.65 maps to 50.
                int rangeSizeJitter = (int) toPercent(drawView.getRangeSizeJitter(), 1, 0.3f);
                sbSizeJitter.setProgress(rangeSizeJitter);
                tvDetailsSizeJitter.setText(decimalFormat.format((rangeSizeJitter)) + " %");

                decrAngle.setOnClickListener(v1 -> {
                    int progress = sbAngle.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbAngle.setProgress((progress));
                });
                incrAngle.setOnClickListener(v1 -> {
                    int progress = sbAngle.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbAngle.setProgress((progress));
                });
                brushPreviewView.setAngle(drawView.getAngle());
                // The angle is mapped over 0..360 degrees, so 90 degrees puts the bar at 25.
                sbAngle.setProgress((int) toPercent(drawView.getAngle(), 0, 360));

                tvDetailsAngle.setText(decimalFormat.format((drawView.getAngle())) + "\u00b0");

                decrAngleJitter.setOnClickListener(v1 -> {
                    int progress = sbAngleJitter.getProgress();
                    if (progress == 0) return;
                    else progress -= 2;
                    sbAngleJitter.setProgress((progress));
                });
                incrAngleJitter.setOnClickListener(v1 -> {
                    int progress = sbAngleJitter.getProgress();
                    if (progress == 100) return;
                    else progress += 2;
                    sbAngleJitter.setProgress((progress));
                });
                brushPreviewView.setAngleJitter(drawView.getAngleJitter());
                // Angle jitter is mapped over 0..180 degrees, so 45 degrees puts the bar at 25.
                sbAngleJitter.setProgress((int) toPercent(drawView.getAngleJitter(), 0, 180));
                tvDetailsAngleJitter.setText(decimalFormat.format((drawView.getAngleJitter())) + "\u00b0");

                //listener
                sbSpacing.setOnSeekBarChangeListener(new TextSpacingListener(this, tvDetailsSpacing));
                sbSizeJitter.setOnSeekBarChangeListener(new BrushJitterListener(this, tvDetailsSizeJitter));
                sbAngle.setOnSeekBarChangeListener(new AngleListener(this, tvDetailsAngle));
                sbAngleJitter.setOnSeekBarChangeListener(new AngleJitterListener(this, tvDetailsAngleJitter));
                sbSize.setOnSeekBarChangeListener(new BrushSizeListener(this, tvDetailsSize));
                sbOpacity.setOnSeekBarChangeListener(new BrushOpacityListener(this, tvDetailsOpacity));

                // Toggles the settings panel and switches the button icon to match, so one button
                // both opens and closes it.
                btnSettingBrush.setOnClickListener(v1 -> {
                    if (llSetting.getVisibility() == View.VISIBLE) {
                        llSetting.setVisibility(View.INVISIBLE);
                        btnSettingBrush.setImageResource(R.drawable.ic_setting_brush);
                    } else {
                        llSetting.setVisibility(View.VISIBLE);
                        btnSettingBrush.setImageResource(R.drawable.ic_back_setting);
                    }
                });

                // Three rows that scroll horizontally, filling column by column.
                reBrush.setLayoutManager(new GridLayoutManager(requireContext(), 3, RecyclerView.HORIZONTAL, false));
                reBrush.setAdapter(adapter);
                dialog.show();
            } else {
                selectDrawTool();
            }
        });

        // Eraser mode switches off the shape and text flags on drawView and shows the seek-bar
        // panel. That panel's two bars are the ones attached to the eraser listeners further down.
        llEraser.setOnClickListener(view -> {
            toolMode = 21;
            drawView.setErasering(true);
            drawView.setIsShape(false);
            drawView.setTexting(false);
            llSb.setVisibility(View.VISIBLE);
            resetToolIcons();
            imvEraser.setImageResource(R.drawable.ic_eraser_active);
            tvEraser.setTextColor(getResources().getColor(R.color.editor_selected_item));

            // Eraser size is shown on 1..128 and hardness on 0..100, so hardness progress equals
            // the value itself.
            sbSize.setProgress((int) toPercent(drawView.getSizeEraser(), 1.0f, 128.0f));
            tvAmount.setText((int) drawView.getSizeEraser() + " px");

            sbHardness.setProgress((int) toPercent(drawView.getHardnessEraser(), 0.0f, 100.0f));
            tvAmountHardness.setText(drawView.getHardnessEraser() + " %");
        });

        // Text mode reuses a TextEditorFragment found by its tag and only creates one when none
        // exists, so repeated taps do not add more editors.
        llText.setOnClickListener(view -> {
            toolMode = 32;
            llSb.setVisibility(View.INVISIBLE);
            resetToolIcons();
            imvText.setImageResource(R.drawable.ic_text_active);
            tvText.setTextColor(getResources().getColor(R.color.editor_selected_item));
            EditActivity editActivity = (EditActivity) getActivity();
            editActivity.textDrawFragment = (TextEditorFragment) editActivity.getSupportFragmentManager().findFragmentByTag("textDrawFragment");
            if (editActivity.textDrawFragment == null)
                editActivity.textDrawFragment = new TextEditorFragment();
            editActivity.showFragment(editActivity.textDrawFragment, "textDrawFragment");
            // After 200 ms, this copies drawView's current text, size, colours, stroke and font
            // into the editor. If no fragment is found under the tag by then, nothing is copied.
            new Handler().postDelayed(() -> {
                TextEditorFragment textFragment = (TextEditorFragment) getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
                if (textFragment != null) {
                    String text = drawView.getTextDraw();
                    float sizeText = drawView.getSizeText();
                    int color = drawView.getColorBgText();
                    int colorStroke = drawView.getColorStrokeText();
                    float strokeWidth = drawView.getStrokeWidth();
                    Typeface typeface = drawView.getFont();

                    textFragment.inputEdit.setText(text);
                    textFragment.inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeText);
                    textFragment.inputEdit.setTextColor(color);
                    textFragment.inputEdit.setStrokeColor(colorStroke);
                    textFragment.inputEdit.setTypeface(typeface);
                    textFragment.inputEdit.setStrokeWidth(strokeWidth);
                    textFragment.backgroundImage.setBackgroundColor(color);
                    textFragment.strokeImage.setBackgroundColor(colorStroke);

                    // Stroke width is mapped from 1..10 px onto the 0..100 bar: 5.5 px gives 50.
                    int strokeProgress = (int) (((textFragment.inputEdit.getStrokeWidth() - 1) * 100) / 9);
                    textFragment.strokeWidthSeekBar.setProgress(strokeProgress);
                    textFragment.strokeWidthText.setText(new StringBuilder(" Stroke: ").append((int) (textFragment.inputEdit.getStrokeWidth())).append(" px").toString());

                    // Text size is mapped from 1..128 px onto the 0..100 bar: 64 px gives 63 * 100
                    // / 127 ≈ 49.6, which truncates to 49.
                    int sizeProgress = (int) (((textFragment.inputEdit.getTextSize() - 1) * 100) / 127);
                    textFragment.sizeSeekBar.setProgress(sizeProgress);
                    textFragment.sizeText.setText(new StringBuilder("Font Size: ").append((int) (textFragment.inputEdit.getTextSize())).append(" px").toString());
                }
            }, 200);
        });

        // Shape mode builds a new dialog on every tap, and the fill or stroke radio starts from
        // drawView's stored stroke flag.
        llShape.setOnClickListener(view -> {
            toolMode = 442;
            resetToolIcons();

            AlertDialog.Builder shapeDialogBuilder = new AlertDialog.Builder(requireContext());
            View shapeDialogView = getLayoutInflater().inflate(R.layout.dialog_shape, null);
            shapeDialogBuilder.setView(shapeDialogView);
            shapeDialogBuilder.setCancelable(false);

            RadioButton radioFill = shapeDialogView.findViewById(R.id.radioFill);
            RadioButton radioStroke = shapeDialogView.findViewById(R.id.radioStroke);

            if (drawView.getIsStroke()) {
                radioStroke.setChecked(true);
                radioFill.setChecked(false);
            } else {
                radioStroke.setChecked(false);
                radioFill.setChecked(true);
            }

            TextView tvFill = shapeDialogView.findViewById(R.id.tvFill);
            TextView tvStroke = shapeDialogView.findViewById(R.id.tvStroke);
            TextView tvSet = shapeDialogView.findViewById(R.id.tvSet);
            TextView tvCancel = shapeDialogView.findViewById(R.id.tvCancel);
            ImageView imvPreview = shapeDialogView.findViewById(R.id.imvPreview);
            SeekBar sbOpacity = shapeDialogView.findViewById(R.id.sbOpacity);
            TextView tvDetailsOpacity = shapeDialogView.findViewById(R.id.tvDetailsOpacity);
            ImageButton increaseOpacity = shapeDialogView.findViewById(R.id.increaseOpacity);
            ImageButton decreaseOpacity = shapeDialogView.findViewById(R.id.decreaseOpacity);
            ImageButton btnColor = shapeDialogView.findViewById(R.id.btnColor);
            btnColor.setBackgroundColor(drawView.getColorShape());
            RecyclerView reShape = shapeDialogView.findViewById(R.id.rePaint);
            // The thumbnails always use the stroke variant of each shape, whichever variant is
            // selected.
            List<String> shapeModels = new ArrayList<>();
            for (String name : shapeNames) {
                shapeModels.add("shape/stroke/" + name);
            }
            BrushAdapter shapeAdapter = new BrushAdapter(shapeModels);
            // Selecting a shape loads it in the variant the radios show, tints it with drawView's
            // shape colour, and previews it at the shape opacity. Any exception is printed, and
            // the earlier preview stays.
            shapeAdapter.listener = index -> {
                try {
                    shapeAdapter.lastPosition = shapeAdapter.selectedPosition;
                    shapeAdapter.selectedPosition = index;
                    shapeAdapter.refreshItem(shapeAdapter.lastPosition);
                    shapeAdapter.refreshItem(shapeAdapter.selectedPosition);

                    shapeBitmap = loadShapeBitmap(shapeNames.get(index), radioStroke.isChecked(), drawView.getColorShape());
                    imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));

                    shapeIndex = index;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // Before any tap, the preview shows the shape at the index drawView last stored.
            shapeBitmap = loadShapeBitmap(shapeNames.get(drawView.getIndexShape()), radioStroke.isChecked(), drawView.getColorShape());
            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));


            shapeAdapter.selectItem(drawView.getIndexShape());
            reShape.setLayoutManager(new GridLayoutManager(requireContext(), 3, RecyclerView.HORIZONTAL, false));
            reShape.setAdapter(shapeAdapter);

            // Shape opacity is stored as 0..255; 255 shows as 100 % and 128 shows as 50 %.
            sbOpacity.setProgress((int) toPercent(drawView.getOpacityShape(), 0, 255));
            tvDetailsOpacity.setText((int) toPercent(drawView.getOpacityShape(), 0, 255) + " %");
            sbOpacity.setOnSeekBarChangeListener(new ShapeOpacityListener(this, tvDetailsOpacity, imvPreview));
            // The colour is written to drawView right away, and the current shapeBitmap is
            // re-tinted, keeping its fill or stroke outline. Pressing CANCEL afterwards does not
            // undo the colour change.
            btnColor.setOnClickListener(v -> {
                showColorPicker(
                        colorCode -> {
                            btnColor.setBackgroundColor(colorCode);
                            drawView.setColorShape(colorCode);
                            Bitmap previous = shapeBitmap;
                            radioStroke.isChecked();
                            shapeBitmap = applyColorTint(previous, colorCode);
                            imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));
                        });
            });
            increaseOpacity.setOnClickListener(v -> {
                int progress = sbOpacity.getProgress();
                if (progress == 100) return;
                else progress += 2;
                sbOpacity.setProgress((progress));
            });
            decreaseOpacity.setOnClickListener(v -> {
                int progress = sbOpacity.getProgress();
                if (progress == 0) return;
                else progress -= 2;
                sbOpacity.setProgress((progress));
            });

            // Like the radio buttons, the fill and stroke labels reload the shape at shapeIndex in
            // the chosen variant and write the stroke flag to drawView immediately, before SET.
            tvFill.setOnClickListener(v -> {
                radioFill.setChecked(true);
                radioStroke.setChecked(false);

                shapeBitmap = loadShapeBitmap(shapeNames.get(shapeIndex), radioStroke.isChecked(), drawView.getColorShape());
                imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));

                drawView.setIsStrokeShape(radioStroke.isChecked());
            });
            tvStroke.setOnClickListener(v -> {
                radioStroke.setChecked(true);
                radioFill.setChecked(false);

                shapeBitmap = loadShapeBitmap(shapeNames.get(shapeIndex), radioStroke.isChecked(), drawView.getColorShape());
                imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));

                drawView.setIsStrokeShape(radioStroke.isChecked());
            });
            // Each radio button unchecks the other one directly, then reloads the preview in the
            // variant now checked.
            radioFill.setOnClickListener(v -> {
                radioStroke.setChecked(false);

                shapeBitmap = loadShapeBitmap(shapeNames.get(shapeIndex), radioStroke.isChecked(), drawView.getColorShape());
                imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));

                drawView.setIsStrokeShape(radioStroke.isChecked());
            });
            radioStroke.setOnClickListener(v -> {
                radioFill.setChecked(false);

                shapeBitmap = loadShapeBitmap(shapeNames.get(shapeIndex), radioStroke.isChecked(), drawView.getColorShape());
                imvPreview.setImageBitmap(applyOpacity(shapeBitmap, drawView.getOpacityShape()));

                drawView.setIsStrokeShape(radioStroke.isChecked());
            });

            shapeDialogBuilder.setNegativeButton("CANCEL", (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });
            // SET commits the previewed bitmap and its index to drawView; CANCEL keeps the
            // previous ones, although colour and fill or stroke changes have already been applied.
            shapeDialogBuilder.setPositiveButton("SET", (dialogInterface, i) -> {
                drawView.setShapeBitmap(shapeBitmap);
                drawView.setIndexShape(shapeIndex);
                dialogInterface.dismiss();
            });
            AlertDialog dialog = shapeDialogBuilder.create();
            dialog.show();

            // Shape mode is turned on as soon as the dialog opens, whichever button later closes
            // it.
            drawView.setErasering(false);
            drawView.setTexting(false);
            drawView.setIsShape(true);
            imvShape.setImageResource(R.drawable.ic_shape_selected);
            tvShape.setTextColor(getResources().getColor(R.color.editor_selected_item));
        });


        // The bars under the canvas drive eraser size and hardness; the brush dialog has its own
        // bars.
        sbSize.setOnSeekBarChangeListener(new EraserSizeListener(this));
        sbHardness.setOnSeekBarChangeListener(new EraserHardnessListener(this));

        // first file of every brush folder is used as its thumbnail
        brushPaths.clear();
        // Thumbnails follow the asset listing order. Since files[0] is read, every folder under
        // "draw" must contain at least one file.
        try {
            drawFolders = requireContext().getAssets().list("draw");
            for (int i = 0; i < drawFolders.length; i++) {
                String path = "draw/" + drawFolders[i];
                String[] files = requireContext().getAssets().list(path);
                brushPaths.add(path + "/" + files[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Shape names come from the stroke folder only, and the same names are also used to look
        // up the fill variants.
        List<String> shapeModels = null;
        try {
            String[] files = requireContext().getAssets().list("shape/stroke");
            shapeModels = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                shapeModels.add(files[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        shapeNames = shapeModels;

        // Fits the base bitmap into the screen width and the height left after 106 dp and
        // toolbarHeight. For example, a 2400 px tall screen at density 3 with no toolbar leaves
        // 2400 - 318 = 2082 px.
        Matrix matrix = BitmapUtils.getFitMatrix(baseBitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, displayMetrics)) - toolbarHeight);

        // Shows the base bitmap with the same matrix and no touch. It is added to rootImage before
        // drawView, so it is drawn underneath the strokes.
        CanvasBackgroundView backgroundView = new CanvasBackgroundView(requireContext(), baseBitmap);
        backgroundView.setMatrixRoot(matrix);
        backgroundView.setCanTouch(false);

        // drawView receives the undo and redo mask views that the button handlers above refresh
        // through it.
        drawView = new DrawView(requireContext(), baseBitmap);
        drawView.undoMask = maskUndo;
        drawView.redoMask = maskRedo;
        drawView.setCanvasMatrix(matrix);
        drawView.setViewBg(backgroundView);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, displayMetrics);
        BitmapUtils.toLocalMatrix(matrix);
        rootImage.addView(backgroundView);
        rootImage.addView(drawView);
        // The canvas starts with the first folder's brushes, scaled to 10 by 10 px with no tint
        // applied.
        loadBrushBitmaps(0);
        List<Bitmap> scaledBrushes = new ArrayList<>();
        for (Bitmap brush : brushBitmaps) {
            scaledBrushes.add(Bitmap.createScaledBitmap(brush, 10, 10, false));
        }
        drawView.setListBrush(scaledBrushes);
        // The starting shape is the first stroke file, decoded without any tint, and the stored
        // index is set to 0 to match.
        try {
            InputStream in = requireContext().getAssets().open("shape/stroke/" + shapeNames.get(0));
            drawView.setShapeBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        drawView.setIndexShape(0);
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));

        // Returning true keeps the button receiving events through ACTION_UP, so preview mode
        // lasts only while the button is held down.
        btnPreview.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawView.setModePreview(true);
                    break;
                case MotionEvent.ACTION_UP:
                    drawView.setModePreview(false);
                    break;
            }
            return true;
        });

        circleSizePaint.setShow(false);
    }

    /**
     * Opens a flower-style colour wheel that starts at white. Only the OK button passes the chosen
     * colour to the callback; live selection and Cancel do nothing.
     */
    public final void showColorPicker(ColorPickListener colorPickListener) {

        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(requireContext());
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(selectedColor -> {

        });
        builder.setPositiveButton("OK", (dialog, selectedColor, allColors) ->
                colorPickListener.onColorPicked(selectedColor));
        builder.setNegativeButton("Cancel", (dialog, which) -> {
        });
        builder.build().show();
    }

    /**
     * Callback that receives the colour confirmed in showColorPicker.
     */
    public interface ColorPickListener {
        void onColorPicked(int colorCode);
    }

    /**
     * Maps min to 0 and max to 100 linearly, without clamping; callers cast the result to int,
     * which truncates it. For example, toPercent(64, 10, 128) ≈ 45.8.
     */
    public float toPercent(float value, float min, float max) {
        return (value - min) * 100 / (max - min);
    }

    /**
     * The inverse of toPercent: fromPercent(50, 10, 200) = 190 * 50 / 100 + 10 = 105.
     */
    public float fromPercent(int percent, float min, float max) {
        return (max - min) * percent / 100.0F + min;
    }

    /**
     * Draws bm onto a new bitmap of the same size and config, with paint alpha set to opacity on
     * the 0..255 scale. An opacity of 128 roughly halves each pixel's alpha.
     */
    public final Bitmap applyOpacity(Bitmap bm, float opacity) {
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAlpha((int) opacity);
        canvas.drawBitmap(bm, 0, 0, paint);
        return result;
    }

    /**
     * Fills a new bitmap with color, then draws bm with DST_IN, which keeps the fill only where bm
     * has alpha. A fully opaque pixel becomes the colour, a half-transparent one becomes the
     * colour at half alpha, and a transparent one stays empty.
     */
    public final Bitmap applyColorTint(Bitmap bm, int color) {

        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());

        Canvas shapeCanvas = new Canvas(result);
        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        shapeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        shapeCanvas.drawRect(rect, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        shapeCanvas.drawBitmap(bm, 0f, 0f, paint);
        return result;
    }

    /**
     * Builds one square stamp of side sizeBrush for each entry in brushBitmaps, using the same
     * colour-fill and DST_IN mask as applyColorTint. Brushes are scaled without filtering, so a
     * size of 20 gives 20 by 20 stamps. Bitmap.createBitmap rejects a size of zero or less.
     */
    public final List<Bitmap> buildBrushPreviews(int sizeBrush, int color) {
        List<Bitmap> list = new ArrayList<>();

        Rect rect = new Rect(0, 0, sizeBrush, sizeBrush);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        for (Bitmap brush : brushBitmaps) {
            Bitmap preview = Bitmap.createBitmap(sizeBrush, sizeBrush, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(preview);
            Bitmap scaledBrush = Bitmap.createScaledBitmap(brush, sizeBrush, sizeBrush, false);
            // The shared paint still has DST_IN from the previous pass; without this reset, the
            // colour rectangle would be masked against an empty canvas and disappear.
            paint.setXfermode(null);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawRect(rect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(scaledBrush, 0f, 0f, paint);
            list.add(preview);
        }
        return list;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity for setupViews, which reads the display metrics from it.
        activity = getActivity();
    }

    /**
     * Clears brushBitmaps, then decodes every file of the chosen folder in listing order. An
     * IOException stops the loop and keeps the bitmaps decoded so far. It relies on drawFolders,
     * which setupViews fills.
     */
    public final void loadBrushBitmaps(int folderIndex) {
        brushBitmaps.clear();
        try {
            String[] files = requireContext().getAssets().list("draw/" + drawFolders[folderIndex]);
            for (int i = 0; i < files.length; i++) {
                InputStream in = requireContext().getAssets().open("draw/" + drawFolders[folderIndex] + "/" + files[i]);
                brushBitmaps.add(BitmapFactory.decodeStream(in));
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_image;
    }

    @Override
    public TopBarView getTopBar() {
        return null;
    }

    @Override
    public BottomBarView getBottomBar() {
        return null;
    }

    @Override
    public void onBackPressed() {
        TextEditorFragment textFragment = (TextEditorFragment) getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
        // While the text fragment is present and visible, back cancels the text instead of
        // leaving.
        if (textFragment != null && textFragment.isVisible()) {
            textFragment.cancelText();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The back button in the layout hands off to onCancel.
     */
    @OnClick({R.id.btnBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onCancel();
                break;
        }
    }

    /**
     * Puts all four tool icons and labels back to the inactive look; callers then highlight the
     * tool they select.
     */
    public final void resetToolIcons() {
        imvDraw.setImageResource(R.drawable.ic_draw);
        imvEraser.setImageResource(R.drawable.ic_eraser);
        imvText.setImageResource(R.drawable.ic_text);
        imvShape.setImageResource(R.drawable.ic_shape);

        tvDraw.setTextColor(Color.WHITE);
        tvEraser.setTextColor(Color.WHITE);
        tvText.setTextColor(Color.WHITE);
        tvShape.setTextColor(Color.WHITE);

    }

    /**
     * Brush mode turns off the eraser, text and shape flags, so the next stroke on drawView paints
     * with the current brush.
     */
    public void selectDrawTool() {
        toolMode = 22;
        drawView.setErasering(false);
        drawView.setTexting(false);
        drawView.setIsShape(false);
        resetToolIcons();
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));
    }

}
