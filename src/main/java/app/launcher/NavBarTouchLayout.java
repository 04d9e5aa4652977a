/*
 * A ViewGroup that takes every touch away from its children while the service's touchLocked flag
 * is false and lets touches through while it is true. It positions no children itself.
 */
package app.launcher;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.xy.launcher.NavBarService;

public final class NavBarTouchLayout extends ViewGroup {
  public final NavBarService navBar;

  public NavBarTouchLayout(NavBarService service, Context context) {
    super(context);
    this.navBar = service;
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
    NavBarService service = this.navBar;
    return !service.touchLocked;
  }

  @Override
  public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
  }
}
