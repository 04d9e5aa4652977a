/*
 * Calls WidgetBarManager.applyBlur on every scroll callback, whatever dx and dy are, so the blur
 * is redone once per scroll step.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final WidgetBarManager manager;

    public RecyclerScrollListener(WidgetBarManager widgetBarManager) {
        this.manager = widgetBarManager;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.manager.applyBlur();
    }
}
