package app.launcher;

/**
 * Owner of the widget picker's app pages: the bar a picked app is added to (and flies to).
 */
public final class WidgetBarOwner {
    public final WidgetBarManager bar;

    public WidgetBarOwner(WidgetBarManager bar) {
        this.bar = bar;
    }
}
