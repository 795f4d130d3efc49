package app.photo.editor.ui.edit;

import android.content.Context;

import app.photo.editor.base.TopBarView;

/**
 * Presenter of the editor: hands the menus' requests on to the screen.
 */
public class EditPresenter implements TopBarView {
    public Context context;
    public EditCallback callback;

    public EditPresenter(Context context, EditCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
