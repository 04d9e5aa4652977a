/*
 * Carries one integer to the quick-settings manager as a posted task. Kind 0 applies it as
 * instrument brightness. Kind 1 writes it as the SOC percentage into the panel's slider, label and
 * icon. Any other kind sends it to the core service as the mute state. The panel branch does
 * nothing until the panel view exists, and each view it looks up may be missing on its own.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.ipc.CoreServiceClient;

import org.json.JSONObject;

public final  class QuickSettingsUpdate implements Runnable {
	public final QuickSettingsManager owner;
	public final int					level   ;
	public final int kind;
	
	public QuickSettingsUpdate(QuickSettingsManager quickSettingsVar, int accuracy, int i) {
		kind	   = i;
		owner = quickSettingsVar;
		level   = accuracy;
	}
	
	@Override 
	public final void run() {
		int					  i			 = kind;
		int					  intVar	 = level;
		QuickSettingsManager quickSettingsVar = owner;
		switch (i) {
			case 0:
				quickSettingsVar.setInstrumentBrightness(intVar, false);
				return;
			case 1:
				View view = quickSettingsVar.panelView;
				if (view != null) {
					SeekBar seekBar = (SeekBar) view.findViewById(ViewIds.qs_soc_slider);
					TextView textView		= (TextView) quickSettingsVar.panelView.findViewById(ViewIds.qs_soc_value);
					ImageView imageView	  = (ImageView) quickSettingsVar.panelView.findViewById(ViewIds.qs_soc_icon);
					if (seekBar != null) {
						seekBar.setProgress(intVar);
					}
					if (textView != null) {
						// A level of 80 shows as "80%".
						textView.setText(intVar + "%");
					}
					if (imageView != null) {
						quickSettingsVar.updateSocIcon(imageView);
					}
					// This call is made even when some of the views are null, so
					// updateSocIndicator has to accept null arguments.
					quickSettingsVar.updateSocIndicator(seekBar, textView, imageView);
				}
				return;
			default:
				quickSettingsVar.getClass();
				try {
					CoreServiceClient instance = CoreServiceClient.getInstance();
					// When the service isn't connected, the mute state is skipped and only logged,
					// not retried.
					if (instance != null && instance.isConnected()) {
						JSONObject jSONObject = new JSONObject();
						jSONObject.put("state", intVar);
						instance.sendCommand("setMuteState", jSONObject, new QuickSettingsCallback(quickSettingsVar, intVar, 1));
					} else {
						FileLogger.warn("QuickSettingsMgr", "QS CoreService not connected, skip setMuteState state=" + intVar);
					}
				} catch (Exception e) {
					// Errors from building or sending the command are logged, and the task ends.
					ErrorLogger.logException(e, new StringBuilder("setMuteCore: "), "QuickSettingsMgr");
				}
				return;
		}
	}
}
