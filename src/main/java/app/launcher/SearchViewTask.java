/*
 * Runs one SearchView action posted for later, selected by action: 1 shows the view, 0 and 2 call
 * the view's static helpers, and any other value requests focus and shows the keyboard if needed.
 */
package app.launcher;

import com.google.android.material.search.SearchView;

public final class SearchViewTask implements Runnable {
    public final int action;
    public final SearchView searchView;

    public SearchViewTask(SearchView searchView, int i) {
        this.action = i;
        this.searchView = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        SearchView searchView = this.searchView;
        switch (i) {
            case 0:
                SearchView.ͱ(searchView);
                return;
            case 1:
                searchView.show();
                return;
            case 2:
                SearchView.Ͷ(searchView);
                return;
            default:
                searchView.requestFocusAndShowKeyboardIfNeeded();
                return;
        }
    }
}
