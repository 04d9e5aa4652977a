/*
 * ItemTouchHelper callback that lets widget cards be reordered by dragging, with swiping disabled.
 * Drags start only when the code requests them. Items of view type 99 can neither be dragged nor
 * be dropped onto. Each accepted move swaps two entries in the adapter's items list and notifies
 * the move. The dragged card is enlarged and faded while held and restored when released.
 */
package app.launcher;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

public final class WidgetTouchHelperCallback extends ItemTouchHelper.Callback {
   public final WidgetCardAdapter adapter;

   public WidgetTouchHelperCallback(WidgetCardAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
      super.clearView(recyclerView, holder);
      // Undoes the lift applied in onSelectedChanged, because recycled views would otherwise keep
      // the scale and alpha.
      holder.itemView.setAlpha(1.0F);
      holder.itemView.setScaleX(1.0F);
      holder.itemView.setScaleY(1.0F);
   }

   @Override
   public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
      // Holders mid-removal report position -1, so invalid positions get no movement flags.
      int position = holder.getAdapterPosition();
      int flags;
      if(position >= 0 && position < this.adapter.getItemCount()) {
         // view type 99 marks items that cannot be dragged
         if(this.adapter.getItemViewType(position) == 99) {
            flags = 0;
         } else {
            // 12 is LEFT | RIGHT, so cards drag horizontally only, and 0 disables swiping.
            flags = ItemTouchHelper.Callback.makeMovementFlags(12, 0);
         }
      } else {
         flags = 0;
      }

      return flags;
   }

   @Override
   public final boolean isItemViewSwipeEnabled() {
      return false;
   }

   /**
    * With long-press start off, a drag begins only when startDrag is called on the
    * ItemTouchHelper.
    */
   @Override
   public final boolean isLongPressDragEnabled() {
      return false;
   }

   @Override
   public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
      int from = source.getAdapterPosition();
      int to = target.getAdapterPosition();
      boolean moved;
      if(from >= 0 && to >= 0) {
         // Only the drop target is checked for type 99, since getMovementFlags already keeps such
         // items from being picked up.
         if(this.adapter.getItemViewType(to) == 99) {
            moved = false;
         } else {
            WidgetCardAdapter cards = this.adapter;
            // The swap needs both positions inside items. The method still reports true when they
            // are not, so the helper treats the move as done.
            if(from >= 0 && to >= 0 && from < cards.items.size() && to < cards.items.size()) {
               Collections.swap(cards.items, from, to);
               cards.notifyItemMoved(from, to);
            }

            moved = true;
         }
      } else {
         moved = false;
      }

      return moved;
   }

   @Override
   public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
      super.onSelectedChanged(holder, actionState);
      // 2 is ACTION_STATE_DRAG: the held card is scaled to 105% and set to 85% alpha until
      // clearView restores it.
      if(holder != null && actionState == 2) {
         holder.itemView.setAlpha(0.85F);
         holder.itemView.setScaleX(1.05F);
         holder.itemView.setScaleY(1.05F);
      }

   }

   @Override
   public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
   }
}
