package app.model;

/**
 * One entry of a frame/background list. type 0 is a file on the device, type 3 an asset path
 * relative to assets/.
 */
public class FrameItem {
    public int id;
    public String path;
    public int type;

    public FrameItem(int id, String path) {
        this.id = id;
        this.path = path;
    }
}
