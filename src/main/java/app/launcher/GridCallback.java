/*
 * Receives the result of a control-state query through ICoreServiceCallback. On success it posts a
 * VehicleToggleUpdater to the host's main handler, carrying the result, row table, index, flag
 * array and grid, so the view work runs on that handler's thread. On error it only logs a warning.
 */
package app.launcher;

import android.widget.GridLayout;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class GridCallback implements ICoreServiceCallback
{
    public final PiPManager host;
    public final String[][] rows;
    public final int index;
    public final boolean[] flags;
    public final GridLayout grid;

    public GridCallback(PiPManager host, String[][] rows, int index, boolean[] flags,
                 GridLayout grid)
    {
        this.host   = host;
        this.rows   = rows;
        this.index  = index;
        this.flags  = flags;
        this.grid   = grid;
    }

    @Override
    public void onSuccess(JSONObject result)
    {
        this.host.mainHandler.post(
                new VehicleToggleUpdater(this, result, this.rows, this.index,
                                         this.flags, this.grid));
    }

    @Override
    public void onError(String error)
    {
        // Column 0 of the selected row supplies the switch name used in the log line.
        String switchValue = this.rows[this.index][0];
        FileLogger.warn("PiPManager", "Control state query failed for " + switchValue + ": " + error);
    }
}
