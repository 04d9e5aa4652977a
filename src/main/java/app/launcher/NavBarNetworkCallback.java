/*
 * Forwards network events for a NavBarService onto that service's handler. Each event is posted as
 * a ControllerTask that carries this callback and a code: 0 when a network becomes available, 1
 * when its capabilities change and 2 when it is lost.
 */
package app.launcher;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.xy.launcher.NavBarService;

/**
 * 네트워크 상태 변화를 감지하는 콜백. 변화 시 서비스 핸들러에 작업을 게시한다.
 */
public final class NavBarNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final NavBarService service;

    public NavBarNetworkCallback(NavBarService service) {
        this.service = service;
    }

    /**
     * Posting the work means it runs on the service handler's thread rather than inside this
     * callback.
     */
    @Override
    public final void onAvailable(Network network) {
        service.handler.post(new ControllerTask(this, 0));
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        service.handler.post(new ControllerTask(this, 1));
    }

    @Override
    public final void onLost(Network network) {
        service.handler.post(new ControllerTask(this, 2));
    }
}
