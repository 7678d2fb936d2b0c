/*
 * Declares JNI entry points for key generation, symmetric encryption and decryption, session-key
 * setup and compression, backed by native libraries loaded once when the class initializes.
 */
package com.wellador.cyvideo.protocol;

import android.util.Log;

public class OpensslProxy {

    static
    {
        try
        {
            // Loads run in this order; if one fails the later ones are skipped, the error is only
            // logged, and any native method call then throws UnsatisfiedLinkError.
            System.loadLibrary("crypto");
            System.loadLibrary("ssl");
            System.loadLibrary("protohandler");
            Log.d("protohandler", "JNI调用成功");
        }
        catch(UnsatisfiedLinkError e)
        {
            Log.d("protohandler", "JNI调用异常");
        }
    }

    //生成秘钥
    public static native boolean generateKey(byte[] bsrc, byte[] bdst,int bPublicLogin);
    //对称
    public static native void encrypt(byte [] b,int bLogin);
    public static native void decrypt(byte [] b,int bLogin);
    public static native void setencSessionKey(byte [] b,int bLogin);
    //压缩
    public static native byte [] compress(byte [] b,int level);
    public static native byte [] uncompress(byte [] b);

    public static int LOGIN_CHANNEL = 1;
    public static int ROOM_CHANNEL = 2;
    public static int COMPRESS_LEVEL = 1;
}
