/*
 * Holds ten reusable PointerProperties and PointerCoords objects, created once in the constructor.
 * Events can then be filled for up to ten pointers without allocating per event.
 */
package app.launcher;

import android.view.MotionEvent;

/**
 * Pointer property / coord buffers for MotionEvent injection.
 */
public final class PointerBuffers {
    public final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[10];
    public final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[10];

    /** Pre-create 10 pointer slots. */
    public PointerBuffers() {
        for (int i = 0; i < 10; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            coords[i] = new MotionEvent.PointerCoords();
        }
    }
}
