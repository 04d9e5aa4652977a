/*
 * Runnable bound to a context, a target and a flag, whose meanings are chosen by kind. Kind 0
 * builds a blur layer from WallpaperAdapter.blackBitmap and sets it as a panel background. Kind 1
 * queries launcher activities, keeps one entry per package, sorts them and posts the list to the
 * service handler as a BackgroundTask2. Kind 2 records a control state in the service and forwards
 * it to the widget bar. Other kinds show a message in an overlay through Toaster's shared view and
 * handler, falling back to a Toast.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.NavBarService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Runnable receiving (Context target, Object p1, boolean flag).
 * switch (kind):
 * 0 = apply the blurred panel background to a view
 * 1 = load the launcher apps and post them to the list
 * 2 = store a control state and pass it to the widget bar
 * otherwise = show a message as an overlay view, falling back to a Toast
 */
public final class UiTask3 implements Runnable {

    public final int kind;
    public final Context context;
    public final Object target;
    /**
     * The flag means the daytime theme for kind 0, is passed on to BackgroundTask2 for kind 1, is
     * the control state for kind 2 and selects the long duration for messages.
     */
    public final boolean flag;

    public UiTask3(Context context, Object target, boolean flag, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                NavBarService svc = (NavBarService) context;
                View mControlPanel = (View) target;
                boolean isDaytime = flag;
                Bitmap bgBmp = WallpaperAdapter.blackBitmap;
                // A missing or recycled bitmap leaves the background unchanged, since a recycled
                // bitmap cannot be drawn.
                if (bgBmp != null && !bgBmp.isRecycled() && mControlPanel != null) {
                    int strokeColor = ThemeColors.panelStroke(isDaytime);
                    LayerDrawable newBg = DrawableFactory.createBlurLayer(bgBmp, strokeColor);
                    if (newBg != null) mControlPanel.setBackground(newBg);
                }
                break;
            }
            case 1: {
                NavBarService svc = (NavBarService) context;
                RecyclerView rv = (RecyclerView) target;
                PackageManager pm = svc.getPackageManager();
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> activities = pm.queryIntentActivities(mainIntent, 0);
                HashSet<String> seen = new HashSet<>();
                ArrayList<AppInfo> items = new ArrayList<>();
                for (ResolveInfo info : activities) {
                    String pkg = info.activityInfo.packageName;
                    // A package with several launcher activities appears once, with the label and
                    // icon of the first matching entry.
                    if (!seen.contains(pkg)) {
                        seen.add(pkg);
                        String name = info.loadLabel(pm).toString();
                        Drawable icon = info.loadIcon(pm);
                        items.add(new AppInfo(pkg, name, icon));
                    }
                }
                Collections.sort(items, new ComparatorByKind(2));
                // The query and sort happen in run, and the list is then handed to svc.handler,
                // which runs the BackgroundTask2 that receives the RecyclerView.
                svc.handler.post(new BackgroundTask2(svc, rv, items, flag));
                break;
            }
            case 2: {
                NavBarService svc = (NavBarService) context;
                String tag = (String) target;
                // The state is stored in the service even when no widget bar exists.
                svc.controlStates.put(tag, flag);
                WidgetBarManager mWidgetBar = svc.widgetBar;
                if (mWidgetBar != null) mWidgetBar.setControlState(tag, flag);
                break;
            }
            default: {
                Context overlay = (Context) context;
                String msg = (String) target;
                boolean longDur = flag;
                Context appCtx = NavBarService.instance;
                // Without a service instance there is no context for the overlay, so a Toast on
                // the given context is used. The 1 and 0 here are LENGTH_LONG and LENGTH_SHORT.
                if (appCtx == null) {
                    Toast.makeText(overlay, msg, longDur ? 1 : 0).show();
                    break;
                }
                try {
                    WindowManager wm = (WindowManager)
                            appCtx.getSystemService(Context.WINDOW_SERVICE);
                    if (wm == null) {
                        Toast.makeText(overlay, msg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Cancels the pending removal and removes the previous message view, so only
                    // one overlay message shows and the new one gets a fresh timer.
                    Toaster.mainHandler.removeCallbacks(Toaster.helper);
                    if (Toaster.messageView != null) {
                        try { wm.removeView(Toaster.messageView); } catch (Exception ignored) {}
                        Toaster.messageView = null;
                    }

                    float density = appCtx.getResources().getDisplayMetrics().density;
                    // At density 2.0, the padding is 32 by 20 pixels, the corner radius 40 and the
                    // bottom offset 240.
                    int padH = (int) (16 * density);
                    int padV = (int) (10 * density);

                    TextView tv = new TextView(appCtx);
                    tv.setText(msg);
                    tv.setTextColor(0xFFFFFFFF);
                    tv.setTextSize(14);
                    tv.setPadding(padH, padV, padH, padV);
                    tv.setGravity(Gravity.CENTER);
                    GradientDrawable bg = new GradientDrawable();
                    bg.setColor(0xCC333333);
                    bg.setCornerRadius((int) (20 * density));
                    tv.setBackground(bg);

                    // -3 is PixelFormat.TRANSLUCENT, which lets the rounded background corners
                    // show through.
                    WindowManager.LayoutParams lp =
                            new WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    WindowManager.LayoutParams.WRAP_CONTENT,
                                    2032, // TYPE_ACCESSIBILITY_OVERLAY
                                    24,  // FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCHABLE
                                    -3
                            );
                    lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    lp.y = (int) (120 * density);

                    wm.addView(tv, lp);
                    Toaster.messageView = tv;
                    // Schedules Toaster.helper after 3500 ms for long messages or 2000 ms
                    // otherwise; messageView is kept so the next message can remove it.
                    Toaster.mainHandler.postDelayed(Toaster.helper, longDur ? 3500 : 2000);
                } catch (Exception e) {
                    // Any failure while building or adding the overlay falls back to a short
                    // Toast.
                    Toast.makeText(overlay, msg, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
