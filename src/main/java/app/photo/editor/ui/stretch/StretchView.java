package app.photo.editor.ui.stretch;

/**
 * View side of the stretch screen (StretchFragment is its own view).
 */
public interface StretchView {
}
