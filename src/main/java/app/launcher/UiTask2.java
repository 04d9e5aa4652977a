/*
 * Runs one of several UI jobs chosen by taskId, casting target and data to task-specific types.
 * Task 0 adds a centered trunk confirmation panel straight to the WindowManager, and task 2 shows
 * a styled Dialog version that falls back to running the action. Task 1 recycles a stale blurred
 * bitmap, and task 3 restores a TTS stream volume. Tasks 4 to 6 update the widget bar's album art,
 * a control tile and the trip card, and any other id appends an app entry to the widget list.
 */
package app.launcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.ipc.CoreServiceClient;

import java.util.Locale;

import org.json.JSONObject;

public final class UiTask2 implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object data;

    /**
     * id picks the switch branch in run; t and d must have the types that branch casts to, or run
     * throws ClassCastException.
     */
    public UiTask2(int id, Object t, Object d) {
        this.taskId = id;
        this.target = t;
        this.data = d;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Task 0: data must be a CoreServiceClient, which the confirm button receives.
                PiPManager appFilter = (PiPManager) this.target;
                CoreServiceClient client = (CoreServiceClient) this.data;
                Context ctx = appFilter.appContext;
                // When isLightMode returns true, this flag selects the pale palette below;
                // otherwise the dark one is used.
                boolean dark = ThemeColors.isLightMode(ctx);
                float density = ctx.getResources().getDisplayMetrics().density;
                LinearLayout root = new LinearLayout(ctx);
                root.setOrientation(LinearLayout.VERTICAL);
                // 17 is Gravity.CENTER; the padding is 24dp converted by the display density, e.g.
                // 36 px at density 1.5.
                root.setGravity(17);
                int pad = (int) (24.0f * density);
                root.setPadding(pad, pad, pad, pad);
                root.setBackgroundColor(dark ? 0xFFF4F6F8 : 0xFF2A2A2A);

                TextView tv = new TextView(ctx);
                tv.setText("确认打开后备箱？");
                tv.setTextSize(16.0f);
                tv.setTextColor(dark ? 0xFF20242A : 0xFFFFFFFF);
                tv.setGravity(17);
                root.addView(tv);

                LinearLayout btnRow = new LinearLayout(ctx);
                btnRow.setOrientation(LinearLayout.HORIZONTAL);
                btnRow.setGravity(17);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the panel width
                // and wraps its height.
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                rowParams.topMargin = (int) (16.0f * density);
                btnRow.setLayoutParams(rowParams);

                TextView btnConfirm = new TextView(ctx);
                btnConfirm.setText("确认");
                btnConfirm.setTextSize(14.0f);
                btnConfirm.setTextColor(-1);
                btnConfirm.setBackgroundColor(0xFF4CAF50);
                btnConfirm.setGravity(17);
                // btnH is 8dp, used both as vertical button padding and as the horizontal margin
                // around each button; btnPad is 16dp of horizontal padding.
                int btnH = (int) (8.0f * density);
                int btnPad = (int) (16.0f * density);
                btnConfirm.setPadding(btnPad, btnH, btnPad, btnH);

                TextView btnCancel = new TextView(ctx);
                btnCancel.setText("取消");
                btnCancel.setTextSize(14.0f);
                btnCancel.setTextColor(dark ? 0xFF20242A : 0xFFCCCCCC);
                btnCancel.setBackgroundColor(dark ? 0xFFE0E4EA : 0xFF444444);
                btnCancel.setGravity(17);
                btnCancel.setPadding(btnPad, btnH, btnPad, btnH);

                // A zero width with weight 1 splits the row evenly; both buttons share this one
                // params object.
                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                btnParams.setMargins(btnH, 0, btnH, 0);
                btnConfirm.setLayoutParams(btnParams);
                btnCancel.setLayoutParams(btnParams);
                // Cancel is added before confirm, so it sits on the left.
                btnRow.addView(btnCancel);
                btnRow.addView(btnConfirm);
                root.addView(btnRow);

                // The width is 280dp, e.g. 420 px at density 1.5. 2032 is a system window type,
                // flag 32 is FLAG_NOT_TOUCH_MODAL so touches outside pass to windows behind, and
                // format -3 is PixelFormat.TRANSLUCENT.
                WindowManager.LayoutParams wp = new WindowManager.LayoutParams((int) (280.0f * density), -2,
                        2032, 32, -3);
                wp.gravity = 17;
                WindowManager wm = (WindowManager) ctx.getSystemService("window");
                wm.addView(root, wp);

                // Both listeners receive the WindowManager and the root view that was just added;
                // confirm also gets the client.
                btnConfirm.setOnClickListener(new ClickActionListener(wm, root, 2, (CoreServiceClient) this.data));
                btnCancel.setOnClickListener(new MultiClickListener(7, wm, root));
                return;
            case 1:
                PiPManager filter = (PiPManager) this.target;
                Bitmap bb = (Bitmap) this.data;
                // Task 1: the bitmap is recycled only when it is no longer the manager's current
                // blurredBitmap and is not already recycled, so the displayed blur is never freed
                // here.
                if (filter.blurredBitmap != bb && !bb.isRecycled()) {
                    bb.recycle();
                    return;
                }
                return;
            case 2:
                Context ctx3 = (Context) this.target;
                // Task 2: data is the action to run on confirmation; the catch block tolerates it
                // being null.
                Runnable runnable = (Runnable) this.data;
                try {
                    float sc = ctx3.getResources().getDisplayMetrics().density;
                    Dialog dlg = new Dialog(ctx3);
                    // Feature 1 is FEATURE_NO_TITLE, which must be requested before
                    // setContentView.
                    dlg.requestWindowFeature(1);
                    LinearLayout root3 = new LinearLayout(ctx3);
                    root3.setOrientation(LinearLayout.VERTICAL);
                    root3.setGravity(Gravity.CENTER);
                    boolean isDark = ThemeColors.isLightMode(ctx3);
                    int p = Math.round(34.0f * sc);
                    int pt = Math.round(30.0f * sc);
                    root3.setPadding(p, pt, p, pt);
                    int screenW = DrawableFactory.getRealScreenSize(ctx3)[0];
                    int maxW = Math.round(420.0f * sc);
                    // The minimum width is 420dp capped at 72% of the real screen width; at
                    // density 2 on a 1000 px screen this gives min(840, 720) = 720. A zero or
                    // negative screen width falls back to 420dp.
                    root3.setMinimumWidth(screenW > 0 ? Math.min(maxW, Math.round((float) screenW * 0.72f)) : maxW);
                    root3.setBackground(DrawableFactory.createPanelBackground(ctx3, root3, sc));

                    ImageView iv = new ImageView(ctx3);
                    iv.setImageResource(DrawableIds.control_trunck1);
                    iv.setColorFilter(ThemeColors.subtitleColor(isDark));
                    int ivSize = Math.round(58.0f * sc);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ivSize, ivSize);
                    lp1.bottomMargin = Math.round(16.0f * sc);
                    root3.addView(iv, lp1);

                    TextView tv3 = new TextView(ctx3);
                    tv3.setText("打开后备箱");
                    tv3.setTextColor(ThemeColors.textColor(isDark));
                    tv3.setTextSize(20.0f);
                    tv3.setTypeface(null, Typeface.BOLD);
                    tv3.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, -2);
                    lp2.bottomMargin = Math.round(10.0f * sc);
                    root3.addView(tv3, lp2);

                    TextView tv4 = new TextView(ctx3);
                    tv4.setText("请确认车辆周围安全后再操作");
                    tv4.setTextColor(ThemeColors.hintColor(isDark));
                    tv4.setTextSize(15.0f);
                    tv4.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-2, -2);
                    lp3.bottomMargin = Math.round(28.0f * sc);
                    root3.addView(tv4, lp3);

                    LinearLayout row = new LinearLayout(ctx3);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER);
                    // btn1 is the cancel tag and btn2 the highlighted confirm tag; cancel is 132dp
                    // wide with a 16dp gap after it, confirm is 156dp, and both are 48dp tall.
                    View btn1 = DrawableFactory.createTagView(ctx3, "取消", false, sc, isDark);
                    View btn2 = DrawableFactory.createTagView(ctx3, "确认打开", true, sc, isDark);
                    int btnH2 = Math.round(48.0f * sc);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(Math.round(132.0f * sc), btnH2);
                    lp4.rightMargin = Math.round(16.0f * sc);
                    row.addView(btn1, lp4);
                    row.addView(btn2, new LinearLayout.LayoutParams(Math.round(156.0f * sc), btnH2));
                    root3.addView(row);

                    dlg.setContentView(root3);
                    // BackgroundLayoutListener gets the root, context and density and is called on
                    // each global layout pass of the root.
                    root3.getViewTreeObserver().addOnGlobalLayoutListener(
                            new BackgroundLayoutListener(root3, ctx3, sc));
                    // Cancel gets only the dialog; confirm gets the dialog and the action
                    // runnable.
                    btn1.setOnClickListener(new ClickHandler(4, dlg));
                    btn2.setOnClickListener(new MultiClickListener(8, dlg, runnable));

                    // getWindow can return null, in which case the dialog shows with its default
                    // window settings.
                    Window win = dlg.getWindow();
                    if (win != null) {
                        // The transparent window background leaves the panel drawable as the
                        // visible shape. Flag 2 is FLAG_DIM_BEHIND at 0.28 dim, and the window
                        // wraps its content, is centered and translucent (-3), and uses window
                        // type 2032.
                        win.setBackgroundDrawableResource(android.R.color.transparent);
                        win.setDimAmount(0.28f);
                        win.addFlags(2);
                        android.view.WindowManager.LayoutParams a = win.getAttributes();
                        a.width = -2;
                        a.height = -2;
                        a.gravity = Gravity.CENTER;
                        a.format = -3;
                        a.type = 2032;
                        win.setAttributes(a);
                    }
                    dlg.show();
                } catch (Throwable th1) {
                    // If building or showing the dialog throws, the error is logged under
                    // TrunkConfirmDialog and the confirm action runs directly, without a prompt.
                    ErrorLogger.logError(th1, new StringBuilder("show failed: "), "TrunkConfirmDialog");
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            // Task 3: data is the String passed to TtsHelper.restoreStreamVolume.
            case 3:
                ((TtsHelper) this.target).restoreStreamVolume((String) this.data);
                return;
            case 4:
                WidgetBarManager musicBar = (WidgetBarManager) this.target;
                Bitmap tmp = (Bitmap) this.data;
                // Task 4: while the bar is paused the art is not applied, and pendingRefresh
                // records that a refresh is owed.
                if (musicBar.paused) {
                    musicBar.pendingRefresh = true;
                    return;
                }
                MusicViewHolder mh = musicBar.findMusicHolder();
                if (mh != null) {
                    ImageView iv2 = mh.albumArtView;
                    if (iv2 != null) {
                        // setImageBitmap is skipped when the bitmap equals the last applied one;
                        // the tag and pendingArt are updated either way.
                        if (tmp != musicBar.pendingArt) {
                            iv2.setImageBitmap(tmp);
                        }
                        mh.albumArtView.setTag("album_art");
                        musicBar.pendingArt = tmp;
                        return;
                    }
                    return;
                }
                return;
            case 5:
                WidgetBarManager controlBar = (WidgetBarManager) this.target;
                TileInfo[] ControlSpecs = WidgetBarManager.CONTROLS;
                // Task 5: data is the control key passed to refreshControl.
                controlBar.refreshControl((String) this.data);
                return;
            case 6:
                WidgetBarManager tripBar = (WidgetBarManager) this.target;
                JSONObject payload = (JSONObject) this.data;
                // Task 6: data is a JSON payload with totalMileage, totalElecCon and totalFuelCon.
                // Nothing happens without a widget list or a payload, or when no visible child
                // holds a TripViewHolder.
                if (tripBar.widgetList == null || payload == null) {
                    return;
                }
                // only the first trip card found is updated
                for (int k = 0; k < tripBar.widgetList.getChildCount(); ++k) {
                    RecyclerView.ViewHolder vh = (RecyclerView.ViewHolder)tripBar.widgetList.getChildViewHolder(tripBar.widgetList.getChildAt(k));
                    if (!(vh instanceof TripViewHolder)) {
                        continue;
                    }
                    TripViewHolder tripHolder = (TripViewHolder)vh;
                    Locale loc = Locale.getDefault();
                    double total = payload.optDouble("totalMileage", 0.0);
                    // When tripValid is set, only the distance since the mileage baseline is live.
                    // Electricity shows "--", fuel shows "-- L", and the time comes from the
                    // stored tripAverageSpeed minutes. With no baseline yet (negative), distance
                    // shows 0.0.
                    if (tripBar.tripValid) {
                        double diffKm = tripBar.totalMileage >= 0.0 ? total - tripBar.totalMileage : 0.0;
                        tripHolder.value.setText(String.format(loc, "%.1f", new Object[]{Double.valueOf(diffKm)}));
                        tripHolder.unit.setText("km");
                        tripHolder.sub1.setText((CharSequence)"--");
                        TextView tvElecUnit0 = tripHolder.elecUnit;
                        if (tvElecUnit0 != null) {
                            tvElecUnit0.setText((CharSequence)"kWh");
                        }
                        String timeStr0 = WidgetBarManager.formatDuration(tripBar.tripAverageSpeed);
                        tripHolder.sub2.setText((CharSequence)timeStr0);
                        if (tripHolder.fuel == null) return;
                        tripHolder.fuel.setText((CharSequence)"-- L");
                        return;
                    }
                    // Negative baselines mean unset. The first payload seen fixes the mileage,
                    // electricity and fuel baselines and the start time, so the first update shows
                    // 0.0 km.
                    if (tripBar.totalMileage < 0.0) {
                        tripBar.totalMileage = total;
                    }
                    if (tripBar.totalElecConsumption < 0.0) {
                        tripBar.totalElecConsumption = payload.optDouble("totalElecCon", 0.0);
                    }
                    if (tripBar.totalFuelConsumption < 0.0) {
                        tripBar.totalFuelConsumption = payload.optDouble("totalFuelCon", 0.0);
                    }
                    if (tripBar.tripUpdateTime < 0L) {
                        tripBar.tripUpdateTime = System.currentTimeMillis();
                    }
                    double distKm = total - tripBar.totalMileage;
                    double elecKwh = payload.optDouble("totalElecCon", 0.0) - tripBar.totalElecConsumption;
                    double fuelL = payload.optDouble("totalFuelCon", 0.0) - tripBar.totalFuelConsumption;
                    // Elapsed minutes since the start time, floored at zero, are stored in
                    // tripAverageSpeed and rounded into tripIndex; 90000 ms gives 1.5 minutes and
                    // index 2.
                    double minutesElapsed = (double)(System.currentTimeMillis() - tripBar.tripUpdateTime) / 60000.0;
                    double safeMins = minutesElapsed >= 0.0 ? minutesElapsed : 0.0;
                    int segment = (int)Math.round(safeMins);
                    if (segment != tripBar.tripIndex) {
                        tripBar.tripIndex = segment;
                    }
                    tripBar.tripAverageSpeed = safeMins;
                    // With a baseline of 1200.0 km and a total of 1215.43 km the card shows "15.4"
                    // km. Fuel uses the same delta rule with an "L" suffix, and the fuel view may
                    // be absent.
                    tripHolder.value.setText(String.format(loc, "%.1f", new Object[]{Double.valueOf(distKm)}));
                    tripHolder.unit.setText("km");
                    String timeStr = WidgetBarManager.formatDuration(safeMins);
                    tripHolder.sub2.setText((CharSequence)timeStr);
                    String elecText = String.format(loc, "%.1f", new Object[]{Double.valueOf(elecKwh)});
                    tripHolder.sub1.setText((CharSequence)elecText);
                    TextView tvElecUnit = tripHolder.elecUnit;
                    if (tvElecUnit != null) {
                        tvElecUnit.setText((CharSequence)"kWh");
                    }
                    if (tripHolder.fuel == null) return;
                    String fuelText = String.format(loc, "%.1f L", new Object[]{Double.valueOf(fuelL)});
                    tripHolder.fuel.setText((CharSequence)fuelText);
                    return;
                }
                return;
            default:
                // Default task: data is a GridAppItem whose label and package name become a
                // NamedValue appended to the widget adapter. The widget order is then saved and
                // the adapter data observer registered.
                WidgetBarOwner barOwner = (WidgetBarOwner) this.target;
                GridAppItem app = (GridAppItem) this.data;
                NamedValue entry = new NamedValue(app.label, app.packageName);
                barOwner.bar.widgetAdapter.add(entry);
                barOwner.bar.saveWidgetOrder();
                barOwner.bar.registerAdapterDataObserver();
                return;
        }
    }
}
