package com.xy.launcher.adb;

/** Interface for base64 conversion used by the adb classes */
public interface AdbBase64 {
    /**
     * Returns data as base64 text, so callers choose the encoder.
     */
    String encodeToString(byte[] data);
}
