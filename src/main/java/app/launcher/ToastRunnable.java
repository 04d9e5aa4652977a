/*
 * Shows a short message for NavBarService. Kind 0 hands it to the service's showToast with 2000.
 * Any other kind draws a rounded text overlay directly through the window manager. The overlay
 * path first removes the earlier overlay and its pending hideTask, so one overlay at most is
 * tracked, then reposts hideTask 2000 ms later.
 */
package app.launcher;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.launcher.NavBarService;

public final class ToastRunnable implements Runnable {
	public final String message	;
	public final NavBarService	 service;
	public final int			 kind	;

	public ToastRunnable(NavBarService service, String message, int i) {
		kind		 = i;
		this.service = service;
		this.message = message;
	}

	@Override public final void run() {
		int			   i	   = kind;
		String		   str	 = message;
		NavBarService serviceVar = service;
		switch (i) {
			case 0:
				serviceVar.showToast(2000, str);
				return;
			default:
				serviceVar.getClass();
				try {
					Handler  handler  = serviceVar.handler;
					NavBarTask navBarTask = serviceVar.hideTask;
					handler.removeCallbacks(navBarTask);
					TextView textView = serviceVar.toastView;
					if (textView != null) {
						try {
							// Removal errors are ignored, so an overlay that is already detached
							// doesn't block the new one.
							serviceVar.windowManager.removeView(textView);
						} catch (Exception unused) {
						}
						serviceVar.toastView = null;
					}
					TextView textView2 = new TextView(serviceVar);
					textView2.setText(str);
					textView2.setTextColor(-1);
					textView2.setTextSize(14.0f);
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(-869059789);
					gradientDrawable.setCornerRadius(serviceVar.dpToPx(20));
					textView2.setBackground(gradientDrawable);
					textView2.setPadding(serviceVar.dpToPx(16), serviceVar.dpToPx(10), serviceVar.dpToPx(16), serviceVar.dpToPx(10));
					// Wrap-content size, accessibility-overlay window type 2032, flags 24 (not
					// focusable, not touchable) and translucent format -3.
					WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams( -2,-2, 2032, 24, -3);
					// Gravity 81 is bottom plus horizontal centre, and y lifts the overlay 120 dp
					// from the bottom.
					layoutParams.gravity = 81;
					layoutParams.y		 = serviceVar.dpToPx(120);
					serviceVar.windowManager.addView(textView2, layoutParams);
					serviceVar.toastView = textView2;
					serviceVar.handler.postDelayed(navBarTask, 2000);
				} catch (Exception unused2) {
					// If building or adding the overlay fails, a normal short Toast shows the
					// message instead.
					Toast makeText = Toast.makeText(serviceVar, str, Toast.LENGTH_SHORT);
					makeText.show();
					return;
				}
				return;
		}
	}
}
