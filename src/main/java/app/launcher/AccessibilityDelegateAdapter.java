/*
 * Plays a click sound through the held SoundEffects when the host view sends a click accessibility
 * event, then always forwards the event to the default delegate.
 */
package app.launcher;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    public final SoundEffects owner;
    public AccessibilityDelegateAdapter(SoundEffects owner) {
        this.owner = owner;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            owner.playClick();
        }
        super.sendAccessibilityEvent(host, eventType);
    }
}
