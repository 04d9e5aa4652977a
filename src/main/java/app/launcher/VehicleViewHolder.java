/*
 * Row holder for the vehicle card in the widget list. It looks up the car image, the lock and
 * trunk buttons, and their icons and labels by view id once, at construction. Any id absent from
 * the inflated layout leaves that field null, so binding code must tolerate missing views.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class VehicleViewHolder extends BaseViewHolder {
    public final View carView;
    public final View lockButton;
    public final View trunkButton;
    public final ImageView lockIcon;
    public final ImageView trunkIcon;
    public final TextView trunkLabel;
    public final TextView lockLabel;

    public VehicleViewHolder(View itemView) {
        super(itemView);
        this.carView = itemView.findViewById(ViewIds.iv_vehicle_car);
        this.lockButton = itemView.findViewById(ViewIds.btn_vehicle_lock);
        this.trunkButton = itemView.findViewById(ViewIds.btn_vehicle_trunk);
        this.lockIcon = itemView.findViewById(ViewIds.iv_vehicle_lock);
        this.trunkIcon = itemView.findViewById(ViewIds.iv_vehicle_trunk);
        this.trunkLabel = itemView.findViewById(ViewIds.tv_vehicle_trunk);
        this.lockLabel = itemView.findViewById(ViewIds.tv_vehicle_lock);
    }
}
