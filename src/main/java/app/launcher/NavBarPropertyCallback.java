/*
 * Every property change, whatever the sender or property id, posts a NavActionRunnable with code
 * 14 to the service's handler. The reaction therefore runs on that handler's thread.
 */
package app.launcher;

import androidx.databinding.Observable;

import com.xy.launcher.NavBarService;

public final class NavBarPropertyCallback extends Observable.OnPropertyChangedCallback {
    public final NavBarService service;

    public NavBarPropertyCallback(NavBarService navBarService) {
        this.service = navBarService;
    }

    @Override // androidx.databinding.Observable.OnPropertyChangedCallback
    public final void onPropertyChanged(Observable sender, int propertyId) {
        this.service.handler.post(new NavActionRunnable(14, this));
    }
}
