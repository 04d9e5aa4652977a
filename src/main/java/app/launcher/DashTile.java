/*
 * Describes one dashboard tile: its key, label, position, tap and dismiss actions, boolean state
 * source and label provider. It also holds the views bound to the tile and two flags that are
 * shared across threads.
 */
package app.launcher;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class DashTile {
	public final String key;
	public final String label;
	public final int index;
	public final Runnable action;
	public final BooleanGetter source;
	public final int flags;
	public final LabelProvider provider;
	public final Runnable dismissAction;
	
	public FrameLayout container;
	public ImageView iconView;
	public TextView titleView;
	
	/**
	 * Both fields are volatile so that a write on one thread is seen by readers on other threads
	 * without locking.
	 */
	public volatile boolean pending = false;
	public volatile long lastUpdate = 0;

	/**
	 * RadioStatusProvider and QuickSettingsTask3 are stored in the wider LabelProvider and
	 * Runnable fields.
	 */
	public DashTile(String key, String label, int index, int flags, Runnable action, BooleanGetter source, RadioStatusProvider provider, QuickSettingsTask3 dismissAction) {
		this.key = key;
		this.label = label;
		this.index = index;
		this.flags = flags;
		this.action = action;
		this.source = source;
		this.provider = provider;
		this.dismissAction = dismissAction;
	}

	/**
	 * Same as the full constructor, with flags set to zero.
	 */
	public DashTile(String key, String label, int index, Runnable action, BooleanGetter source, RadioStatusProvider provider, QuickSettingsTask3 dismissAction) {
		this(key, label, index, 0, action, source, provider, dismissAction);
	}
}
