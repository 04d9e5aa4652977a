/*
 * Runnable that carries out one NavBarService action selected by actionType, using two string
 * arguments. Type 0 opens a URL in a given package. Type 1 refreshes now-playing and play state
 * when the chosen music source is the media center. Any other type opens a URL in the Baidu
 * navigation app. Both launch paths catch and log exceptions, so a missing target app never throws
 * out of run.
 */
package app.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.xy.launcher.NavBarService;
import com.xy.launcher.manager.BYDMultimediaDeviceManager;

public final class NavActionTask implements Runnable {
	public final int actionType;
	public final NavBarService navService;
	public final String data;
	public final String extra;

	public NavActionTask(NavBarService service, String data, String extra, int actionType) {
		this.actionType = actionType;
		this.navService = service;
		this.data = data;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch (actionType) {
			case 0 -> {
				NavBarService shared = NavBarService.instance;
				NavBarService service = this.navService;
				String url = this.data;
				String packageName = this.extra;
				// getClass() only forces a NullPointerException when navService is null.
				service.getClass();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.setPackage(packageName);
					intent.addFlags(335544320);
					service.startActivity(intent);
				} catch (Exception e) {
					ErrorLogger.log(e, new StringBuilder("launchNaviAction URL scheme error: "), "NavBarSvc");
				}
			}
			case 1 -> {
				NavBarService shared = NavBarService.instance;
				NavBarService service = this.navService;
				String title = this.data;
				String artist = this.extra;
				service.getClass();
				String musicPkg = WidgetBarManager.getMusicPackage(service);
				// Only the media-center package triggers an update; for any other package this
				// branch changes nothing.
				if ("com.byd.mediacenter".equals(musicPkg)) {
					// The regex removes the last extension, so "song.mp3" becomes "song" and
					// "a.b.flac" becomes "a.b". A null title becomes a fixed placeholder.
					String songName = (title != null) ? title.replaceAll("\\.[^.]+$", "") : "未知";
					String artistName = (artist != null) ? artist : "";
					Bitmap art = service.loadAlbumArt(songName, artistName);
					WidgetBarManager wbm = service.widgetBarManager;
					if (wbm != null) wbm.setNowPlaying(art, songName, artistName);
					ImageDeliverer sys = service.imageDeliverer;
					if (sys != null) sys.deliverBitmap(art, songName, artistName);

					boolean updatedMusicState = false;
					try {
						BYDMultimediaDeviceManager mgr = service.bydManager;
						// A play state of 0 sets playing to true. A null manager, any other state,
						// or any Throwable from the query leaves it false.
						if (mgr != null && mgr.getPlayState() == 0) updatedMusicState = true;
					} catch (Throwable ignored) { }
					service.musicPlaying = updatedMusicState;
					WidgetBarManager wbm2 = service.widgetBarManager;
					if (wbm2 != null) wbm2.setMusicActive(updatedMusicState);
					ImageDeliverer sys2 = service.imageDeliverer;
					// The deliverer update is posted to its owner's main handler, so it runs on
					// that handler's thread.
					if (sys2 != null) sys2.owner.mainHandler.post(new DelivererTask(sys2, updatedMusicState, 1));
					// Passes null when nothing is playing, so no media label is shown.
					service.showMediaStatus(updatedMusicState ? "媒体中心" : null);
				}
			}
			// Any actionType other than 0 and 1 uses the fixed Baidu package, and extra serves
			// only as the name in the log line.
			default -> {
				NavBarService shared = NavBarService.instance;
				NavBarService service = this.navService;
				String url = this.data;
				String name = this.extra;
				service.getClass();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.setPackage("com.baidu.naviauto");
					intent.addFlags(335544320);
					service.startActivity(intent);
					FileLogger.info("NavBarSvc", "launchBaiduNavigation: " + name + " via URL scheme");
				} catch (Exception e) {
					ErrorLogger.log(e, new StringBuilder("Baidu URL scheme failed: "), "NavBarSvc");
				}
			}
		}
	}
}
