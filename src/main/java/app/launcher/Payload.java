/*
 * Holds a WidgetBarManager reference under the Binder2 interface, with no behaviour.
 */
package app.launcher;

public final class Payload implements Binder2 {
    public final WidgetBarManager settings;

    public Payload(WidgetBarManager settings) {
        this.settings = settings;
    }
}
