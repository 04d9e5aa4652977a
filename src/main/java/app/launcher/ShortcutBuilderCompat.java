/*
 * Each method passes one argument to the matching ShortcutInfo.Builder setter or EditorInfo field
 * and returns nothing but the new builder. A shortcut is built up by calling newBuilder first and
 * then applying setters on the same builder in any order.
 */
package app.launcher;

import java.util.Set;

/**
 * Static wrappers around {@code ShortcutInfo.Builder} setters and {@code EditorInfo.contentMimeTypes}.
 */
public abstract class ShortcutBuilderCompat {

    /**
     * Does nothing; a call only ensures the class is loaded.
     */
    public static void init() {
    }

    /**
     * ShortcutInfo.Builder needs API 25 or later, and its constructor rejects an empty id.
     */
    public static android.content.pm.ShortcutInfo.Builder newBuilder(android.content.Context ctx, String id) {
        return new android.content.pm.ShortcutInfo.Builder(ctx, id);
    }

    /**
     * Rank orders shortcuts within the app's list, with lower ranks shown first.
     */
    public static void setRank(android.content.pm.ShortcutInfo.Builder builder, int rank) {
        builder.setRank(rank);
    }

    public static void setActivity(android.content.pm.ShortcutInfo.Builder builder, android.content.ComponentName activity) {
        builder.setActivity(activity);
    }

    public static void setIcon(android.content.pm.ShortcutInfo.Builder builder, android.graphics.drawable.Icon icon) {
        builder.setIcon(icon);
    }

    public static void setExtras(android.content.pm.ShortcutInfo.Builder builder, android.os.PersistableBundle extras) {
        builder.setExtras(extras);
    }

    public static void setLongLabel(android.content.pm.ShortcutInfo.Builder builder, CharSequence longLabel) {
        builder.setLongLabel(longLabel);
    }

    public static void setCategories(android.content.pm.ShortcutInfo.Builder builder, Set categories) {
        builder.setCategories(categories);
    }

    /**
     * Writes the field directly; null means the editor accepts no rich content types.
     */
    public static void setContentMimeTypes(android.view.inputmethod.EditorInfo info, String[] mimeTypes) {
        info.contentMimeTypes = mimeTypes;
    }

    /**
     * Sets the text the launcher shows when the user taps a pinned shortcut that has been
     * disabled.
     */
    public static void setDisabledMessage(android.content.pm.ShortcutInfo.Builder builder, CharSequence message) {
        builder.setDisabledMessage(message);
    }

}
