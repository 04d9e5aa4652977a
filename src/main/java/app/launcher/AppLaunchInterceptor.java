package app.launcher;

/** Set on the nav-bar service to take over app launches from the widget bar. */
public interface AppLaunchInterceptor {
    /** Returns true when it handled the launch of {@code packageName}, so the bar launches nothing. */
    boolean intercept(String packageName);
}
