package app.gallery.chooser;

import android.app.Activity;

/**
 * One photo of an album, or an album cover (name and photo count of its album).
 */
public class PhotoItem {

    public String name;
    public int count;
    public boolean isAlbumCover;
    public long id;
    public int orientation;
    public String path;
    /**
     * How many times the photo is in the current selection.
     */
    public int selectCount;

    public PhotoItem(Activity activity, String name, int count, boolean isAlbumCover, long id, int orientation, String path) {
        this.name = name;
        this.count = count;
        this.isAlbumCover = isAlbumCover;
        this.id = id;
        this.orientation = orientation;
        this.path = path;
    }
}
