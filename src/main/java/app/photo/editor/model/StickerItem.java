package app.photo.editor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * One sticker of a sticker page: a picture in the app assets (assetPath, e.g. "stickers/emoji/a.png") or a
 * file on storage (filePath).
 */
public class StickerItem {
    public int resId;
    public String assetPath;
    public String filePath;

    public StickerItem(int resId, String assetPath) {
        this.resId = resId;
        this.assetPath = assetPath;
    }

    public StickerItem(String filePath, String name, String thumb, String url) {
        this.resId = -1;
        this.filePath = filePath;
    }

    /**
     * Decodes the sticker's picture; null when it cannot be read.
     */
    public Bitmap loadBitmap(Context context) {
        if (assetPath == null) {
            return BitmapFactory.decodeFile(filePath);
        }
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
