package app.photo.editor.ui.edit;

import app.photo.editor.base.BottomBarView;

/**
 * The editor's tools, as the menus open them through EditPresenter.
 */
public interface EditCallback extends BottomBarView {
    void openCrop();

    void openBeauty();

    void openStretch();

    void openClone();

    void openSticker();

    void openText();

    void openEffect();

    void openEnhance();

    void openPerspective();

    void openRotate();

    void openResize();

    void openTiltShift();

    void openAdjust();

    void openCallout();

    void openFit();

    void openMask();

    void openFrame();

    void openAddPhoto();

    void openBrush();

    void openBorder();

    void openMotion();

    void openDispersion();

    void openDraw();

    void openFreeCrop();
}
