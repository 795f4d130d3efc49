/*
 * Hosts a MotionCutView, on which the user draws a closed path over sourceBitmap. A seek bar sets
 * the view's image count, and a held button shows a demo. The eraser button writes the cropped
 * image to a private file named temp and opens CutActivity with the path and its bounds. When that
 * activity returns OK, the file is read back into the view and the footer appears. Apply renders
 * the view into a bitmap of the source size and passes it to ActionCallback.onApply. sourceBitmap
 * is read in onCreateView, so it must be set before the view is created.
 */
package app.motion.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import app.photo.editor.ui.drawing.MotionCutView;
import beauty.shop.bubble.photo.editor.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MotionEraseFragment extends Fragment
		implements View.OnClickListener, MotionCutView.Listener {
	/**
	 * Set in onCreate from getActivity.
	 */
	public FragmentActivity host;

	/**
	 * Gets the apply or cancel outcome; it is cleared in onDestroyView.
	 */
	public ActionCallback actionCallback;

	public Bitmap sourceBitmap;

	public MotionCutView canvasView;

	public View rootView;

	public LinearLayout drawArea;
	public AppCompatSeekBar seekBar;
	public LinearLayout.LayoutParams layoutParams;
	public LinearLayout footer;
	public LinearLayout supportFooter;
	public TextView count;
	/**
	 * Extra height taken off the space given to the fit matrix, on top of the fixed 146 dp margin.
	 */
	public int extraOffset = 0;

	public SeekBar.OnSeekBarChangeListener countChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress 0 and 1 both show and set 1, so the view's image count never drops below
			// one.
			if (progress <= 1) {
				count.setText(String.valueOf(1));
				canvasView.setImageCount(1);
			} else {
				count.setText(String.valueOf(progress));
				canvasView.setImageCount(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	public View.OnTouchListener demoTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The demo shows only while the button is held: down turns it on and up turns it off.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (canvasView != null) {
					canvasView.showDemo = true;
					canvasView.invalidate();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (canvasView != null) {
					canvasView.showDemo = false;
					canvasView.invalidate();
				}
			}
			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};


	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The view references are dropped here, which is why each click branch checks canvasView
		// for null.
		actionCallback = null;

		canvasView = null;
		rootView = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_apply_action:
				if (canvasView == null) {
					return;
				}
				// Without an applied crop there is nothing to export, so apply acts as cancel.
				if (canvasView.cropApplied) {
					// The result flag and the reset transform are set before draw, so the view
					// renders into a bitmap of the source's width and height.
					canvasView.renderingResult = true;
					canvasView.invalidate();

					canvasView.transform.reset();
					Bitmap bitmap = Bitmap.createBitmap(
							canvasView.sourceBitmap.getWidth(),
							canvasView.sourceBitmap.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvasView.draw(canvas);

					actionCallback.onApply(bitmap);
				} else if (actionCallback != null) {
					actionCallback.onCancel();
				}
				break;

			case R.id.button_cancel_action:
				if (actionCallback != null) {
					actionCallback.onCancel();
				}
				break;

			case R.id.btnReset:
				if (canvasView != null) {
					// Reset rebuilds the dashed stroke paint, clears all path and crop state,
					// marks the next touch as the first, and hides the footer until a new cut
					// returns.
					canvasView.points.clear();
					canvasView.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					canvasView.paint.setStyle(Paint.Style.STROKE);
					canvasView.paint.setPathEffect(canvasView.dashEffect);
					canvasView.paint.setStrokeWidth(canvasView.strokeWidth);
					canvasView.paint.setColor(canvasView.strokeColor);

					canvasView.points = new ArrayList<>();
					canvasView.started = false;
					canvasView.pathClosed = false;
					canvasView.renderingResult = false;
					canvasView.cropApplied = false;
					canvasView.cropResult = null;
					canvasView.firstTouch = true;
					canvasView.invalidate();

					rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
				}
				break;

			case R.id.btnEraser: {
				// Only a closed path can be cut; otherwise the draw hint is shown again.
				if (canvasView != null && canvasView.pathClosed) {
					Bitmap bitmap = canvasView.getCroppedBitmap();
					ArrayList<Point> arrPoints = canvasView.getPointsList();
					try (FileOutputStream out = getActivity().openFileOutput("temp", Context.MODE_PRIVATE)) {
						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} catch (Exception e) {
						// Without the file the cut screen would open on a missing or stale image.
						Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
						break;
					}
					Intent cutIntent = new Intent(getActivity(), CutActivity.class);
					// The path points, a source marker of 999 and the bounding offsets let
					// CutActivity place the cropped image.
					cutIntent.putParcelableArrayListExtra("crop_path", arrPoints);
					cutIntent.putExtra("from", 999);
					cutIntent.putParcelableArrayListExtra("points", canvasView.getListPoint());
					cutIntent.putExtra("boundLeft", canvasView.getBoundLeft());
					cutIntent.putExtra("boundTop", canvasView.getBoundTop());
					// Request code 2312 is the one onActivityResult matches.
					startActivityForResult(cutIntent, 2312);
				} else {
					Toast.makeText(getActivity(), getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_motion, container, false);

		rootView.findViewById(R.id.button_apply_action).setOnClickListener(this);
		rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
		rootView.findViewById(R.id.btnReset).setOnClickListener(this);
		rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
		rootView.findViewById(R.id.btnDemo).setOnTouchListener(demoTouch);
		drawArea = rootView.findViewById(R.id.linear);
		LinearLayout header = rootView.findViewById(R.id.apply_header);
		footer = rootView.findViewById(R.id.footer);
		supportFooter = rootView.findViewById(R.id.supportFooter);
		seekBar = rootView.findViewById(R.id.seekBar);
		count = rootView.findViewById(R.id.tvCount);
		seekBar.setOnSeekBarChangeListener(countChange);
		e.w.b.tintSeekBar(getActivity(), seekBar);

		Toast.makeText(
			getActivity(),
			getResources().getString(R.string.toast_draw),
			Toast.LENGTH_SHORT
		).show();
		int widthPixels, heightPixels;
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		heightPixels = getResources().getDisplayMetrics().heightPixels;
		getResources().getDimension(R.dimen.height_toolbar);
		getResources().getDimension(R.dimen.dp100);

		canvasView = new MotionCutView(getContext(), sourceBitmap, this);
		// The 146 dp reserved for the bars becomes pixels for this screen. At density 2.0 that is
		// 292 px, so a 1920 px screen leaves 1628 px minus extraOffset.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, getResources().getDisplayMetrics());
		Matrix matrix = e.w.b.getFitMatrix(sourceBitmap, widthPixels, heightPixels - margin - extraOffset);
		canvasView.setupMatrix(matrix);
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		drawArea.addView(canvasView, layoutParams);

		// Moves the header to the front of its parent, so it draws over later siblings.
		header.bringToFront();

		// Kept hidden until a cut result comes back.
		footer.setVisibility(View.INVISIBLE);

		// Starts the count at 5, and the label is set directly to match.
		seekBar.setProgress(5);
		count.setText(String.valueOf(5));

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result counts only when it is OK, carries data, and the view still exists.
		if (requestCode == 2312 && resultCode == Activity.RESULT_OK && data != null) {
			if (canvasView != null) {
				try {
					// Reads the file named temp back. On an IOException the trace is printed, the
					// cropped bitmap is not replaced, and the footer stays hidden.
					FileInputStream in = getActivity().openFileInput("temp");
					Bitmap croppedBitmap = BitmapFactory.decodeStream(in);
					in.close();
					canvasView.setCroppedBitmap(croppedBitmap);
					footer.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * onApply receives the rendered result; onCancel closes without one.
	 */
	public interface ActionCallback {
		void onApply(Bitmap preview);

		void onCancel();
	}

	/**
	 * Its signature matches DialogInterface.OnClickListener, so it can serve as a dialog button
	 * handler that cancels.
	 */
	public void onDiscardClick(DialogInterface dialog, int which) {
		if (this.actionCallback != null) {
			this.actionCallback.onCancel();
		}
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		host = getActivity();
	}
}
