package app.launcher;

/** Lets the widget cards reach the widget bar that shows them. */
public final class LauncherSettingsRef {
    public final WidgetBarManager settings;

    public LauncherSettingsRef(WidgetBarManager settings) {
        this.settings = settings;
    }
}
