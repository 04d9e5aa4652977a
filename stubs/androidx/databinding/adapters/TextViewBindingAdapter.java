// Stand-in for the androidx.databinding runtime (adapters.TextViewBindingAdapter), which no registry serves.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/** Binding adapter for a TextView's text. */
public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    /** Sets the bound text; a value equal to the shown text leaves the view untouched. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence shown = view.getText();
        boolean bothEmpty = TextUtils.isEmpty(text) && TextUtils.isEmpty(shown);
        if (bothEmpty || (text != null && shown != null && TextUtils.equals(text.toString(), shown.toString()))) {
            return;
        }
        view.setText(text);
    }
}
