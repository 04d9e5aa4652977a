/*
 * Runnable that performs one WidgetBarManager action chosen by action, using a boolean argument.
 * Action 0 updates the music favourite button, 1 updates the play button and title, 2 slides the
 * bar in or out, 3 applies the paused state, and any other value refreshes the wallpaper and nav
 * bar. While the bar is paused, cases 0 and 1 only record the flag in a pending field and leave
 * the views untouched.
 */
package app.launcher;

import android.graphics.PorterDuff;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

public final class WidgetActionRunnable implements Runnable {
   public final int action;
   public final WidgetBarManager widgetBar;
   public final boolean enabled;

   public WidgetActionRunnable(WidgetBarManager widgetBar, boolean enabled, int action) {
      this.action = action;
      this.widgetBar = widgetBar;
      this.enabled = enabled;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0: {
            WidgetBarManager bar = this.widgetBar;
            boolean favorite = this.enabled;
            // While the bar is paused, the flag is kept in bar.pendingPlaying and the views are
            // not touched.
            if (bar.paused) {
               bar.pendingPlaying = favorite;
            } else {
               MusicViewHolder holder = bar.findMusicHolder();
               if (holder != null) {
                  ImageView favButton = holder.favButton;
                  if (favButton != null) {
                     favButton.setImageResource(favorite ? DrawableIds.ic_music_favorite_filled : DrawableIds.ic_music_favorite);
                     // The outlined icon is tinted with the subtitle colour only while the nav bar
                     // service reports music playing; in every other case the filter is cleared,
                     // so favourite=true always clears it.
                     if (!favorite) {
                        NavBarService service = NavBarService.instance;
                        if (service != null && service.musicPlaying) {
                           holder.favButton.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                           return;
                        }
                     }

                     holder.favButton.clearColorFilter();
                  }
               }
            }

            return;
         }
         case 1: {
            WidgetBarManager bar = this.widgetBar;
            boolean playing = this.enabled;
            // While the bar is paused, the flag goes to bar.pendingDark instead.
            if (bar.paused) {
               bar.pendingDark = playing;
            } else {
               MusicViewHolder holder = bar.findMusicHolder();
               if (holder != null) {
                  ImageView playButton = holder.playButton;
                  if (playButton != null) {
                     playButton.setImageResource(playing ? DrawableIds.widget_music_btn_play : DrawableIds.widget_music_btn_pause);
                     bar.updateMusicIcons(holder);
                  }

                  TextView titleView = holder.titleView;
                  if (titleView != null) {
                     // Selected state is what lets a marquee-ellipsized TextView scroll, so a
                     // marquee title scrolls only while playing.
                     titleView.setSelected(playing);
                  }
               }
            }

            return;
         }
         case 2: {
            WidgetBarManager bar = this.widgetBar;
            boolean show = this.enabled;
            if (bar.widgetBarView != null) {
               View topView = bar.getTopView();
               // Running animations on both views are cancelled so the new slide starts from their
               // current positions; topView may be the bar itself.
               bar.widgetBarView.animate().cancel();
               if (topView != bar.widgetBarView) {
                  topView.animate().cancel();
               }

               // Only a request that matches bar.widgetVisible is animated; a mismatched request
               // does nothing.
               if (show == bar.widgetVisible) {
                  try {
                     int duration;
                     // When isAnimDisabled returns true, the slide takes 80 ms instead of 650 ms.
                     if (WidgetBarManager.isAnimDisabled(bar.context)) {
                        duration = 80;
                     } else {
                        duration = 650;
                     }

                     int offset = bar.computeBarOffset();
                     ViewPropertyAnimator animator;
                     WidgetAction endAction;
                     if (show) {
                        bar.barLocked = true;
                        bar.widgetBarView.setTranslationY(0.0F);
                        bar.widgetBarView.setAlpha(1.0F);
                        // TopView snaps to the fully hidden offset when either view is not visible
                        // or it is at least halfway down. With offset 200, a translation of 120
                        // snaps to 200, while 50, with both views visible, slides up from 50.
                        if (bar.widgetBarView.getVisibility() != View.VISIBLE || topView.getVisibility() != View.VISIBLE
                                || topView.getTranslationY() >= offset * 0.5F) {
                           topView.setTranslationY(offset);
                        }

                        bar.widgetBarView.setVisibility(View.VISIBLE);
                        View container = bar.embeddedContainer;
                        if (container != null) {
                           container.setVisibility(View.VISIBLE);
                        }

                        // Transient state keeps the view from being recycled while it animates,
                        // and a hardware layer (type 2) renders the slide.
                        topView.setHasTransientState(true);
                        boolean wasHardwareLayer = topView.getLayerType() == 2;
                        topView.setLayerType(2, null);
                        // A freshly created hardware layer is animated from the next frame
                        if (!wasHardwareLayer) {
                           Choreographer choreographer = Choreographer.getInstance();
                           choreographer.postFrameCallback(new FrameAnimationCallback(bar, choreographer, duration));
                           return;
                        }

                        // The layer already existed, so the slide starts now, and WidgetAction 2
                        // runs when it ends.
                        animator = topView.animate().translationY(0.0F).setDuration(duration).setInterpolator(WidgetBarManager.SHOW_INTERPOLATOR);
                        endAction = new WidgetAction(bar, 2);
                     } else {
                        // Hiding slides topView down by offset and runs WidgetAction 3 at the end.
                        bar.barLocked = false;
                        bar.widgetBarView.setAlpha(1.0F);
                        animator = topView.animate().translationY(offset).setDuration(duration).setInterpolator(WidgetBarManager.HIDE_INTERPOLATOR);
                        endAction = new WidgetAction(bar, 3);
                     }

                     animator.withEndAction(endAction).start();
                  } catch (Exception e) {
                     // A failure is logged, not thrown, leaving the views in whatever state they
                     // had reached.
                     FileLogger.error("WidgetBarMgr", "setVisible failed", e);
                  }
               }
            }

            return;
         }
         case 3:
            this.widgetBar.applyPausedState(this.enabled);
            return;
         default: {
            WidgetBarManager bar = this.widgetBar;
            boolean visible = this.enabled;
            // Wallpaper sync runs MainActivityTask 13 on a new thread named WallpaperRefresh, off
            // the calling thread.
            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
               FileLogger.info("MainActivity", "refreshWallpaper called, syncing from /sdcard/launcher/wallpapers");
               Thread refreshThread = new Thread(new MainActivityTask(activity, 13), "WallpaperRefresh");
               refreshThread.start();
            }

            NavBarService service = NavBarService.instance;
            if (service != null) {
               service.resetWallpaperState();
               service.setVisibleState(visible);
               // On the bar's main handler, nav bar task 22 runs 280 ms after this and activity
               // task 16 runs 520 ms after, so they fire in that order.
               bar.mainHandler.postDelayed(new NavBarTask5(service, 22), 280L);
            }

            if (activity != null) {
               bar.mainHandler.postDelayed(new MainActivityTask(activity, 16), 520L);
            }

            return;
         }
      }
   }
}
