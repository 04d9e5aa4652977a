package app.launcher;

/** Vehicle events for the nav bar; {@code owner} is the NavBarService that shows them. */
public final class VehicleEventListener {
    public final Object owner;

    public VehicleEventListener(Object owner) {
        this.owner = owner;
    }
}
