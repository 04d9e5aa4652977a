/*
 * On click, maps seatIndex to a seat key and passes it, together with the button, to
 * NavBarService.toggleSeat: 0 gives seat_heat_l, 1 gives seat_heat_r, and 2 gives seat_cool_l.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageButton;

import com.xy.launcher.NavBarService;

public final class SeatButtonClickListener implements View.OnClickListener {
    public final int seatIndex;
    public final NavBarService service;
    public final ImageButton button;

    public SeatButtonClickListener(NavBarService service, ImageButton button, int seatIndex) {
        this.seatIndex = seatIndex;
        this.service = service;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        NavBarService service = this.service;
        ImageButton button = this.button;

        switch (seatIndex) {
            case 0:
                NavBarService instance = NavBarService.instance;
                service.toggleSeat(button, "seat_heat_l");
                break;
            case 1:
                service.toggleSeat(button, "seat_heat_r");
                break;
            case 2:
                service.toggleSeat(button, "seat_cool_l");
                break;
            // Index 3, and any negative or larger index, ends up here and toggles seat_cool_r.
            default:
                service.toggleSeat(button, "seat_cool_r");
                break;
        }
    }
}
