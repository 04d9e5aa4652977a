/*
 * Maps a light-mode flag to ARGB colours for text, panels, overlays and accents, and can recolour
 * text or clear icon tints across whole view trees by recursion. isLightMode reads the flag from
 * stored preferences and falls back to the system night setting. The colour helpers only take the
 * flag as an argument.
 */
package app.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ThemeColors {
	/**
	 * Recurses through all descendants, so icons nested at any depth lose their colour filter.
	 */
	public static void clearIconTint(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).clearColorFilter();
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				clearIconTint(viewGroup.getChildAt(i));
			}
		}
	}
	
	public static int subtitleColor(boolean z) {
		return z ? -15066598 : -1;
	}
	
	public static int filterColor(boolean z) {
		return z ? -15108398 : -11549705;
	}
	
	public static void applyTextTheme(View view, boolean z) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(textColor(z));
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				applyTextTheme(viewGroup.getChildAt(i), z);
			}
		}
	}
	
	public static int panelFill(boolean z) {
		// Alpha goes in the top byte and RGB in the lower 24 bits. Light mode gives alpha 136 over
		// 16185595, and dark mode gives alpha 102 over black, which is 0x66000000.
		return ((z ? 136 : 102) << 24) | ((z ? 16185595 : 0) & 0xFFFFFF);
	}
	
	public static int panelStroke(boolean z) {
		return ((z ? 144 : 85) << 24) | ((z ? 16185595 : 0) & 0xFFFFFF);
	}
	public static int overlayColor(boolean z) {
		// Light mode gives 0xBFFFFFFF, white at about 75% opacity. Dark mode gives 0x73121212.
		return ((z ? 0xBF : 0x73) << 24) | (z ? 0xFFFFFF : 0x121212);
	}
	
	public static int animationColor(boolean z) {
		return z ? 520093696 : 872415231;
	}
	
	public static boolean isLightMode(Context context) {
		boolean z = false;
		// Theme mode 2, which is also the default when unset, follows the system setting. Any
		// other mode reads the stored light_mode boolean, which defaults to false.
		if (context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getInt("theme_mode", 2) == 2) {
			// Masking with 48 keeps the night-mode bits. Any value but 32 (night yes), including
			// undefined, counts as light.
			int i = context.getResources().getConfiguration().uiMode & 48;
			if (i != 32) {
				z = true;
			}
			return z;
		}
		return context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("light_mode", false);
	}
	
	public static int textColor(boolean z) {
		return z ? -14606047 : -1;
	}
	
	public static int hintColor(boolean z) {
		return z ? -10590605 : -6710887;
	}
	
	public static int dividerColor(boolean z) {
		return ((z ? 153 : 128) << 24) | ((z ? 16185595 : 0) & 0xFFFFFF);
	}

	/** The highlight colour: an active tile's fill, a selected row's stroke, a slider's progress. */
	public static int backgroundColor(boolean z) {
		return filterColor(z);
	}
	
	public static int accentColor(boolean z) {
		return backgroundColor(z);
	}
	
	/** Thin lines and tracks: dividers, unselected strokes, a slider's background. */
	public static int scrimColor(boolean z) {
		return z ? 0x33000000 : 0x33FFFFFF;
	}
	
	public static int borderColor(boolean z) {
		return panelStroke(z);
	}
	
	/** An icon drawn in the text colour of the theme. */
	public static int tintColor(boolean z) {
		return textColor(z);
	}
	
	/** True under the light theme, where light icons take a dark tint. */
	public static boolean useThemeTint(Context context) {
		return isLightMode(context);
	}
}
