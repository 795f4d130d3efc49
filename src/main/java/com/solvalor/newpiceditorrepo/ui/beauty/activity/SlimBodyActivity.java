package com.solvalor.newpiceditorrepo.ui.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.beauty.slimbody.SlimBodyTool;
import app.beauty.slimbody.SlimBodyTool2;
import beauty.shop.bubble.photo.editor.R;

/**
 * Body shaping screen: shows the picture of extra "path", opens the hips or waist tool from its
 * menu and keeps the applied results as its own undo/redo history. Save writes the shown picture to
 * a private file and returns its name in "Result_Image_URI".
 */
public class SlimBodyActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
    public static final String RESULT_FILE = "slim_result.png";

    public boolean isIdle = true;
    public View undoButton;
    public View redoButton;
    public View compareButton;
    public View toolsMenu;
    public TextView nameOfTool;
    public ScaleImage scaleImage;
    public Bitmap originalBitmap;
    // applied results; the first historyIndex of them are in effect
    public List<Object> history = new ArrayList<>();
    public int historyIndex;
    public SlimBodyListener currentTool;

    /**
     * The open tool, closed by the host: done keeps nothing by itself, the result came through
     * applyResult.
     */
    public interface SlimBodyListener {
        void onToolClose(boolean done);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        originalBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (originalBitmap == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        scaleImage = (ScaleImage) ((ViewGroup) findViewById(R.id.page)).getChildAt(0);
        undoButton = findViewById(R.id.mUndoButton);
        redoButton = findViewById(R.id.mRedoButton);
        compareButton = findViewById(R.id.mCompareButton);
        toolsMenu = findViewById(R.id.toolsMenu);
        nameOfTool = findViewById(R.id.nameOfTool);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        compareButton.setOnTouchListener(this);
        findViewById(R.id.menuHips).setOnClickListener(this);
        findViewById(R.id.menuWaist).setOnClickListener(this);
        findViewById(R.id.mBackButton).setOnClickListener(this);
        findViewById(R.id.mSaveButton).setOnClickListener(this);
        showCurrent();
    }

    public Bitmap currentBitmap() {
        return historyIndex == 0 ? originalBitmap : (Bitmap) history.get(historyIndex - 1);
    }

    public void showCurrent() {
        scaleImage.setImageBitmap(currentBitmap());
        updateHistoryButtons(historyIndex, history);
    }

    /**
     * Undo is offered from step 1 on, redo while steps lie ahead; the buttons stay clickable so a
     * pending warp can still be committed and undone.
     */
    public void updateHistoryButtons(int current, List<Object> steps) {
        undoButton.setAlpha(current > 0 ? 1f : 0.4f);
        redoButton.setAlpha(current < steps.size() ? 1f : 0.4f);
    }

    public void finishTool() {
        nameOfTool.setText(R.string.slim_body);
    }

    /**
     * Takes a copy of the tool's result, because closing the tool recycles its bitmap, and makes it
     * the newest step.
     */
    public void applyResult(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        currentTool.onToolClose(true);
        while (history.size() > historyIndex) {
            history.remove(history.size() - 1);
        }
        history.add(result);
        historyIndex++;
        showCurrent();
    }

    public void onToolClosed() {
        isIdle = true;
        currentTool = null;
        updateHistoryButtons(historyIndex, history);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menuHips) {
            currentTool = new SlimBodyTool(currentBitmap(), this, scaleImage);
        } else if (id == R.id.menuWaist) {
            currentTool = new SlimBodyTool2(currentBitmap(), this, scaleImage);
        } else if (id == R.id.mUndoButton && historyIndex > 0) {
            historyIndex--;
            showCurrent();
        } else if (id == R.id.mRedoButton && historyIndex < history.size()) {
            historyIndex++;
            showCurrent();
        } else if (id == R.id.mBackButton) {
            onBackPressed();
        } else if (id == R.id.mSaveButton) {
            save();
        }
    }

    /**
     * Press and hold shows the picture as it came in.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleImage.setImageBitmap(originalBitmap);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            scaleImage.setImageBitmap(currentBitmap());
        }
        return true;
    }

    public void save() {
        if (currentTool != null) {
            findViewById(R.id.mDoneButton).performClick();
        }
        try {
            OutputStream out = openFileOutput(RESULT_FILE, MODE_PRIVATE);
            currentBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("Result_Image_URI", RESULT_FILE));
            finish();
        } catch (Exception e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (currentTool != null) {
            finishTool();
            currentTool.onToolClose(false);
        } else {
            super.onBackPressed();
        }
    }
}
