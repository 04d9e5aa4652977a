/*
 * Saves a switch's checked state as a boolean preference, with the key chosen by mode: 0 for
 * autostart_return_home, 1 for swc_360_enabled, and any other value for door_prompt_enabled.
 */
package app.launcher;

public final class SwitchCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final android.content.SharedPreferences prefs;

    public SwitchCheckedListener(int mode, android.content.SharedPreferences prefs) {
        this.mode = mode;
        this.prefs = prefs;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                prefs.edit().putBoolean("autostart_return_home", isChecked).apply();
                break;
            case 1:
                prefs.edit().putBoolean("swc_360_enabled", isChecked).apply();
                break;
            default:
                prefs.edit().putBoolean("door_prompt_enabled", isChecked).apply();
                // The door prompt also updates the DoorPromptPlayer singleton under its lock, so
                // all three fields change together. It sets enabled and resets lastPlayedGear to
                // -1 and lastPlayTime to 0.
                app.launcher.DoorPromptPlayer player = app.launcher.DoorPromptPlayer.getInstance();
                synchronized (player) {
                    player.enabled = isChecked;
                    player.lastPlayedGear = -1;
                    player.lastPlayTime = 0L;
                }
                break;
        }
    }
}
