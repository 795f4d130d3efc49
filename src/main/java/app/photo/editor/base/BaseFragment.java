package app.photo.editor.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import butterknife.ButterKnife;

/**
 * Base of the editor's tool screens. It inflates getLayoutId(), binds the views and then runs the
 * hooks initData, setupViews and initListeners in that order. A tool gets its picture in
 * sourceBitmap before it is shown; Back and cancel close it without a change.
 */
public abstract class BaseFragment<V, P> extends Fragment {
    public Bitmap sourceBitmap;
    public FragmentActivity activity;

    public int getLayoutId() {
        return 0;
    }

    public TopBarView getTopBar() {
        return null;
    }

    public BottomBarView getBottomBar() {
        return null;
    }

    public void initData() {
    }

    public void setupViews() {
    }

    public void initListeners() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initData();
        setupViews();
        initListeners();
    }

    public Activity getHostActivity() {
        return requireActivity();
    }

    /**
     * Closes the tool without a change; a session opened for this one tool ends with it.
     */
    public void onCancel() {
        goBack();
        if (activity instanceof EditActivity) {
            ((EditActivity) activity).finishIfToolOpened();
        }
    }

    public void goBack() {
        activity.getSupportFragmentManager().popBackStack();
    }

    public void onBackPressed() {
        onCancel();
    }
}
