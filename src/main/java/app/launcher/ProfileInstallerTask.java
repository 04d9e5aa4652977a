/*
 * Carries a ProfileInstaller diagnostics report, made of a callback, a result code and extra data,
 * so that it can be delivered when this Runnable runs. A dispatchVariant of 0 passes them to one
 * static ProfileInstaller method, and any other value passes them to the other.
 */
package app.launcher;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileInstallerTask implements Runnable {

    public final ProfileInstaller.DiagnosticsCallback callback;
    public final Object errorDetails;
    public final int resultCode;
    public final int dispatchVariant; // selects the ˏ(...) vs ˋ(...) dispatch

    public ProfileInstallerTask(ProfileInstaller.DiagnosticsCallback callback, int result, Object data, int variant) {
        this.callback = callback;
        this.errorDetails = data;
        this.resultCode = result;
        this.dispatchVariant = variant;
    }

    @Override
    public final void run() {
        int i = this.dispatchVariant;
        ProfileInstaller.DiagnosticsCallback cb = this.callback;
        Object data = this.errorDetails;
        int code = this.resultCode;

        switch (i) {
            case 0:
                ProfileInstaller.ˏ(cb, code, data);
                return;
            default:
                ProfileInstaller.ˋ(cb, code, data);
                return;
        }
    }

}
