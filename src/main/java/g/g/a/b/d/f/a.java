package g.g.a.b.d.f;

import android.graphics.Matrix;

/**
 * What a DecorateView shows: its matrix (a) and its content (b).
 */
public class a {
    public final Matrix matrix;
    public final Object content;

    public a(Matrix matrix, Object content) {
        this.matrix = matrix;
        this.content = content;
    }

    public Matrix a() {
        return matrix;
    }

    public Object b() {
        return content;
    }
}
