/*
 * Holds the views of one control tile for a RecyclerView row, looked up once by id when the holder
 * is built.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class ControlViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView labelView;
    /**
     * The constructor does not set titleView or selected, so they start as null and false.
     */
    public TextView titleView;
    public boolean selected = false;
    public final CardView cardView;

    public ControlViewHolder2(View view) {
        super(view);
        iconView = (ImageView) view.findViewById(ViewIds.iv_control_icon);
        labelView = (TextView) view.findViewById(ViewIds.tv_control_label);
        cardView = (CardView) view.findViewById(ViewIds.card_control);
    }
}
