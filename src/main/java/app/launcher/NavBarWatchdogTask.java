/*
 * Runs one of four periodic jobs against a shared NavBarService, chosen by mode. Most of these
 * jobs keep themselves alive by reposting this same instance on the service handler. Mode 0
 * re-hides the bar, nav and extra views every 300 ms while hideLoopRunning is set. Mode 1 polls
 * music state every 5 s, and mode 2 restores a lost nav bar every 60 s. Any other mode refreshes
 * the widget bar once, retrying every 500 ms while shouldShowWidgets is false. A loop ends as soon
 * as its flag check fails, because the repost happens only after that check passes.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.NavBarService;

public final class NavBarWatchdogTask implements Runnable {
    public final int mode;
    public final NavBarService service;

    public NavBarWatchdogTask(NavBarService navBarService, int i) {
        this.mode = i;
        this.service = navBarService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                if (this.service.hideLoopRunning) {
                    View view = this.service.barView;
                    // Each view is touched only when not already hidden, so repeated 300 ms passes
                    // avoid redundant updates; setWidgetsVisible runs only when the nav view's
                    // alpha actually changes.
                    if (view != null && view.getVisibility() != View.GONE) {
                        this.service.barView.setVisibility(View.GONE);
                        this.service.barView.setAlpha(0.0f);
                    }
                    View view2 = this.service.navView;
                    if (view2 != null && view2.getAlpha() != 0.0f) {
                        this.service.navView.setAlpha(0.0f);
                        this.service.setWidgetsVisible(false);
                    }
                    View view3 = this.service.extraView;
                    if (view3 != null && view3.getVisibility() != View.GONE) {
                        this.service.extraView.setVisibility(View.GONE);
                    }
                    // Reposting this instance continues the loop; once hideLoopRunning turns
                    // false, the next pass returns without reposting, ending it.
                    this.service.handler.postDelayed(this, 300L);
                    return;
                }
                return;
            case 1:
                if (!this.service.destroyed) {
                    // The mediacenter package is polled through the service, but only when
                    // musicLauncher exists. Otherwise the MusicControlManager polls, and if that
                    // manager is null nothing is polled this round while the loop still reposts.
                    if ("com.byd.mediacenter".equals(WidgetBarManager.getMusicPackage(this.service)) && this.service.musicLauncher != null) {
                        this.service.pollMediaCenter();
                    } else {
                        MusicControlManager musicControlManager = this.service.musicManager;
                        if (musicControlManager != null) {
                            musicControlManager.pollCurrentState();
                        }
                    }
                    // Checking destroyed again after the poll means a teardown visible by then
                    // stops the loop without another repost.
                    if (!this.service.destroyed) {
                        this.service.handler.postDelayed(this, 5000L);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                NavBarService navBarService2 = this.service;
                // Mode 2 also stops for good when the static NavBarService.instance is null, not
                // only when destroyed is set.
                if (!navBarService2.destroyed && NavBarService.instance != null) {
                    if (navBarService2.navView == null) {
                        FileLogger.warn("NavBarSvc", "Watchdog: 导航栏丢失，重新显示");
                        this.service.restoreNavBar();
                    }
                    // A missing WidgetBarManager is only logged; nothing is recreated here.
                    if (this.service.widgetBarManager == null) {
                        FileLogger.warn("NavBarSvc", "Watchdog: WidgetBarManager 丢失");
                    }
                    if (!this.service.destroyed) {
                        this.service.handler.postDelayed(this, 60000L);
                        return;
                    }
                    return;
                }
                return;
            default:
                NavBarService navBarService3 = this.service;
                if (!navBarService3.destroyed) {
                    boolean showWidgets = navBarService3.shouldShowWidgets();
                    if (showWidgets) {
                        NavBarService navBarService4 = this.service;
                        if (navBarService4.widgetBarManager != null && !navBarService4.widgetsHidden) {
                            NavBarService navBarService5 = this.service;
                            PiPManager piPManager = navBarService5.pipManager;
                            // While PiP is showing, the refresh is skipped and nothing is
                            // reposted, so this pass ends the task.
                            if (piPManager != null && piPManager.showing) {
                                return;
                            }
                            navBarService5.refreshWidgetBar();
                            return;
                        }
                    }
                    // Only a false shouldShowWidgets leads to a repost. When widgets should show
                    // but the manager is null or widgetsHidden is set, the task ends with neither
                    // a refresh nor a repost.
                    if (!showWidgets) {
                        this.service.handler.postDelayed(this, 500L);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
