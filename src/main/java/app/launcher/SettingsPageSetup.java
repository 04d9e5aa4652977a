/*
 * Runs one of three UI jobs for WidgetBarManager, chosen by kind: 0 detaches a view from the
 * window manager, 1 tears down the app picker and reschedules a service task, and any other value
 * fills in the settings page. For the settings page, it reads stored values from the
 * launcher_prefs preferences, shows them in the page's controls and attaches listener objects to
 * those controls. Each control whose lookup returns null is skipped, so a layout can omit
 * sections. It also pushes the stored values into the shared gear prompt, door prompt, speech and
 * turn-signal camera objects, so they agree with the switches shown.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

import java.util.ArrayList;

public final class SettingsPageSetup implements Runnable {
    /**
     * Picks the job in run: 0, 1, or any other value for the settings page.
     */
    public final int kind;
    public final WidgetBarManager manager;
    public final View view;

    public SettingsPageSetup(int n, View view, WidgetBarManager widgetBarManager) {
        this.kind = n;
        this.manager = widgetBarManager;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                try {
                    this.manager.windowManager.removeView(this.view);
                } catch (Exception exception) {
                    // view may already be detached
                }
                return;
            }
            case 1: {
                WidgetBarManager widgetBarManager = this.manager;
                View view = this.view;
                try {
                    widgetBarManager.removePicker(view);
                } catch (Exception exception) {
                    // picker may already be removed
                }
                // Picker references are cleared only if this view is still the current picker, so
                // a newer picker opened in the meantime keeps them; pickerShowing is reset either
                // way.
                if (view == widgetBarManager.pickerView) {
                    widgetBarManager.pickerView = null;
                    widgetBarManager.appPickerAdapter = null;
                }
                widgetBarManager.pickerShowing = false;
                NavigationClickListener callback = widgetBarManager.serviceCallback;
                if (callback != null) {
                    // The callback is assumed to be a NavBarClickHandler; any other
                    // implementation throws ClassCastException here.
                    NavBarClickHandler holder = (NavBarClickHandler) callback;
                    NavBarService service = holder.service;
                    Runnable pending = service.pendingRunnable;
                    // Removing the earlier pending task before posting leaves only the latest one
                    // queued, so repeated closes restart the 300 ms delay from the last close.
                    if (pending != null) {
                        service.handler.removeCallbacks(pending);
                    }
                    // Replace any pending task with a fresh delayed one
                    ServiceTask task = new ServiceTask(12, holder);
                    service.pendingRunnable = task;
                    service.handler.postDelayed(task, 300L);
                }
                return;
            }
            default: {
                WidgetBarManager widgetBarManager = this.manager;
                View root = this.view;
                // Only the settings page gets populated
                if (root != widgetBarManager.settingsView) {
                    return;
                }
                Spinner mapSpinner = (Spinner) root.findViewById(ViewIds.spinner_map_app);
                if (mapSpinner != null) {
                    Context context = widgetBarManager.context;
                    PackageManager packageManager = context.getPackageManager();
                    ArrayList<String[]> mapApps = new ArrayList<>();
                    // Keeps only entries whose package (element 0) is installed: getPackageInfo
                    // throws for a missing package and that entry is dropped. The order of
                    // NAVIGATION_APPS is kept, so list positions match spinner positions.
                    for (String[] app : WidgetBarManager.NAVIGATION_APPS) {
                        try {
                            packageManager.getPackageInfo(app[0], 0);
                            mapApps.add(app);
                        } catch (Exception exception) {
                            // not installed
                        }
                    }
                    if (!mapApps.isEmpty()) {
                        mapSpinner.setAdapter(new AppListAdapter(context, mapApps));
                        // The popup background follows the light or dark theme.
                        int popupColor = ThemeColors.isLightMode(context) ? -1 : -15066598;
                        mapSpinner.setPopupBackgroundDrawable(new ColorDrawable(popupColor));
                        String mapPackage = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)
                                .getString("map_app_package", "");
                        // The stored package is matched against the filtered list; if it is empty
                        // or no longer installed, nothing is selected here and the spinner stays
                        // on its first entry.
                        for (int i = 0; i < mapApps.size(); i++) {
                            if (mapApps.get(i)[0].equals(mapPackage)) {
                                mapSpinner.setSelection(i);
                                break;
                            }
                        }
                        // The same listener class serves both app lists, told apart by its last
                        // argument: 0 here, 1 for music.
                        mapSpinner.setOnItemSelectedListener(new AppSelectListener(widgetBarManager, mapApps, 0));
                    } else {
                        // With no navigation app installed, the spinner is just hidden, with no
                        // hint text as the music list gets.
                        mapSpinner.setVisibility(View.GONE);
                    }
                }
                Spinner musicSpinner = (Spinner) root.findViewById(ViewIds.spinner_music_app);
                if (musicSpinner != null) {
                    Context context = widgetBarManager.context;
                    PackageManager musicPackageManager = context.getPackageManager();
                    ArrayList<String[]> musicApps = new ArrayList<>();
                    for (String[] app : WidgetBarManager.MUSIC_APPS) {
                        try {
                            musicPackageManager.getPackageInfo(app[0], 0);
                            musicApps.add(app);
                        } catch (Exception exception) {
                            // not installed
                        }
                    }
                    if (musicApps.isEmpty()) {
                        musicSpinner.setVisibility(View.GONE);
                        // The hint takes the hidden spinner's place in its parent, which must be a
                        // ViewGroup for the cast below.
                        TextView hint = new TextView(context);
                        hint.setText("\u672a\u68c0\u6d4b\u5230\u5df2\u5b89\u88c5\u7684\u97f3\u4e50\u8f6f\u4ef6");
                        hint.setTextColor(ThemeColors.isLightMode(context) ? -6710887 : -10066330);
                        hint.setTextSize(13.0f);
                        ((ViewGroup) musicSpinner.getParent()).addView(hint);
                    } else {
                        musicSpinner.setAdapter(new AppListAdapter(context, musicApps));
                        int musicPopupColor = ThemeColors.isLightMode(context) ? -1 : -15066598;
                        musicSpinner.setPopupBackgroundDrawable(new ColorDrawable(musicPopupColor));
                        String musicPackage = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)
                                .getString("music_app_package", "");
                        for (int i = 0; i < musicApps.size(); i++) {
                            if (musicApps.get(i)[0].equals(musicPackage)) {
                                musicSpinner.setSelection(i);
                                break;
                            }
                        }
                        musicSpinner.setOnItemSelectedListener(new AppSelectListener(widgetBarManager, musicApps, 1));
                    }
                    // The custom package field is set up whether or not any listed music app is
                    // installed.
                    EditText customPackageInput = (EditText) root.findViewById(ViewIds.et_custom_music_pkg);
                    Button saveButton = (Button) root.findViewById(ViewIds.btn_save_custom_music_pkg);
                    if (customPackageInput != null && saveButton != null) {
                        customPackageInput.setText(context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)
                                .getString("custom_music_package_name", ""));
                        saveButton.setOnClickListener(new MultiClickListener(16, widgetBarManager, customPackageInput));
                    }
                }
                View fullscreenButton = root.findViewById(ViewIds.btn_fullscreen_apps);
                View statusbarHiddenButton = root.findViewById(ViewIds.btn_statusbar_hidden_apps);
                if (fullscreenButton != null) {
                    fullscreenButton.setOnClickListener(new WidgetClickListener(widgetBarManager, 18));
                }
                if (statusbarHiddenButton != null) {
                    statusbarHiddenButton.setOnClickListener(new WidgetClickListener(widgetBarManager, 19));
                }
                View autostartButton = root.findViewById(ViewIds.btn_autostart_app);
                TextView autostartValue = (TextView) root.findViewById(ViewIds.tv_autostart_app_value);
                Switch returnHomeSwitch = (Switch) root.findViewById(ViewIds.sw_autostart_return_home);
                View delayButton = root.findViewById(ViewIds.btn_autostart_delay);
                TextView delayValue = (TextView) root.findViewById(ViewIds.tv_autostart_delay_value);
                Context context = widgetBarManager.context;
                SharedPreferences prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                // Defaults: no autostart package, no return home, and a 6 second delay.
                String autostartPackage = prefs.getString("autostart_package", "");
                boolean returnHome = prefs.getBoolean("autostart_return_home", false);
                int delay = prefs.getInt("autostart_delay", 6);
                if (autostartValue != null) {
                    // An empty package shows a fixed placeholder text.
                    if (autostartPackage.isEmpty()) {
                        autostartValue.setText("\u672a\u8bbe\u7f6e");
                    } else {
                        // Shows the app's label; if the package can't be resolved, for example
                        // after it was uninstalled, the raw package name is shown instead.
                        try {
                            autostartValue.setText(context.getPackageManager()
                                    .getApplicationLabel(context.getPackageManager()
                                    .getApplicationInfo(autostartPackage, 0)).toString());
                        } catch (Exception exception) {
                            autostartValue.setText(autostartPackage);
                        }
                    }
                }
                if (delayValue != null) {
                    // The delay is shown as the number followed by a unit suffix, so the default
                    // shows 6 plus that suffix.
                    delayValue.setText(delay + "\u79d2");
                }
                if (returnHomeSwitch != null) {
                    widgetBarManager.styleSwitch(returnHomeSwitch);
                    returnHomeSwitch.setChecked(returnHome);
                    // SwitchCheckedListener is reused with codes 0, 1 and 2 for the return home,
                    // 360 and door prompt switches, each given the preferences to write.
                    returnHomeSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(0, prefs));
                }
                if (autostartButton != null) {
                    // Both autostart buttons share one listener class, told apart by its last
                    // argument, and each receives its matching value label.
                    autostartButton.setOnClickListener(new AutostartPickerClickListener(widgetBarManager, autostartValue, 0));
                }
                if (delayButton != null) {
                    delayButton.setOnClickListener(new AutostartPickerClickListener(widgetBarManager, delayValue, 1));
                }
                Switch clickSoundSwitch = (Switch) root.findViewById(ViewIds.sw_click_sound);
                View clickVolumeLayout = root.findViewById(ViewIds.layout_click_sound_volume);
                SeekBar clickVolumeBar = (SeekBar) root.findViewById(ViewIds.seekbar_click_sound_volume);
                TextView clickVolumeValue = (TextView) root.findViewById(ViewIds.tv_click_sound_volume_value);
                SharedPreferences soundPrefs = widgetBarManager.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                SoundEffects soundEffects = SoundEffects.getInstance();
                if (clickSoundSwitch != null) {
                    widgetBarManager.styleSwitch(clickSoundSwitch);
                    boolean clickSoundEnabled = soundPrefs.getBoolean("click_sound_enabled", false);
                    clickSoundSwitch.setChecked(clickSoundEnabled);
                    if (clickVolumeLayout != null) {
                        // The volume row shows only while click sound is on; the row is also
                        // handed to ClickSoundToggleListener along with the preferences and the
                        // shared SoundEffects.
                        clickVolumeLayout.setVisibility(clickSoundEnabled ? View.VISIBLE : View.GONE);
                    }
                    clickSoundSwitch.setOnCheckedChangeListener(new ClickSoundToggleListener(soundPrefs, soundEffects, clickVolumeLayout));
                }
                if (clickVolumeBar != null && clickVolumeValue != null) {
                    // Default volume 50; no maximum is set in code for this bar, unlike the speech
                    // bar below.
                    int clickVolume = soundPrefs.getInt("click_sound_volume", 50);
                    clickVolumeBar.setProgress(clickVolume);
                    clickVolumeValue.setText(clickVolume + "%");
                    clickVolumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(widgetBarManager, clickVolumeValue, soundEffects, soundPrefs, 0));
                }
                SeekBar ttsVolumeBar = (SeekBar) root.findViewById(ViewIds.seekbar_tts_volume);
                TextView ttsVolumeValue = (TextView) root.findViewById(ViewIds.tv_tts_volume_value);
                if (ttsVolumeBar != null && ttsVolumeValue != null) {
                    Context ttsContext = widgetBarManager.context;
                    SharedPreferences ttsPrefs = ttsContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    TtsHelper ttsHelper = TtsHelper.getInstance();
                    // Speech settings are loaded before the bar is set up, and the clamped value
                    // is pushed back with setPercent, so the helper matches what the bar shows.
                    ttsHelper.loadPreferences(ttsContext);
                    // Clamped to 0..200, default 100; for example, a stored 250 shows as 200 and a
                    // stored -5 as 0.
                    int ttsVolume = Math.max(0, Math.min(200, ttsPrefs.getInt("tts_volume", 100)));
                    // setMax must come before setProgress: SeekBar clips progress to its current
                    // maximum, 100 by default, so 150 would otherwise show as 100.
                    ttsVolumeBar.setMax(200);
                    ttsVolumeBar.setProgress(ttsVolume);
                    ttsVolumeValue.setText(ttsVolume + "%");
                    ttsHelper.setPercent(ttsVolume);
                    // VolumeSeekBarListener serves the click, speech and speed-threshold bars with
                    // codes 0, 1 and 2, each with its own target object.
                    ttsVolumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(widgetBarManager, ttsVolumeValue, ttsHelper, ttsPrefs, 1));
                }
                Switch swcSwitch = (Switch) root.findViewById(ViewIds.switch_swc_enable);
                Switch swc360Switch = (Switch) root.findViewById(ViewIds.switch_swc_360);
                LinearLayout keysContainer = (LinearLayout) root.findViewById(ViewIds.swc_keys_container);
                if (swcSwitch != null && keysContainer != null) {
                    Context swcContext = widgetBarManager.context;
                    SharedPreferences swcPrefs = swcContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    // The key list shows only while swc_custom_enabled is true;
                    // SettingsCheckListener also receives the container.
                    boolean swcEnabled = swcPrefs.getBoolean("swc_custom_enabled", false);
                    widgetBarManager.styleSwitch(swcSwitch);
                    swcSwitch.setChecked(swcEnabled);
                    keysContainer.setVisibility(swcEnabled ? View.VISIBLE : View.GONE);
                    if (swc360Switch != null) {
                        widgetBarManager.styleSwitch(swc360Switch);
                        swc360Switch.setChecked(swcPrefs.getBoolean("swc_360_enabled", false));
                        swc360Switch.setOnCheckedChangeListener(new SwitchCheckedListener(1, swcPrefs));
                    }
                    // When isLightMode returns true, the first color of each pair below is used
                    // for text and popups.
                    boolean darkMode = ThemeColors.isLightMode(swcContext);
                    int textColor = darkMode ? -13421773 : -1118482;
                    // Density turns dp sizes into pixels: at density 2.0, 16 dp of padding is 32
                    // px and the 160 dp spinner is 320 px; the int casts truncate, so density 1.5
                    // gives 24 and 240.
                    float density = swcContext.getResources().getDisplayMetrics().density;
                    swcSwitch.setOnCheckedChangeListener(new SettingsCheckListener(swcPrefs, keysContainer));
                    // The rows are rebuilt from scratch each time, so running this job again does
                    // not duplicate them.
                    keysContainer.removeAllViews();
                    // One row per steering wheel key: label, arrow, action spinner
                    for (int i = 0; i < WidgetBarManager.MEDIA_KEY_CODES.length; i++) {
                        LinearLayout row = new LinearLayout(swcContext);
                        // 0 is horizontal orientation and 16 centers children vertically.
                        row.setOrientation(0);
                        row.setGravity(16);
                        int horizontalPadding = (int) (16.0f * density);
                        int verticalPadding = (int) (density * 10.0f);
                        row.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        TextView label = new TextView(swcContext);
                        // MUSIC_ACTION_LABELS needs an entry for each index of MEDIA_KEY_CODES, or
                        // this line throws.
                        label.setText(WidgetBarManager.MUSIC_ACTION_LABELS[i]);
                        label.setTextSize(14.0f);
                        label.setTextColor(textColor);
                        label.setSingleLine(true);
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        // Width 0 with weight 1 lets the label take the space left over after the
                        // arrow and the fixed-width spinner.
                        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                        labelParams.rightMargin = (int) (12.0f * density);
                        row.addView(label, labelParams);
                        TextView arrow = new TextView(swcContext);
                        arrow.setText("\u2192");
                        arrow.setTextSize(14.0f);
                        // ANDing with 0x80ffffff keeps the RGB and caps the alpha at 0x80, so the
                        // arrow is a fainter copy of the text color.
                        arrow.setTextColor(0x80ffffff & textColor);
                        float cornerRadius = 8.0f * density;
                        // The 8 dp corner radius value doubles as the arrow's right padding.
                        arrow.setPadding((int) (4.0f * density), 0, (int) cornerRadius, 0);
                        row.addView(arrow, new LinearLayout.LayoutParams(-2, -2));
                        Spinner actionSpinner = new Spinner(swcContext);
                        int popupColor = darkMode ? -657931 : -14013910;
                        GradientDrawable popupBackground = new GradientDrawable();
                        popupBackground.setColor(popupColor);
                        popupBackground.setCornerRadius(cornerRadius);
                        actionSpinner.setPopupBackgroundDrawable(popupBackground);
                        // The spinner shows CONTROL_ACTION_LABELS, but the stored value is matched
                        // against CONTROL_ACTION_KEYS by index, so the two arrays must stay in the
                        // same order.
                        ArrayAdapter<?> adapter = new StyledSpinnerAdapter(widgetBarManager.context, WidgetBarManager.CONTROL_ACTION_LABELS, textColor, density);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        actionSpinner.setAdapter(adapter);
                        // Each key's choice is stored under swc_mapping_ plus its key code; an
                        // empty or unknown value selects entry 0.
                        String mapping = swcPrefs.getString("swc_mapping_" + WidgetBarManager.MEDIA_KEY_CODES[i], "");
                        int selection = 0;
                        for (int j = 0; j < WidgetBarManager.CONTROL_ACTION_KEYS.length; j++) {
                            if (WidgetBarManager.CONTROL_ACTION_KEYS[j].equals(mapping)) {
                                selection = j;
                                break;
                            }
                        }
                        actionSpinner.setSelection(selection);
                        // The listener gets the row index i, not the key code.
                        actionSpinner.setOnItemSelectedListener(new MappingSpinnerListener(i, swcPrefs, widgetBarManager));
                        row.addView(actionSpinner, new LinearLayout.LayoutParams((int) (160.0f * density), -2));
                        keysContainer.addView(row);
                        // Dividers go only between rows, none after the last; for example, three
                        // key codes give three rows and two dividers.
                        if (i < WidgetBarManager.MEDIA_KEY_CODES.length - 1) {
                            View divider = new View(swcContext);
                            // The 0x1affffff mask caps the alpha at 0x1a, a much fainter line than
                            // the arrow; -1 is MATCH_PARENT and height 1 gives a one-pixel line.
                            divider.setBackgroundColor(0x1affffff & textColor);
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
                            dividerParams.leftMargin = horizontalPadding;
                            dividerParams.rightMargin = horizontalPadding;
                            keysContainer.addView(divider, dividerParams);
                        }
                    }
                }
                Switch gearPromptSwitch = (Switch) root.findViewById(ViewIds.switch_gear_prompt_enabled);
                if (gearPromptSwitch != null) {
                    widgetBarManager.styleSwitch(gearPromptSwitch);
                    Context gearContext = widgetBarManager.context;
                    SharedPreferences gearPrefs = gearContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    boolean gearPromptEnabled = gearPrefs.getBoolean("gear_prompt_enabled", false);
                    gearPromptSwitch.setChecked(gearPromptEnabled);
                    // Each time the page is filled in, init and setEnabled bring the shared gear
                    // prompt player in line with the stored switch state.
                    GearPromptSound.getInstance().init(gearContext);
                    GearPromptSound.getInstance().setEnabled(gearPromptEnabled);
                    gearPromptSwitch.setOnCheckedChangeListener(new SettingsCheckListener(widgetBarManager, gearPrefs, 2));
                }
                Switch doorPromptSwitch = (Switch) root.findViewById(ViewIds.switch_door_prompt_enabled);
                if (doorPromptSwitch != null) {
                    widgetBarManager.styleSwitch(doorPromptSwitch);
                    Context doorContext = widgetBarManager.context;
                    SharedPreferences doorPrefs = doorContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    boolean doorPromptEnabled = doorPrefs.getBoolean("door_prompt_enabled", false);
                    doorPromptSwitch.setChecked(doorPromptEnabled);
                    // initialize builds the player once and reads the preference. The block below
                    // then sets enabled and clears both timing fields under the same lock
                    // playPrompt uses, so the next door event is not dropped by timing left from
                    // earlier prompts.
                    DoorPromptPlayer.getInstance().initialize(doorContext);
                    DoorPromptPlayer player = DoorPromptPlayer.getInstance();
                    synchronized (player) {
                        player.enabled = doorPromptEnabled;
                        player.lastPlayedGear = -1;
                        player.lastPlayTime = 0L;
                    }
                    doorPromptSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(2, doorPrefs));
                }
                Switch cameraSwitch = (Switch) root.findViewById(ViewIds.sw_turn_signal_camera);
                Switch speedLimitSwitch = (Switch) root.findViewById(ViewIds.sw_turn_signal_speed_limit);
                SeekBar thresholdBar = (SeekBar) root.findViewById(ViewIds.seekbar_turn_signal_speed_threshold);
                TextView thresholdValue = (TextView) root.findViewById(ViewIds.tv_turn_signal_speed_threshold_value);
                if (cameraSwitch != null) {
                    // The camera comes from the running NavBarService if there is one; with no
                    // service it stays null and is still passed to the listeners below.
                    NavBarService service = NavBarService.instance;
                    TurnSignalCamera camera;
                    if (service != null) {
                        camera = service.turnSignalCamera;
                    } else {
                        camera = null;
                    }
                    SharedPreferences cameraPrefs = widgetBarManager.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    boolean cameraEnabled = cameraPrefs.getBoolean("turn_signal_camera_enabled", false);
                    boolean speedLimitEnabled = cameraPrefs.getBoolean("turn_signal_speed_limit_enabled", false);
                    // Threshold defaults to 10 and is clamped to 0..120, the bar's range; for
                    // example, a stored 150 becomes 120.
                    int threshold = Math.max(0,
                            Math.min(120, cameraPrefs.getInt("turn_signal_speed_threshold", 10)));
                    // The running service holds the current values
                    if (camera != null) {
                        cameraEnabled = camera.cameraEnabled;
                        speedLimitEnabled = camera.speedLimitEnabled;
                        threshold = camera.speedThreshold;
                    }
                    widgetBarManager.styleSwitch(cameraSwitch);
                    cameraSwitch.setChecked(cameraEnabled);
                    cameraSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, camera));
                    if (speedLimitSwitch != null) {
                        widgetBarManager.styleSwitch(speedLimitSwitch);
                        speedLimitSwitch.setChecked(speedLimitEnabled);
                        speedLimitSwitch.setOnCheckedChangeListener(new SettingsCheckListener(camera, cameraPrefs, 0));
                    }
                    if (thresholdBar != null) {
                        // setMax comes before setProgress so thresholds above 100 are not clipped.
                        thresholdBar.setMax(120);
                        thresholdBar.setProgress(threshold);
                        if (thresholdValue != null) {
                            thresholdValue.setText(threshold + " km/h");
                        }
                        thresholdBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(widgetBarManager, thresholdValue, camera, cameraPrefs, 2));
                    }
                    View windowAdjustButton = root.findViewById(ViewIds.btn_turn_signal_window_adjust);
                    // The window adjust button is wired only when a camera exists.
                    if (windowAdjustButton != null && camera != null) {
                        windowAdjustButton.setOnClickListener(new MultiClickListener(14, widgetBarManager, camera));
                    }
                }
                return;
            }
        }
    }
}
