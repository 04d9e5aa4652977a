/*
 * Entry for an editor list, holding a numeric id, display label, lookup key and enabled flag; only
 * enabled can change after construction.
 */
package app.launcher;

public final class EditorItem {
    public final String label;
    public final String key;
    public final int id;
    public boolean enabled;

    public EditorItem(int id, String label, String key, boolean enabled) {
        this.label = label;
        this.key = key;
        this.id = id;
        this.enabled = enabled;
    }
}
