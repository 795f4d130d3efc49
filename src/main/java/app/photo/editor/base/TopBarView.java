package app.photo.editor.base;

/**
 * Presenter side of a screen: what BaseActivity and BaseFragment hand back from getTopBar.
 */
public interface TopBarView {
}
