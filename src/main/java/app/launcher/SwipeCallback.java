package app.launcher;

/**
 * Told by SwipeDismissFrameLayout how far and how fast a vertical swipe ended, so that the owner
 * can decide whether to dismiss.
 */
public interface SwipeCallback {
    void handleFling(float distanceY, float velocityY);
}
