/*
 * Captures the device's available processor count once, at class initialization.
 */
package app.launcher;

public abstract class CpuInfo {
    public static final int PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors();
}
