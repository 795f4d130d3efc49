/*
 * Holds one matrix and one content object in final fields; the getters return the same references
 * the constructor received, so the Matrix stays mutable by whoever holds it.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.graphics.Matrix;

/**
 * What a DecorateView shows: its matrix and its content.
 */
public class DecorationData {
    public final Matrix matrix;
    public final Object content;

    public DecorationData(Matrix matrix, Object content) {
        this.matrix = matrix;
        this.content = content;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Object getContent() {
        return content;
    }
}
