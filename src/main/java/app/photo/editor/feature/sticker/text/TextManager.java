/*
 * Opens the text entry fragment through showTextLib, which both addNewText and editText use, and
 * turns its result into a new or changed TextStickerView. getLines, getBounds and drawText share
 * one wrapping rule at the screen width, so a sticker's frame, hit area and drawn glyphs line up.
 * TextStickerView calls these for drawing, corners and touch tests. drawText resets the shared
 * paint's style, colour and shadow afterwards, so later measuring sees the same paint.
 */
package app.photo.editor.feature.sticker.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import beauty.shop.bubble.photo.editor.R;

import com.solvalor.newpiceditorrepo.ui.text.TextFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds text stickers through the text library screen and draws a sticker's text, the same way on
 * screen and in the rendered result.
 */
public class TextManager {
    public TextFragment.TextSelectionListener textSelectionListener;

    /**
     * Opens the text library; the text typed there becomes a new sticker in the middle of the
     * container, selected. Cancel brings the mask back.
     */
    public void addNewText(FragmentActivity activity, ViewGroup container, int fragmentContainerId, View mask) {
        // A fresh TextData goes in, so the entry field starts empty.
        showTextLib(activity, fragmentContainerId, new TextData(), new TextLibFragment.TextLibListener() {
            @Override
            public void onTextChanged(TextData data) {
                TextData textData = new TextData();
                textData.text = data.text;
                // New text is 36 dp high; on a display density of 3 that is 108 px.
                textData.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                        activity.getResources().getDisplayMetrics()));
                int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
                RectF bounds = getBounds(textData, screenWidth);
                // Centres the text's bounds in the container: a 1080 x 1920 container with 400 x
                // 100 bounds gives a translation of (340, 910).
                textData.matrix.setTranslate((container.getWidth() - bounds.width()) / 2f,
                        (container.getHeight() - bounds.height()) / 2f);
                TextStickerView view = new TextStickerView(activity, textData,
                        decode(activity, R.drawable.ic_delete), decode(activity, R.drawable.ic_zoom),
                        decode(activity, R.drawable.ic_keybroad_frame), decode(activity, R.drawable.ic_switch),
                        decode(activity, R.drawable.ic_text_circle));
                view.setTextAndStickerViewSelectedListener(new TextViewListener(TextManager.this));
                view.setupView();
                // Set active so the frame and icons show at once and the first touch on an icon is
                // taken.
                view.isActive = true;
                container.addView(view);
                if (textSelectionListener != null) {
                    textSelectionListener.onTextSelected(view);
                }
            }

            @Override
            public void onCancelled() {
                // The mask comes back only on cancel; after Done the new sticker is reported as
                // selected instead.
                mask.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Opens the text library on a sticker's text; OK changes that text. */
    public void editText(FragmentActivity activity, int fragmentContainerId, TextStickerView view) {
        showTextLib(activity, fragmentContainerId, view.getTextData(), new TextLibFragment.TextLibListener() {
            @Override
            public void onTextChanged(TextData data) {
                // Only the text is taken over, since the library's result carries nothing else;
                // the sticker's matrix and style stay as they were.
                view.getTextData().text = data.text;
                view.invalidate();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Each listener call first removes the fragment and hides the keyboard, then passes on to
     * then, so callers never close the screen themselves.
     */
    private void showTextLib(FragmentActivity activity, int containerId, TextData data, TextLibFragment.TextLibListener then) {
        TextLibFragment textLib = new TextLibFragment();
        textLib.listener = new TextLibFragment.TextLibListener() {
            @Override
            public void onTextChanged(TextData textData) {
                activity.getSupportFragmentManager().beginTransaction().remove(textLib).commit();
                e.w.b.hideKeyboard(activity);
                then.onTextChanged(textData);
            }

            @Override
            public void onCancelled() {
                activity.getSupportFragmentManager().beginTransaction().remove(textLib).commit();
                e.w.b.hideKeyboard(activity);
                then.onCancelled();
            }
        };
        Bundle args = new Bundle();
        args.putSerializable("text_data", data);
        textLib.setArguments(args);
        // replace drops whatever fragment sits in that container before showing the library.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, textLib, "myTextLibFragmentTag").commit();
    }

    private static Bitmap decode(FragmentActivity activity, int res) {
        return BitmapFactory.decodeResource(activity.getResources(), res);
    }

    /**
     * Puts back the stickers kept under "text_stickers" (a list of TextData) into the container.
     */
    @SuppressWarnings("unchecked")
    public void applyState(Bundle state, ViewGroup container, TextStickerView.TextCanvasListener canvasListener) {
        // Does nothing when there is no state, no container or no list under the key.
        if (state == null || container == null || !(state.getSerializable("text_stickers") instanceof ArrayList)) {
            return;
        }
        for (TextData data : (ArrayList<TextData>) state.getSerializable("text_stickers")) {
            // No icons are given, and drawIcon skips null bitmaps, so restored stickers show their
            // frame without icons. They also start inactive and get no tap listener here.
            TextStickerView view = new TextStickerView(container.getContext(), data, null, null, null, null, null);
            view.setTextAndStickerViewSelectedListener(new TextViewListener(this));
            view.setTextCanvasListener(canvasListener);
            view.setupView();
            container.addView(view);
        }
    }

    /** The lines of the text, long lines broken to fit maxWidth. */
    public static List<String> getLines(TextData data, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // The limit of -1 keeps trailing empty lines, so "a\n" gives two lines and the bounds grow
        // by one line.
        for (String line : data.text.split("\n", -1)) {
            // Breaks off as many characters as fit each pass. The length guard and the floor of 1
            // make every pass shorten the line, so a single glyph wider than maxWidth still ends
            // the loop. A maxWidth of 0 or less turns wrapping off.
            while (maxWidth > 0 && line.length() > 1 && data.paint.measureText(line) > maxWidth) {
                int count = Math.max(1, data.paint.breakText(line, true, maxWidth, null));
                lines.add(line.substring(0, count));
                line = line.substring(count);
            }
            lines.add(line);
        }
        return lines;
    }

    /** Bounds of the drawn text in text coordinates (top left at 0, 0). */
    public static RectF getBounds(TextData data, int screenWidth) {
        List<String> lines = getLines(data, screenWidth);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, data.paint.measureText(line));
        }
        // Every line after the first adds font spacing plus lineSpacing: with spacing 40,
        // lineSpacing 10 and 3 lines the height is 50 * 2 + 40 = 140.
        float lineHeight = data.paint.getFontSpacing() + data.lineSpacing;
        return new RectF(0, 0, width, lineHeight * (lines.size() - 1) + data.paint.getFontSpacing());
    }

    /**
     * Draws the text onto a canvas whose matrix is already the sticker's: shadow, stroke, then fill,
     * all at the sticker's opacity, aligned inside the text's bounds.
     */
    public static void drawText(Canvas canvas, TextData data, int screenWidth) {
        List<String> lines = getLines(data, screenWidth);
        RectF bounds = getBounds(data, screenWidth);
        Paint paint = data.paint;
        // Opacity 50 gives alpha 50 * 255 / 100 = 127; results outside 0..255 are clamped.
        int alpha = Math.max(0, Math.min(255, data.opacity * 255 / 100));
        // The x anchor follows the paint's alignment, so centred text is drawn from half the
        // bounds width.
        float x = paint.getTextAlign() == Paint.Align.CENTER ? bounds.width() / 2f
                : paint.getTextAlign() == Paint.Align.RIGHT ? bounds.width() : 0;
        float lineHeight = paint.getFontSpacing() + data.lineSpacing;
        boolean stroke = data.strokeColor != Color.WHITE && data.strokeWidth > 0;
        boolean shadow = Color.alpha(data.shadowColor) != 0 && data.shadowBlur > 0;
        // Pass 0 draws the stroke and runs only when there is one; pass 1 always fills. The shadow
        // goes on whichever pass runs first, so it is drawn once, under the stroke when there is
        // one.
        for (int pass = stroke ? 0 : 1; pass < 2; pass++) {
            paint.setStyle(pass == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            paint.setStrokeWidth(data.strokeWidth);
            int color = pass == 0 ? data.strokeColor : data.textColor;
            paint.setColor(color);
            // Each colour's own alpha is scaled by the opacity: alpha 255 at opacity 50 becomes
            // 127.
            paint.setAlpha(Color.alpha(color) * alpha / 255);
            if (shadow && pass == (stroke ? 0 : 1)) {
                paint.setShadowLayer(data.shadowBlur, data.shadowSize, data.shadowSize,
                        Color.argb(Color.alpha(data.shadowColor) * alpha / 255, Color.red(data.shadowColor),
                                Color.green(data.shadowColor), Color.blue(data.shadowColor)));
            } else {
                paint.clearShadowLayer();
            }
            for (int i = 0; i < lines.size(); i++) {
                // Subtracting the ascent, which is negative, lowers the first baseline so the
                // glyph tops sit at y = 0, matching getBounds.
                canvas.drawText(lines.get(i), x, i * lineHeight - paint.ascent(), paint);
            }
        }
        // Leaves the shared paint as a plain fill so later measuring and the next draw start from
        // the same state.
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.textColor);
    }
}
