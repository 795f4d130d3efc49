package app.background.fit.model;

/**
 * One ratio choice of the fit tool: name "0" is the free ratio (the picture's own), value is
 * "width:height".
 */
public class RatioItem {
    public String name;
    public String value;
    public float width;
    public float height;

    public RatioItem(String name, String value, float width, float height) {
        this.name = name;
        this.value = value;
        this.width = width;
        this.height = height;
    }
}
