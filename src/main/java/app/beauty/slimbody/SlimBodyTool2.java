package app.beauty.slimbody;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import app.photo.editor.ui.beauty.callback.ToolCallback;
import data.storage.BitmapUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user frame a rectangle over the image and squeeze or widen it horizontally with a
 * bitmap mesh driven by the seek bar. Each committed slide becomes an undo step stored as a PNG
 * file plus a Snapshot.
 */
public class SlimBodyTool2 implements SlimBodyActivity.SlimBodyListener, View.OnClickListener,
        View.OnTouchListener, ScaleImage.ScaleMoveListener, ToolCallback {

    // the original bitmap
    public Bitmap originalBitmap;
    // the current edit bitmap
    public Bitmap editBitmap;
    // the edit canvas
    public Canvas editCanvas;

    // the activity and its views
    public SlimBodyActivity activity;
    public ScaleImage scaleImage;
    public ConstraintLayout bottomUtils;
    public FrameLayout cancelButton;
    public FrameLayout doneButton;
    public ConstraintLayout pageLayout;
    public RelativeLayout seekbarContainer;
    public StartPointSeekBar strengthSeekBar;

    // the container of the guide lines
    public ConstraintLayout guideLayout;
    // up image
    public ImageView topImage;
    // bottom image
    public ImageView bottomImage;
    // left image
    public ImageView leftImage;
    // right image
    public ImageView rightImage;
    // move handle in the center
    public ImageView centerImage;

    // the bitmap of select area
    public Bitmap cropBitmap;
    // the mesh of select area
    public float[] mesh;
    // the horizontal displacement of each mesh point per step of the seek bar
    public float[] meshOffsets;
    // the length of the mesh arrays (two values per point)
    public int meshPointCount;

    // the maximum mesh rows
    public int maxMeshRows = 30;
    // the maximum mesh columns
    public int maxMeshColumns = 10;
    // the number of mesh rows
    public int meshRows;
    // the number of mesh columns
    public int meshColumns;
    /**
     * True from building a mesh until commitEdit. Only while it is true do seek bar changes warp
     * the image.
     */
    public boolean meshReady;

    // the saved step list
    public List<Object> snapshots = new ArrayList<>();

    // the height of image view
    public int imageHeight;
    // the width of image view
    public int imageWidth;

    // the left border of select area
    public int cropLeft;
    // the top border of select area
    public int cropTop;

    // the last progress value of the seek bar
    public long lastProgress;
    // the start coordinate X of the guide lines when a drag begins
    public float startTranslationX;
    // the start coordinate Y of the guide lines when a drag begins
    public float startTranslationY;
    // the start width of the guide lines when a drag begins
    public float startWidth;
    // the start height of the guide lines when a drag begins
    public float startHeight;
    // the start touch coordinate X when a drag begins
    public float touchStartX;
    // the start touch coordinate Y when a drag begins
    public float touchStartY;
    // the minimum height of guide lines
    public int minHeight;
    // the minimum width of guide lines
    public int minWidth;

    // the index of the current step
    public volatile int currentIndex;
    // the index of the last saved step
    public int lastIndex;
    // the step being restored by undo/redo
    public int undoIndex;
    // the matrix values
    public float[] matrixValues = new float[9];

    /**
     * The listener of StartPointSeekBar
     */
    public StartPointSeekBar.StartPointSeekBarListener seekBarListener = new StartPointSeekBar.StartPointSeekBarListener() {
        @Override
        public void onProgressChanged(StartPointSeekBar seekBar, long progress) {

            activity.updateHistoryButtons(currentIndex, snapshots);

            if (meshReady) {
                // record the progress
                long previousProgress = lastProgress;
                lastProgress = progress;
                // move the mesh points horizontally
                for (int i = 0; i < meshPointCount; i += 2) {
                    // Only the x values (even indices) move. The offset is applied for the change
                    // since the last progress (previousProgress - progress), not the absolute
                    // progress, so lastProgress must always hold the progress of the previous call.
                    mesh[i] = mesh[i] + meshOffsets[i] * (previousProgress - progress) / 50;
                }

                // transform the bimap of select area
                Bitmap modifyBitmap = Bitmap.createBitmap(cropBitmap.getWidth(),
                        cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas modifyCanvas = new Canvas(modifyBitmap);
                // drawBitmapMesh needs at least (meshColumns + 1) * (meshRows + 1) * 2 floats in
                // mesh, which is exactly meshPointCount. The warp is redrawn from the untouched
                // cropBitmap every time, so distortion never compounds across calls.
                modifyCanvas.drawBitmapMesh(cropBitmap, meshColumns, meshRows, mesh, 0, null, 0, null);
                // redraw the edit image
                editCanvas.drawBitmap(modifyBitmap, cropLeft, cropTop, null);
                // discard the bitmap
                modifyBitmap.recycle();
                scaleImage.invalidate();
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onStopTrackingTouch(StartPointSeekBar seekBar) {
            // no mesh could be built for the selected area
            if (!meshReady) {
                // No mesh means nothing was applied, so the bar must not show a strength.
                strengthSeekBar.setProgress(0);
            }
            // show the guide lines
            guideLayout.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onStartTrackingTouch(StartPointSeekBar seekBar) {
            // hide the guide lines
            guideLayout.setVisibility(View.INVISIBLE);

            // if there is no generated mesh
            if (!meshReady) {

                // reset the progress
                lastProgress = 0;
                // find out the select area
                scaleImage.getImageMatrix().getValues(matrixValues);
                // View coordinates are mapped into bitmap pixels through the image matrix: (view -
                // translate) / scale. Example: translationX 300, MTRANS_X 100, MSCALE_X 2 gives
                // left 100. The top also removes the view's top padding.
                float left = (guideLayout.getTranslationX() - matrixValues[Matrix.MTRANS_X])
                        / matrixValues[Matrix.MSCALE_X];
                cropLeft = Math.round(left);
                float top = (guideLayout.getTranslationY() - matrixValues[Matrix.MTRANS_Y]
                        - scaleImage.getPaddingTop()) / matrixValues[Matrix.MSCALE_Y];
                cropTop = Math.round(top);
                int width = Math.round(guideLayout.getWidth() / matrixValues[Matrix.MSCALE_X]);
                int height = Math.round(guideLayout.getHeight() / matrixValues[Matrix.MSCALE_Y]);

                float halfWidth = width / 2f;
                float halfHeight = height / 2f;
                float originX = halfWidth;
                float offsetY = 0;
                // halfWidth and halfHeight keep the unclamped guide size. originX and offsetY are
                // shifted so the warp stays centred on the guide, not on the clipped area.
                // Example: left -20, width 200 gives width 180, originX 80, cropLeft 0.
                if (cropLeft < 0) {
                    width += cropLeft;
                    originX += cropLeft;
                    cropLeft = 0;
                }
                if (cropTop < 0) {
                    offsetY = -cropTop;
                    height += cropTop;
                    cropTop = 0;
                }
                // A guide entirely off the image yields a width or height of zero or below, and
                // the size check rejects it.
                width = Math.min(width, editBitmap.getWidth() - cropLeft);
                height = Math.min(height, editBitmap.getHeight() - cropTop);

                // if the selected area is too small
                if (width < 50 || height < 50) {
                    return;
                }

                // generate the select area
                cropBitmap = Bitmap.createBitmap(editBitmap, cropLeft, cropTop, width, height);

                // calculate the number of mesh points
                meshColumns = maxMeshColumns;
                float preX = (float) width / meshColumns;
                // About one row per 10 bitmap pixels, capped: height 120 gives 12 rows, height 400
                // gives 30.
                meshRows = Math.min(height / 10, maxMeshRows);
                float preY = (float) height / meshRows;

                // With the default 10 columns and 30 rows this is 11 * 31 * 2 = 682 floats.
                meshPointCount = (meshColumns + 1) * (meshRows + 1) * 2;
                mesh = new float[meshPointCount];
                meshOffsets = new float[meshPointCount];

                // generate mesh
                for (int i = 0; i < meshPointCount; i += 2) {
                    int num = i / 2;
                    int col = num % (meshColumns + 1);
                    int row = num / (meshColumns + 1);

                    float x = col * preX;
                    float y = row * preY;
                    mesh[i] = x;
                    mesh[i + 1] = y;

                    // inner columns move horizontally, most strongly in the vertical middle of the area
                    if (col != 0 && col != meshColumns) {
                        // Each inner column gets a horizontal offset per seek bar step: (x -
                        // originX) * sin(pi * (y + offsetY) / height) * preX / halfWidth, where
                        // height is the unclamped guide height. The sine is zero at the top and
                        // bottom of the guide and one in the middle, and the sign follows the side
                        // of the origin. Example: width 200, preX 20, halfWidth 100, x 40 on the
                        // middle row gives (40 - 100) * 1 * 20 / 100 = -12. The outer columns keep
                        // 0 so the patch edges line up with the image around them.
                        meshOffsets[i] = (x - originX)
                                * ((float) Math.sin((y + offsetY) * Math.PI / (halfHeight * 2)) * preX) / halfWidth;
                    }
                }
                meshReady = true;
            }
        }
    };


    public SlimBodyTool2(Bitmap bitmap, SlimBodyActivity activity, ScaleImage imageView) {
        // initialize the objects
        originalBitmap = bitmap;
        this.activity = activity;
        scaleImage = imageView;

        bottomUtils = this.activity.findViewById(R.id.mBottomUtils);
        cancelButton = this.activity.findViewById(R.id.mCancelButton);
        doneButton = this.activity.findViewById(R.id.mDoneButton);
        pageLayout = this.activity.findViewById(R.id.page);
        seekbarContainer = this.activity.findViewById(R.id.seekbarWithTwoIcon);
        strengthSeekBar = this.activity.findViewById(R.id.SWTI_seekbar);
        ImageView leftIcon = this.activity.findViewById(R.id.SWTI_1);
        leftIcon.setImageResource(R.drawable.ic_waist_left);
        ImageView rightIcon = this.activity.findViewById(R.id.SWTI_2);
        rightIcon.setImageResource(R.drawable.ic_waist_right);
        this.activity.isIdle = false;

        // create the guide lines
        guideLayout = new ConstraintLayout(this.activity);
        topImage = new ImageView(this.activity);
        topImage.setId(R.id.mTopImage);
        topImage.setImageResource(R.drawable.transform_up);
        bottomImage = new ImageView(this.activity);
        bottomImage.setId(R.id.mBottomImage);
        bottomImage.setImageResource(R.drawable.transform_down);
        leftImage = new ImageView(this.activity);
        leftImage.setId(R.id.mLeftImage);
        leftImage.setImageResource(R.drawable.transform_left);
        rightImage = new ImageView(this.activity);
        rightImage.setId(R.id.mRightImage);
        rightImage.setImageResource(R.drawable.transform_right);
        centerImage = new ImageView(this.activity);
        centerImage.setId(R.id.mCenterImage);
        centerImage.setImageResource(R.drawable.transform_move);
        FrameLayout centerFrameLayout = new FrameLayout(this.activity);
        centerFrameLayout.setId(R.id.centerLine);
        centerFrameLayout.setBackgroundResource(R.drawable.transform_line_center);
        FrameLayout leftFrameLayout = new FrameLayout(this.activity);
        leftFrameLayout.setId(R.id.lineLeft);
        leftFrameLayout.setBackgroundResource(R.drawable.transform_line_left);
        FrameLayout rightFrameLayout = new FrameLayout(this.activity);
        rightFrameLayout.setId(R.id.lineRight);
        rightFrameLayout.setBackgroundResource(R.drawable.transform_line_right);
        int margin = topImage.getDrawable().getIntrinsicHeight();
        // The guide can be no smaller than four top handles high and three left handles wide.
        minHeight = margin * 4;
        minWidth = leftImage.getDrawable().getIntrinsicWidth() * 3;
        LayoutParams params;
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftToLeft = 0;
        params.rightToRight = 0;
        params.topToTop = 0;
        params.bottomToBottom = 0;
        centerImage.setLayoutParams(params);
        LayoutParams topImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topImageParams.leftToLeft = 0;
        topImageParams.rightToRight = 0;
        topImageParams.topToTop = 0;
        topImage.setLayoutParams(topImageParams);
        LayoutParams bottomImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomImageParams.leftToLeft = 0;
        bottomImageParams.rightToRight = 0;
        bottomImageParams.bottomToBottom = 0;
        bottomImage.setLayoutParams(bottomImageParams);
        LayoutParams leftImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftImageParams.leftToRight = leftFrameLayout.getId();
        leftImageParams.rightToRight = leftFrameLayout.getId();
        leftImageParams.topToTop = centerFrameLayout.getId();
        leftImageParams.bottomToBottom = centerFrameLayout.getId();
        leftImage.setLayoutParams(leftImageParams);
        LayoutParams rightImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightImageParams.leftToLeft = rightFrameLayout.getId();
        rightImageParams.rightToLeft = rightFrameLayout.getId();
        rightImageParams.topToTop = centerFrameLayout.getId();
        rightImageParams.bottomToBottom = centerFrameLayout.getId();
        rightImage.setLayoutParams(rightImageParams);
        LayoutParams centerFrameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        centerFrameLayoutParams.leftToLeft = 0;
        centerFrameLayoutParams.rightToRight = 0;
        centerFrameLayoutParams.topToTop = 0;
        centerFrameLayoutParams.bottomToBottom = 0;
        centerFrameLayoutParams.bottomMargin = centerFrameLayoutParams.topMargin = margin / 2;
        centerFrameLayout.setLayoutParams(centerFrameLayoutParams);
        LayoutParams leftFrameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        leftFrameLayoutParams.topToTop = centerFrameLayout.getId();
        leftFrameLayoutParams.bottomToBottom = centerFrameLayout.getId();
        leftFrameLayout.setLayoutParams(leftFrameLayoutParams);
        LayoutParams rightFrameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        rightFrameLayoutParams.topToTop = centerFrameLayout.getId();
        rightFrameLayoutParams.bottomToBottom = centerFrameLayout.getId();
        rightFrameLayoutParams.rightToRight = 0;
        rightFrameLayout.setLayoutParams(rightFrameLayoutParams);
        guideLayout.addView(leftFrameLayout);
        guideLayout.addView(rightFrameLayout);
        guideLayout.addView(centerFrameLayout);
        guideLayout.addView(topImage);
        guideLayout.addView(rightImage);
        guideLayout.addView(bottomImage);
        guideLayout.addView(leftImage);
        guideLayout.addView(centerImage);
        ViewGroup.LayoutParams frameParams = new LayoutParams(minWidth, minHeight);
        guideLayout.setLayoutParams(frameParams);
        // Index 1 puts the guide above the page's first child and below the later ones.
        pageLayout.addView(guideLayout, 1);
        imageWidth = scaleImage.getWidth();
        imageHeight = scaleImage.getHeight();
        // The guide starts at its minimum size, centred in the image view. imageWidth and
        // imageHeight are read once here and bound every later drag.
        guideLayout.setTranslationX((imageWidth - frameParams.width) / 2f);
        guideLayout.setTranslationY((imageHeight - frameParams.height) / 2f);
        topImage.setOnTouchListener(this);
        bottomImage.setOnTouchListener(this);
        leftImage.setOnTouchListener(this);
        rightImage.setOnTouchListener(this);
        centerImage.setOnTouchListener(this);

        // copy the original image for editing
        editBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        editCanvas = new Canvas(editBitmap);

        // set the click listeners
        this.activity.undoButton.setOnClickListener(this);
        this.activity.redoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        this.activity.compareButton.setOnTouchListener(new CompareTouchListener(this));

        // display the screen
        TextView titleText = this.activity.findViewById(R.id.nameOfTool);
        titleText.setText(this.activity.getResources().getString(R.string.enhance));
        strengthSeekBar.setProgress(0);
        strengthSeekBar.setOnSeekBarChangeListener(seekBarListener);
        seekbarContainer.setVisibility(View.VISIBLE);

        // set the view of activity
        imageView.setImageBitmap(editBitmap);
        imageView.setOnScaleAndMoveInterface(this);
        this.activity.toolsMenu.setVisibility(View.GONE);
    }

    /**
     * Release the resources of this tool and restore the activity
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void close(boolean isDone) {
        // -1 tells a save still running in the background to delete its file, set first so that
        // a file written after the loop below is still deleted.
        currentIndex = -1;
        // delete the temporary files
        for (int i = 0; i <= lastIndex; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }

        // release the bitmap of select area
        if (cropBitmap != null && !cropBitmap.isRecycled()) {
            cropBitmap.recycle();
        }

        editBitmap.recycle();

        // remove & discard the views
        guideLayout.removeAllViews();
        pageLayout.removeView(guideLayout);

        // discard the saved steps
        snapshots.clear();

        // remove the OnTouchListeners for the guide lines
        topImage.setOnTouchListener(null);
        bottomImage.setOnTouchListener(null);
        leftImage.setOnTouchListener(null);
        rightImage.setOnTouchListener(null);
        centerImage.setOnTouchListener(null);

        seekbarContainer.setVisibility(View.GONE);

        // reset the listeners
        activity.undoButton.setOnClickListener(activity);
        activity.redoButton.setOnClickListener(activity);
        strengthSeekBar.setOnSeekBarChangeListener(null);
        scaleImage.setOnScaleAndMoveInterface(null);
        cancelButton.setOnClickListener(null);
        doneButton.setOnClickListener(null);
        activity.compareButton.setOnTouchListener(activity);
        // editBitmap was recycled above, so the view is pointed back at originalBitmap.
        scaleImage.setImageBitmap(originalBitmap);

        activity.toolsMenu.setVisibility(View.VISIBLE);
        activity.onToolClosed();
    }

    @Override
    public void onClick(View v) {
        activity.updateHistoryButtons(currentIndex, snapshots);
        int viewId = v.getId();
        if (viewId != R.id.mCancelButton) {
            if (viewId != R.id.mDoneButton) {
                if (viewId != R.id.mRedoButton) {
                    if (viewId == R.id.mUndoButton) {
                        commitEdit();
                        if (undoIndex == currentIndex && undoIndex > 0) {
                            // load the previous step
                            BitmapUtils.loadStepBitmap(currentIndex, --undoIndex, "tool_" + (undoIndex + 1) + ".png", this, activity);
                        }
                    }
                } else if (undoIndex == currentIndex && undoIndex < lastIndex) {
                    // A pending slide is committed instead of redoing. If its progress is nonzero,
                    // it becomes a new step and discards the redo steps.
                    if (!meshReady) {
                        // redo the edited steps
                        BitmapUtils.loadStepBitmap(currentIndex, ++undoIndex, "tool_" + undoIndex + ".png", this, activity);
                        return;
                    }
                    // save the current state
                    commitEdit();
                }
            } else {
                // apply the edited image
                activity.finishTool();
                // A pending slide is already drawn into editBitmap, so no commitEdit is needed
                // before applying it.
                activity.applyResult(editBitmap);
            }
        } else {
            // leave without saving the result
            activity.finishTool();
            close(false);
        }
    }

    /**
     * The listener of guide lines
     *
     * @param v     the touched handle
     * @param event the touch event
     * @return always true
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // record the start point
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            startTranslationX = guideLayout.getTranslationX();
            startTranslationY = guideLayout.getTranslationY();
            startWidth = guideLayout.getWidth();
            startHeight = guideLayout.getHeight();
            bottomUtils.setVisibility(View.GONE);
            strengthSeekBar.setEnabled(false);
            // Moving the guide ends the pending slide, so the next slide warps the new area as a
            // separate step.
            commitEdit();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            switch (v.getId()) {
                case R.id.mBottomImage:
                    int heightValue = (int) (event.getRawY() + startHeight - touchStartY);
                    // Each move that would take an edge outside the image view is ignored rather
                    // than clamped, so a fast drag can stop short of the border.
                    if (heightValue >= minHeight && heightValue <= imageHeight - startTranslationY) {
                        guideLayout.getLayoutParams().height = heightValue;
                        guideLayout.requestLayout();
                    }
                    break;
                case R.id.mCenterImage:
                    float xValue = event.getRawX() + startTranslationX - touchStartX;
                    float yValue = event.getRawY() + startTranslationY - touchStartY;
                    if (xValue >= 0 && xValue <= imageWidth - startWidth) {
                        guideLayout.setTranslationX(xValue);
                    }
                    if (yValue >= 0 && yValue <= imageHeight - startHeight) {
                        guideLayout.setTranslationY(yValue);
                    }
                    break;
                case R.id.mLeftImage:
                    float diffX = event.getRawX() - touchStartX;
                    int widthValue = (int) (startWidth - diffX);
                    // The left bound keeps the left edge at or after 0. Shifting the translation
                    // by the same amount keeps the right edge in place.
                    if (widthValue >= minWidth && widthValue <= startWidth + startTranslationX) {
                        guideLayout.getLayoutParams().width = widthValue;
                        guideLayout.setTranslationX(startTranslationX + diffX);
                        guideLayout.requestLayout();
                    }
                    break;
                case R.id.mRightImage:
                    widthValue = (int) (event.getRawX() + startWidth - touchStartX);
                    if (widthValue >= minWidth && widthValue <= imageWidth - startTranslationX) {
                        guideLayout.getLayoutParams().width = widthValue;
                        guideLayout.requestLayout();
                    }
                    break;
                case R.id.mTopImage:
                    float diffY = event.getRawY() - touchStartY;
                    heightValue = (int) (startHeight - diffY);
                    // As with the left handle, the bottom edge stays put and the top edge cannot
                    // go above 0.
                    if (heightValue >= minHeight && heightValue <= startTranslationY + startHeight) {
                        guideLayout.getLayoutParams().height = heightValue;
                        guideLayout.setTranslationY(startTranslationY + diffY);
                        guideLayout.requestLayout();
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // the movement is finished
            bottomUtils.setVisibility(View.VISIBLE);
            strengthSeekBar.setEnabled(true);
        }
        return true;
    }

    /**
     * Save the current state of modifying
     */
    public final void commitEdit() {
        if (!meshReady) {
            return;
        }
        // meshReady is cleared even for a zero progress, so the next slide rebuilds the area from
        // the current editBitmap. Because it is already false, the setProgress(0) below cannot
        // move the mesh back.
        meshReady = false;
        // Progress 0 means no net change, so no undo step is stored.
        if (strengthSeekBar.getProgress() == 0) {
            return;
        }

        // Files tool_1..tool_lastIndex and snapshots stay in step. File k holds the unwarped area
        // before edit k, and snapshots[k - 1] holds that edit's final mesh and position, so
        // snapshots.size() == lastIndex. A new step after an undo drops every later file and
        // snapshot in the same loop.
        currentIndex++;
        // remove the states which will be overwritten
        for (int i = currentIndex; i <= lastIndex; i++) {
            activity.deleteFile("tool_" + i + ".png");
            snapshots.remove(snapshots.size() - 1);
        }
        // the current state is the last state now
        undoIndex = lastIndex = currentIndex;

        // The saving thread gets its own copy. The Handler is created on the calling thread, so
        // the copy is recycled back on that thread after the PNG is written.
        final Bitmap bitmap = cropBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cropBitmap.recycle();
        // The mesh is cloned so the snapshot keeps this step's warp when a new mesh is built.
        snapshots.add(new Snapshot(mesh.clone(), cropLeft, cropTop, meshColumns, meshRows));
        // reset the progress of strength seek bar
        strengthSeekBar.setProgress(0);
        final String fileName = "tool_" + currentIndex + ".png";
        final Handler handler = new Handler();
        // save the generated image in a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream outputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.close();
                    // in case the tool was closed in the meantime
                    if (currentIndex == -1) {
                        activity.deleteFile(fileName);
                    }
                } catch (Exception e) {
                    Log.d("My", "Error (save Bitmap): " + e.getMessage());
                }
                handler.post(new RecycleTask());
            }

            /**
             * Discard the bitmap object
             */
            public class RecycleTask implements Runnable {
                @Override
                public void run() {
                    bitmap.recycle();
                }
            }
        }).start();
    }

    /**
     * The listener of ScaleImage
     */
    @Override
    public void onScaleAndMove(float dx, float dy, float scaleX, float scaleY) {
        // Panning or zooming changes the image matrix that the crop rectangle was computed from,
        // so a pending slide is committed and the next slide rebuilds the area.
        commitEdit();
    }

    /**
     * Restore the saved states
     *
     * @param bitmap         the image which related to undo/redo
     * @param currentPointer the current state
     * @param undoPointer    the state after undo/redo
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, int currentPointer, int undoPointer) {
        // no image was loaded
        if (bitmap == null) {
            // Loading failed. Resetting undoIndex makes undo and redo usable again.
            undoIndex = currentPointer;
            return;
        }

        // The currentIndex checks ignore a result that no longer moves away from the present
        // state, or that arrives after the tool was closed (currentIndex -1).
        if (undoPointer > currentPointer && -1 < this.currentIndex && this.currentIndex < undoPointer) {
            // the state is updated to be after the current state
            Bitmap warpedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(warpedBitmap);

            // Redo warps the saved unwarped area again with that step's stored mesh and draws it
            // at its stored position.
            Snapshot snapshot = (Snapshot) snapshots.get(undoPointer - 1);

            canvas.drawBitmapMesh(bitmap, snapshot.meshColumns, snapshot.meshRows, snapshot.verts, 0, null, 0, null);
            editCanvas.drawBitmap(warpedBitmap, snapshot.left, snapshot.top, null);
            warpedBitmap.recycle();

            this.currentIndex = undoPointer;
            this.undoIndex = undoPointer;

        } else if (undoPointer < currentPointer && undoPointer < this.currentIndex) {
            // the state is updated to be before the current state
            editCanvas.drawBitmap(bitmap, ((Snapshot) snapshots.get(undoPointer)).left,
                    ((Snapshot) snapshots.get(undoPointer)).top, null);

            this.currentIndex = undoPointer;
            this.undoIndex = undoPointer;
        }
        scaleImage.invalidate();
        // onBitmapLoaded owns the loaded bitmap and recycles it on every non-null path.
        bitmap.recycle();
    }

    /**
     * Close the tool
     */
    @Override
    public void onToolClose(boolean done) {
        close(done);
    }

    /**
     * The class to save the state
     */
    public class Snapshot {

        // the mesh of select area
        public float[] verts;
        // the left border of select area
        public float left;
        // the top border of select area
        public float top;
        // the number of mesh columns
        public int meshColumns;
        // the number of mesh rows
        public int meshRows;

        public Snapshot(float[] mesh, float x, float y, int meshColumns, int meshRows) {
            this.verts = mesh;
            this.left = x;
            this.top = y;
            this.meshColumns = meshColumns;
            this.meshRows = meshRows;
        }
    }
}
