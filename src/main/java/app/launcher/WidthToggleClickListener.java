/*
 * Shrinks or grows a camera view on each click and shows its new size in dp on a label. The height
 * is always kept at width times 4/3. Mode 0 steps 40 dp smaller down to a floor of 160, and any
 * other mode steps 40 dp larger up to 800 dp. Both paths edit the view's FrameLayout params and
 * set them back so the change is laid out.
 */
package app.launcher;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class WidthToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final TurnSignalCamera panel;
    public final View target;
    public final TextView sizeLabel;

    public WidthToggleClickListener(TurnSignalCamera expandablePanel, View view, TextView textView, int i) {
        this.mode = i;
        this.panel = expandablePanel;
        this.target = view;
        this.sizeLabel = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                TurnSignalCamera expandablePanel = this.panel;
                View view = this.target;
                TextView textView = this.sizeLabel;
                expandablePanel.getClass();
                // The cast requires the target's parent to be a FrameLayout; params from any other
                // parent type throw ClassCastException.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // The 160 floor is compared in raw pixels, while the 40 dp step goes through
                // dpToPx. At 3 px per dp, for example, a 600 px wide view becomes 480 by 640.
                int newWidth = Math.max(160, lp.width - expandablePanel.dpToPx(40));
                // Integer division rounds the height down, so a 160 px width gives a height of 213
                // px.
                int newHeight = (newWidth * 4) / 3;
                lp.width = newWidth;
                lp.height = newHeight;
                view.setLayoutParams(lp);
                TurnSignalCamera.setSizeLabel(textView, expandablePanel.pxToDp(newWidth), expandablePanel.pxToDp(newHeight));
                break;
            default:
                TurnSignalCamera expandablePanel2 = this.panel;
                View view2 = this.target;
                TextView textView2 = this.sizeLabel;
                expandablePanel2.getClass();
                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) view2.getLayoutParams();
                // Growth is capped at dpToPx(800). A view already wider than that is cut back to
                // the cap, which is 2400 px at 3 px per dp.
                int newWidth2 = Math.min(expandablePanel2.dpToPx(800), lp2.width + expandablePanel2.dpToPx(40));
                int newHeight2 = (newWidth2 * 4) / 3;
                lp2.width = newWidth2;
                lp2.height = newHeight2;
                view2.setLayoutParams(lp2);
                TurnSignalCamera.setSizeLabel(textView2, expandablePanel2.pxToDp(newWidth2), expandablePanel2.pxToDp(newHeight2));
                break;
        }
    }
}
