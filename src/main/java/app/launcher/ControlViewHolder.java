/*
 * Holds one control card's views for a RecyclerView row. The icon, label, value text, seek bar and
 * card are looked up once in the constructor, so binding code can reuse them without searching
 * again.
 */
package app.launcher;

public final class ControlViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final android.widget.ImageView iconView;
    public final android.widget.TextView labelView;
    public final android.widget.TextView valueView;
    public final android.widget.SeekBar seekBar;
    public final androidx.cardview.widget.CardView cardView;
    /**
     * Starts false for every new holder.
     */
    public boolean hasPendingUpdate;

    public ControlViewHolder(android.view.View view) {
        super(view);
        this.hasPendingUpdate = false;
        // findViewById returns null when the inflated layout lacks that id, so any of these fields
        // can be null for a layout without the matching view.
        this.iconView = (android.widget.ImageView) view.findViewById(app.launcher.ViewIds.iv_control_icon);
        this.labelView = (android.widget.TextView) view.findViewById(app.launcher.ViewIds.tv_control_label);
        this.valueView = (android.widget.TextView) view.findViewById(app.launcher.ViewIds.tv_slider_value);
        this.seekBar = (android.widget.SeekBar) view.findViewById(app.launcher.ViewIds.seekbar_control);
        this.cardView = (androidx.cardview.widget.CardView) view.findViewById(app.launcher.ViewIds.card_control);
    }
}
