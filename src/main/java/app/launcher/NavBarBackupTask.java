/*
 * Acts on the NavBarService held as the callback's target, according to an action code: code 1
 * refreshes its backup state, and code 0 and every other code show the same toast message.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

public final class NavBarBackupTask implements Runnable {

    public final int action;

    public final NavBarCallback callback;

    public NavBarBackupTask(NavBarCallback navBarCallback, int i) {
        this.action = i;
        this.callback = navBarCallback;
    }

    @Override
    public final void run() {
        NavBarService instance;
        switch (this.action) {
            case 0: {
                // The cast requires the callback's target to be a NavBarService; any other target
                // throws ClassCastException.
                NavBarService target = (NavBarService) this.callback.target;
                instance = NavBarService.instance;
                target.showToast("\u540e\u5907\u7bb1\u64cd\u4f5c\u5931\u8d25");
                return;
            }
            case 1: {
                NavBarService target = (NavBarService) this.callback.target;
                instance = NavBarService.instance;
                target.refreshBackupState();
                return;
            }
            default: {
                NavBarService target = (NavBarService) this.callback.target;
                instance = NavBarService.instance;
                target.showToast("\u540e\u5907\u7bb1\u64cd\u4f5c\u5931\u8d25");
                return;
            }
        }
    }
}
