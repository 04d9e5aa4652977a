/*
 * Runs one deferred step of the nav-bar service. The integer action passed at construction picks a
 * case in run, so the task can be posted, for example to a Handler, and do its work later. Each
 * case reads or changes state of the single NavBarService it holds: the widget bar, the music
 * manager, the core-service client, the PiP manager, the pending hide task and bar animator, the
 * bar's views, and flags such as connected, tripReportFound and clockHidden. Codes 0 to 21 have
 * their own cases, and any other code falls to the default. Every case dereferences the service,
 * so the task must be built with a non-null one.
 */
package app.launcher;

import android.accessibilityservice.GestureDescription;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.util.List;

public final class NavBarServiceTask implements Runnable {

    /**
     * Chosen once in the constructor, so an instance performs the same case every time it runs;
     * posting the same instance twice repeats that step.
     */
    public final int action;

    public final NavBarService service;

    public NavBarServiceTask(NavBarService navBarService, int i) {
        this.action = i;
        this.service = navBarService;
    }

    @Override
    public final void run() {
        NavBarService instance;
        // Each case returns on its own. Nothing falls through from one case to the next, so the
        // order of the cases carries no meaning.
        switch (this.action) {
            // Clears the music-active state on the widget bar only; case 17 is the one that marks
            // music active on the service itself.
            case 0:
                this.service.widgetBar.setMusicActive(false);
                return;
            // Cases 1 to 4 all show the same toast text through the service's showToast.
            case 1:
                instance = NavBarService.instance;
                this.service.showToast("\u6536\u85cf\u6210\u529f");
                return;
            case 2:
                instance = NavBarService.instance;
                this.service.showToast("\u6536\u85cf\u6210\u529f");
                return;
            case 3:
                instance = NavBarService.instance;
                this.service.showToast("\u6536\u85cf\u6210\u529f");
                return;
            case 4:
                instance = NavBarService.instance;
                this.service.showToast("\u6536\u85cf\u6210\u529f");
                return;
            // Refreshes the media sessions before the metadata, so the metadata is read from the
            // session list just rebuilt.
            case 5: {
                instance = NavBarService.instance;
                NavBarService navBarService = this.service;
                navBarService.getClass();
                try {
                    navBarService.musicManager.refreshSessions();
                } catch (Throwable ignored) {
                }
                // Each refresh has its own try, so a throwable from the session refresh still lets
                // the metadata refresh run. Any throwable from either refresh is dropped.
                try {
                    navBarService.musicManager.refreshMetadata();
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            }
            // Starts a core-service connection only when the service is not yet connected and a
            // client exists. Otherwise the case does nothing, so posting it again while connected
            // is harmless.
            case 6: {
                NavBarService navBarService = this.service;
                if (!navBarService.connected) {
                    CoreServiceClient coreServiceClient = navBarService.coreClient;
                    if (coreServiceClient != null) {
                        // The callback is added before connect is called, so it is already
                        // registered when the connection reports back.
                        coreServiceClient.addListener(navBarService.coreCallback);
                        navBarService.coreClient.connect();
                        return;
                    }
                    return;
                }
                return;
            }
            // Case 7 launches the music player and case 8 shows a toast; the service decides which
            // one to post.
            case 7:
                instance = NavBarService.instance;
                this.service.launchMusicPlayer();
                return;
            case 8:
                instance = NavBarService.instance;
                this.service.showToast("\u672a\u627e\u5230\u53ef\u542f\u52a8\u7684\u97f3\u4e50\u5e94\u7528");
                return;
            // Cases 9 and 10 forward to the service's updateNavBar and toggleOverlay with no
            // checks of their own.
            case 9:
                instance = NavBarService.instance;
                this.service.updateNavBar();
                return;
            case 10:
                instance = NavBarService.instance;
                this.service.toggleOverlay();
                return;
            // Brings MainActivity up from the service context. If startActivity throws, the case
            // falls back to a global accessibility action instead.
            case 11: {
                instance = NavBarService.instance;
                NavBarService navBarService = this.service;
                navBarService.getClass();
                try {
                    Intent intent = new Intent(navBarService, MainActivity.class);
                    // The flags are needed because the intent is started from a service rather
                    // than from an activity.
                    intent.addFlags(335544320);
                    navBarService.startActivity(intent);
                    return;
                } catch (Exception e) {
                    navBarService.performGlobalAction(2);
                    return;
                }
            }
            // Clears the PiP's temporary hide before restorePip runs. setTemporarilyHidden(false)
            // acts only while the PiP is showing and hidden, so the check here only saves a call.
            // restorePip runs whether or not a PiP manager exists.
            case 12: {
                NavBarService navBarService = this.service;
                PiPManager pipManager = navBarService.pipManager;
                if (pipManager != null && pipManager.isTemporarilyHidden()) {
                    navBarService.pipManager.setTemporarilyHidden(false);
                }
                navBarService.restorePip();
                return;
            }
            // Drops any queued hide and stops a running bar animation before updateNavBar. A hide
            // still pending, or an animation still in flight, would otherwise undo the layout just
            // applied. Both fields are nulled so later code sees nothing pending.
            case 13: {
                NavBarService navBarService = this.service;
                Runnable runnable = navBarService.pendingHideTask;
                if (runnable != null) {
                    navBarService.handler.removeCallbacks(runnable);
                    navBarService.pendingHideTask = null;
                }
                ValueAnimator valueAnimator = navBarService.barAnimator;
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                    navBarService.barAnimator = null;
                }
                navBarService.updateNavBar();
                return;
            }
            // Cases 14, 15 and 21 only touch the service object and have no other effect.
            case 14:
                instance = NavBarService.instance;
                this.service.getClass();
                return;
            case 15:
                instance = NavBarService.instance;
                this.service.getClass();
                return;
            // pendingCommand is cleared first, so the command is dropped whether or not the
            // vehicle service can take it now.
            case 16: {
                NavBarService navBarService = this.service;
                navBarService.pendingCommand = null;
                CoreServiceClient client = navBarService.coreClient;
                // With no client, or a client that is not connected, the user gets a short toast.
                // An exception from the toast is swallowed, and no request is sent.
                if (client == null || !client.isConnected()) {
                    try {
                        Toast.makeText(navBarService, "\u8f66\u8f86\u670d\u52a1\u672a\u5c31\u7eea\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    navBarService.requestVehicleState();
                    return;
                }
            }
            case 17:
                instance = NavBarService.instance;
                this.service.setMusicActive(true);
                return;
            // Runs only until tripReportFound is set. After that, posting this case again does
            // nothing.
            case 18: {
                NavBarService navBarService = this.service;
                if (!navBarService.tripReportFound) {
                    try {
                        // Searches the active window for nodes with a fixed text. A match sets
                        // tripReportFound and stops the case without a gesture. The root node is
                        // recycled right after the search.
                        AccessibilityNodeInfo rootInActiveWindow = navBarService.getRootInActiveWindow();
                        if (rootInActiveWindow != null) {
                            List<AccessibilityNodeInfo> matches = rootInActiveWindow.findAccessibilityNodeInfosByText("\u65c5\u7a0b\u62a5\u544a");
                            rootInActiveWindow.recycle();
                            if (matches != null && !matches.isEmpty()) {
                                navBarService.tripReportFound = true;
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Reached when there is no root, no match, or the search threw. Example: a
                    // 1920x720 display gives centerY 360, startX 480 and endX 1440, so the stroke
                    // runs from (480,360) to (1440,360), starting at once and lasting 250 ms.
                    try {
                        // Horizontal swipe across the middle of the screen
                        DisplayMetrics displayMetrics = navBarService.getResources().getDisplayMetrics();
                        int width = displayMetrics.widthPixels;
                        int centerY = displayMetrics.heightPixels / 2;
                        int startX = width / 4;
                        int endX = (width * 3) / 4;
                        Path path = new Path();
                        path.moveTo((float) startX, (float) centerY);
                        path.lineTo((float) endX, (float) centerY);
                        // No result callback or handler is passed, so the case never learns
                        // whether the gesture completed.
                        navBarService.dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, 250)).build(), null, null);
                        return;
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("swipeToNegativeScreen failed: "), "NavBarSvc");
                        return;
                    }
                } else {
                    return;
                }
            }
            // Hides MainActivity's clock when it overlaps the vehicle panel's content. Each
            // missing piece ends the case quietly: no activity, a clock that is not visible, no
            // panel or panel view, or content with zero width, which means it is not laid out yet.
            case 19: {
                instance = NavBarService.instance;
                NavBarService navBarService = this.service;
                navBarService.getClass();
                try {
                    MainActivity mainActivity = MainActivity.getInstance();
                    if (mainActivity != null) {
                        View view = mainActivity.clockWidget;
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            View vehicleContent = null;
                            VehicleControlManager animatedPanel = navBarService.panel;
                            if (animatedPanel != null) {
                                View panelView = animatedPanel.panelView;
                                if (panelView != null) {
                                    vehicleContent = panelView.findViewById(ViewIds.vehicle_content);
                                }
                            }
                            if (vehicleContent != null && vehicleContent.getWidth() != 0) {
                                // Both rectangles are built from screen coordinates, so views that
                                // sit in different windows can still be compared.
                                int[] clockLocation = new int[2];
                                view.getLocationOnScreen(clockLocation);
                                int clockLeft = clockLocation[0];
                                int clockTop = clockLocation[1];
                                int clockRight = view.getWidth() + clockLeft;
                                int clockBottom = view.getHeight() + clockTop;
                                int[] contentLocation = new int[2];
                                vehicleContent.getLocationOnScreen(contentLocation);
                                int contentLeft = contentLocation[0];
                                int contentTop = contentLocation[1];
                                int contentRight = vehicleContent.getWidth() + contentLeft;
                                int contentBottom = vehicleContent.getHeight() + contentTop;
                                boolean overlapping = true;
                                // Overlap is tested with strict inequalities, so rectangles that
                                // only share an edge do not count. Example: a clock from x 100 to
                                // 300 and content from x 300 to 600 give 300 > 300, which is
                                // false, so the clock stays visible.
                                if (!(clockLeft < contentRight && clockRight > contentLeft && clockTop < contentBottom && clockBottom > contentTop)) {
                                    overlapping = false;
                                }
                                if (overlapping) {
                                    navBarService.clockHidden = true;
                                    // INVISIBLE keeps the clock's layout space.
                                    // clockHidden records that this code hid it.
                                    view.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    FileLogger.error("NavBarSvc", "hideClockIfOverlapping failed", e);
                    return;
                }
            }
            // Hides every part of the bar. The top and bottom views go to alpha 0, the top through
            // setTopVisible and the bottom through GONE. The extra view goes GONE and the widget
            // bar is hidden. Each step is skipped when its view or manager is null.
            case 20: {
                NavBarService navBarService = this.service;
                View topView = navBarService.topView;
                if (topView != null) {
                    topView.setAlpha(0.0f);
                    navBarService.setTopVisible(false);
                }
                View bottomView = navBarService.bottomView;
                if (bottomView != null) {
                    bottomView.setAlpha(0.0f);
                    navBarService.bottomView.setVisibility(View.GONE);
                }
                View extraView = navBarService.extraView;
                if (extraView != null) {
                    extraView.setVisibility(View.GONE);
                }
                WidgetBarManager widgetBarManager = navBarService.widgetBar;
                if (widgetBarManager != null) {
                    widgetBarManager.setBarVisible(false);
                    return;
                }
                return;
            }
            case 21:
                this.service.getClass();
                return;
            // Any code outside 0 to 21 lands here and makes the service's overlay visible.
            default:
                TileInfo[] controls = WidgetBarManager.CONTROLS;
                this.service.setOverlayVisible(true);
                return;
        }
    }
}
