/*
 * Widget view holder built with no item view, passing null to its superclass.
 */
package app.launcher;

public final class MapViewHolder extends WidgetViewHolder {
    protected MapViewHolder() {
        super(null);
    }
}
