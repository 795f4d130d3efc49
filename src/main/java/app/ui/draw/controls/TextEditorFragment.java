/*
 * Hosts the text tool's editor: the user types into a stroked edit field, sets font size and
 * stroke width with two seek bars, picks a font from a three-column grid, and picks fill and
 * stroke colors from a dialog. The edit field holds all of this state until Done copies it into
 * the draw view of the fragment tagged drawImageFragment and switches that view to text mode. The
 * swatch click handlers and the color dialog share targetMode. A successful Done and Cancel both
 * remove this fragment through EditActivity and then call hideKeyboard.
 */
package app.ui.draw.controls;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.bubble.photo.editor.R;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.StrokedEditText;

import app.photo.editor.adapter.FontListAdapter;
import app.photo.editor.base.SeekBarListenerAdapter;

import java.io.IOException;

public class TextEditorFragment extends Fragment {

    public TextView strokeWidthText, sizeText;
    public SeekBar strokeWidthSeekBar, sizeSeekBar;
    /**
     * A value of 0 means the next color pick sets the text fill color, and any other value sets
     * the stroke color; the swatch clicks set it just before the dialog opens.
     */
    public int targetMode;
    public StrokedEditText inputEdit;
    public ImageButton doneButton, resetButton, cancelButton;
    public ImageView backgroundImage,strokeImage;
    public RecyclerView fontList;
    /**
     * Asset file names from the font_text folder; positions in the font grid index into this
     * array.
     */
    public String[] fontNames;
    public FontListAdapter fontAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_draw_fragment, container, false);
        cancelButton = view.findViewById(R.id.buttonCancel);
        doneButton = view.findViewById(R.id.buttonDone);
        resetButton = view.findViewById(R.id.btnReset);
        sizeText = view.findViewById(R.id.textSize);
        sizeSeekBar = view.findViewById(R.id.sbSize);
        inputEdit = view.findViewById(R.id.edInput);
        strokeWidthText = view.findViewById(R.id.textWidthStroke);
        strokeWidthSeekBar = view.findViewById(R.id.sbWidthStroke);
        fontList = view.findViewById(R.id.reFont);
        backgroundImage = view.findViewById(R.id.imvBgBg);
        strokeImage = view.findViewById(R.id.imvBgStroke);
        // Init font adapter
        try {
            // Lists the font files each time the view is created; on IOException the array is left
            // null and passed to the adapter as is.
            fontNames = requireActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            fontNames = null;
        }
        fontAdapter = new FontListAdapter(fontNames, requireContext(), 0);
        fontAdapter.listener = new FontPickerListener(this);
        fontList.setLayoutManager(new GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false));
        fontList.setAdapter(fontAdapter);

        backgroundImage.setOnClickListener(v -> {
            targetMode = 0;
            showColorPicker();
        });
        strokeImage.setOnClickListener(v -> {
            targetMode = 1;
            showColorPicker();
        });


        // Empty text only shows a toast and keeps the editor open; otherwise the draw fragment is
        // looked up by tag, and if it is absent nothing happens.
        doneButton.setOnClickListener(v-> {
            if(inputEdit.getText().toString().isEmpty()) {
                Toast.makeText(requireContext(), requireContext().getResources().getString(R.string.emty_toast), Toast.LENGTH_SHORT).show();
            }else {
                DrawImageFragment fragment = (DrawImageFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
                if (fragment != null) {
                    String textDraw = inputEdit.getText().toString();
                    // getTextSize is in pixels, so the int cast drops any fraction; for example,
                    // 64.5 becomes 64.
                    int textSize = (int) inputEdit.getTextSize();
                    int colorBgText = inputEdit.getColorText();
                    int colorStrokeText = inputEdit.getStrokeColor();
                    float widthStroke = inputEdit.getStrokeWidth();
                    Typeface font = inputEdit.getTypeface();
                    fragment.drawView.path.reset();
                    fragment.drawView.setFont(font);
                    fragment.drawView.setTextDraw(textDraw);
                    fragment.drawView.setSizeText(textSize);
                    fragment.drawView.setColorBgText(colorBgText);
                    fragment.drawView.setColorStrokeText(colorStrokeText);
                    // Text mode is switched on while eraser and shape modes are switched off, so
                    // neither of those is left active alongside it.
                    fragment.drawView.setTexting(true);
                    fragment.drawView.setWidthStroke(widthStroke);
                    fragment.drawView.setErasering(false);
                    fragment.drawView.setIsShape(false);
                    ((EditActivity) requireActivity()).removeFragment(TextEditorFragment.this);
                    e.w.b.hideKeyboard(requireActivity());
                }
            }
        });
        cancelButton.setOnClickListener(v -> {
            cancelText();
        });
        resetButton.setOnClickListener(v -> {
            // Reset returns both swatches and both edit colors to black; font, size and stroke
            // width are left unchanged.
            backgroundImage.setBackgroundColor(Color.BLACK);
            strokeImage.setBackgroundColor(Color.BLACK);
            inputEdit.setTextColor(Color.BLACK);
            inputEdit.setStrokeColor(Color.BLACK);
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // COMPLEX_UNIT_PX makes the mapped value a pixel size, so progress 50 gives 50 *
                // 1.27 + 1 = 64.5 px.
                inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,mapProgress(progress,1f,128));
                // The label reads the size back from the edit field and truncates it, so it shows
                // 64 for that example.
                sizeText.setText(new StringBuilder()
                        .append("Font Size: ")
                        .append((int) inputEdit.getTextSize())
                        .append(" px").toString()
                );
            }
        });
        this.strokeWidthSeekBar.setOnSeekBarChangeListener(new SeekBarListenerAdapter() {
            @Override
            public void onProgressUpdated(SeekBar seekBar, int progress, boolean fromUser) {
                // Stroke width runs from 1 to 10, so progress 50 gives 5.5, and requestLayout
                // makes the field lay out again with the new outline.
                inputEdit.setStrokeWidth(mapProgress(progress, 1f, 10f));
                inputEdit.requestLayout();
                strokeWidthText.setText(new StringBuilder()
                        .append(" Stroke: ")
                        .append((int) mapProgress(progress, 1f, 10f))
                        .append(" px").toString());
            }
        });

        return view;
    }

    /**
     * Builds and shows a flower-wheel color dialog that starts at white; only its OK button
     * changes anything, applying the color to the swatch and edit field chosen by targetMode.
     */
    public final void showColorPicker() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(requireContext());
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorSelectedListener(selectedColor -> {

        });
        ColorPickerClickListener onColorChangedListener = (dialog, selectedColor, allColors) -> {
            // Mode 0 updates the background swatch and the text fill; every other value updates
            // the stroke swatch and the stroke color.
            if (targetMode == 0) {
                backgroundImage.setBackgroundColor(selectedColor);
                inputEdit.setTextColor(selectedColor);
            } else {
                strokeImage.setBackgroundColor(selectedColor);
                inputEdit.setStrokeColor(selectedColor);
            }
            inputEdit.requestLayout();
        };
        builder.setPositiveButton("OK", onColorChangedListener);
        DialogInterface.OnClickListener negativeListener = (dialog, which) -> {
        };
        builder.setNegativeButton("Cancel", negativeListener);
        AlertDialog dialog = builder.build();
        dialog.show();
    }

    // Maps a 0..100 progress value onto the range [min, max]
    public float mapProgress(int progress, float min, float max) {
        // Linear mapping: each progress step adds (max - min) / 100, so 0 gives min and 100 gives
        // max; for size, 1 + 100 * 1.27 = 128.
        return progress * ((max - min) / 100f) + min;
    }
    public void cancelText(){
        // Hands control back to the draw fragment by selecting its draw tool before this editor is
        // removed.
        DrawImageFragment drawImageFragment = (DrawImageFragment)requireActivity().getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        drawImageFragment.selectDrawTool();
        ((EditActivity)requireActivity()).removeFragment(this);
        e.w.b.hideKeyboard(requireActivity());
    }
}
