package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewHolderPair {
   public final RecyclerView.ViewHolder holder;
   public final WidgetAdapter adapter;

   public ViewHolderPair(WidgetAdapter adapter, View view, RecyclerView.ViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }
}
