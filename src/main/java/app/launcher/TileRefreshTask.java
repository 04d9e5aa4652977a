/*
 * Refreshes one quick-settings tile in two hops. Kinds 0 and 1 only resubmit a kind-2 task to the
 * manager's worker executor. Kind 2 reads the tile's on/off state and label off the main thread,
 * then hands them to a task posted on the manager's main handler.
 */
package app.launcher;

public final class TileRefreshTask implements Runnable {
    public final int kind;
    public final QuickSettingsManager manager;
    public final DashTile tile;
    public TileRefreshTask(int kind, DashTile tile, QuickSettingsManager manager) {
        this.kind = kind;
        this.manager = manager;
        this.tile = tile;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Re-run as an async state check on the worker executor
                manager.workerExecutor.execute(new TileRefreshTask(2, tile, manager));
                break;
            }
            case 1: {
                // Kind 1 behaves exactly like kind 0.
                manager.workerExecutor.execute(new TileRefreshTask(2, tile, manager));
                break;
            }
            default: {
                // Async state check (runs on worker thread, UI updates on main)
                try {
                    // A tile without a container is skipped silently.
                    if (tile.container == null) return;

                    // Updated within the last 3 s: only refresh the title
                    if (System.currentTimeMillis() - tile.lastUpdate < 3000L) {
                        // Within 3 s of lastUpdate the on/off state is not re-read; only the label
                        // is fetched, and it is null when the title view or provider is missing.
                        // Example: lastUpdate 1200 ms ago takes this branch, while 3500 ms ago
                        // reads the full state.
                        String t = (tile.titleView != null && tile.provider != null) ? ((RadioStatusProvider) tile.provider).getLabel() : null;
                        manager.mainHandler.post(new AnimEndTask(manager, tile, t));
                        return;
                    }

                    // Vehicle tiles ask the manager for their state; other tiles read their
                    // source, and a tile with no source counts as off.
                    final boolean s = QuickSettingsManager.vehicleTileIds.contains(tile.key)
                            ? manager.isTileOn(tile.key)
                            : (tile.source != null && tile.source.get());

                    String newTitle = null;
                    if (tile.titleView != null && tile.provider != null) {
                        newTitle = ((RadioStatusProvider) tile.provider).getLabel();
                    }

                    final boolean on = s;
                    final String updatedTitle = newTitle;
                    manager.mainHandler.post(new TileUpdate(manager, tile, on, updatedTitle, 1));
                } catch (Exception e) {
                    // Any failure, including a provider that is not a RadioStatusProvider, is
                    // logged, and no update is posted.
                    ErrorLogger.logException(e, new StringBuilder("refreshTileState: "), "QuickSettingsMgr");
                }
                break;
            }
        }
    }
}
