/*
 * Static wrapper that passes a shortcut list unchanged to ShortcutManager.addDynamicShortcuts.
 */
package app.launcher;

import android.content.pm.ShortcutManager;

import java.util.List;

public abstract class ShortcutUtils {
	public static void addShortcuts(ShortcutManager instance, List shortcuts) {
		instance.addDynamicShortcuts(shortcuts);
	}
}
