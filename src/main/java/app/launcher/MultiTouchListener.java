/*
 * Lets a two-finger upward swipe dismiss the PiP window while single-finger touches pass through.
 * When the second pointer goes down, the listener records the fingers' mid-point and cancels the
 * view's own gesture. Each move then compares the new mid-point with that start, and down, up and
 * cancel reset the state.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * PiP 窗口的双指手势监听
 * 双指按下时取消当前手势并接管事件，双指上滑超过阈值时关闭 PiP
 * 其它触控事件不拦截
 */
public final class MultiTouchListener implements View.OnTouchListener {

    /** 双指按下时两指中点的 Y 坐标，用于上滑手势检测 */
    public float pinchStartY;

    /** 标志位，指示当前处于双指手势中，期间事件全部消费 */
    public boolean pinching;

    public final PiPManager target;

    /**
     * 构造方法
     */
    public MultiTouchListener(PiPManager target) {
        this.target = target;
        this.pinching = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int pointerCount = event.getPointerCount();
        switch (event.getActionMasked()) {
            case 0: // 按下
            case 1: // 抬起
                this.pinching = false;
                // Returning false leaves single-finger events to the view's own handling.
                return false;

            case 2: // 移动
                if (this.pinching && pointerCount >= 2) {
                    // Mid-point of pointer indexes 0 and 1; its Y value falls as the fingers move
                    // up.
                    float pinchCurrentY = (event.getY(0) + event.getY(1)) / 2.0f;
                    float displayDensity = this.target.appContext.getResources().getDisplayMetrics().density;
                    // The threshold is 40 dp in pixels, so at a density of 2.0 the fingers must
                    // rise more than 80 px.
                    float threshold = 40.0f * displayDensity;
                    float mutableField = this.pinchStartY;

                    if (mutableField - pinchCurrentY > threshold) {
                        // 上滑距离达到阈值 → 关闭 PiP
                        this.pinching = false;
                        this.target.dismiss();
                        return true;
                    }
                }
                // During a pinch, moves are consumed even when only one finger is left, until an
                // up or cancel arrives.
                return this.pinching;

            case 3: // 取消
                this.pinching = false;
                return false;

            case 5: // 第二指按下
                // Only the second finger starts tracking; a third finger does not reset the start
                // point.
                if (pointerCount == 2) {
                    // 记录起始位置，便于检测上滑手势
                    this.pinchStartY = (event.getY(0) + event.getY(1)) / 2.0f;

                    // 向 view 派发 ACTION_CANCEL，结束其当前的手势序列
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(3);
                    view.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    // Set after the cancel, which comes back through this listener and clears it.
                    this.pinching = true;
                }
                return this.pinching;

            default:
                // ACTION_POINTER_UP and any other actions are consumed only during a pinch.
                return this.pinching;
        }
    }
}
