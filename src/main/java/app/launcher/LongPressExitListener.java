/*
 * Drives a hold-to-confirm button. On press it shrinks the view, changes its background colour,
 * fills a ClipDrawable from level 0 to 10000 over 3000 ms and posts a CleanModeCountdown to the
 * host's main handler; on release or cancel it removes that countdown and undoes each visual
 * change. The arrays are one-slot cells shared by reference with the caller: pressTimes[0] holds
 * the press time that the countdown also receives, while animators[0] and tasks[0] keep the
 * running animation and countdown so that the next event can stop them.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

/**
 * LongPressExitListener - 长按3秒退出触控监听器
 * 按下时缩放、背景变色并在 3 秒内填充进度，同时启动倒计时；抬起或取消时恢复
 */
public final class LongPressExitListener implements View.OnTouchListener {

    public final GradientDrawable background;
    public final ValueAnimator[] animators;
    public final ClipDrawable progress;
    public final Runnable[] tasks;
    public final TextView hintText;
    public final QuickSettingsManager host;
    public final long[] pressTimes;

    public LongPressExitListener(QuickSettingsManager host, long[] pressTimes, GradientDrawable background,
                           ValueAnimator[] animators, ClipDrawable progress,
                           Runnable[] tasks, TextView hintText) {
        this.host = host;
        this.pressTimes = pressTimes;
        this.background = background;
        this.animators = animators;
        this.progress = progress;
        this.tasks = tasks;
        this.hintText = hintText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        QuickSettingsManager host = this.host;
        GradientDrawable bg = this.background;
        ValueAnimator[] anims = this.animators;
        ClipDrawable prog = this.progress;
        Runnable[] taskRef = this.tasks;
        TextView hint = this.hintText;
        int action = event.getActionMasked();

        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL; moves and other actions
        // change nothing but are still consumed by the final return true.
        if (action != 0) { // 非按下
            if (action == 1 || action == 3) { // 抬起或取消
                // Removes the countdown posted on the last press, so it does not keep running
                // after the finger lifts.
                if (taskRef[0] != null) {
                    host.mainHandler.removeCallbacks(taskRef[0]);
                }
                v.animate().cancel();
                v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).start();
                bg.setColor(872415231);
                hint.setText("长按 3s 后退出");
                ValueAnimator a0 = anims[0];
                if (a0 != null) {
                    a0.cancel();
                }
                // Empties the fill from its current level rather than from full: a release after
                // 1.5 s of the linear fill leaves the level at about 5000, which then animates to
                // 0 in 200 ms.
                anims[0] = ValueAnimator.ofInt(prog.getLevel(), 0);
                anims[0].setDuration(200L);
                anims[0].addUpdateListener(new ClipLevelListener(prog, 1));
                anims[0].start();
            }
        } else { // 按下
            this.pressTimes[0] = System.currentTimeMillis();
            v.animate().cancel();
            v.animate().scaleX(0.94f).scaleY(0.94f).setDuration(80L).start();
            bg.setColor(1728053247);
            // Cancels any animation left over from an earlier press or release, so two animators
            // never drive the same drawable at once.
            ValueAnimator a03 = anims[0];
            if (a03 != null) {
                a03.cancel();
            }
            anims[0] = ValueAnimator.ofInt(0, 10000);
            anims[0].setDuration(3000L);
            anims[0].setInterpolator(new LinearInterpolator());
            anims[0].addUpdateListener(new ClipLevelListener(prog, 0));
            anims[0].start();
            // 启动倒计时
            taskRef[0] = new CleanModeCountdown(host, this.pressTimes, hint);
            host.mainHandler.post(taskRef[0]);
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return true;
    }
}
