/*
 * Fills the widget picker's ViewPager2 with pages of at most 24 entries and builds one dot per
 * page in the indicator row. Work is skipped if the owner's pickerView is gone. The first dot
 * starts in the "on" color, and PageIndicatorListener2 then recolors the dots as pages change.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class PageIndicatorUpdater implements Runnable {
    public final WidgetBarManager owner;
    public final ViewPager2 pager;
    public final LinearLayout indicator;
    public final List pages;
    public final boolean dark;
    public final View anchor;

    public PageIndicatorUpdater(WidgetBarManager ownerRef, ViewPager2 pager, LinearLayout indicator, ArrayList pages, boolean dark, View anchor) {
        this.owner = ownerRef;
        this.pager = pager;
        this.indicator = indicator;
        this.pages = pages;
        this.dark = dark;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        // Returns early when the picker has already been dismissed, so the pager is never bound to
        // a closed view.
        if (this.owner.pickerView == null) return;
        int perPage = 24;
        // Ceiling division: 25 entries give (25 + 23) / 24 = 2 pages. An empty list gives 0, which
        // is raised to 1 so the adapter always has one page.
        int pageCount = (this.pages.size() + perPage - 1) / perPage;
        if (pageCount == 0) pageCount = 1;
        PagedAdapter adapter = new PagedAdapter(this.owner, this.pages, this.anchor, pageCount);
        this.pager.setAdapter(adapter);
        this.pager.setOffscreenPageLimit(1);
        this.indicator.removeAllViews();
        // With a single page the indicator is hidden and no page-change callback is registered.
        if (pageCount <= 1) {
            this.indicator.setVisibility(View.GONE);
            return;
        }
        this.indicator.setVisibility(View.VISIBLE);
        Context ctx = this.owner.context;
        float density = ctx.getResources().getDisplayMetrics().density;
        // Dot size is 6dp with 4dp margins on each side; at density 2.0 that is 12px dots spaced
        // 8px apart.
        int dotSize = (int) (6.0f * density);
        int dotMargin = (int) (4.0f * density);
        int on = this.dark ? -13421773 : -1;
        int off = this.dark ? 1144206131 : 1728053247;
        View[] dots = new View[pageCount];
        int i = 0;
        while (i < pageCount) {
            View dot = new View(ctx);
            LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dotSize, dotSize);
            dotLp.setMargins(dotMargin, 0, dotMargin, 0);
            dot.setLayoutParams(dotLp);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(1);
            gd.setColor(i == 0 ? on : off);
            dot.setBackground(gd);
            this.indicator.addView(dot);
            dots[i] = dot;
            i++;
        }
        // The listener receives the same dots array and both colors, so it can switch which dot
        // shows "on".
        this.pager.registerOnPageChangeCallback(new PageIndicatorListener2(dots, on, off));
    }
}
