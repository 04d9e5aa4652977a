/*
 * Holds the text views of a trip widget item, looked up once by id when the holder is created.
 * Binding code then writes the value, unit, two sub lines, the switch label, fuel and the electric
 * unit straight into the fields without further lookups.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class TripViewHolder extends WidgetViewHolder {
    public final TextView value;
    public final TextView unit;
    public final TextView sub1;
    public final TextView sub2;
    public final TextView switchView;
    public final TextView fuel;
    public final TextView elecUnit;

    /**
     * Each field is null if the inflated layout lacks the matching id.
     */
    public TripViewHolder(View view) {
        super(view);
        TextView label = (TextView) view.findViewById(ViewIds.tv_trip_label);
        this.value = (TextView) view.findViewById(ViewIds.tv_trip_value);
        this.unit = (TextView) view.findViewById(ViewIds.tv_trip_unit);
        this.sub1 = (TextView) view.findViewById(ViewIds.tv_trip_sub1);
        this.sub2 = (TextView) view.findViewById(ViewIds.tv_trip_sub2);
        this.switchView = (TextView) view.findViewById(ViewIds.tv_trip_switch);
        this.fuel = (TextView) view.findViewById(ViewIds.tv_trip_fuel);
        this.elecUnit = (TextView) view.findViewById(ViewIds.tv_trip_elec_unit);
    }
}
