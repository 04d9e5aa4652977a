package com.xy.launcher.utils;

/**
 * JNI 封装：由 native 库 keyvault 提供密钥相关数据。
 */
public class KeyVault {

    static {
        // Runs at class load, so the first use of KeyVault fails if the keyvault library cannot be
        // loaded.
        System.loadLibrary("keyvault");
    }

    /** 从 native 层获取 HMAC 种子 */
    public static native String getHmacSeed();

    /** 从 native 层获取 hex 形式的密钥 */
    public static native String deriveKeyHex();
}
