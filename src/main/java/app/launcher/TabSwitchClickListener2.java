/*
 * Makes tab A the selected tab when clicked. Tab A gets its colour in bold and tab B gets its
 * colour at normal weight; panel A is shown and panel B is hidden. Every kind value applies the
 * same change to the views it was built with.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

public final class TabSwitchClickListener2 implements View.OnClickListener {

    public final int kind;
    public final TextView tabA;
    public final int colorA;
    public final TextView tabB;
    public final int colorB;
    public final View panelA;
    public final View panelB;

    public TabSwitchClickListener2(TextView tabA, int colorA,
                                   TextView tabB, int colorB,
                                   View panelA, View panelB, int kind) {
        this.kind = kind;
        this.tabA = tabA;
        this.colorA = colorA;
        this.tabB = tabB;
        this.colorB = colorB;
        this.panelA = panelA;
        this.panelB = panelB;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                NavBarService service = NavBarService.instance;
                this.tabA.setTextColor(this.colorA);
                // Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL, and passing a null typeface
                // uses the default family in that style.
                this.tabA.setTypeface(null, 1);
                this.tabB.setTextColor(this.colorB);
                this.tabB.setTypeface(null, 0);
                this.panelA.setVisibility(View.VISIBLE);
                // GONE is used instead of INVISIBLE so that the hidden panel takes up no layout
                // space.
                this.panelB.setVisibility(View.GONE);
                break;
            }
            case 1: {
                NavBarService service = NavBarService.instance;
                this.tabA.setTextColor(this.colorA);
                this.tabA.setTypeface(null, 1);
                this.tabB.setTextColor(this.colorB);
                this.tabB.setTypeface(null, 0);
                this.panelA.setVisibility(View.VISIBLE);
                this.panelB.setVisibility(View.GONE);
                break;
            }
            default: {
                TileInfo[] tiles = WidgetBarManager.CONTROLS;
                this.tabA.setTextColor(this.colorA);
                this.tabA.setTypeface(null, 1);
                this.tabB.setTextColor(this.colorB);
                this.tabB.setTypeface(null, 0);
                this.panelA.setVisibility(View.VISIBLE);
                this.panelB.setVisibility(View.GONE);
                break;
            }
        }
    }
}
