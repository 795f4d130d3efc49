/*
 * A marker interface that adds no members to BottomBarView.
 */
package app.mask.listener;

import app.photo.editor.base.BottomBarView;

public interface MaskListener extends BottomBarView {
}
