package app.launcher;

import com.xy.launcher.manager.BYDEnergyDeviceManager;

/**
 * Runs one energy query chosen by queryId and returns its int result.
 */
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
        switch (id) {
            case 0: return BYDEnergyDeviceManager.callGetRoadSurfaceMode(manager);
            case 1: return BYDEnergyDeviceManager.callGetPowerGenerationValue(manager);
            case 2: return BYDEnergyDeviceManager.callGetPowerGenerationState(manager);
            case 3: return BYDEnergyDeviceManager.callGetOperationMode(manager);
            case 4: return BYDEnergyDeviceManager.callGetBCMState(manager);
            case 5: return BYDEnergyDeviceManager.callGetEnergyMode(manager);
            // Ids 0–5 select specific queries. Any other id, including negative ones, reads the
            // energy state.
            default: return BYDEnergyDeviceManager.callGetEnergyState(manager);
        }
    }
}
