/*
 * Serializes fields in little-endian order into a growing in-memory byte stream for building
 * binary protocol messages. Callers invoke the put methods in the exact order the receiver
 * expects, then take the result with toByteArray or its size with length. Strings and byte arrays
 * are written as a 16-bit or 32-bit length prefix followed by the raw bytes. Write errors are
 * logged and swallowed, so callers get no exception.
 */
package com.wellador.cyvideo.protocol;

import com.wellador.cyvideo.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Packet {
    private static final String TAG = "Packet";

    private ByteArrayOutputStream mOut;
    private DataOutputStream mDataOut;

    private ByteBuffer mBuffer;
    private int mUri;

    public Packet(){
        mOut = new ByteArrayOutputStream();
        mDataOut = new DataOutputStream(mOut);
    }

    public int length(){
        // Byte count written so far: one putInt plus one empty putString gives 4 + 2 = 6.
        return mOut.size();
    }

    public byte[] toByteArray(){
        // Returns a fresh copy of the accumulated bytes, so later puts do not change it.
        return mOut.toByteArray();
    }

    public int uri(){
        return mUri;
    }

    public void putBoolean(boolean value){
        try {
            ByteBuffer buffer = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN);
            // Encodes true as 1 and false as 0 in a single byte, so byte order does not matter
            // here.
            buffer.put((byte) (value ? 1 : 0));
            mDataOut.write(buffer.array());
        }
        catch(Exception e) {
            LogHelper.e(TAG, "put int error:" + e.getLocalizedMessage());
        }
    }

    public void putInt(int value){
        try {
            // Little-endian byte order: 258 (0x00000102) is written as 02 01 00 00.
            ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(value);
            mDataOut.write(buffer.array());
        }
        catch(Exception e) {
            LogHelper.e(TAG, "put int error:" + e.getLocalizedMessage());
        }
    }
    public void putLong(long value){
        try {
            ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(value);
            mDataOut.write(buffer.array());
        }
        catch(Exception e) {
            LogHelper.e(TAG, "put long error:" + e.getLocalizedMessage());
        }
    }

    public void putChar(char value){
        try{
            // write(int) keeps only the low 8 bits, so a char such as 0x0141 emits the single byte
            // 0x41.
            mDataOut.write(value);
        }catch(IOException e){
            LogHelper.e(TAG, "put char error:" + e.getLocalizedMessage());
        }
    }


    public void putShort(short value){
        try{
            ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(value);
            mDataOut.write(buffer.array());
        }catch(IOException e){
            LogHelper.e(TAG, "put short error:" + e.getLocalizedMessage());
        }
    }

    public void putString(String value){
        try{
            ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
            // Null and empty both produce just a zero length prefix with no body, so the reader
            // cannot tell them apart.
            if(value == null || value.isEmpty()){
                buffer.putShort((short) 0);
                mDataOut.write(buffer.array());
            }
            else{
                byte[] t = value.getBytes("UTF-8");
                // The prefix is the UTF-8 byte count, not the char count: "é" is one char but
                // gives prefix 02 00.
                buffer.putShort((short)t.length);
                mDataOut.write(buffer.array());
                mDataOut.write(t);
            }
        }catch(Exception e){
            LogHelper.e(TAG, "put string error:" + e.getLocalizedMessage());
        }
    }

    public void putString32(String value){
        try{
            // Same layout as putString but with a 4-byte length prefix.
            ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            if(value == null || value.isEmpty()){
                buffer.putInt(0);
                mDataOut.write(buffer.array());
            }
            else{
                byte[] t = value.getBytes("UTF-8");
                buffer.putInt(t.length);
                mDataOut.write(buffer.array());
                mDataOut.write(t);
            }
        }catch(Exception e){
            LogHelper.e(TAG, "put string error:" + e.getLocalizedMessage());
        }
    }

    public void putByte(byte[] value){
        try{
            ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
            // The prefix holds the array length as a 16-bit little-endian value, so a 3-byte array
            // starts with 03 00.
            if(value == null) buffer.putShort((short)0);
            else buffer.putShort((short)value.length);

            mDataOut.write(buffer.array());
            mDataOut.write(value);
        }catch(Exception e){
            LogHelper.e(TAG, "put string error:" + e.getLocalizedMessage());
        }
    }

    public void putByte32(byte[] value){
        try{
            // 32-bit variant of putByte: a 3-byte array is prefixed with 03 00 00 00.
            ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            if(value == null) buffer.putInt(0);
            else buffer.putInt(value.length);

            mDataOut.write(buffer.array());
            mDataOut.write(value);
        }catch(Exception e){
            LogHelper.e(TAG, "put string error:" + e.getLocalizedMessage());
        }
    }
}
