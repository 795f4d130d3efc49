/*
 * Marker interface that adds nothing beyond the BottomBarView members it inherits.
 */
package app.ui.draw.controls;

import app.photo.editor.base.BottomBarView;

public interface DrawCallback extends BottomBarView {
}
