package com.wellador.cyvideo.jni;

import android.graphics.Bitmap;

public class ImageBlur {
    
    static {
        // Loads once at class initialisation; if the library is missing, this class cannot be
        // used.
        System.loadLibrary("JNI_ImageBlur");
    }
    
    /**
     * @param pixels int数组，是图片的像素数组
     * @param w	图片宽
     * @param h 图片高
     * @param radius	模糊程度
     */
    public native static void blurIntArray(int[] pixels, int w, int h, int radius);

    /**
     * @param bitmap 要模糊的图片
     * @param radius 模糊程度
     */
    public native static void blurBitMap(Bitmap bitmap, int radius);
    
}
