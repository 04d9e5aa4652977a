/*
 * String ArrayAdapter that restyles the platform's simple_spinner_item rows with the given text
 * colour. The collapsed view uses 13sp text on one ellipsized line. Dropdown rows use 14sp text,
 * with padding scaled by the given factor.
 */
package app.launcher;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class StyledSpinnerAdapter extends ArrayAdapter {
    public final int textColor;
    public final float textPaddingScale;

    public StyledSpinnerAdapter(Context context, String[] strArr, int i, float f) {
        super(context, android.R.layout.simple_spinner_item, strArr);
        this.textColor = i;
        this.textPaddingScale = f;
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        View dropDownView = super.getDropDownView(i, view, viewGroup);
        // Styling is skipped if the row returned by the superclass is not a TextView, and that row
        // is returned unchanged.
        if (dropDownView instanceof TextView) {
            TextView textView = (TextView) dropDownView;
            textView.setTextColor(this.textColor);
            textView.setTextSize(14.0f);
            float f = this.textPaddingScale;
            // Padding is 12 horizontal and 10 vertical units times the scale, truncated to int
            // pixels. For example, a scale of 2.0 gives 24 left and right and 20 top and bottom,
            // and 1.5 gives 18 and 15.
            textView.setPadding((int) (f * 12.0f), (int) (f * 10.0f), (int) (12.0f * f), (int) (f * 10.0f));
        }
        return dropDownView;
    }

    @Override // android.widget.ArrayAdapter, android.widget.BaseAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        if (view2 instanceof TextView) {
            TextView textView = (TextView) view2;
            textView.setTextColor(this.textColor);
            textView.setTextSize(13.0f);
            // A single line with an END ellipsis keeps a long item from wrapping inside the closed
            // spinner.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view2;
    }
}
