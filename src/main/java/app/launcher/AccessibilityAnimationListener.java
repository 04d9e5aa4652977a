/*
 * Routes two unrelated callbacks to one stored target object. When an animation ends, the target
 * is started as an Animator. When touch exploration changes, the new state is passed to
 * SearchBar.ˋ with the target cast to SearchBar.
 */
package app.launcher;

import android.animation.Animator;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.search.SearchBar;

public final class AccessibilityAnimationListener implements AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener {
    /**
     * Whether this holds an Animator or a SearchBar depends on which callback will fire; the other
     * callback's cast fails with ClassCastException.
     */
    public final Object target;

    public AccessibilityAnimationListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean z) {
        SearchBar.ˋ((SearchBar) this.target, z);
    }
}
