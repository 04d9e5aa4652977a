package app.launcher;

/**
 * The completion that ConfigReader.runCoroutine hands a finished block's outcome to: it takes the
 * outcome and returns the state to report (WAITING_FOR_CHILDREN while children still run).
 */
public interface CheckHack {
    Object processResult(Object outcome);
}
