/*
 * Reads a little-endian binary record from one byte array, field by field. A DataInputStream over
 * a ByteArrayInputStream supplies the bytes. Every pop call consumes bytes from the same shared
 * position, so callers must pop fields in exactly the order and widths they were written. Byte
 * arrays and UTF-8 strings carry a 2-byte or 4-byte length prefix, which checkLength tests against
 * the bytes still unread. Read failures are absorbed and turned into 0, false or null rather than
 * thrown.
 */
package com.wellador.cyvideo.protocol;

import com.wellador.cyvideo.log.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 数据解包操作类
 */
public class Unpack {
    /**
     * 字节流
     */
    private ByteArrayInputStream mByte;
    /**
     * 数据输入流
     */
    private DataInputStream mData;

    /**
     * Unpack 构造函数
     *
     * @param data 初始化字节数组
     */
    public Unpack(byte[] data) {
        // Both streams share one read position, so each pop continues exactly where the previous
        // one stopped.
        mByte = new ByteArrayInputStream(data);
        mData = new DataInputStream(mByte);
    }

    /**
     * 解包int数值
     *
     * @return
     */
    public int popInt() {
        // Four bytes are decoded least-significant first; for example bytes 01 00 00 00 give 1. An
        // IOException also yields 0, which cannot be told apart from a real zero.
        int data = 0;
        try {
            byte[] buffer = new byte[4];
            mData.read(buffer);
            ByteBuffer bb = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
            data = bb.getInt();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return data;
    }

    /**
     * 解包short数值
     *
     * @return
     */
    public short popShort() {
        // Two bytes, least-significant first: FF 7F gives 32767 and 00 80 gives -32768.
        short data = 0;
        try {
            byte[] buffer = new byte[2];
            mData.read(buffer);
            ByteBuffer bb = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
            data = bb.getShort();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return data;
    }

    /**
     * 解包Long数值
     *
     * @return
     */
    public long popLong() {
        // Eight bytes in little-endian order; 0 is returned on an IOException.
        long data = 0;
        try {
            byte[] buffer = new byte[8];
            mData.read(buffer);
            ByteBuffer bb = ByteBuffer.wrap(buffer).order(
                    ByteOrder.LITTLE_ENDIAN);
            data = bb.getLong();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return data;
    }

    /**
     * 解包byte数值
     *
     * @return
     */
    public byte popByte() {
        // readByte throws EOFException once the input is used up; that is caught here, so the
        // method then returns 0.
        byte data = 0;
        try {
            data = mData.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解包byte[]数组
     *
     * @return byte[]数组
     */
    public byte[] popBytes() {
        // The layout is a 2-byte little-endian length followed by that many body bytes; any
        // failure returns null.
        byte[] data = null;
        try {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte[] len = new byte[2];
            mData.read(len);
            bb.put(len);
            ((Buffer) bb).flip();

            // flip resets the position to 0, so getShort reads the two length bytes just put. A
            // prefix above 32767, such as 00 80, comes out negative, so checkLength rejects it and
            // the method returns null.
            short size = bb.getShort();
            checkLength(size);
            data = new byte[size];
            mData.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    /**
     * Same layout as popBytes but with a 4-byte length, so bodies longer than 32767 bytes can be
     * read.
     */
    public byte[] popBytes32() {
        byte[] data = null;
        try {
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte[] len = new byte[4];
            mData.read(len);
            bb.put(len);
            ((Buffer) bb).flip();

            int size = bb.getInt();
            checkLength(size);
            data = new byte[size];
            mData.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }
    /**
     * 解包String
     *
     * @return String字符串
     */
    public String popString() {
        // Unlike popBytes, a zero length leaves the result null instead of giving an empty value.
        // A length that fails the check also gives null, so callers cannot tell an empty string
        // from invalid input.
        String data = null;
        try {
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte[] len = new byte[2];
            mData.read(len);
            bb.put(len);
            ((Buffer) bb).flip();

            short size = bb.getShort();
            checkLength(size);
            if (size != 0) {
                byte[] buffer = new byte[size];
                mData.read(buffer);
                data = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The 4-byte-length form of popString, with the same null results for zero and invalid
     * lengths.
     */
    public String popString32() {
        String data = null;
        try {
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte[] len = new byte[4];
            mData.read(len);
            bb.put(len);
            ((Buffer) bb).flip();

            int size = bb.getInt();
            checkLength(size);
            if (size != 0) {
                byte[] buffer = new byte[size];
                mData.read(buffer);
                data = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解包布尔数值
     *
     * @return boolean
     */
    public boolean popBoolean() {
        boolean data = false;
        try {
            // Only the value 1 counts as true; 0, 2 or any other byte gives false. A read failure
            // is logged through LogHelper rather than printed as a stack trace.
            byte b = mData.readByte();
            if (b == 1) {
                data = true;
            } else {
                data = false;
            }

        } catch (IOException e) {
            LogHelper.e("unpack", "unpack boolean error:" + e.getLocalizedMessage());
            data = false;
        }
        return data;

    }

    /**
     * Rejects a negative length or one larger than the bytes left. For example, size 10 with 6
     * bytes remaining throws, so no array larger than the remaining input is ever allocated. The
     * calling pop method catches the exception.
     */
    private void checkLength(int size) throws IOException {
        if (size < 0 || size > mData.available()) {
            throw new IOException("invalid length: " + size);
        }
    }
}
