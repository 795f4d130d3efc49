package app.photo.editor.model;

/**
 * One swatch of a colour list: "#RRGGBB" (or "none") and whether it is the chosen one.
 */
public class ColorItem {
    public String color;
    public boolean selected;

    public ColorItem(String color, boolean selected) {
        this.color = color;
        this.selected = selected;
    }
}
