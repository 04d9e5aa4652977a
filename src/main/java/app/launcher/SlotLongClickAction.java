/*
 * Handles a long press on a slot view, with kind choosing what the press does and index naming the
 * slot. Kinds 0 to 17 treat target as a NavBarService: some of them turn a slot set to home into a
 * global action, and the rest pass the press to handleSlotLongPress. Any other kind treats target
 * as a WidgetBarManager and opens a chooser overlay listing vehicle controls for that slot. The
 * chooser marks the control in this slot and the one used by the other slot. Every branch returns
 * true, so the long click is reported as consumed.
 */
package app.launcher;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

public final class SlotLongClickAction implements View.OnLongClickListener {
    /**
     * Branch selector: 0 to 4 and 13 to 15 check for a home slot, 5 to 12, 16 and 17 always
     * delegate, and anything else opens the chooser.
     */
    public final int kind;
    /**
     * A NavBarService for kinds 0 to 17 and a WidgetBarManager otherwise; a wrong pairing throws
     * ClassCastException in onLongClick.
     */
    public final Object target;
    /**
     * Slot position, passed to the service or used as the chooser's slot number and subtitle.
     */
    public final int index;

    public SlotLongClickAction(Object target, int index, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override
    public final boolean onLongClick(View view) {
        int position = index;
        int branch = kind;
        Object target1 = target;
        switch (branch) {
            case 0:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    // The "func:" prefix is removed before comparing, so both "home" and
                    // "func:home" run prepareHomeAction and then global action 3. Every other
                    // action goes to handleSlotLongPress.
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 1:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    // Same home check as kind 0.
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 2:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 3:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 4:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 5:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    // No home check for this kind: the press always goes to handleSlotLongPress.
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 6:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 7:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 8:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 9:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 10:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 11:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 12:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 13:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 14:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 15:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    if ("home".equals(service.getSlotAction(position).replace("func:", ""))) {
                        service.prepareHomeAction();
                        service.performGlobalAction(3);
                    } else {
                        service.handleSlotLongPress(position);
                    }
                    return true;
                }
            case 16:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            case 17:
                {
                    NavBarService service = (NavBarService) target1;
                    NavBarService navBar = NavBarService.instance;
                    service.handleSlotLongPress(position);
                    return true;
                }
            default:
                {
                    // Builds and shows the overlay for choosing the vehicle control of a slot
                    WidgetBarManager manager = (WidgetBarManager) target1;
                    Context context = manager.context;
                    String slotKey = WidgetBarManager.getSlotControl(context, position);
                    // Slot 0 compares against slot 1, and every other slot compares against slot
                    // 0; position 2, for example, also compares against slot 0.
                    String otherSlotKey = WidgetBarManager.getSlotControl(context, position == 0 ? 1 : 0);
                    // This one boolean feeds every ThemeColors call and colour choice below,
                    // including the row tint, stroke and icon filter.
                    boolean dark = ThemeColors.isLightMode(context);
                    int textColor = ThemeColors.textColor(dark);
                    int hintColor = ThemeColors.hintColor(dark);
                    int currentLabelColor = ThemeColors.backgroundColor(dark);
                    // Every size below is a dp value multiplied by this density and rounded to
                    // pixels.
                    float density = context.getResources().getDisplayMetrics().density;
                    LinearLayout layout = new LinearLayout(context);
                    layout.setOrientation(1);
                    int padH = Math.round(24.0F * density);
                    layout.setPadding(padH, Math.round(22.0F * density), padH, Math.round(density * 18.0F));
                    int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                    float maxWidthPx = 430.0F * density;
                    int maxWidth = Math.round(maxWidthPx);
                    // The width is 430 dp capped at 86% of the screen width. With density 1.5 on a
                    // 1920 px screen, 645 px is below 1651 px, so 645 px is used. If widthPixels
                    // is 0 or less, the 430 dp value is used alone.
                    int dialogWidth = widthPixels > 0 ? Math.min(maxWidth, Math.round(widthPixels * 0.86F)) : maxWidth;
                    int minWidth = Math.round(390.0F * density);
                    // The minimum width follows the same rule with 390 dp and 78% of the screen
                    // width.
                    layout.setMinimumWidth(widthPixels > 0 ? Math.min(minWidth, Math.round(widthPixels * 0.78F)) : minWidth);
                    WidgetBarManager.applyPanelBackground(layout, dark, density);
                    TextView titleView = new TextView(context);
                    // The title reads "custom vehicle control component"; the subtitle below asks
                    // which vehicle control to show in the slot, numbered from 1.
                    titleView.setText("自定义车控组件");
                    titleView.setTextColor(textColor);
                    titleView.setTextSize(18.0F);
                    titleView.setTypeface(null, 1);
                    titleView.setGravity(17);
                    layout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
                    TextView subtitleView = new TextView(context);
                    subtitleView.setText("选择槽位 " + (position + 1) + " 显示的车控项");
                    subtitleView.setTextColor(hintColor);
                    subtitleView.setTextSize(13.0F);
                    subtitleView.setGravity(17);
                    LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
                    subtitleParams.topMargin = Math.round(6.0F * density);
                    subtitleParams.bottomMargin = Math.round(16.0F * density);
                    layout.addView(subtitleView, subtitleParams);
                    ScrollView scrollView = new ScrollView(context);
                    scrollView.setOverScrollMode(2);
                    scrollView.setVerticalScrollBarEnabled(false);
                    scrollView.setHorizontalScrollBarEnabled(false);
                    LinearLayout listLayout = new LinearLayout(context);
                    listLayout.setOrientation(1);
                    // Rows go into listLayout inside the ScrollView, so only the list scrolls
                    // while the title and subtitle stay fixed.
                    scrollView.addView(listLayout);
                    int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
                    int maxHeight = Math.round(maxWidthPx);
                    // The list height reuses the 430 dp value, capped at 62% of the screen height.
                    // With density 1.5 on a 720 px screen, 446.4 rounds to 446, which is below
                    // 645, so the list scrolls within 446 px.
                    int scrollHeight = heightPixels > 0 ? Math.min(maxHeight, Math.round(heightPixels * 0.62F)) : maxHeight;
                    layout.addView(scrollView, new LinearLayout.LayoutParams(-1, scrollHeight));
                    // One-element holder for the overlay, handed to the row and backdrop listeners
                    // before the overlay exists. views[0] is filled in before the window add, so
                    // the listeners can reach the overlay once it can receive touches.
                    View[] views = new View[1];
                    TileInfo[] controls = WidgetBarManager.CONTROLS;
                    // Only the first five entries of CONTROLS are listed, so the array must hold
                    // at least five or this throws ArrayIndexOutOfBoundsException.
                    for (int idx = 0; idx < 5; idx++) {
                        TileInfo control = controls[idx];
                        LinearLayout rowLayout = new LinearLayout(context);
                        rowLayout.setOrientation(0);
                        rowLayout.setGravity(16);
                        float padPx = density * 14.0F;
                        int padHorizontal = Math.round(padPx);
                        int padVertical = Math.round(10.0F * density);
                        rowLayout.setPadding(padHorizontal, padVertical, padHorizontal, padVertical);
                        // Matching is by title. inUse is true only for the control the other slot
                        // shows, and never for the one in this slot, so a control set in both
                        // slots shows as selected.
                        boolean selected = control.title.equals(slotKey);
                        boolean inUse;
                        if (control.title.equals(otherSlotKey) && !selected) {
                            inUse = true;
                        } else {
                            inUse = false;
                        }
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(0);
                        drawable.setCornerRadius(12.0F * density);
                        int strokeColor = ThemeColors.backgroundColor(dark);
                        int fillColor;
                        // The fill keeps the RGB of backgroundColor and swaps in an alpha of 32 or
                        // 46. For 0xFF112233 with the flag false, that gives 0x2E112233;
                        // unselected rows get a fully transparent fill.
                        if (selected) {
                            // Selected row: accent color with a low alpha
                            fillColor = ((dark ? 32 : 46) & 0xff) << 24 | strokeColor & 0xffffff;
                        } else {
                            fillColor = 0;
                        }
                        // The stroke stays backgroundColor for the selected row, uses scrimColor
                        // for an in-use row, and takes a fixed theme-dependent colour otherwise.
                        if (!selected) {
                            if (inUse) {
                                strokeColor = ThemeColors.scrimColor(dark);
                            } else if (dark) {
                                strokeColor = 1291845632;
                            } else {
                                strokeColor = 1728053247;
                            }
                        }
                        drawable.setColor(fillColor);
                        // The stroke width is density rounded but never below 1 px; a density of
                        // 0.4 would round to 0 and becomes 1.
                        drawable.setStroke(Math.max(1, Math.round(density)), strokeColor);
                        rowLayout.setBackground(drawable);
                        // In-use rows are drawn at 48% opacity but still get a click listener,
                        // which receives inUse along with the slot, the control and the holder.
                        rowLayout.setAlpha(inUse ? 0.48F : 1.0F);
                        ImageView iconView = new ImageView(context);
                        int iconSize = Math.round(30.0F * density);
                        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                        iconParams.rightMargin = Math.round(padPx);
                        // spanY is passed as the icon's drawable resource id.
                        iconView.setImageResource(control.spanY);
                        if (dark) {
                            iconView.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                        } else {
                            iconView.clearColorFilter();
                        }
                        rowLayout.addView(iconView, iconParams);
                        TextView labelView = new TextView(context);
                        labelView.setText(control.subtitle);
                        labelView.setTextColor(textColor);
                        labelView.setTextSize(15.0F);
                        // Zero width with weight 1 lets the label take the space between the icon
                        // and the status text.
                        rowLayout.addView(labelView, new LinearLayout.LayoutParams(0, -2, 1.0F));
                        TextView statusView = new TextView(context);
                        statusView.setTextSize(14.0F);
                        // Status reads "current" for this slot's control and "in use" for the
                        // other slot's control, and is empty otherwise.
                        if (selected) {
                            statusView.setText("当前");
                            statusView.setTextColor(currentLabelColor);
                        } else if (inUse) {
                            statusView.setText("已使用");
                            statusView.setTextColor(hintColor);
                        } else {
                            statusView.setText("");
                        }
                        rowLayout.addView(statusView);
                        rowLayout.setOnClickListener(new VehicleSlotClickListener(manager, inUse, position, control, views));
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1,
                                Math.round(density * 56.0F));
                        rowParams.bottomMargin = Math.round(8.0F * density);
                        listLayout.addView(rowLayout, rowParams);
                    }
                    FrameLayout overlay = new FrameLayout(context);
                    // The backdrop colour depends on the same theme flag, and the panel is placed
                    // in it at dialogWidth.
                    overlay.setBackgroundColor(dark ? 570425344 : 855638016);
                    overlay.addView(layout, new FrameLayout.LayoutParams(dialogWidth, -2, 17));
                    // Taps on the backdrop go to MultiClickListener with the views holder. The
                    // panel has its own click listener, so taps on its background are consumed
                    // there and do not reach the backdrop.
                    overlay.setOnClickListener(new MultiClickListener(15, manager, views));
                    layout.setOnClickListener(new DispatchClickListener(1));
                    views[0] = overlay;
                    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-1, -1, 2032, 32, -3);
                    windowParams.gravity = 17;
                    // The panel animation is posted only after addView succeeds; a failure is
                    // logged, and the long press is still reported as handled.
                    try {
                        manager.windowManager.addView(overlay, windowParams);
                        layout.post(new AnimateLayoutTask(manager, layout, dark, density));
                    } catch (Exception e) {
                        FileLogger.warn("WidgetBarMgr", "show vehicle slot chooser failed", e);
                    }
                    return true;
                }
        }
    }
}
