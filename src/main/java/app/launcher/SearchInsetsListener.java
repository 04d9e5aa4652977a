/*
 * Passes both window-insets callbacks, plain and with relative padding, to static methods on
 * SearchView together with the SearchView given at construction, and returns whatever they return.
 * One object thus serves as both the AndroidX and the Material internal insets listener.
 */
package app.launcher;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;

public final class SearchInsetsListener implements OnApplyWindowInsetsListener, ViewUtils.OnApplyWindowInsetsListener {
    public final SearchView searchView;

    public SearchInsetsListener(SearchView view) {
        this.searchView = view;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat) {
        return SearchView.Ͳ(this.searchView, view, compat);
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat compat, ViewUtils.RelativePadding padding) {
        return SearchView.ˋ(this.searchView, view, compat, padding);
    }
}
