/*
 * Abstract data-binding class for the nav_bar layout: it holds typed references to the layout's
 * buttons, images, groups, temperature text and blur tint, plus one bindable AcState variable. The
 * static inflate and bind methods hand the nav_bar layout id to ViewDataBinding, which builds the
 * concrete binding. Which view goes into which constructor argument, and how AcState changes reach
 * the views, are decided by the subclass through setAcState.
 */
package com.xy.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.launcher.AcState;
import app.launcher.LayoutResources;

/**
 * Callers get one of these from inflate or bind, never by calling the constructor themselves.
 */
public abstract class NavBarBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton btnAcPower;
    @NonNull
    public final ImageButton btnAllApps;
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ImageButton btnCycleMode;
    @NonNull
    public final ImageButton btnDefrost;
    @NonNull
    public final ImageButton btnDriverTempDown;
    @NonNull
    public final ImageButton btnDriverTempUp;
    @NonNull
    public final ImageButton btnHome;
    @NonNull
    public final ImageButton btnLeftExtra;
    @NonNull
    public final ImageButton btnNavApp4;
    @NonNull
    public final ImageButton btnNavCamera;
    @NonNull
    public final ImageButton btnNavMedia;
    @NonNull
    public final ImageButton btnNavSettings;
    @NonNull
    public final ImageButton btnRightExtra;
    @NonNull
    public final ImageButton btnWindDown;
    @NonNull
    public final ImageView btnWindMode;
    @NonNull
    public final ImageButton btnWindUp;
    @NonNull
    public final ImageView ivNavBlurBg;
    @NonNull
    public final ImageView ivWindLevel;
    @NonNull
    public final LinearLayout layoutTempGroup;
    @NonNull
    public final LinearLayout layoutWind;
    @NonNull
    public final LinearLayout layoutWindGroup;
    /**
     * Current climate state shown by the bar; set only through setAcState, and it may be null.
     */
    @Bindable
    protected AcState mAcState;
    @NonNull
    public final TextView tvDriverTemp;
    @NonNull
    public final View vNavBlurTint;

    /**
     * _localFieldCount is the number of observable slots the subclass registers, passed straight
     * to ViewDataBinding; the view arguments are stored unchanged.
     */
    public NavBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnAcPower,  ImageButton btnAllApps, ImageButton btnBack, ImageButton btnCycleMode, ImageButton btnDefrost, ImageButton btnDriverTempDown, ImageButton btnDriverTempUp, ImageButton btnHome, ImageButton btnLeftExtra, ImageButton btnNavApp4, ImageButton btnNavCamera, ImageButton btnNavMedia, ImageButton btnNavSettings, ImageButton btnRightExtra, ImageButton btnWindDown, ImageView btnWindMode, ImageButton btnWindUp, ImageView ivNavBlurBg, ImageView ivWindLevel, LinearLayout layoutTempGroup, LinearLayout layoutWind, LinearLayout layoutWindGroup, TextView tvDriverTemp, View vNavBlurTint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAcPower = btnAcPower;
        this.btnAllApps = btnAllApps;
        this.btnBack = btnBack;
        this.btnCycleMode = btnCycleMode;
        this.btnDefrost = btnDefrost;
        this.btnDriverTempDown = btnDriverTempDown;
        this.btnDriverTempUp = btnDriverTempUp;
        this.btnHome = btnHome;
        this.btnLeftExtra = btnLeftExtra;
        this.btnNavApp4 = btnNavApp4;
        this.btnNavCamera = btnNavCamera;
        this.btnNavMedia = btnNavMedia;
        this.btnNavSettings = btnNavSettings;
        this.btnRightExtra = btnRightExtra;
        this.btnWindDown = btnWindDown;
        this.btnWindMode = btnWindMode;
        this.btnWindUp = btnWindUp;
        this.ivNavBlurBg = ivNavBlurBg;
        this.ivWindLevel = ivWindLevel;
        this.layoutTempGroup = layoutTempGroup;
        this.layoutWind = layoutWind;
        this.layoutWindGroup = layoutWindGroup;
        this.tvDriverTemp = tvDriverTemp;
        this.vNavBlurTint = vNavBlurTint;
    }

    @Nullable
    public AcState getAcState() {
        return this.mAcState;
    }

    /**
     * Implementations register the state for change callbacks and schedule a rebind.
     */
    public abstract void setAcState(@Nullable AcState acState);

    /**
     * Uses the default binding component and creates the views without a parent.
     */
    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated layout is added to root; root may be null when
     * attachToRoot is false.
     */
    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * All inflate overloads end up in inflateInternal with the nav_bar layout, so the cast holds
     * only for that layout.
     */
    @Deprecated
    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (NavBarBinding) ViewDataBinding.inflateInternal(inflater, LayoutResources.nav_bar, root, attachToRoot, component);
    }

    /**
     * Binds a view tree that was already inflated from nav_bar, using the default component.
     */
    public static NavBarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must come from the nav_bar layout, or the cast to NavBarBinding does not hold.
     */
    @Deprecated
    public static NavBarBinding bind(@NonNull View view, @Nullable Object component) {
        return (NavBarBinding) ViewDataBinding.bind(component, view, LayoutResources.nav_bar);
    }

    /**
     * Same as the parented overload with a null root and no attaching.
     */
    @Deprecated
    @NonNull
    public static NavBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (NavBarBinding) ViewDataBinding.inflateInternal(inflater, LayoutResources.nav_bar, null, false, component);
    }
}
