package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a widget bar card. Cards with views of their own (vehicle, environment, the map's
 * navigation buttons) extend it; cards that only react to a tap (settings, original launcher) use
 * it as it is.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
