/*
 * Builds list and spinner rows for apps, where each item is a String array with the package name
 * at index 0 and the label at index 1. Both getView and getDropDownView create a fresh row through
 * createRow and never reuse the passed view. Only the drop-down copy gets a theme-dependent
 * background. Each row shows the app icon from the PackageManager, then the label with the package
 * name under it.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {
	public final Context				   context;
	public final List items;
	public final PackageManager packageManager;

	public AppListAdapter(Context context, ArrayList arrayList) {
		this.context = context;
		items = arrayList;
		packageManager = context.getPackageManager();
	}

	@Override public final int getCount() {
		return items.size();
	}

	/**
	 * Drop-down rows use the panel stroke colour of the current theme as their background, while
	 * the closed spinner view has none.
	 */
	@Override public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
		LinearLayout createRow = createRow(i);
		createRow.setBackgroundColor(
				ThemeColors.panelStroke(ThemeColors.isLightMode(context)));
		return createRow;
	}

	@Override public final Object getItem(int i) {
		return items.get(i);
	}

	@Override public final long getItemId(int i) {
		return i;
	}

	@Override public final View getView(int i, View view, ViewGroup viewGroup) {
		return createRow(i);
	}

	public final LinearLayout createRow(int i) {
		Context context2		= context;
		LinearLayout linearLayout   = new LinearLayout(context2);
		linearLayout.setOrientation(0);
		linearLayout.setGravity(16);
		linearLayout.setPadding(dp(14), dp(12), dp(14), dp(12));
		ImageView imageView =new ImageView(context2);
		int			  dp		 = dp(30);
		LinearLayout.LayoutParams layoutParams	   = new LinearLayout.LayoutParams(dp, dp);
		layoutParams.setMarginEnd(dp(12));
		imageView.setLayoutParams(layoutParams);
		String str = ((String[]) items.get(i))[0];
		// If the package can't be resolved or its icon fails to load, the system default app icon
		// is shown instead.
		try {
			imageView.setImageDrawable(packageManager.getApplicationIcon(str));
		} catch (Exception unused) {
			imageView.setImageResource(android.R.drawable.sym_def_app_icon);
		}
		LinearLayout linearLayout2 = new LinearLayout(context2);
		linearLayout2.setOrientation(1);
		// The value holds the light-mode flag, so light mode picks the darker text colours below.
		boolean isDarkMode = ThemeColors.isLightMode(context2);
		TextView textView = new TextView(context2);
		textView.setText(((String[]) items.get(i))[1]);
		textView.setTextSize(14.0f);
		textView.setTextColor(isDarkMode ? -13421773 : -1);
		TextView textView3 = new TextView(context2);
		textView3.setText(str);
		textView3.setTextSize(11.0f);
		textView3.setTextColor(isDarkMode ? -6710887 : -7829368);
		linearLayout2.addView(textView);
		linearLayout2.addView(textView3);
		linearLayout.addView(imageView);
		linearLayout.addView(linearLayout2);
		return linearLayout;
	}

	/**
	 * Converts dp to pixels and truncates the result: at density 2.0, dp(14) gives 28 and dp(30)
	 * gives 60.
	 */
	public final int dp(int i) {
		return (int) (i * context.getResources().getDisplayMetrics().density);
	}
}
