package app.photo.editor.model;

/**
 * One entry of the editor's menus: icon, icon while selected, label.
 */
public class ToolItem {
    public int icon;
    public int activeIcon;
    public String name;

    public ToolItem(int icon, int activeIcon, String name) {
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.name = name;
    }
}
