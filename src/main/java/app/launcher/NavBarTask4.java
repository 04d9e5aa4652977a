/*
 * Runnable whose kind picks one step of a NavBarService state refresh. The version field is a
 * generation token compared with the service's stateGeneration, so work started for an older
 * generation is dropped. Kinds 0 to 2 query the state, cache it with a timestamp and post a
 * follow-up to mainHandler: kind 0 posts 3, kind 1 posts 5 and kind 2 posts 6, which reaches the
 * default branch. The follow-ups apply state only if the service isn't destroyed and the
 * generation is unchanged; 5 and the default branch also refresh the theme when autoTheme is set.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

public final class NavBarTask4 implements Runnable {
    public final int kind;
    public final NavBarService service;
    public final int version;

    public NavBarTask4(NavBarService service, int version, int kind) {
        this.kind = kind;
        this.service = service;
        this.version = version;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                NavBarService s = service;
                int seq = version;
                // The generation is checked both before and after queryState because it can change
                // meanwhile; for example, version 7 with stateGeneration moved to 8 during the
                // query discards the result.
                if (seq == s.stateGeneration) {
                    boolean fg = s.queryState();
                    if (seq == s.stateGeneration) {
                        s.cachedState = fg;
                        s.cachedStateTime = System.currentTimeMillis();
                        // Kind 0 clears the pending flag on every path, including the stale one
                        // below, so a later query can start.
                        s.stateQueryPending = false;
                        s.mainHandler.post(new NavBarTask4(s, seq, 3));
                        return;
                    }
                }
                s.stateQueryPending = false;
            }

            case 1 -> {
                NavBarService s = service;
                int seq = version;
                if (seq == s.stateGeneration) {
                    boolean fg = s.queryState();
                    if (seq == s.stateGeneration) {
                        s.cachedState = fg;
                        s.cachedStateTime = System.currentTimeMillis();
                        s.mainHandler.post(new NavBarTask4(s, seq, 5));
                    }
                }
            }

            case 2 -> {
                NavBarService s = service;
                int seq = version;
                if (seq == s.stateGeneration) {
                    boolean fg = s.queryState();
                    if (seq == s.stateGeneration) {
                        s.cachedState = fg;
                        s.cachedStateTime = System.currentTimeMillis();
                        s.mainHandler.post(new NavBarTask4(s, seq, 6));
                    }
                }
            }

            case 3 -> {
                NavBarService s = service;
                int seq = version;
                if (!s.destroyed && seq == s.stateGeneration) {
                    s.applyState();
                }
            }

            case 4 -> {
                // Retries with the next number; for example, version 2 calls scheduleAttempt(3).
                int target = version + 1;
                service.scheduleAttempt(target);
            }

            case 5 -> {
                NavBarService s = service;
                int seq = version;
                if (!s.destroyed && seq == s.stateGeneration) {
                    s.applyState();
                    if (s.autoTheme) {
                        // The theme is recomputed from the service's current light or dark mode
                        // after the state is applied.
                        s.updateTheme(ThemeColors.isLightMode(s), true);
                    }
                }
            }

            default -> {
                NavBarService s = service;
                int seq = version;
                if (!s.destroyed && seq == s.stateGeneration) {
                    s.applyState();
                    if (s.autoTheme) {
                        s.updateTheme(ThemeColors.isLightMode(s), true);
                    }
                }
            }
        }
    }
}
