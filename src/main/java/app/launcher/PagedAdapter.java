package app.launcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The installed-apps pages of the widget picker: each page is a grid of up to 24 apps (6 columns,
 * 4 rows); tapping an app adds it to the bar through the owner.
 */
public final class PagedAdapter extends RecyclerView.Adapter<ItemViewHolder2> {
    public static final int PER_PAGE = 24;
    public static final int COLUMNS = 6;

    public final WidgetBarOwner owner;
    public final List apps;
    public final View anchor;
    public final int pageCount;

    public PagedAdapter(WidgetBarManager manager, List apps, View anchor, int pageCount) {
        this.owner = new WidgetBarOwner(manager);
        this.apps = apps;
        this.anchor = anchor;
        this.pageCount = pageCount;
    }

    @Override
    public final int getItemCount() {
        return pageCount;
    }

    @Override
    public final ItemViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView grid = new RecyclerView(parent.getContext());
        grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), COLUMNS));
        grid.setHasFixedSize(true);
        grid.setItemAnimator(null);
        return new ItemViewHolder2(grid);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder2 holder, int position) {
        int start = Math.min(position * PER_PAGE, apps.size());
        int end = Math.min(start + PER_PAGE, apps.size());
        RecyclerView grid = (RecyclerView) holder.itemView;
        // Four rows share the page height; 0 lets the grid use its default cell height.
        int pageHeight = anchor != null ? anchor.getHeight() : 0;
        AppGridAdapter adapter = new AppGridAdapter(apps.subList(start, end), pageHeight > 0 ? pageHeight / (PER_PAGE / COLUMNS) : 0);
        adapter.listener = new ViewHolderPair(this, grid, holder);
        grid.setAdapter(adapter);
    }
}
