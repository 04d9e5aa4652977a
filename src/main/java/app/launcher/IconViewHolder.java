/*
 * RecyclerView holder whose entire item view is a single ImageView, kept in the icon field for
 * binding.
 */
package app.launcher;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconViewHolder extends RecyclerView.ViewHolder {
	public final ImageView icon;

	public IconViewHolder(ImageView icon) {
		super(icon);
		this.icon = icon;
	}
}
