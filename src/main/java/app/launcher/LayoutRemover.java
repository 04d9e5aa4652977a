/*
 * Removes a LinearLayout from the service's container view in two stages. Mode 0 fades the layout
 * to transparent over 300 ms and, when the animation ends, runs a new LayoutRemover in mode 1.
 * Mode 1, or any other value, removes the view. Exceptions in either stage are swallowed, so a
 * fade that throws before starting leaves the layout attached.
 */
package app.launcher;

import android.widget.LinearLayout;

import com.xy.launcher.NavBarService;

public final class LayoutRemover implements Runnable
{
    public final int mode;
    public final NavBarService service;
    public final LinearLayout target;

    public LayoutRemover(NavBarService service, LinearLayout layout, int mode)
    {
        this.mode  = mode;
        this.service = service;
        this.target = layout;
    }

    @Override
    public void run()
    {
        final NavBarService svc = this.service;
        final LinearLayout el   = this.target;
        switch (this.mode)
        {
            case 0:
            try
            {
                el.animate().alpha(0f).setDuration(300L)
                  .withEndAction(new LayoutRemover(svc, el, 1)).start();
            }
            catch (Exception ignored) { /* ignored */
            }
            break;
            default:
            try
            {
                svc.containerView.removeView(el);
            }
            catch (Exception ignored) { /* ignored */
            }
            break;
        }
    }
}
