package app.launcher;

/**
 * Carries the vehicle control panel whose cards are rebuilt when the posted task runs.
 */
public final class CardCallback {
    public final VehicleControlManager owner;

    public CardCallback(VehicleControlManager owner) {
        this.owner = owner;
    }
}
