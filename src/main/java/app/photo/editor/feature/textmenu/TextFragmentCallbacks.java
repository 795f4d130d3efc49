package app.photo.editor.feature.textmenu;

/**
 * What a host may ask of the text screen: open a new text, let go of it.
 */
public interface TextFragmentCallbacks {
    void onOpen();

    void onRelease();
}
