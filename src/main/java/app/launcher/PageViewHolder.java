/*
 * Holds one pager page's inner grid and the page index last bound to it. The value -1 means
 * nothing is bound yet, so the first bind always installs an adapter.
 */
package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageViewHolder extends RecyclerView.ViewHolder {
    public int currentPage;
    public final RecyclerView grid;

    public PageViewHolder(View view) {
        super(view);
        this.currentPage = -1;
        this.grid = (RecyclerView) view.findViewById(ViewIds.page_grid);
    }
}
