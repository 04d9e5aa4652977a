/*
 * Concrete binding for the nav bar: it maps the inflated views into the typed fields, watches the
 * AcState for property changes, and redraws only the views whose source fields changed. Change
 * callbacks and setAcState set bits in mDirtyFlags under the instance lock. executeBindings takes
 * a snapshot of those bits, clears them, reads the needed AcState fields once and updates the
 * affected views. The climate buttons are updated only while their function tag still matches, and
 * the wind icons and temperature text are limited to fixed ranges.
 */
package com.xy.launcher.databinding;

import android.graphics.PorterDuff;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.launcher.AcState;
import app.launcher.ClimateIcons;
import app.launcher.DrawableIds;
import app.launcher.ThemeColors;
import app.launcher.ViewIds;

public class NavBarBindingImpl extends NavBarBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Bit 1 means the whole state changed; 2 defrostFront, 4 temperature, 8 windMode, 16
     * windLevel, 32 power, 64 cycleMode; 128 is set by invalidateAll. Each view's mask combines
     * its own bit with 1 and 128, so defrost uses 128+2+1 = 131.
     */
    private long mDirtyFlags;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    private final FrameLayout mboundView0;

    static {
        sViewsWithIds.put(ViewIds.iv_nav_blur_bg, 7);
        sViewsWithIds.put(ViewIds.v_nav_blur_tint, 8);
        sViewsWithIds.put(ViewIds.btn_back, 9);
        sViewsWithIds.put(ViewIds.btn_home, 10);
        sViewsWithIds.put(ViewIds.btn_left_extra, 11);
        sViewsWithIds.put(ViewIds.layout_temp_group, 12);
        sViewsWithIds.put(ViewIds.btn_driver_temp_down, 13);
        sViewsWithIds.put(ViewIds.btn_driver_temp_up, 14);
        sViewsWithIds.put(ViewIds.btn_nav_settings, 15);
        sViewsWithIds.put(ViewIds.btn_nav_camera, 16);
        sViewsWithIds.put(ViewIds.btn_nav_media, 17);
        sViewsWithIds.put(ViewIds.btn_nav_app4, 18);
        sViewsWithIds.put(ViewIds.layout_wind_group, 19);
        sViewsWithIds.put(ViewIds.btn_wind_down, 20);
        sViewsWithIds.put(ViewIds.layout_wind, 21);
        sViewsWithIds.put(ViewIds.btn_wind_up, 22);
        sViewsWithIds.put(ViewIds.btn_right_extra, 23);
        sViewsWithIds.put(ViewIds.btn_all_apps, 24);
    }

    public NavBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a 25-slot array using the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private NavBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root FrameLayout; slots 1 to 6 are defrost, temperature text, wind mode,
        // wind level, AC power and cycle mode.
        super(bindingComponent, root, 1,  (ImageButton) bindings[5],  (ImageButton) bindings[24],  (ImageButton) bindings[9],  (ImageButton) bindings[6], (ImageButton) bindings[1],  (ImageButton) bindings[13],  (ImageButton) bindings[14],  (ImageButton) bindings[10],  (ImageButton) bindings[11],  (ImageButton) bindings[18],  (ImageButton) bindings[16],  (ImageButton) bindings[17],  (ImageButton) bindings[15],  (ImageButton) bindings[23],  (ImageButton) bindings[20],  (ImageView) bindings[3],  (ImageButton) bindings[22],  (ImageView) bindings[7],  (ImageView) bindings[4],  (LinearLayout) bindings[12],  (LinearLayout) bindings[21],  (LinearLayout) bindings[19],  (TextView) bindings[2],  (View) bindings[8]);
        this.mDirtyFlags = -1;
        // The views filled in from bindings get their plain tag cleared after mapping.
        this.btnAcPower.setTag(null);
        this.btnCycleMode.setTag(null);
        this.btnDefrost.setTag(null);
        this.btnWindMode.setTag(null);
        this.ivWindLevel.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDriverTemp.setTag(null);
        setRootTag(root);
        // Sets the dirty bits to 128 so the first executeBindings refreshes every view.
        invalidateAll();
    }

    /**
     * Any dirty bit left from a change or invalidation counts as pending.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Variable id 2 is the one sent by notifyPropertyChanged in setAcState; other ids are not
        // handled here.
        if (2 != variableId) {
            return false;
        }
        setAcState((AcState) variable);
        return true;
    }

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the AcState slot registered by updateRegistration.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeAcState((AcState) object, fieldId);
    }

    private boolean onChangeAcState(AcState AcState, int fieldId) {
        // Each known property id sets one bit; for example a change to property 11 sets 16, which
        // redraws only the wind-level icon. Unknown ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 4) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 12) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        } else if (fieldId == 1) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        } else if (fieldId != 3) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
            return true;
        }
    }

    public void executeBindings() {
        long dirtyFlags;
        int cycleMode = 0;
        boolean defrostFront = false;
        String driverTempText = null;
        boolean acPower = false;
        int windLevel = 0;
        int windMode = 0;
        // The bits are copied and cleared under the lock, so a change that arrives during the
        // update marks them dirty again for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AcState acState = this.mAcState;
        // With a null AcState the defaults stay in place: 0, false and null text.
        if ((255 & dirtyFlags) != 0) {
            if ((dirtyFlags & 193) != 0) {
                if (acState != null) {
                    cycleMode = acState.cycleMode;
                }
            }
            if ((dirtyFlags & 131) != 0) {
                if (acState != null) {
                    defrostFront = acState.defrostFront;
                }
            }
            if ((dirtyFlags & 133) != 0) {
                if (acState != null) {
                    int temperature = acState.temperature;
                    // Below 18 shows "LO", above 32 shows "Hi", otherwise for example 22 shows
                    // "22°C".
                    if (temperature < 18) {
                        driverTempText = "LO";
                    } else if (temperature > 32) {
                        driverTempText = "Hi";
                    } else {
                        driverTempText = temperature + "°C";
                    }
                }
            }
            if ((dirtyFlags & 161) != 0) {
                if (acState != null) {
                    acPower = acState.power;
                }
            }
            if ((dirtyFlags & 145) != 0) {
                if (acState != null) {
                    windLevel = acState.windLevel;
                }
            }
            if ((dirtyFlags & 137) != 0) {
                if (acState != null) {
                    windMode = acState.windMode;
                }
            }
        }
        if ((161 & dirtyFlags) != 0) {
            ImageButton btnAcPower = this.btnAcPower;
            // If the button's tag_nav_func tag is missing or holds a different value, the button
            // is left unchanged.
            if ("ac_power".equals(btnAcPower != null ? btnAcPower.getTag(ViewIds.tag_nav_func) : null)) {
                btnAcPower.setImageResource(acPower ? DrawableIds.ac_bar_power1 : DrawableIds.ac_bar_power0);
                ClimateIcons.applyStateTint(btnAcPower, acPower);
            }
        }
        if ((193 & dirtyFlags) != 0) {
            ImageButton btnCycleMode = this.btnCycleMode;
            if ("cycle_mode".equals(btnCycleMode != null ? btnCycleMode.getTag(ViewIds.tag_nav_func) : null)) {
                btnCycleMode.setImageResource(cycleMode == 1 ? DrawableIds.control_ac_cycle1 : DrawableIds.control_ac_cycle0);
                // When the theme tint applies, an SRC_IN color filter recolors the icon; otherwise
                // any filter is removed.
                boolean useTint = ThemeColors.useThemeTint(btnCycleMode.getContext());
                if (useTint) {
                    btnCycleMode.setColorFilter(ThemeColors.tintColor(useTint), PorterDuff.Mode.SRC_IN);
                } else {
                    btnCycleMode.clearColorFilter();
                }
            }
        }
        if ((131 & dirtyFlags) != 0) {
            ImageButton btnDefrost = this.btnDefrost;
            if ("defrost_front".equals(btnDefrost != null ? btnDefrost.getTag(ViewIds.tag_nav_func) : null)) {
                btnDefrost.setImageResource(DrawableIds.ac_bar_front_defrost);
                ClimateIcons.applyStateTint(btnDefrost, defrostFront);
            }
        }
        if ((dirtyFlags & 137) != 0) {
            ImageView btnWindMode = this.btnWindMode;
            // Clamp to the 0..7 icon range; level 0 uses a theme-dependent icon
            int mode = Math.max(0, Math.min(windMode, 7));
            // For example, windMode 9 is clamped to 7 and uses windModeIcons[7], while a negative
            // mode is clamped to 0.
            btnWindMode.setImageResource(mode == 0
                    ? ThemeColors.useThemeTint(btnWindMode.getContext()) ? DrawableIds.ac_bar_wind_mode_0 : DrawableIds.ac_bar_wind_mode_0_dark
                    : ClimateIcons.windModeIcons[mode]);
        }
        if ((145 & dirtyFlags) != 0) {
            ImageView ivWindLevel = this.ivWindLevel;
            // The same clamp applies to windLevel, so 12 gives windLevelIcons[7] and 0 or less
            // gives the theme-dependent off icon.
            int level = Math.max(0, Math.min(windLevel, 7));
            ivWindLevel.setImageResource(level == 0
                    ? ThemeColors.useThemeTint(ivWindLevel.getContext()) ? DrawableIds.ac_bar_wind_level_0_off : DrawableIds.ac_bar_wind_level_0_off_dark
                    : ClimateIcons.windLevelIcons[level]);
        }
        if ((dirtyFlags & 133) != 0) {
            // A null AcState sets the temperature text to null.
            TextViewBindingAdapter.setText(this.tvDriverTemp, driverTempText);
        }
    }

    public void setAcState(@Nullable AcState AcState) {
        // Registering under local field 0 routes the object's property changes to onFieldChange;
        // bit 1 then marks every view dirty.
        updateRegistration(0, AcState);
        this.mAcState = AcState;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Tells observers of this binding that variable 2 changed, then schedules executeBindings.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
}
