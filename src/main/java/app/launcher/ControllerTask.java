/*
 * Runnable that, whatever its mode, calls refreshState on the service held by the given
 * NavBarNetworkCallback, so the refresh can be posted to a handler or executor and run later.
 */
package app.launcher;

public final class ControllerTask implements Runnable
{
    public final int mode;
    public final NavBarNetworkCallback controller;

    public ControllerTask(NavBarNetworkCallback controller, int mode)
    {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void run()
    {
        final NavBarNetworkCallback ctrl = this.controller;
        switch (this.mode)
        {
            case 0:
                ctrl.service.refreshState();
                break;
            case 1:
                ctrl.service.refreshState();
                break;
            default:
                ctrl.service.refreshState();
                break;
        }
    }
}
