/*
 * Given to each new EraserView as its stage-change listener; it only keeps the fragment reference.
 */
package app.editor.overlay;

public class UndoRedoListener implements EraserView.UndoRedoStageChangeListener {
    public final OverlayFragment fragment;

    public UndoRedoListener(OverlayFragment fragment) {
        this.fragment = fragment;
    }
}
