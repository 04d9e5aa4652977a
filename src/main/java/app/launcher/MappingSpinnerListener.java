/*
 * Saves, in shared preferences, which action the media key at index is mapped to. The preference
 * key is swc_mapping_ followed by that key code. Position 0 removes the mapping. The tts_custom
 * action opens a dialog to enter text, and any other position stores the action name from
 * CONTROL_ACTION_KEYS. The first selection callback after construction is ignored.
 */
package app.launcher;

public final class MappingSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {

    public final app.launcher.WidgetBarManager host;
    public final android.content.SharedPreferences prefs;
    public final int index;
    public boolean skipNextSelection;

    public MappingSpinnerListener(int index, android.content.SharedPreferences prefs, app.launcher.WidgetBarManager host) {
        this.host = host;
        this.prefs = prefs;
        this.index = index;
        // Starts true because a spinner reports its initial selection once it is set up, and that
        // callback would otherwise rewrite the stored mapping.
        this.skipNextSelection = true;
    }

    @Override
    public final void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
        if (skipNextSelection) {
            skipNextSelection = false;
            return;
        }

        int selectedKeyCode = app.launcher.WidgetBarManager.MEDIA_KEY_CODES[index];
        android.content.SharedPreferences.Editor editor;

        // Position 0 deletes the stored mapping instead of saving CONTROL_ACTION_KEYS[0].
        if (position == 0) {
            editor = prefs.edit().remove("swc_mapping_" + selectedKeyCode);
        } else {
            String selectedAction = app.launcher.WidgetBarManager.CONTROL_ACTION_KEYS[position];
            // This path returns right after showing the dialog, so swc_mapping_ is not written
            // here; any saving is left to DialogClickListener.
            if ("tts_custom".equals(selectedAction)) {
                int keyCode = app.launcher.WidgetBarManager.MEDIA_KEY_CODES[index];
                android.content.Context dialogContext = host.context;
                // The dialog theme follows the light or dark mode reported by ThemeColors.
                int theme = app.launcher.ThemeColors.isLightMode(dialogContext) ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : android.R.style.Theme_DeviceDefault_Dialog_Alert;

                android.widget.EditText input = new android.widget.EditText(dialogContext);
                input.setHint("输入要播报的文字");
                input.setSingleLine(false);
                input.setMaxLines(3);

                // Prefills the previous text saved for this key; an empty string means nothing was
                // saved, so the field is left for the hint.
                String savedText = prefs.getString("swc_tts_text_" + keyCode, "");
                if (!savedText.isEmpty()) input.setText(savedText);

                // Converts 16 dp and 8 dp to pixels; at density 2.0 that gives 32 px on the sides
                // and 16 px on top and bottom.
                float density = dialogContext.getResources().getDisplayMetrics().density;
                int padH = (int) (16 * density);
                int padV = (int) (8 * density);
                input.setPadding(padH, padV, padH, padV);

                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(dialogContext, theme)
                        .setTitle("自定义播报文字").setView(input)
                        .setPositiveButton("确定", new app.launcher.DialogClickListener(input, prefs, keyCode, 1))
                        .setNegativeButton("取消", null).create();
                // Android allows the accessibility overlay window type only from an accessibility
                // service context; getWindow can return null, hence the check.
                if (dialog.getWindow() != null) dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                dialog.show();
                return;
            } else {
                editor = prefs.edit().putString("swc_mapping_" + selectedKeyCode, selectedAction);
            }
        }
        // apply writes asynchronously, so the selection callback does not block the UI thread.
        editor.apply();
    }

    @Override
    public final void onNothingSelected(android.widget.AdapterView<?> parent) {}
}
