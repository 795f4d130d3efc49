package app.photo.editor.feature.sticker.text;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One text sticker: its text, style and place on screen. Paint and Matrix are not Serializable, so
 * they are written out by value.
 */
public class TextData implements Serializable {
    public String text = "";
    /** 0..100, as the opacity bar shows it. */
    public int opacity = 100;
    public float strokeWidth;
    /** White means no stroke (the stroke list's "none"). */
    public int strokeColor = Color.WHITE;
    public float shadowBlur;
    /** Offset of the shadow; 0 while the text has no shadow. */
    public float shadowSize;
    /** Transparent means no shadow. */
    public int shadowColor = Color.TRANSPARENT;
    /** Extra pixels between lines. */
    public float lineSpacing;
    public int textColor = Color.BLACK;
    /** File in assets font_text/, null for the default typeface. */
    public String fontName;
    public boolean useIdentityMatrix;
    public transient TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /** Text coordinates to screen coordinates. */
    public transient Matrix matrix = new Matrix();

    public TextData() {
        paint.setColor(textColor);
    }

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
    }

    public void copyFrom(TextData other) {
        text = other.text;
        opacity = other.opacity;
        strokeWidth = other.strokeWidth;
        strokeColor = other.strokeColor;
        shadowBlur = other.shadowBlur;
        shadowSize = other.shadowSize;
        shadowColor = other.shadowColor;
        lineSpacing = other.lineSpacing;
        textColor = other.textColor;
        fontName = other.fontName;
        useIdentityMatrix = other.useIdentityMatrix;
        paint.set(other.paint);
        matrix.set(other.matrix);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        float[] values = new float[9];
        matrix.getValues(values);
        out.writeObject(values);
        out.writeFloat(paint.getTextSize());
        out.writeFloat(paint.getLetterSpacing());
        out.writeInt(paint.getTextAlign().ordinal());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        matrix = new Matrix();
        matrix.setValues((float[]) in.readObject());
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(in.readFloat());
        paint.setLetterSpacing(in.readFloat());
        paint.setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
