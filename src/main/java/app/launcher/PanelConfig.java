package app.launcher;

/** The quick-settings panel's tile state holder; the panel keeps it as a field. */
public final class PanelConfig {
}
