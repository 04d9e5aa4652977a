/*
 * Handles a tap on a vehicle-control card. It first lets the manager toggle the SettingEntry, then
 * repaints the card from the entry's updated enabled flag, and finally rebinds the title. In
 * checked mode, a card without a method name is briefly shown in the active color, and a
 * DispatchRunnable3 for its adapter position follows 300 ms later.
 */
package app.launcher;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {

    public final VehicleControlAdapter cardHolder;
    public final SettingEntry cardState;
    /**
     * Chooses the redraw style: true repaints only the background, and false also swaps and tints
     * the icon.
     */
    public final boolean checked;
    public final ControlViewHolder2 viewHolder;

    public CardClickListener(VehicleControlAdapter cardHolder, SettingEntry cardState, boolean checked, ControlViewHolder2 viewHolder) {
        this.cardHolder = cardHolder;
        this.cardState = cardState;
        this.checked = checked;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final View view) {
        VehicleControlAdapter cardHolder = this.cardHolder;
        VehicleControlManager host = cardHolder.host;
        SettingEntry cardState = this.cardState;
        // Runs before any repaint, so every color and icon decision below reads the entry's state
        // after the toggle.
        host.handleToggle(cardState);

        if (checked) {
            // Entries that carry a method name keep a lasting color; entries without one only
            // flash the active color.
            boolean hasMethod = cardState.methodName != null;

            if (hasMethod) {
                ControlViewHolder2 h = viewHolder;
                int colorRes = cardState.enabled
                        ? cardHolder.getActiveColor()
                        : ThemeColors.overlayColor(host.isLightMode());

                h.cardView.setCardBackgroundColor(colorRes);
            } else {
                ControlViewHolder2 h = viewHolder;
                int colorRes = cardHolder.getActiveColor();

                h.cardView.setCardBackgroundColor(colorRes);

                // The position is read now, at tap time, so the delayed task targets the row that
                // was tapped even if the holder is rebound within the 300 ms.
                final int position = viewHolder.getAdapterPosition();

                view.postDelayed(new DispatchRunnable3(
                        cardHolder,
                        viewHolder,
                        position,
                        9
                ), 300L);
            }
        } else {
            // An enabled entry shows the resource in id, and a disabled one the resource in kind.
            viewHolder.iconView.setImageResource(
                    cardState.enabled ? cardState.id : cardState.kind
            );

            cardHolder.applyIconTint(viewHolder.iconView);

            int color = cardState.enabled
                    ? cardHolder.getActiveColor()
                    : cardHolder.getInactiveColor();

            viewHolder.cardView.setCardBackgroundColor(color);
        }

        // Called on every path, so the title always matches the toggled entry.
        VehicleControlAdapter.bindTitle(viewHolder, cardState);
    }
}
