/*
 * On click, makes one tab of a group the active one. For each index it shows the content and
 * indicator of selectedIndex, hides the rest, and colors and bolds only that tab's label. Each
 * listener is fixed to one index, so a group needs one instance per tab.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

public final class TabSwitchClickListener implements View.OnClickListener {
    public final int[] tabs;
    public final View root;
    public final int[] contentIds;
    public final int selectedIndex;
    public final int[] labelIds;
    public final int selectedColor;
    public final int normalColor;
    public final int[] indicatorIds;

    public TabSwitchClickListener(int[] iArr, View view, int[] iArr2, int i, int[] iArr3, int i2, int i3, int[] iArr4) {
        this.tabs = iArr;
        this.root = view;
        this.contentIds = iArr2;
        this.selectedIndex = i;
        this.labelIds = iArr3;
        this.selectedColor = i2;
        this.normalColor = i3;
        this.indicatorIds = iArr4;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The loop runs over tabs.length but indexes contentIds, labelIds and indicatorIds. Those
        // arrays must be at least as long as tabs, or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < this.tabs.length; i++) {
            View content = this.root.findViewById(this.contentIds[i]);
            if (content != null) {
                // Hidden content is GONE and takes no space, while unselected indicators are
                // INVISIBLE and keep their layout space. Views that are not found are skipped.
                content.setVisibility(i == this.selectedIndex ? View.VISIBLE : View.GONE);
            }
            TextView label = (TextView) this.root.findViewById(this.labelIds[i]);
            if (label != null) {
                label.setTextColor(i == this.selectedIndex ? this.selectedColor : this.normalColor);
                label.getPaint().setFakeBoldText(i == this.selectedIndex);
            }
            View line = this.root.findViewById(this.indicatorIds[i]);
            if (line != null) {
                line.setVisibility(i == this.selectedIndex ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
