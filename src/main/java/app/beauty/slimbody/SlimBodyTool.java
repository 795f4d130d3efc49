/*
 * Lets the user frame a region of a photo with a draggable, resizable overlay. Dragging a seek bar
 * then widens or narrows that region horizontally: a cropped copy of the pixels is warped with a
 * mesh and drawn back into a working bitmap. Starting a seek bar drag maps the overlay into bitmap
 * pixels, crops the region and builds per-vertex rest offsets; each progress change shifts the
 * mesh by the progress delta and redraws it. A warp stays open across drags until commitChanges
 * turns it into a numbered step, which saves the unwarped crop to a private PNG in the background
 * and pushes a MeshSnapshot. Undo and redo load those files through BitmapUtils and finish in
 * onBitmapLoaded, where currentStep, pendingStep and lastStep allow one load in flight at a time.
 */
package app.beauty.slimbody;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.photo.editor.ui.beauty.callback.ToolCallback;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.SlimBodyActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import data.storage.BitmapUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One object is the listener for the activity, button clicks, handle touches, image scale and
 * move, and bitmap loads, so every callback reads and writes the same fields and step counters.
 */
public class SlimBodyTool implements SlimBodyActivity.SlimBodyListener, View.OnClickListener, View.OnTouchListener, ScaleImage.ScaleMoveListener, ToolCallback
{
  /**
   * Caps on the mesh grid: columns always equals maxColumns, while rows is cropHeight / 10 limited
   * to maxRows.
   */
  public int maxRows = 30;
  public int maxColumns = 10;

  /**
   * Grid cell counts of the current mesh; drawBitmapMesh expects (columns + 1) * (rows + 1) vertex
   * pairs for them.
   */
  public int columns;
  public int rows;
  /**
   * Interleaved x, y vertex positions in crop pixels, row by row; only the x values move with the
   * seek bar.
   */
  public float[] meshVerts;
  public int meshLength;
  // horizontal offset of every mesh vertex, applied in proportion to the seek bar change
  public float[] restOffsets;

  /**
   * Top-left of the current crop in workBitmap pixels, clamped to zero; warped output is drawn
   * back at this point.
   */
  public int cropX;
  public int cropY;
  public Bitmap cropBitmap;

  /**
   * Scratch array for the ScaleImage matrix: indices 0 and 4 hold the x and y scales, 2 and 5 the
   * translations.
   */
  public float[] matrixValues = new float[9];
  /**
   * originalBitmap is never drawn into and is put back on the view on close; workBitmap is a
   * mutable ARGB_8888 copy that receives every warp through workCanvas.
   */
  public Bitmap originalBitmap;
  public Bitmap workBitmap;
  public Canvas workCanvas;

  /**
   * Size of the ScaleImage view, read once in the constructor; handle drags keep the overlay
   * within these bounds.
   */
  public int imageWidth;
  public int imageHeight;

  public ConstraintLayout pageLayout;

  /**
   * Raw touch point and overlay geometry captured on ACTION_DOWN; each move is measured from
   * these, not from the previous event.
   */
  public float touchDownX;
  public float touchDownY;
  public float startTranslationX;
  public float startTranslationY;
  public float startWidth;
  public float startHeight;

  /**
   * Smallest overlay size, four times the size of the arrow drawables.
   */
  public int minHeight;
  public int minWidth;


  public ScaleImage scaleImage;

  public SlimBodyActivity activity;

  public ConstraintLayout bottomUtils;
  public FrameLayout cancelButton;
  public FrameLayout doneButton;

  public StartPointSeekBar seekBar;
  public RelativeLayout seekbarLayout;
  public ConstraintLayout meshLayout;
  public ImageView topImage;
  public ImageView bottomImage;
  public ImageView leftImage;
  public ImageView rightImage;
  public ImageView centerImage;

  /**
   * Holds MeshSnapshot entries; step n sits at index n - 1, because commitChanges increments
   * currentStep before adding.
   */
  public List<Object> history = new ArrayList<>();
  // highest saved step
  public int lastStep;
  // step requested by undo/redo
  public int pendingStep;
  // step shown on the canvas; -1 once the tool is closed
  public volatile int currentStep;
  /**
   * Seek bar value already applied to meshVerts, so each change shifts vertices only by the
   * difference.
   */
  public long lastProgress;
  /**
   * True while a crop and mesh are prepared but not yet committed as a step; onProgressChanged
   * does nothing while it is false.
   */
  public boolean hasChanges;

  public SlimBodyTool(Bitmap bitmap, SlimBodyActivity activity, ScaleImage scaleImage)
  {
    this.originalBitmap = bitmap;
    this.activity = activity;
    this.scaleImage = scaleImage;

    this.bottomUtils = activity.findViewById(R.id.mBottomUtils);
    this.cancelButton = activity.findViewById(R.id.mCancelButton);
    this.doneButton = activity.findViewById(R.id.mDoneButton);

    this.pageLayout = activity.findViewById(R.id.page);
    this.seekbarLayout = activity.findViewById(R.id.seekbarWithTwoIcon);
    this.seekBar = activity.findViewById(R.id.SWTI_seekbar);
    ((ImageView)activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_hips_left);
    ((ImageView)activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_hips_right);
    activity.isIdle = false;

    meshLayout = new ConstraintLayout(activity);
    topImage = new ImageView(activity);
    topImage.setId(R.id.mTopImage);
    topImage.setImageResource(R.drawable.transform_up);
    bottomImage = new ImageView(activity);
    bottomImage.setId(R.id.mBottomImage);
    bottomImage.setImageResource(R.drawable.transform_down);
    leftImage = new ImageView(activity);
    leftImage.setId(R.id.mLeftImage);
    leftImage.setImageResource(R.drawable.hips_transform_left);
    rightImage = new ImageView(activity);
    rightImage.setId(R.id.mRightImage);
    rightImage.setImageResource(R.drawable.hips_transform_right);
    centerImage = new ImageView(activity);
    centerImage.setId(R.id.mCenterImage);
    FrameLayout centerLine = new FrameLayout(activity);
    centerLine.setId(R.id.centerLine);
    centerLine.setBackgroundResource(R.drawable.transform_line_center);
    FrameLayout hipsLine = new FrameLayout(activity);
    hipsLine.setBackgroundResource(R.drawable.hips_transform_line);
    FrameLayout lineLeft = new FrameLayout(activity);
    lineLeft.setId(R.id.lineLeft);
    lineLeft.setBackgroundResource(R.drawable.hips_transform_left_line);
    FrameLayout lineRight = new FrameLayout(activity);
    lineRight.setId(R.id.lineRight);
    lineRight.setBackgroundResource(R.drawable.hips_transform_right_line);

    int intrinsicHeight = topImage.getDrawable().getIntrinsicHeight();
    this.minHeight = intrinsicHeight * 4;
    this.minWidth = leftImage.getDrawable().getIntrinsicWidth() * 4;
    // The center handle size comes from the minimum overlay size; for example an arrow 40 px tall
    // gives minHeight 160 and a width of 64.
    int width = Math.round(minHeight / 2.5F);
    int height = Math.round(minWidth / 2.5F);
    // each view takes the current params, then fresh params are made for the next one
    ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(width, height);
    params.leftToLeft = 0;
    params.rightToRight = 0;
    params.topToTop = 0;
    params.bottomToBottom = 0;
    centerImage.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.leftToLeft = 0;
    params.rightToRight = 0;
    params.topToTop = 0;
    topImage.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.leftToLeft = 0;
    params.rightToRight = 0;
    params.bottomToBottom = 0;
    bottomImage.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.topToTop = 0;
    params.bottomToBottom = 0;
    leftImage.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.rightToRight = 0;
    params.topToTop = 0;
    params.bottomToBottom = 0;
    rightImage.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
    params.leftToLeft = 0;
    params.rightToRight = 0;
    params.topToTop = 0;
    params.bottomToBottom = 0;
    // Margins of half the arrow height make the center line run between the middles of the top and
    // bottom arrows.
    params.topMargin = params.bottomMargin = (intrinsicHeight / 2);
    centerLine.setLayoutParams(params);

    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
    params.topToTop = centerLine.getId();
    params.bottomToBottom = centerLine.getId();
    lineLeft.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0);
    params.topToTop = centerLine.getId();
    params.bottomToBottom = centerLine.getId();
    params.rightToRight = 0;
    lineRight.setLayoutParams(params);
    params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
    params.topToTop = 0;
    params.bottomToBottom = 0;
    params.leftToLeft = 0;
    params.rightToRight = 0;
    hipsLine.setLayoutParams(params);

    meshLayout.addView(lineLeft);
    meshLayout.addView(lineRight);
    meshLayout.addView(centerLine);
    meshLayout.addView(hipsLine);
    meshLayout.addView(topImage);
    meshLayout.addView(rightImage);
    meshLayout.addView(bottomImage);
    meshLayout.addView(leftImage);
    meshLayout.addView(centerImage);
    // The overlay starts at its minimum size and is later placed through translation rather than
    // constraints, so the handles can move it freely.
    meshLayout.setLayoutParams(new ConstraintLayout.LayoutParams(this.minWidth, this.minHeight));
    pageLayout.addView(meshLayout, 1);

    imageWidth = scaleImage.getWidth();
    imageHeight = scaleImage.getHeight();
    // Overlay size and position are in view pixels; onStartTrackingTouch converts them to bitmap
    // pixels when a warp starts.
    meshLayout.setTranslationX((imageWidth - meshLayout.getLayoutParams().width) / 2.0F);
    meshLayout.setTranslationY((imageHeight - meshLayout.getLayoutParams().height) / 2.0F);

    topImage.setOnTouchListener(this);
    bottomImage.setOnTouchListener(this);
    leftImage.setOnTouchListener(this);
    rightImage.setOnTouchListener(this);
    centerImage.setOnTouchListener(this);

    workBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
    workCanvas = new Canvas(workBitmap);

    activity.undoButton.setOnClickListener(this);
    activity.redoButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    doneButton.setOnClickListener(this);

    activity.compareButton.setOnTouchListener(new CompareTouchListener(this));

    ((TextView)activity.findViewById(R.id.nameOfTool)).setText(activity.getResources().getString(R.string.hips));

    // Starting at 0 matches lastProgress 0, so the first change warps by its full value.
    seekBar.setProgress(0.0);
    seekBar.setOnSeekBarChangeListener(seekBarListener);

    seekbarLayout.setVisibility(View.VISIBLE);
    scaleImage.setImageBitmap(workBitmap);
    scaleImage.setOnScaleAndMoveInterface(this);
    this.activity.toolsMenu.setVisibility(View.GONE);
  }

  public StartPointSeekBar.StartPointSeekBarListener seekBarListener = new StartPointSeekBar.StartPointSeekBarListener()
  {
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStopTrackingTouch(StartPointSeekBar s)
    {
      // No mesh was built because the region was under 50 px, so the bar snaps back to 0 instead
      // of showing a change that did nothing.
      if (!hasChanges)
      {
        seekBar.setProgress(0.0);
      }
      meshLayout.setVisibility(View.VISIBLE);
      activity.updateHistoryButtons(currentStep, history);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStartTrackingTouch(StartPointSeekBar s)
    {
      // The overlay stays hidden for the whole drag and is shown again in onStopTrackingTouch.
      meshLayout.setVisibility(View.INVISIBLE);
      // A mesh is built only once per step; later drags before a commit keep the same crop and
      // continue from lastProgress.
      if (!hasChanges)
      {
        lastProgress = 0;
        scaleImage.getImageMatrix().getValues(matrixValues);
        // Converts the overlay's view position to bitmap pixels by undoing the image matrix. For
        // example, translation 200, matrix translation 100 and scale 2 give cropX 50; the y
        // conversion also removes the view's top padding.
        cropX = Math.round((meshLayout.getTranslationX() - matrixValues[2]) / matrixValues[0]);
        cropY = Math.round((meshLayout.getTranslationY() - matrixValues[5] - scaleImage.getPaddingTop()) / matrixValues[4]);
        int cropWidth = Math.round(meshLayout.getWidth() / matrixValues[0]);
        int cropHeight = Math.round(meshLayout.getHeight() / matrixValues[4]);

        float halfWidth = cropWidth / 2.0F;
        float halfHeight = cropHeight / 2.0F;
        float centerX = halfWidth;
        float clippedTop = 0;

        // Cropping at the left edge shrinks the width but moves centerX so it still marks the
        // overlay's middle; cropX -20 and width 100 give width 80 and centerX 30.
        if (cropX < 0)
        {
          cropWidth = cropWidth + cropX;
          centerX = cropX + halfWidth;
          cropX = 0;
        }
        if (cropY < 0)
        {
          // clippedTop is the clipped top height. The sine below then still spans the whole overlay
          // rather than only its visible part.
          clippedTop = -cropY;
          cropHeight = cropHeight + cropY;
          cropY = 0;
        }
        // Trims the crop at the bitmap's right and bottom; an overlay lying wholly outside the
        // bitmap yields a width or height below 50.
        cropWidth = Math.min(cropWidth, workBitmap.getWidth() - cropX);
        cropHeight = Math.min(cropHeight, workBitmap.getHeight() - cropY);

        // Returning here leaves hasChanges false, so progress changes are ignored and
        // onStopTrackingTouch resets the bar.
        if (cropWidth < 50 || cropHeight < 50)
        {
          return;
        }

        // cropBitmap keeps the unwarped pixels; it is the mesh texture for every progress change
        // and later the image saved for undo.
        cropBitmap = Bitmap.createBitmap(workBitmap, cropX, cropY, cropWidth, cropHeight);
        columns = maxColumns;
        float columnWidth = (float)cropWidth / columns;
        // cropHeight is at least 50 here, so rows is at least 5 and rowHeight never divides by zero.
        // Example: cropHeight 200 gives 20 rows of 10 px; 500 or more is capped at 30 rows.
        rows = Math.min(cropHeight / 10, maxRows);
        float rowHeight = (float)cropHeight / rows;

        // Each vertex takes two floats; 10 columns and 20 rows give 11 * 21 * 2 = 462.
        meshLength = (columns + 1) * (rows + 1) * 2;
        meshVerts = new float[meshLength];
        restOffsets = new float[meshLength];

        for (int i = 0; i < meshLength; i+=2)
        {
          // i / 2 is the vertex index; with 11 vertices per row, i = 24 is vertex 12, which is
          // column 1 of row 1.
          int meshColumn = (i / 2) % (columns + 1);
          int meshRow = (i / 2) / (columns + 1);

          float px = meshColumn*columnWidth;
          float py = meshRow*rowHeight;
          meshVerts[i] = px;
          meshVerts[i+1] = py;

          // border columns stay fixed; inner ones move with their distance from the center, shaped by a sine over the height
          if (! (meshColumn == 0 || meshColumn == columns))
          {
            // halfHeight is half the clipped-free height, so the sine is 0 at the overlay's top, 1 at
            // its middle and 0 at its bottom. (px - centerX) / halfWidth runs from -1 to 1, so the
            // offset never exceeds one column width, columnWidth.
            restOffsets[i] = (px - centerX) * ((float) Math.sin((py + clippedTop) * Math.PI / (2 * halfHeight)) * columnWidth) / halfWidth;
          }
        }
        hasChanges = true;
      }
    }

    @Override
    public void onProgressChanged(StartPointSeekBar s, long progress) {
      if (hasChanges)
      {
        long previousProgress = lastProgress;
        lastProgress = progress;
        for (int i = 0; i < meshLength; i+=2 )
        {
          // Vertices move by restOffsets times the progress change over 50. At progress 50 each
          // inner vertex sits one full rest offset from its grid spot, and at -50 the same
          // distance the other way. Positive progress spreads columns away from centerX and widens
          // the content; negative progress pulls them in.
          meshVerts[i] = meshVerts[i] + restOffsets[i] * (progress - previousProgress) / 50;
        }
        // Every change renders the mesh from the unwarped cropBitmap into a fresh bitmap, so warps
        // are never stacked on earlier warped pixels.
        Bitmap tmp = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tmpCanvas = new Canvas(tmp);
        tmpCanvas.drawBitmapMesh(cropBitmap, columns, rows, meshVerts, 0, null, 0, null);
        workCanvas.drawBitmap(tmp, cropX, cropY, null);
        tmp.recycle();
        scaleImage.invalidate();
      }
    }
  };

  @Override
  public void onClick(View v)
  {
    // Buttons are refreshed before the switch, so they reflect the state from before this click.
    this.activity.updateHistoryButtons(this.currentStep, this.history);
    switch (v.getId())
    {
      case R.id.mCancelButton: {
        // Cancel closes without applying anything; closeTool puts originalBitmap back on the view.
        this.activity.finishTool();
        closeTool(false);
        break;
      }
      case R.id.mDoneButton: {
        this.activity.finishTool();
        // Done hands workBitmap to the activity without calling closeTool here.
        this.activity.applyResult(this.workBitmap);
        break;
      }
      case R.id.mUndoButton: {
        // A pending warp is committed first, so undo removes it as the newest step.
        commitChanges();
        // pendingStep differs from currentStep while a load is running, so clicks during a load
        // are ignored; at step 0 there is nothing to undo.
        if ((this.pendingStep != this.currentStep) || (this.pendingStep <= 0)) {
          break;
        }
        int step = this.pendingStep;
        // Undo from step n sets pendingStep to n - 1 and loads tool_n.png, the region saved before
        // step n was warped; onBitmapLoaded receives fromStep n and toStep n - 1.
        BitmapUtils.loadStepBitmap(step, this.pendingStep = step - 1, "tool_" + (this.pendingStep + 1) + ".png", this, this.activity);
        break;
      }
      case R.id.mRedoButton: {
        if ((this.pendingStep != this.currentStep) || (this.pendingStep >= this.lastStep))
        {
          break;
        }
        // With an uncommitted warp, redo only commits it; a commit with non-zero progress deletes
        // the redo files, so nothing is left to redo.
        if (this.hasChanges)
        {
          commitChanges(); break;
        }
        int step = this.pendingStep;
        // Redo from step n sets pendingStep to n + 1 and loads tool_(n+1).png, which
        // onBitmapLoaded warps again using history entry n.
        BitmapUtils.loadStepBitmap(step, this.pendingStep = step + 1, "tool_" + this.pendingStep + ".png", this, this.activity);
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  public final void closeTool(boolean done) {
    // -1 tells background saves still running to delete their file once written, because the loop
    // below may run before the file exists.
    this.currentStep = -1;
    for (int i = 0; i <= this.lastStep; i++) {
      this.activity.deleteFile("tool_" + i + ".png");
    }
    if ((this.cropBitmap != null) && (!this.cropBitmap.isRecycled()))
    {
      this.cropBitmap.recycle();
    }

    // From here on workCanvas must not be drawn into; the listeners that could reach it are
    // detached below.
    workBitmap.recycle();
    meshLayout.removeAllViews();
    pageLayout.removeView(meshLayout);
    history.clear();

    topImage.setOnTouchListener(null);
    bottomImage.setOnTouchListener(null);
    leftImage.setOnTouchListener(null);
    rightImage.setOnTouchListener(null);
    centerImage.setOnTouchListener(null);

    seekbarLayout.setVisibility(View.GONE);
    // Undo, redo and compare go back to the activity's own listeners.
    this.activity.undoButton.setOnClickListener(this.activity);
    this.activity.redoButton.setOnClickListener(this.activity);
    seekBar.setOnSeekBarChangeListener(null);
    scaleImage.setOnScaleAndMoveInterface(null);
    cancelButton.setOnClickListener(null);
    doneButton.setOnClickListener(null);
    activity.compareButton.setOnTouchListener(activity);

    scaleImage.setImageBitmap(this.originalBitmap);
    this.activity.toolsMenu.setVisibility(View.VISIBLE);
    this.activity.onToolClosed();
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouch(View v, MotionEvent event)
  {
    // Touching any handle commits a pending warp, since that mesh belongs to the old overlay
    // position.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      touchDownX = event.getRawX();
      touchDownY = event.getRawY();
      startTranslationX = meshLayout.getTranslationX();
      startTranslationY = meshLayout.getTranslationY();
      startWidth = meshLayout.getWidth();
      startHeight = meshLayout.getHeight();
      bottomUtils.setVisibility(View.GONE);
      // The seek bar is disabled while a handle is held, so no warp can start mid-drag.
      seekBar.setEnabled(false);
      commitChanges();
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    {
      switch (v.getId())
      {
        case R.id.mTopImage: {
          // Dragging the top handle moves the top edge while the bottom stays fixed: height
          // shrinks by the drag and translation grows by it.
          float offsetY = event.getRawY() - touchDownY;
          int newHeight = (int)(startHeight - offsetY);
          // The limit keeps the top edge inside the view. With startHeight 400 and
          // startTranslationY 100, dragging up 150 gives 550 > 500, and the move is rejected
          // rather than clamped.
          if ((newHeight >= minHeight) && (newHeight <= startHeight + startTranslationY))
          {
            meshLayout.getLayoutParams().height = newHeight;
            meshLayout.setTranslationY(startTranslationY + offsetY);
            meshLayout.requestLayout();
          }
          break;
        }
        case R.id.mBottomImage: {
          int newHeight = (int)(startHeight + event.getRawY() - touchDownY);
          // Keeps the bottom edge within imageHeight; the top edge does not move.
          if ((newHeight >= minHeight) && (newHeight <= imageHeight - this.startTranslationY))
          {
            meshLayout.getLayoutParams().height = newHeight;
            meshLayout.requestLayout();
          }
          break;
        }
        case R.id.mLeftImage: {
          float offsetX = event.getRawX() - touchDownX;
          int newWidth = (int)(startWidth - offsetX);
          // Same rule as the top handle, applied along x.
          if ((newWidth >= minWidth) && (newWidth <= startWidth + startTranslationX))
          {
            meshLayout.getLayoutParams().width = newWidth;
            meshLayout.setTranslationX(startTranslationX + offsetX);
            meshLayout.requestLayout();
          }
          break;
        }
        case R.id.mRightImage: {
          int newWidth = (int)(startWidth + event.getRawX() - touchDownX);
          if ((newWidth >= minWidth) && (newWidth <= imageWidth - this.startTranslationX))
          {
            meshLayout.getLayoutParams().width = newWidth;
            meshLayout.requestLayout();
          }
          break;
        }
        case R.id.mCenterImage: {
          float offsetX = startTranslationX + event.getRawX() - touchDownX;
          float offsetY = startTranslationY + event.getRawY() - touchDownY;
          // Each axis is checked on its own, so the overlay still slides along one axis when the
          // other reaches an edge.
          if ((offsetX >= 0) && (offsetX <= imageWidth - startWidth))
          {
            meshLayout.setTranslationX(offsetX);
          }
          if ((offsetY >= 0) && (offsetY <= imageHeight - startHeight))
          {
            meshLayout.setTranslationY(offsetY);
          }
          break;
        }
      }
    }
    else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
    {
      bottomUtils.setVisibility(View.VISIBLE);
      seekBar.setEnabled(true);
    }
    // Returning true consumes every event, so the handle receives the MOVE and UP events that
    // follow.
    return true;
  }

  @Override
  public void onBitmapLoaded(Bitmap bitmap, int fromStep, int toStep) {
    // A failed load restores pendingStep, so it matches currentStep again and undo or redo clicks
    // are accepted.
    if (bitmap == null) {
      this.pendingStep = fromStep;
      return;
    }

    // The checks drop a result that no longer matches the shown step, or that arrives after the
    // tool was closed (currentStep -1).
    if ((toStep > fromStep) && (-1 < this.currentStep) && (this.currentStep < toStep))
    {
      // redo: warp the saved region again with the stored mesh
      Bitmap tmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas tmpCanvas = new Canvas(tmp);
      // History index toStep - 1 holds the snapshot of step toStep, with its warped vertices and
      // crop origin.
      SlimBodyTool.MeshSnapshot snapshot = (SlimBodyTool.MeshSnapshot)history.get(toStep - 1);
      tmpCanvas.drawBitmapMesh(bitmap, snapshot.meshColumns, snapshot.meshRows, snapshot.meshVerts, 0, null, 0, null);
      workCanvas.drawBitmap(tmp, snapshot.offsetX, snapshot.offsetY, null);
      tmp.recycle();

      this.currentStep = toStep;
      this.pendingStep = toStep;
    }
    else if ((toStep < fromStep) && (toStep < this.currentStep))
    {
      // undo: put the saved unwarped region back
      workCanvas.drawBitmap(bitmap, ((SlimBodyTool.MeshSnapshot)this.history.get(toStep)).offsetX, ((SlimBodyTool.MeshSnapshot)this.history.get(toStep)).offsetY, null);
      // For undo, history index toStep holds the snapshot of step toStep + 1, whose crop origin is
      // where the saved region belongs.
      this.currentStep = toStep;
      this.pendingStep = toStep;
    }
    this.scaleImage.invalidate();
    // The loaded bitmap is recycled in every branch, including when the result was dropped.
    bitmap.recycle();
  }

  @Override
  public void onToolClose(boolean done) {
    closeTool(done);
  }

  @Override
  public void onScaleAndMove(float dx, float dy, float scaleX, float scaleY) {
    // Panning or zooming commits a pending warp, so the next drag recomputes the crop against the
    // new image matrix.
    commitChanges();
  }

  public final void commitChanges()
  {
    // Only a prepared mesh can be committed; with progress 0 the mesh is dropped and no step is
    // made.
    if (hasChanges)
    {
      hasChanges = false;
      if (seekBar.getProgress() != 0)
      {
        // For example, after undoing from step 3 to step 1 with lastStep 3, this gives 2. The loop
        // deletes tool_2 and tool_3 and pops two entries, leaving one, so the add below puts step
        // 2 at index 1.
        this.currentStep += 1;
        // drop redo steps that follow the new one
        for (int i = currentStep; i <= lastStep; i++) {
          activity.deleteFile("tool_" + i + ".png");
          history.remove(history.size() - 1);
        }
        pendingStep = lastStep = currentStep;
        // The copy goes to the save thread, and cropBitmap is recycled because the next drag
        // builds a new crop.
        Bitmap copy = cropBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cropBitmap.recycle();
        // meshVerts is cloned so the snapshot keeps its own vertex array.
        history.add(new SlimBodyTool.MeshSnapshot(meshVerts.clone(), cropX, cropY, columns, rows));
        // hasChanges is already false, so even if this reset reaches onProgressChanged, no
        // vertices move.
        seekBar.setProgress(0.0);

        // save the unwarped region in the background so undo can restore it
        final String fileName = "tool_" + currentStep + ".png";
        // Created on the calling UI thread, so the copy is recycled back on that thread after
        // compress finishes.
        final Handler handler = new Handler();
        new Thread(new Runnable()
        {
          public void run()
          {
            try
            {
              // Written with MODE_PRIVATE into the app's files, the same files that closeTool and
              // the redo cleanup delete by name.
              OutputStream outputStream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
              copy.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
              outputStream.close();
              if (currentStep == -1) {
                activity.deleteFile(fileName);
              }
            }
            catch (Exception exc)
            {
              Log.d("My", "Error (save Bitmap): " + exc.getMessage());
            }
            // Posted after the try and catch, so the copy is recycled whether or not the save
            // worked.
            handler.post(new Runnable()
            {
              public void run()
              {
                copy.recycle();
              }
            });
          }
        }).start();
      }
    }
  }

  /**
   * Everything needed to redo a step from its saved region: the warped vertex positions in crop
   * pixels, the crop origin in workBitmap, and the grid size for drawBitmapMesh.
   */
  public class MeshSnapshot
  {
    public float[] meshVerts;
    public float offsetX;
    public float offsetY;
    public int meshColumns;
    public int meshRows;

    public MeshSnapshot(float[] meshVerts, float offsetX, float offsetY, int meshColumns, int meshRows)
    {
      this.meshVerts = meshVerts;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.meshColumns = meshColumns;
      this.meshRows = meshRows;
    }
  }
}
