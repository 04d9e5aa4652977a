/*
 * Static one-line wrappers that forward to platform APIs for shortcut builders, view transitions,
 * inspection property mapping, window insets, per-pointer raw coordinates and foreground services.
 * Callers can reach all of these calls through one class. Each method only delegates and adds no
 * logic of its own.
 */
package app.launcher;

import android.app.Notification;
import android.app.Person;
import android.content.LocusId;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inspector.InspectionCompanion;
import android.view.inspector.PropertyMapper;

import com.xy.launcher.pip.MediaProjectionService;

public abstract class WindowApiHelper {

    public static void setLongLived(ShortcutInfo.Builder builder, boolean z) {
        builder.setLongLived(z);
    }

    public static void setPersons(ShortcutInfo.Builder builder, Person[] personArr) {
        builder.setPersons(personArr);
    }

    public static void setLocusId(ShortcutInfo.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setTransitionVisibility(int i, View view) {
        view.setTransitionVisibility(i);
    }

    public static InspectionCompanion.UninitializedPropertyMapException newUninitializedPropertyMapException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }

    /**
     * Registers the iconPadding property as an int on the given PropertyMapper and returns the id
     * the mapper assigns, which later property writes refer to.
     */
    public static int mapIconPadding(PropertyMapper propertyMapper, int i) {
        return propertyMapper.mapInt("iconPadding", i);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static void setSystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    /**
     * Pointer index 0 is the first pointer of the event; the raw value is the screen coordinate,
     * not the view-relative one.
     */
    public static float getFirstPointerRawY(MotionEvent motionEvent) {
        return motionEvent.getRawY(0);
    }

    /**
     * Index 1 reads the second pointer, so this call fits only events that carry at least two
     * pointers.
     */
    public static float getSecondPointerRawY(MotionEvent motionEvent) {
        return motionEvent.getRawY(1);
    }

    public static float getFirstPointerRawX(MotionEvent motionEvent) {
        return motionEvent.getRawX(0);
    }

    public static float getSecondPointerRawX(MotionEvent motionEvent) {
        return motionEvent.getRawX(1);
    }

    /**
     * Promotes the service to the foreground with notification id 9999 and a service type given as
     * the raw int 32.
     */
    public static void startForegroundNotification(MediaProjectionService mediaProjectionService, Notification notification) {
        mediaProjectionService.startForeground(9999, notification, 32);
    }
}
