package com.xy.launcher.camera;

/**
 * NV21 -> RGB565 旋转转换
 */
public abstract class NativeYuvConverter {

    static {
        // Loads the library when the class is first initialized; if it cannot be loaded,
        // System.loadLibrary throws UnsatisfiedLinkError.
        System.loadLibrary("keyvault");
    }

    /**
     * @param nv21      NV21 输入数据（YUV420SP）
     * @param width     帧宽
     * @param height    帧高
     * @param rectLeft  裁剪区域左
     * @param rectTop   裁剪区域上
     * @param rgb565Out RGB565 输出数组
     * @param zoneW     输出区域宽
     * @param zoneH     输出区域高
     * @param rotation  旋转角度
     */
    public static native void nv21ToRgb565Rotated(
            byte[] nv21, int width, int height,
            int rectLeft, int rectTop,
            short[] rgb565Out, int zoneW, int zoneH,
            int rotation);
}
