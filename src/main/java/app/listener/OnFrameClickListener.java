/*
 * Callback for a chosen frame or background entry and its list position.
 */
package app.listener;

import app.model.FrameItem;

public interface OnFrameClickListener {
    void onBackgroundSelected(FrameItem item, int position);
}
