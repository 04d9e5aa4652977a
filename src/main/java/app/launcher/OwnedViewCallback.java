/*
 * PipDividerClickListener that only holds its PiPManager, a view, an array of Runnable actions and
 * a background view, and declares no methods of its own.
 */
package app.launcher;

import android.view.View;

/**
 * 持有 PiPManager、视图及回调动作的回调对象
 */
public final class OwnedViewCallback implements PipDividerClickListener {
    public final PiPManager owner;
    public final View view;
    public final Runnable[] actions;
    public final View backgroundView;

    public OwnedViewCallback(PiPManager owner, View view, Runnable[] actions, View backgroundView) {
        this.owner = owner;
        this.view = view;
        this.actions = actions;
        this.backgroundView = backgroundView;
    }

}
