/*
 * Holds the four views of one control card together: the card, its icon, a label and a detail
 * line. They are set once in the constructor, so a card can be updated without looking its views
 * up again.
 */
package app.launcher;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class ControlCardViews {
    public final CardView cardView;
    public final ImageView imageView;
    public final TextView labelView;
    public final TextView detailView;

    public ControlCardViews(CardView cardView, ImageView imageView, TextView labelView, TextView detailView) {
        this.cardView = cardView;
        this.imageView = imageView;
        this.labelView = labelView;
        this.detailView = detailView;
    }
}
