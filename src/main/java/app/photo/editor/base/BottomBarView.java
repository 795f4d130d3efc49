package app.photo.editor.base;

/**
 * View side of a screen, implemented by the screens themselves (EditCallback, DrawCallback, MaskListener).
 */
public interface BottomBarView {
}
