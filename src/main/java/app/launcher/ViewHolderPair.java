package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Groups a view holder with its adapter and the adapter's owner, which is read once when the pair
 * is built.
 */
public final class ViewHolderPair {
   public final RecyclerView.ViewHolder holder;
   public final PagedAdapter adapter;
   public final WidgetBarOwner owner;

   public ViewHolderPair(PagedAdapter adapter, View view, RecyclerView.ViewHolder holder) {
      this.adapter = adapter;
      this.owner = adapter.owner;
      this.holder = holder;
   }
}
