/*
 * Shows an edit field holding the given text and two buttons. Done with non-blank text passes a
 * new TextData to listener, and cancel just calls it. The fragment never removes itself, so the
 * listener has to close it.
 */
package app.photo.editor.feature.sticker.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import beauty.shop.bubble.photo.editor.R;

/**
 * Text entry over the text screen: edits the text of the TextData given under "text_data"; Done
 * hands it to the listener, cancel leaves it.
 */
public class TextLibFragment extends Fragment {
    public TextLibListener listener;
    public EditText textInput;

    public interface TextLibListener {
        void onTextChanged(TextData textData);

        void onCancelled();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_lib, container, false);
        textInput = view.findViewById(R.id.edtTextLib);
        // Without arguments or a text_data entry the field starts empty.
        TextData data = getArguments() == null ? null : (TextData) getArguments().getSerializable("text_data");
        if (data != null) {
            textInput.setText(data.text);
            // Puts the cursor after the last character so typing continues the text.
            textInput.setSelection(textInput.getText().length());
        }
        view.findViewById(R.id.btnLibDone).setOnClickListener(v -> {
            // Whitespace-only text is refused with a toast and the screen stays open.
            if (textInput.getText().toString().trim().isEmpty()) {
                Toast.makeText(requireContext(), R.string.emty_toast, Toast.LENGTH_SHORT).show();
                return;
            }
            // The result holds only the typed text, untrimmed; every other field keeps its
            // defaults.
            TextData result = new TextData();
            result.text = textInput.getText().toString();
            if (listener != null) {
                listener.onTextChanged(result);
            }
        });
        view.findViewById(R.id.btnLibCancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelled();
            }
        });
        return view;
    }
}
