/*
 * Holds the altitudeText and pm25Text views, found once in the item view at construction so
 * binding needs no further lookups.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class EnvViewHolder extends BaseViewHolder {
    public final TextView altitudeText;
    public final TextView pm25Text;
    public EnvViewHolder(View v) {
        super(v);
        altitudeText = v.findViewById(ViewIds.tv_env_altitude);
        pm25Text     = v.findViewById(ViewIds.tv_env_pm25);
    }
}
