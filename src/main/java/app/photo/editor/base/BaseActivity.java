package app.photo.editor.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the editor screens: creates the presenter, shows getLayoutId() and then lets the screen
 * set itself up in initEditor().
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void createPresenter();

    public abstract int getLayoutId();

    public abstract TopBarView getTopBar();

    public abstract BottomBarView getBottomBar();

    public abstract void initEditor();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPresenter();
        setContentView(getLayoutId());
        initEditor();
    }
}
