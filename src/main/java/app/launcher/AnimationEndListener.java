/*
 * Animator end callback whose kind decides how target is cast: kind 0 treats it as the
 * NavBarService and resets its animation state, and any other kind treats it as a
 * QuickSettingsManager and removes its panel. A kind and target that don't match throw
 * ClassCastException when the animation ends.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.xy.launcher.NavBarService;

/**
 * 动画结束回调适配器
 * 用于清理状态和释放资源
 *
 * <p>kind=0: 导航栏动画结束 → 清理状态、更新媒体显示</p>
 * <p>其他: 动画结束 → 移除面板</p>
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public AnimationEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0 -> {
                // 导航栏动画结束 → 清理动画状态
                NavBarService service = (NavBarService) target;
                // Clears the start time and all three animator references held on the service, so
                // none of them points at a finished animator.
                service.animStartTime = 0L;
                service.hideAnimator = null;
                service.showAnimator = null;
                service.fadeAnimator = null;
                // Media is refreshed only while the bar view exists and is added. If
                // WallpaperAdapter.isPlaying is set, playback resumes and hasMedia stays false, so
                // setMediaVisible(false) hides the media area. Otherwise the media info is reset
                // with null and visibility follows hasActiveMedia().
                if (service.navBarView != null && service.navBarAdded) {
                    boolean hasMedia = false;
                    if (WallpaperAdapter.isPlaying) {
                        service.resumePlayback();
                    } else {
                        service.updateMediaInfo(null);
                        hasMedia = service.hasActiveMedia();
                    }
                    service.setMediaVisible(hasMedia);
                }
            }
            default -> {
                // 退出动画结束 → 移除面板
                QuickSettingsManager qsm = (QuickSettingsManager) target;
                qsm.removePanel();
                // The flag is cleared only after removePanel returns, so if removePanel throws,
                // isAnimating stays true.
                qsm.isAnimating = false;
            }
        }
    }
}
