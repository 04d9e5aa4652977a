package app.launcher;

import android.view.View;

/**
 * Click callbacks for the map and music shortcuts.
 */
public interface NavigationClickListener {

    /**
     * One callback per shortcut; each receives the clicked view.
     */
    void onMapClick(View v);

    void onMapCompanyClick(View v);

    void onMapHomeClick(View v);

    void onMusicClick(View v);
}
