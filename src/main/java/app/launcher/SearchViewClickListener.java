/*
 * Forwards a click, and the view that was clicked, to one of three static SearchView handlers
 * chosen by the mode fixed at construction.
 */
package app.launcher;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements android.view.View.OnClickListener {

    public final int mode;
    public final com.google.android.material.search.SearchView searchView;

    public SearchViewClickListener(com.google.android.material.search.SearchView searchView, int mode) {
        this.mode = mode;
        this.searchView = searchView;
    }

    @Override
    public final void onClick(android.view.View v) {
        // Modes 0 and 1 select the first two handlers; any other value, including negatives, uses
        // the third.
        switch (mode) {
            case 0:
                SearchView.ʹ(searchView, v);
                break;
            case 1:
                SearchView.Ͱ(searchView, v);
                break;
            default:
                SearchView.ˏ(searchView, v);
                break;
        }
    }
}
