package g.g.a.b.d.f;

import android.graphics.Matrix;

/**
 * A copy of a decoration's matrix, to be combined with other transforms.
 */
public class c_2 extends Matrix {
    public c_2(Matrix src) {
        super(src);
    }
}
