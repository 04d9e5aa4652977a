/*
 * Persists the click-sound switch, mirrors it into the shared SoundEffects flag, and shows or
 * hides an optional dependent view to match.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

public final class ClickSoundToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final SharedPreferences prefs;
   public final View dependentView;
   public final SoundEffects settings;

   public ClickSoundToggleListener(SharedPreferences prefs, SoundEffects settings, View dependentView) {
      this.prefs = prefs;
      this.settings = settings;
      this.dependentView = dependentView;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.prefs.edit().putBoolean("click_sound_enabled", checked).apply();
      this.settings.enabled = checked;
      View view = this.dependentView;
      if(view != null) {
         byte visibility;
         // 0 is View.VISIBLE and 8 is View.GONE, so turning the sound off collapses the dependent
         // view without leaving empty space.
         if(checked) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         view.setVisibility(visibility);
      }

   }
}
