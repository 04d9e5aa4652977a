package com.xy.launcher;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context the core service and InstrumentNavRunner run with: the launcher package context they
 * built outside any app component. Such a context has no Application of its own, so this wrapper
 * stands in as its own application context, and system services are looked up on the base.
 */
public final class CoreContext extends ContextWrapper {

    public CoreContext(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        Context app = getBaseContext().getApplicationContext();
        return app != null ? app : this;
    }

    @Override
    public Object getSystemService(String name) {
        return getBaseContext().getSystemService(name);
    }
}
