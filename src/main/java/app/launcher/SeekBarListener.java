/*
 * Reacts to seek bar drags in two modes fixed at construction. Mode 0 drives a
 * QuickSettingsManager SOC slider with a TextView and an ImageView. Any other mode drives a
 * VehicleControlAdapter row with a SettingEntry and a ControlViewHolder. During drags, user
 * progress is clamped and written back to the bar; touch start records the row's start position,
 * and touch stop commits the value, sends it on and refreshes the icon and card color.
 */
package app.launcher;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final Object owner;
    public final Object state;
    public final Object imageHolder;

    public SeekBarListener(Object o, Object s, int m, Object img) {
        this.mode = m;
        this.owner = o;
        this.state = s;
        this.imageHolder = img;
    }

    @Override
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        int minM;
        int maxM;
        int val;
        switch (this.mode) {
            case 0:
                // Only user drags are clamped: dragging to 80 yields 70, the bar is reset to 70
                // and the label reads "70%". setProgress re-enters this method with fromUser
                // false, which skips clamping.
                if (fromUser) {
                    minM = 25;
                    maxM = 70;
                    val = Math.max(minM, Math.min(maxM, progress));
                    if (val != progress) {
                        sb.setProgress(val);
                    }
                    TextView tv = (TextView) this.state;
                    if (tv != null) {
                        tv.setText(val + "%");
                    }
                }
                // The indicator is refreshed for user and programmatic changes alike.
                QuickSettingsManager am = (QuickSettingsManager) this.owner;
                TextView socTv = (TextView) this.state;
                ImageView socImg = (ImageView) this.imageHolder;
                am.updateSocIndicator(sb, socTv, socImg);
                return;
            default:
                if (fromUser) {
                    SettingEntry item = (SettingEntry) this.state;
                    // The entry's currentValue acts as the lower bound and maxValue as the upper
                    // bound.
                    minM = item.currentValue;
                    maxM = item.maxValue;
                    val = Math.max(minM, Math.min(maxM, progress));
                    if (val != progress) {
                        sb.setProgress(val);
                    }
                    item.stepValue = val;
                    int tagNow = val;
                    minM = item.currentValue;
                    // Only a value above the lower bound counts as enabled, which picks icon id
                    // over kind and the active card color; with bounds 0 to 100, 0 disables and 40
                    // enables.
                    item.enabled = tagNow > minM;
                    ControlViewHolder holder = (ControlViewHolder) this.imageHolder;
                    TextView vTv = holder.valueView;
                    vTv.setText(tagNow + item.unit);
                    int iconRes = item.enabled ? item.id : item.kind;
                    holder.iconView.setImageResource(iconRes);
                    int bg = item.enabled ? ((VehicleControlAdapter) this.owner).getActiveColor() : ((VehicleControlAdapter) this.owner).getInactiveColor();
                    holder.cardView.setCardBackgroundColor(bg);
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
        switch (this.mode) {
            case 0:
                // Stops parent views from intercepting touch events while this slider is dragged.
                sb.getParent().requestDisallowInterceptTouchEvent(true);
                return;
            default:
                SettingEntry item = (SettingEntry) this.state;
                // The row stays hidden for the whole drag, and index records the start position,
                // taken from cachedIndex or, if that is negative, from stepValue; timestamp is
                // then set 8 seconds ahead.
                item.hidden = true;
                int cur = item.cachedIndex;
                if (cur < 0) {
                    cur = item.stepValue;
                }
                item.index = cur;
                VehicleControlManager panel = ((VehicleControlAdapter) this.owner).host;
                int[] PanelIndices = VehicleControlManager.VALUE_VIEW_IDS;
                panel.getClass();
                VehicleControlManager.resetPending(item, false);
                item.timestamp = System.currentTimeMillis() + 8000L;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar sb) {
        int minM;
        int maxM;
        int val;
        switch (this.mode) {
            case 0:
                minM = 25;
                maxM = 70;
                // The final SOC value is clamped to 25..70 from the bar's current progress, so 20
                // becomes 25.
                val = Math.max(minM, Math.min(maxM, sb.getProgress()));
                ImageView socImg = (ImageView) this.imageHolder;
                if (socImg != null) {
                    QuickSettingsManager am = (QuickSettingsManager) this.owner;
                    am.updateSocIcon(socImg);
                }
                QuickSettingsManager am2 = (QuickSettingsManager) this.owner;
                // The clamped value goes to a DeferredAction of kind 7 on ioExecutor rather than
                // being sent from this callback.
                am2.ioExecutor.execute(new DeferredAction((SeekBarListener)this, val, 7));
                return;
            default:
                SettingEntry item = (SettingEntry) this.state;
                int i = item.currentValue;
                maxM = item.maxValue;
                int progress = sb.getProgress();
                int val1 = Math.max(i, Math.min(maxM, progress));
                item.hidden = false;
                VehicleControlAdapter adapter = (VehicleControlAdapter) this.owner;
                VehicleControlManager panel = adapter.host;
                int[] PanelIndices = VehicleControlManager.VALUE_VIEW_IDS;
                panel.getClass();
                // The start position falls back from index to cachedIndex to stepValue, with a
                // negative value meaning unset at each step.
                int rollStart = item.index;
                if (rollStart < 0) {
                    rollStart = item.cachedIndex;
                    if (rollStart < 0) {
                        rollStart = item.stepValue;
                    }
                }
                item.stepValue = val1;
                item.enabled = val1 > item.currentValue;
                item.hidden = false;
                String act = (String) item.action;
                boolean isRoof = "setMoonRoofState".equals(act) || "setSunshadeState".equals(act);
                if (isRoof) {
                    long now = System.currentTimeMillis();
                    // Roof and sunshade moves get an estimated travel time of 6 s plus 220 ms per
                    // step, kept within 8 to 30 s. A move from 10 to 60 gives 6000 + 50 * 220 =
                    // 17000 ms; a 5-step move gives 7100, raised to 8000.
                    long duration = Math.max(8000L, Math.min(30000L, 6000L + (long) Math.abs(val1 - rollStart) * 220L));
                    // tag and position hold the start and target, elapsed holds the start time,
                    // and lastTime and timestamp hold the expected end time.
                    item.tag = rollStart;
                    item.position = val1;
                    long endTime = now + duration;
                    item.lastTime = endTime;
                    item.order = -1;
                    item.elapsed = now;
                    item.timestamp = endTime;
                }
                if (act != null) {
                    switch (act) {
                        case "setSunshadeState":
                            panel.sendSimpleCommand(val1, "setSunshadeState");
                            break;
                        case "setMoonRoofState":
                            // Nonzero moon roof values below 21 are raised to 21, so 10 is sent as
                            // 21 while 0 and 50 pass unchanged.
                            panel.sendSimpleCommand(val1 == 0 ? 0 : Math.max(21, val1), "setMoonRoofState");
                            break;
                        case "setSOCTarget":
                            // The SOC action is clamped again to 25..70 and sent as the JSON body
                            // {"value": soc}; any exception while building or sending it is
                            // swallowed.
                            int soc = Math.max(25, Math.min(70, val1));
                            try {
                                JSONObject body = new JSONObject();
                                body.put("value", soc);
                                panel.sendVehicleCommand("setSOCTarget", body, null);
                            } catch (Exception ignored) {
                            }
                            break;
                        default:
                            panel.sendSimpleCommand(val1, act);
                            break;
                    }
                }
                adapter.host.getClass();
                if (!"setMoonRoofState".equals(act)) {
                    "setSunshadeState".equals(act);
                }
                // The icon and card color are refreshed to match the committed enabled state; the
                // value text is not rewritten here.
                ControlViewHolder holder = (ControlViewHolder) this.imageHolder;
                ImageView iconView = holder.iconView;
                int iconRes = item.enabled ? item.id : item.kind;
                iconView.setImageResource(iconRes);
                int cardColor = item.enabled ? adapter.getActiveColor() : adapter.getInactiveColor();
                holder.cardView.setCardBackgroundColor(cardColor);
        }
    }
}
