package app.launcher;

/** True while a full-screen overlay (clean mode, a panel's editor) covers the screen. */
public final class OverlayState {
    public static volatile boolean active;

    private OverlayState() {
    }
}
