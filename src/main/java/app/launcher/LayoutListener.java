/*
 * Global-layout callback for WidgetBarManager. Kind 0 requests a refresh on every layout pass, and
 * every other kind reapplies the blur.
 */
package app.launcher;

import android.view.ViewTreeObserver;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final int kind;
	public final WidgetBarManager owner;

	public LayoutListener(WidgetBarManager owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onGlobalLayout() {
		int id = this.kind;
		WidgetBarManager panel = this.owner;
		switch (id) {
			case 0 -> panel.requestRefresh();
			default -> panel.applyBlur();
		}
	}
}
