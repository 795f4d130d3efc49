/*
 * Cuts the source bitmap along a crop path, slices the cut-out into a grid of equal tiles and
 * hands them to a DispersionView that is shown in the screen's canvas area. onCreateView builds
 * the controls, does the crop and tiling, and attaches a SeekListener to the seek bar. The five
 * tool buttons set the current mode, which decides what the seek bar edits and which range it
 * uses. sourceBitmap, cropPath and matrix must be assigned before the view is created, because
 * onCreateView reads them directly. Apply renders the view into a new bitmap the size of the
 * source and passes it to listener.onApply; cancel restores the crop screen's controls and calls
 * onCancel.
 */
package app.dispersion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DispersionView;

import app.editor.core.util.IconResources;

import java.util.ArrayList;

public class DispersionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Mode values start at 1. selectButton subtracts one to index normalIcons and selectedIcons,
	 * so MODE_BLUR (5) maps to index 4.
	 */
	public final static int MODE_STRETCH = 1;
	public final static int MODE_SIZE = 2;
	public final static int MODE_DIRECTION = 3;
	public final static int MODE_FADE = 4;
	public final static int MODE_BLUR = 5;

	public Bitmap sourceBitmap, croppedBitmap;
	public Matrix matrix;
	public Path cropPath;
	public ActionCallback listener;
	public View rootView;
	public DispersionView dispersionView;
	public LinearLayout.LayoutParams canvasLayoutParams;
	public LinearLayout canvasContainer, supportFooter;
	public SeekBar seekBar;
	public ImageButton applyButton;
	public LinearLayout footerLayout;
	public TextView functionLabel, countText;
	public Button stretchButton, sizeButton, directionButton, fadeButton, selectedButton, blurButton;
	/**
	 * toolButtons is filled from buttonIds index by index, so both arrays follow the mode order:
	 * stretch, size, direction, fade, blur.
	 */
	public Button[] toolButtons = new Button[5];
	public int[] buttonIds = {R.id.btnStretch, R.id.btnSize, R.id.btnDirection, R.id.btnFade, R.id.btnBlur};
	public ArrayList<Bitmap> pieces;
	public Activity activity;
	/**
	 * Because the mode already starts as MODE_STRETCH, the onClick(stretchButton) call in
	 * onCreateView stops at the early return in switchModeWithAnimation, so the label has to be
	 * set separately afterwards.
	 */
	public int mode = MODE_STRETCH;
	public int stretchValue = 10;
	public int directionValue = 0;
	public int sizeValue = 10;
	public int fadeValue = 100;
	public int blurValue = 100;
	public int[] normalIcons = IconResources.normalIcons;
	public int[] selectedIcons = IconResources.selectedIcons;
	/**
	 * Time of the last throttled view update, read and written by SeekListener.
	 */
	public long lastSeekTime = 0;

	public interface ActionCallback {

		void onApply(Bitmap bitmap);

		void onCancel();

	}

	@Override
	public void onDestroyView() {
		// dispersionView holds this same list object, so clearing it here also empties the view's
		// tiles.
		if (pieces != null) {
			pieces.clear();
			pieces = null;
		}
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Does nothing if the mode is unchanged or the stored value is negative. Otherwise it moves
	 * the seek bar to the mode's stored value, shows it with the "at least 1" display rule, and
	 * relabels the function.
	 */
	public final void switchModeWithAnimation(int mode, int value, int resid) {
		if (this.mode == mode || value < 0)
			return;
		this.mode = mode;
		// This progress change reaches SeekListener with fromUser false, and SeekListener ignores
		// it, so switching modes updates only the controls and never the view.
		seekBar.setProgress(value);
		showValue(value, true);
		functionLabel.setText((getResources().getText(resid)));
	}

	public final void switchMode(int mode, int value, int resid) {
		if (this.mode == mode || value < 0)
			return;
		this.mode = mode;
		seekBar.setProgress(value);
		showValue(value, false);
		functionLabel.setText((getResources().getText(resid)));
	}

	/**
	 * When isTime is true, values at or below zero show as "1": value 0 shows "1", while value 0
	 * with isTime false shows "0".
	 */
	public final void showValue(int value, boolean isTime) {
		if (countText != null)
			countText.setText(isTime ? ((value <= 0) ? "1" : String.valueOf(value)) : String.valueOf(value));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnStretch:
				selectButton(selectedButton, stretchButton, MODE_STRETCH, mode);
				// The maximum is set before switchMode restores the value, because SeekBar clamps
				// progress to its max. Direction needs 360 so that, for example, a stored 270 is
				// not cut to 100.
				seekBar.setMax(100);
				switchModeWithAnimation(MODE_STRETCH, stretchValue, R.string.button_text_stretch);
				break;
			case R.id.btnSize:
				selectButton(selectedButton, sizeButton, MODE_SIZE, mode);
				seekBar.setMax(100);
				switchModeWithAnimation(MODE_SIZE, sizeValue, R.string.button_text_size);
				break;
			case R.id.btnDirection:
				selectButton(selectedButton, directionButton, MODE_DIRECTION, mode);
				seekBar.setMax(360);
				switchMode(MODE_DIRECTION, directionValue, R.string.button_text_direction);
				break;
			case R.id.btnFade:
				selectButton(selectedButton, fadeButton, MODE_FADE, mode);
				seekBar.setMax(100);
				switchMode(MODE_FADE, fadeValue, R.string.button_text_fade);
				break;
			case R.id.btnBlur:
				selectButton(selectedButton, blurButton, MODE_BLUR, mode);
				seekBar.setMax(100);
				switchMode(MODE_BLUR, blurValue, R.string.button_text_blur);
				break;
			case R.id.button_apply_action: {
				if (dispersionView != null) {
					// The output has the full source dimensions. drawMatrix is replaced with a
					// new, untransformed Matrix so that the view draws at bitmap scale into this
					// off-screen canvas. The view keeps that matrix afterwards.
					Bitmap resultBitmap = Bitmap.createBitmap(dispersionView.sourceBitmap.getWidth(), dispersionView.sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(resultBitmap);
					dispersionView.drawMatrix = new Matrix();
					dispersionView.draw(canvas);
					listener.onApply(resultBitmap);
				}
				break;
			}
			case R.id.button_cancel_action: {
				// The crop screen is found by its tag. If it is present, its progress indicator is
				// hidden and its next button is shown again before the callback runs.
				FreeCropFragment freeCropFragment = (FreeCropFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("freeCropFragment");
				if (freeCropFragment != null) {
					freeCropFragment.progressNext.setVisibility(View.INVISIBLE);
					freeCropFragment.btnNext.setVisibility(View.VISIBLE);
				}
				if (listener != null)
					listener.onCancel();
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With the instance retained across configuration changes, fields such as pieces and the
		// stored values survive; this is why pieces is only created when it is null.
		setRetainInstance(true);
		rootView = inflater.inflate(R.layout.fragment_dispersion, container, false);

		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int actionBarHeight = (int) getResources().getDimension(R.dimen.height_toolbar);

		if (pieces == null)
			pieces = new ArrayList<>();

		View view = rootView;
		functionLabel = view.findViewById(R.id.tvFunction);
		countText = view.findViewById(R.id.tvCount);
		stretchButton = view.findViewById(R.id.btnStretch);
		sizeButton = view.findViewById(R.id.btnSize);
		directionButton = view.findViewById(R.id.btnDirection);
		fadeButton = view.findViewById(R.id.btnFade);
		blurButton = view.findViewById(R.id.btnBlur);
		for (int i = 0; i < toolButtons.length; i++) {
			toolButtons[i] = view.findViewById(buttonIds[i]);
			toolButtons[i].setBackgroundColor(getResources().getColor(R.color.background_content));

			toolButtons[i].setCompoundDrawablesWithIntrinsicBounds(0, (normalIcons[i]), 0, 0);
			toolButtons[i].setOnClickListener(this);
		}
		// The first button (stretch) starts as the selected one, matching the initial mode.
		selectedButton = toolButtons[0];

		supportFooter = view.findViewById(R.id.supportFooter);
		// The footer, seek bar and apply button stay hidden until the dispersion view has been
		// built; they are shown again further down.
		supportFooter.setVisibility(View.GONE);

		footerLayout = view.findViewById(R.id.footer);
		seekBar = view.findViewById(R.id.seekBar);
		int textColor = getResources().getColor(R.color.text_color);
		seekBar.getProgressDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			seekBar.getThumb().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

		applyButton = view.findViewById(R.id.button_apply_action);
		applyButton.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		footerLayout.setVisibility(View.INVISIBLE);

		canvasContainer = view.findViewById(R.id.linear);
		canvasLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		w = activity.getWindowManager().getDefaultDisplay().getWidth();
		h = activity.getWindowManager().getDefaultDisplay().getHeight();
		actionBarHeight = (int) getResources().getDimension(R.dimen.height_toolbar);
		int footerHeight = (int) getResources().getDimension(R.dimen.dp64);
		// The top margin is the toolbar height and the bottom margin is the toolbar plus footer
		// height, which keeps the canvas between the bars.
		canvasLayoutParams.setMargins(0, actionBarHeight, 0, actionBarHeight + footerHeight);
		view.findViewById(R.id.button_apply_action).setOnClickListener(this);
		view.findViewById(R.id.button_cancel_action).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekListener(this));

		onClick(stretchButton);
		functionLabel.setText(getText(R.string.button_text_stretch));

		// The path is painted opaque, then SRC_IN keeps source pixels only where the path was
		// painted, so everything outside the path stays transparent.
		Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
		Canvas canvas = new Canvas(croppedBitmap);
		Paint paint = new Paint();
		canvas.drawPath(cropPath, paint);
		// Now draw the bitmap inside the path for the pixels which overlap
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		int cropSizeY = croppedBitmap.getHeight();
		// The path region is clipped to the bitmap, and its bounds give the smallest rectangle
		// holding the cut-out. If the path is empty, the rectangle has zero size and createBitmap
		// throws.
		Region region = new Region();
		Region clip = new Region(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
		region.setPath(cropPath, clip);
		Rect rect = region.getBounds();
		croppedBitmap = Bitmap.createBitmap(croppedBitmap, rect.left, rect.top, rect.width(), rect.height());
		this.croppedBitmap = croppedBitmap;


		// The tile size comes from sizeValue, which is 10 on first creation.
		float pieceSize = DispersionView.getPieceSize(activity, sizeValue);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, croppedBitmap.getWidth(), croppedBitmap.getHeight(), true);
		// Column and row counts are rounded down, then the tile size is recomputed from them. For
		// example, width 305 with pieceSize 20 gives 15 columns of 20 px, leaving the right 5 px
		// out of every tile. A crop smaller than one tile gives 0 columns, and the division below
		// then throws ArithmeticException.
		int pieceCols = (int) (croppedBitmap.getWidth() / pieceSize);
		int pieceRows = (int) (croppedBitmap.getHeight() / pieceSize);
		int pieceHeight = croppedBitmap.getHeight() / pieceRows;
		int pieceWidth = croppedBitmap.getWidth() / pieceCols;

		if (pieces != null)
			pieces.clear();
		else
			pieces = new ArrayList<Bitmap>();

		PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		Paint maskPaint = new Paint();
		maskPaint.setColor(Color.RED);
		maskPaint.setXfermode(xfermode);

		Bitmap piece;
		int y = 0;
		// Tiles are added row by row, so tile (row i, column j) sits at index i * pieceCols + j,
		// the layout that pieceCols and pieceRows describe to the view.
		for (int i = 0; i < pieceRows; i++) {
			int x = 0;
			for (int j = 0; j < pieceCols; j++) {
				piece = Bitmap.createBitmap(scaledBitmap, x, y, pieceWidth, pieceHeight);
				pieces.add(piece);

				x += pieceWidth;
			}
			y += pieceHeight;
		}

		// The view receives the tile grid, the crop offset within the source, and mutable
		// ARGB_8888 copies of both bitmaps, with a canvas bound to the source copy.
		dispersionView = new DispersionView(activity);
		dispersionView.pieces = pieces;
		dispersionView.pieceHeight = pieceHeight;
		dispersionView.pieceWidth = pieceWidth;
		dispersionView.pieceCols = pieceCols;
		dispersionView.pieceRows = pieceRows;
		dispersionView.cropLeft = rect.left;
		dispersionView.cropTop = rect.top;
		dispersionView.sourceBitmap = sourceBitmap;
		dispersionView.croppedBitmap = croppedBitmap;
		dispersionView.mutableCroppedBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
		dispersionView.mutableSourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		dispersionView.mutableSourceCanvas = new Canvas(dispersionView.mutableSourceBitmap);
		dispersionView.setupMatrix(matrix);
		canvasContainer.removeAllViews();
		canvasContainer.addView(dispersionView, canvasLayoutParams);
		seekBar.setVisibility(View.VISIBLE);
		applyButton.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		supportFooter.setVisibility(View.VISIBLE);
		supportFooter.bringToFront();
		// The view is put into its initial state directly. The matching setProgress arrives with
		// fromUser false and is ignored by SeekListener.
		countText.setText(String.valueOf(25));
		dispersionView.setTranslate(25);
		seekBar.setProgress(25);

		return rootView;
	}

	/**
	 * Takes the previous mode as unselectMode. For example, going from stretch to fade gives the
	 * old button normalIcons[0] and the new button selectedIcons[3], and the new button becomes
	 * selectedButton.
	 */
	public final void selectButton(Button unselectButton, Button selectButton,
							  int mode, int unselectMode) {
		unselectButton.setTextColor(getResources().getColor(R.color.white));
		selectButton.setTextColor(getResources().getColor(R.color.blue));
		unselectButton.setCompoundDrawablesWithIntrinsicBounds(0, (normalIcons[unselectMode - 1]), 0, 0);
		selectButton.setCompoundDrawablesWithIntrinsicBounds(0, (selectedIcons[mode - 1]), 0, 0);
		selectedButton = selectButton;
	}

}
