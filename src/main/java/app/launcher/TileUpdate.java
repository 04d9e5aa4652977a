/*
 * Runnable that applies a tile's new state and label through QuickSettingsManager.updateTileView.
 * Mode 0 applies it only if the panel is still showing and its view exists when the task runs, so
 * updates arriving after the panel closed are dropped. Any other mode applies it unconditionally.
 */
package app.launcher;

public final class TileUpdate implements Runnable {
    public final int mode;
    public final QuickSettingsManager target;
    public final DashTile info;
    public final boolean flag;
    public final String text;

    public TileUpdate(QuickSettingsManager manager, DashTile tile, boolean flag, String text, int mode) {
        this.mode = mode;
        this.target = manager;
        this.info = tile;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        QuickSettingsManager manager;
        switch (this.mode) {
            case 0:
                manager = this.target;
                DashTile tile = this.info;
                boolean enabled = this.flag;
                String label = this.text;
                if (manager.isShowing && manager.panelView != null) {
                    manager.updateTileView(tile, enabled, label);
                }
                return;
            default:
                manager = this.target;
                manager.updateTileView(this.info, this.flag, this.text);
                return;
        }
    }
}
