/*
 * A widget holder that finds the four per-wheel tyre text views once at construction so binding
 * code can fill them in.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class TyreViewHolder extends WidgetViewHolder {
    public final TextView frText;
    public final TextView rrText;
    public final TextView flText;
    public final TextView rlText;

    public TyreViewHolder(View itemView) {
        super(itemView);
        // Any id missing from the item layout leaves its field null.
        this.flText = (TextView) itemView.findViewById(ViewIds.tv_tyre_fl);
        this.frText = (TextView) itemView.findViewById(ViewIds.tv_tyre_fr);
        this.rlText = (TextView) itemView.findViewById(ViewIds.tv_tyre_rl);
        this.rrText = (TextView) itemView.findViewById(ViewIds.tv_tyre_rr);
    }
}
