/*
 * Touch listener that forwards every event to a static SearchView helper and returns its result
 * unchanged.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return SearchView.ͷ(view, motionEvent);
    }
}
