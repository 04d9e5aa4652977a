/*
 * Wraps a single energy-manager getter as an IntTask, chosen by a numeric query id, so the query
 * can be run later through a common int-returning call.
 */
package app.launcher;

import com.xy.launcher.manager.BYDEnergyDeviceManager;

public final class EnergyQueryTask implements IntTask {
    public final int queryId;
    public final BYDEnergyDeviceManager manager;

    public EnergyQueryTask(BYDEnergyDeviceManager manager, int id) {
        this.queryId = id;
        this.manager = manager;
    }

    @Override
    public final int run() {
        int id = this.queryId;
        BYDEnergyDeviceManager manager = this.manager;
        // Ids 0 to 5 pick specific getters; any other id, negatives included, falls through to
        // getEnergyState.
        switch (id) {
            case 0: return manager.getRoadSurfaceMode();
            case 1: return manager.getPowerGenerationValue();
            case 2: return manager.getPowerGenerationState();
            case 3: return manager.getOperationMode();
            case 4: return manager.getBCMState();
            case 5: return manager.getEnergyMode();
            default: return manager.getEnergyState();
        }
    }
}
