package app.launcher;

import android.view.WindowInsetsController;

public abstract class SystemBarsHelper {
	/** Set LIGHT for status bar icons. */
	public static void setLightStatusBar(WindowInsetsController c) {
		// Passing the same flag as both value and mask sets only that flag.
		c.setSystemBarsAppearance(
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
	}
	
	/** Clear LIGHT for status bar icons */
	public static void clearLightStatusBar(WindowInsetsController c) {
		// The mask limits the change to the status bar flag. A value of 0 clears it and leaves the
		// other appearance bits as they are.
		c.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
	}
	
	/** Set LIGHT for navigation bar icons */
	public static void setLightNavBar(WindowInsetsController c) {
		c.setSystemBarsAppearance(
				WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
				WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}
	
	/** Clear LIGHT for navigation bar icons */
	public static void clearLightNavBar(WindowInsetsController c) {
		c.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}
}
