/*
 * Dispatches taps on navigation bar items for a NavBarService, doing nothing while the service's
 * clickSuppressed flag is set. Kinds 0 and 1 pass the view and tag to onNavItemClick. Any other
 * kind treats the view as a group control whose touch position picks the action.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.NavBarService;

public final class NavBarClickListener2 implements View.OnClickListener {
    public final int kind;
    public final NavBarService service;
    public final String tag;

    public NavBarClickListener2(NavBarService service, String s, int i) {
        this.kind = i;
        this.service = service;
        this.tag = s;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        String tag = this.tag;
        NavBarService service = this.service;
        switch (kind) {
            case 0:
                if (!service.clickSuppressed) {
                    service.onNavItemClick(view, tag);
                }
                return;
            case 1:
                if (!service.clickSuppressed) {
                    service.onNavItemClick(view, tag);
                }
                return;
            default:
                if (!service.clickSuppressed) {
                    // Left third decreases, right third increases, middle opens the group
                    Object touchTag = view.getTag(ViewIds.tag_nav_group_touch_x);
                    float floatValue;
                    if (touchTag instanceof Float) {
                        floatValue = (Float) touchTag;
                    } else {
                        floatValue = view.getWidth() / 2.0F;
                    }
                    float segment = view.getWidth() / 3.0F;
                    int side = 1;
                    int direction;
                    // With width 300 the segment is 100: x 50 falls in the left third and x 250 in
                    // the right third. Any x from 100 to 200 inclusive counts as the middle.
                    if (floatValue < segment) {
                        boolean isWind = "wind_level".equals(tag);
                        direction = -1;
                        if (isWind) {
                            side = -1;
                            service.adjustWindLevel(side);
                            return;
                        }
                    } else {
                        if (!(floatValue > segment * 2.0F)) {
                            service.onCenterClick(view);
                            return;
                        }
                        if ("wind_level".equals(tag)) {
                            service.adjustWindLevel(side);
                            return;
                        }
                        direction = 1;
                    }
                    // The first argument is 2 for the temp_passenger tag and 1 for every other
                    // tag. Direction is -1 from the left branch and 1 from the right.
                    service.adjustTemperature(("temp_passenger".equals(tag) ? 2 : side), direction);
                }
                return;
        }
    }
}
