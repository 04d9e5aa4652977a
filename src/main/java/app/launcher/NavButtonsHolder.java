/*
 * View holder that looks up the home and company navigation buttons once, when the holder is
 * built.
 */
package app.launcher;

import android.view.View;

public final class NavButtonsHolder extends BaseViewHolder {
    public final View homeButton;
    public final View companyButton;

    public NavButtonsHolder(View view) {
        super(view);
        this.homeButton = view.findViewById(ViewIds.btn_nav_home);
        this.companyButton = view.findViewById(ViewIds.btn_nav_company);
    }
}
