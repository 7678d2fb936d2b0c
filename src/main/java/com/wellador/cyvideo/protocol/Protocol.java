/*
 * Defines binary messages that share one framing routine: each subclass writes its body fields
 * into a Packet in marshal, reads them back from an Unpack in unmarshal, and names its message
 * type through uri(). pack() calls marshal on a fresh Packet, puts a 13-byte little-endian header
 * holding the total length, the uri and three fixed values in front of it, and appends the frame
 * to an internal buffer that toByteArray() copies out. unpack() reads a short header from a
 * received array, keeps the result code, then hands the same reader to unmarshal. The body carries
 * no field tags, so the field order in each marshal and unmarshal must match the peer byte for
 * byte.
 */
package com.wellador.cyvideo.protocol;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class Protocol {
    public static final int LENGTH_ZIP = 50 * 1024;

    private static final String TAG = "Protocol";

    /**
     * Region codes carried as shorts; AUTO_DETECT is 0, the same value an unset short field holds.
     */
    public interface ISPType {
        short AUTO_DETECT = 0;
        short ISP_US = 1;
        short ISP_EU = 2;
        short ISP_TW = 3;
        short ISP_CN = 4;
    }

    /**
     * Layout written by pack: total frame length, uri, a short, a short and one byte, all
     * little-endian. The length counts these 13 bytes as well as the body.
     */
    private static final int packetHeadLength = 13; // (4 + 4 + 2 + 2 + 1)
    private ByteArrayOutputStream mOut;
    private DataOutputStream mDataOut;
    private int mLength;
    private int mSxid;
    private int mRescode;
    private int mTag;

    public Protocol() {
        mOut = new ByteArrayOutputStream();
        // mDataOut wraps mOut, so everything pack() writes lands in the buffer that toByteArray()
        // reads; both live as long as this message object.
        mDataOut = new DataOutputStream(mOut);
    }

    /**
     * Returns a new copy of every frame written so far. It is empty until pack() runs, and it
     * holds two frames back to back if pack() ran twice, because the buffer is never reset.
     */
    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    /**
     * Result code taken by the last unpack(); 0 until unpack has run.
     */
    public int rescode() {
        return mRescode;
    }

    /**
     * marshal fills a separate Packet first, so the body length is known before the header is
     * written. For a body of 20 bytes the length field is 20 + 13 = 33. An IOException is printed
     * and swallowed, and any bytes already written stay in the buffer.
     */
    public void pack() {
        try {
            Packet packet = new Packet();
            marshal(packet);
            ByteBuffer byteBuffer = ByteBuffer.allocate(packetHeadLength).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putInt(packet.length() + packetHeadLength);
            byteBuffer.putInt(uri());
            // Every outgoing frame gets the same three trailing header values: 0, 200 and 1.
            // unpack reads a short, a short and a byte in this same sequence.
            byteBuffer.putShort((short) 0);
            byteBuffer.putShort((short) 200);
            byteBuffer.put((byte) 1);
            // The header array is always exactly 13 bytes, because allocate fixed its size and the
            // five puts fill it completely; it goes out before the body bytes.
            mDataOut.write(byteBuffer.array());
            mDataOut.write(packet.toByteArray());
            mDataOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects in to start with a 4-byte value, which is popped and dropped, then a short, a short
     * and a byte. mRescode keeps the second short; pack writes 200 in that slot on outgoing
     * frames. unmarshal continues from the same reader, so the body is read from exactly where the
     * header ended.
     */
    public void unpack(byte[] in) {
        Unpack packet = new Unpack(in);
        packet.popInt();
        mSxid = packet.popShort();
        mRescode = packet.popShort() ;
        mTag = packet.popByte();
        unmarshal(packet);
    }

    /**
     * Writes this message's body fields in wire order. In the shown code only pack() calls it.
     */
    public abstract void marshal(Packet pack);

    /**
     * Reads body fields in wire order from wherever the reader stands. unpack calls it after the
     * header, and UserInfo and PPushSessData call it on nested records in mid-stream.
     */
    public abstract void unmarshal(Unpack pack);

    /**
     * Type id placed in the header. Subclasses return their static uri field, which is public and
     * non-final, so assigning it changes the id for every instance of that class.
     */
    public abstract int uri();

    /**
     * Outbound only, since unmarshal reads nothing. Both arrays go through putByte.
     */
    public static class PExchangeKey extends Protocol {
        public static int uri = 260;
        public byte[] publicKey;
        public byte[] e;

        @Override
        public void marshal(Packet pack) {
            // publicKey is written before e, so the peer must read them in that order.
            pack.putByte(publicKey);
            pack.putByte(e);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    /**
     * Inbound counterpart of PExchangeKey with the same uri value; only unmarshal does any work,
     * popping one byte block.
     */
    public static class PExchangeKeyRes extends Protocol {
        public static int uri = 260;
        public byte[] encSessionKey;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            encSessionKey = pack.popBytes();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    /**
     * The outer body holds three ints followed by one nested byte block that carries the display
     * fields. The receiver pops the block whole and parses it with its own reader.
     */
    public static class PPrivateChatText extends Protocol {
        public static int uri = 20738;
        public int from_uid;

        public int sid;
        public int to_uid;
        public int msg_effects;
        public String msg_font_name;
        public int msg_color;
        public int msg_height;
        public String msg_text;
        public int msg_sd;

        @Override
        public void marshal(Packet pack) {

            pack.putInt(from_uid);
            pack.putInt(sid);
            pack.putInt(to_uid);

            // Built in a separate Packet so the whole group is written through putByte as a single
            // block, which unmarshal pops with popBytes.
            Packet displayFields = new Packet();
            displayFields.putInt(msg_effects);
            // The font name uses the 32-bit string variant and the message text the plain one;
            // unmarshal uses the matching pop calls in the same order.
            displayFields.putString32(msg_font_name);
            displayFields.putInt(msg_color);
            displayFields.putInt(msg_height);
            displayFields.putString(msg_text);
            displayFields.putInt(msg_sd);
            pack.putByte(displayFields.toByteArray());
        }

        @Override
        public void unmarshal(Unpack pack) {
            from_uid = pack.popInt();
            sid = pack.popInt();
            to_uid = pack.popInt();

            byte[] data = pack.popBytes();
            // A fresh reader over the block only, so reading the display fields cannot run on into
            // the outer body.
            Unpack up = new Unpack(data);

            msg_effects = up.popInt();
            msg_font_name = up.popString32();
            msg_color = up.popInt();
            msg_height = up.popInt();
            msg_text = up.popString();
            msg_sd = up.popInt();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PLoginRes extends Protocol {
        public static int uri = 516;
        public int res;
        public int uid;
        public String account;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // Inbound only; the order is result, uid, then account string.
            res = pack.popInt();
            uid = pack.popInt();
            account = pack.popString();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    /**
     * Same body layout as PLoginRes (int, int, string), under a different uri.
     */
    public static class PSessKey extends Protocol {
        public static int uri = 51204;
        public int res;
        public int uid;
        public String account;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            res = pack.popInt();
            uid = pack.popInt();
            account = pack.popString();
        }

        @Override
        public int uri() {
            return uri;
        }

    }

    /**
     * Reads the four fields PSessKickOff reads and then two more ints, admin and toCh, under the
     * same uri value.
     */
    public static class POnSessKickOff extends Protocol {
        public static int uri = 11010;
        public int uid;

        public int sid;
        public String reason;
        public int secs;
        public int admin;
        public int toCh;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            uid = pack.popInt();
            sid = pack.popInt();
            reason = pack.popString();
            secs = pack.popInt();
            admin = pack.popInt();
            toCh = pack.popInt();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PSessKickOff extends Protocol {
        public static int uri = 11010;
        public int uid;

        public int sid;
        public String reason;
        public int secs;


        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            uid = pack.popInt();
            sid = pack.popInt();
            reason = pack.popString();
            secs = pack.popInt();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PLogin3ByAccount extends Protocol {
        public static int uri = 52228;

        public boolean ba;
        public String sha1Pass;
        public int version;
        public String info;
        public int type;
        public String account;
        public String newPasswd;

        @Override
        public void marshal(Packet pack) {

            // Writes a boolean and then seven values. The fifth slot always receives
            // putString(null), whatever the fields hold, so callers cannot set it.
            pack.putBoolean(ba);
            pack.putString(sha1Pass);
            pack.putInt(version);
            pack.putString(info);
            pack.putString(null);
            pack.putInt(type);
            pack.putString(account);
            pack.putString(newPasswd);

        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PLoginByToken extends Protocol {
        public static int uri = 52740;

        public boolean ba;
        public String sha1Pass;
        public int version;
        public String info;
        public int type;
        public String account;
        public String token;
        public int uid;
        public String kind;

        @Override
        public void marshal(Packet pack) {
            pack.putBoolean(ba);
            // The second slot is always an empty string; the sha1Pass field is never written.
            pack.putString("");
            pack.putInt(version);
            pack.putString(info);
            pack.putString(null);
            pack.putInt(type);
            pack.putString(account);
            pack.putString(kind);

            // The token goes out as its raw bytes, with an explicit short length written before
            // putByte. A null token throws NullPointerException here. A token longer than 32767
            // bytes wraps negative in the cast: 40000 bytes gives -25536.
            byte[] b = token.getBytes();
            pack.putShort((short) b.length);
            pack.putByte(b);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PRealJoinChannel extends Protocol {
        public static int uri = 8194;
        public int uid;
        public String sha1Pass;
        public int sid;
        public int ssid;
        public String ssPass;
        public int version;

        @Override
        public void marshal(Packet pack) {
            // Outbound only, in the order uid, password, sid, ssid, sub-password, version.
            pack.putInt(uid);
            pack.putString(sha1Pass);
            pack.putInt(sid);
            pack.putInt(ssid);
            pack.putString(ssPass);
            pack.putInt(version);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing Protocol. unpackRolers creates
     * these inside PZRealJoinChannelRes, which supplies itself as that instance.
     */
    public class Roler {
        public int uid;
        public int cid;
        public short roler;
    }

    public class Partner {
        public int uid;
        public String name;
        public String sign;
        public int pid;
        public int user_jifen;
        public int usess_jifen;
        public String clientInfo;
        public byte gender;
    }

    /**
     * Inbound join result: a flag and a 32-bit-length payload, optionally compressed, which holds
     * seven sections that are read strictly in sequence.
     */
    public static class PZRealJoinChannelRes extends Protocol {
        public static int uri = 62210;
        public String name;
        public String introduce;
        public int memberLimit;
        public int sid;
        public int ownerUid;
        public String createTime;

        public ArrayList<UserInfo> partners;
        public Vector<Integer> subs;

        public List<Roler> rolers;
        public Vector<Integer> distext;

        /**
         * The collections are created up front so the section readers can append to them, and a
         * section with zero entries leaves an empty list, not null.
         */
        public PZRealJoinChannelRes() {
            subs = new Vector<>();
            partners = new ArrayList<>();
            rolers = new ArrayList<>();
            distext = new Vector<>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // When the flag is true the payload passes through OpensslProxy.uncompress before
            // parsing; otherwise it is parsed as is. Either way the sections are read from a new
            // reader over that payload, not from pack.
            boolean bzlib = pack.popBoolean();
            byte[] data = pack.popBytes32();

            Unpack up;
            if (bzlib) {
                byte[] dest = OpensslProxy.uncompress(data);
                up = new Unpack(dest);
            } else {
                up = new Unpack(data);
            }

            // The order of these calls must stay as it is, because each section starts where the
            // previous one stopped. Skipping or swapping one shifts every later field.
            unpackSessionInfo(up);
            unpackBaseInfo(up);
            unpackDisableVoice(up);
            unpackDisableText(up);
            uppackPartners(up);
            unpackSubs(up);
            unpackRolers(up);
        }

        /**
         * Reads a count of pairs, each a short key and a string value. Null values are skipped and
         * unknown keys ignored, and a repeated key overwrites the earlier value. Keys 257, 263 and
         * 264 go through Integer.parseInt, which throws NumberFormatException on non-numeric text.
         * For example, key 264 with value "500" sets memberLimit to 500.
         */
        private void unpackSessionInfo(Unpack up) {
            int prop_cnt = up.popInt();
            for (int i = 0; i < prop_cnt; ++i) {
                short prop_key = up.popShort();
                String prop_value = up.popString();
                if (prop_value == null)
                    continue;
                switch (prop_key) {
                    case 256:
                        this.name = prop_value;
                        break;
                    case 257:
                        this.sid = Integer.parseInt(prop_value);
                        break;
                    case 263:
                        this.ownerUid = Integer.parseInt(prop_value);
                        break;
                    case 264:
                        this.memberLimit = Integer.parseInt(prop_value);
                        break;
                    case 272:
                        this.createTime = prop_value;
                        break;
                    case 284:
                        this.introduce = prop_value;
                        break;
                    default:
                        break;
                }
            }
        }

        // 频道基本属性，读取后丢弃

        private void unpackBaseInfo(Unpack up) {
            // Each entry is an int followed by its own count of short/string pairs. Everything is
            // popped only to move the reader past this section.
            int base_info_cnt = up.popInt();
            for (int i = 0; i < base_info_cnt; ++i) {
                up.popInt();
                int prop_cnt = up.popInt();
                for (int j = 0; j < prop_cnt; ++j) {
                    up.popShort();
                    up.popString();
                }
            }
        }

        // 禁麦列表，读取后丢弃

        private void unpackDisableVoice(Unpack up) {
            // Each entry is an int and a count of int pairs. All of it is popped and dropped so
            // that the later sections stay aligned.
            int disable_voice_cnt = up.popInt();
            for (int i = 0; i < disable_voice_cnt; ++i) {
                up.popInt();
                int disable_voice_uids_cnt = up.popInt();
                for (int j = 0; j < disable_voice_uids_cnt; ++j) {
                    up.popInt();
                    up.popInt();
                }
            }
        }

        // 禁止打字列表

        private void unpackDisableText(Unpack up) {
            // Only the second int of each pair is kept. An entry holding the pairs (7, 100) and
            // (8, 200) adds 100 and 200 to distext, while the first ints and each entry's leading
            // int are dropped.
            int disable_text_cnt = up.popInt();
            for (int i = 0; i < disable_text_cnt; ++i) {
                up.popInt();
                int disable_text_uids_cnt = up.popInt();
                for (int j = 0; j < disable_text_uids_cnt; ++j) {
                    up.popInt();
                    int disable_text_ts = up.popInt();
                    this.distext.add(disable_text_ts);
                }
            }
        }

        //	        partners信息

        private void uppackPartners(Unpack up) {
            // These records carry clientInfo before sex and no role list, a layout different from
            // UserInfo.unmarshal, so each field is popped by hand here. vipLevel keeps its default
            // and rolers stays empty.
            int partners_cnt = up.popInt();
            for (int i = 0; i < partners_cnt; ++i) {
                UserInfo data = new UserInfo();
                data.uid = up.popInt();
                data.nick = up.popString();
                data.sign = up.popString();
                data.pid = up.popInt();
                data.userJifen = up.popInt();
                data.usessJifen = up.popInt();
                data.clientInfo = up.popString();
                data.sex = up.popByte();
                this.partners.add(data);
            }
        }

        //	        设置频道子频道列表

        private void unpackSubs(Unpack up) {
            // A count, then that many ints appended in wire order; a count of 0 or less adds
            // nothing.
            int subs_cnt = up.popInt();
            for (int i = 0; i < subs_cnt; ++i) {
                int subid = up.popInt();
                this.subs.add(subid);
            }
        }

        //	        设置所有用户（UID）的角色信息

        private void unpackRolers(Unpack up) {
            // A count, then records of uid, cid and a role kept as a short, appended in wire
            // order.
            int uid_roler_cnt = up.popInt();
            for (int i = 0; i < uid_roler_cnt; ++i) {
                Roler data = new Roler();
                data.uid = up.popInt();
                data.cid = up.popInt();
                data.roler = up.popShort();
                this.rolers.add(data);
            }
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    /**
     * Role record holding a channel id and a role value; the constants list the role values. It is
     * a non-static inner class, so UserInfo creates it through its own enclosing instance. uri()
     * returns 0, since the shown code reads it only inside UserInfo.
     */
    public class MRolerAndCh extends Protocol {
        public static final int NULL_ROLE = 0;
        // 用户 删除信息
        public static final int DELETED = 50;
        //  TMP VIP
        public static final int TMPVIP = 60;
        // 普通用户
        public static final int NORMAL = 25;
        //  VIP
        public static final int VIP = 88;
        //  成员
        public static final int MEMBER = 100;
        //  管理员
        public static final int MANAGER = 200;
        //  永久管理员
        public static final int PMANAGER = 175;
        //  永久频道管理员
        public static final int CMANAGER = 150;
        //  客服
        public static final int KEFU = 300;
        //  频道和次频道的所有者
        public static final int OWNER = 255;
        //  超级管理员
        public static final int SA = 1000;

        public int cid;            // channel id
        public int roler;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            cid = pack.popInt();
            // popShort widens to int, so a wire value above 32767 shows up negative; every listed
            // role value, up to 1000, fits.
            roler = pack.popShort();
        }

        @Override
        public int uri() {
            return 0;
        }
    }

    /**
     * Standalone user record read by PPushSessData and used as the element type of
     * PZRealJoinChannelRes.partners. Its own layout ends with a count of MRolerAndCh records and
     * contains no clientInfo or vipLevel.
     */
    public class UserInfo extends Protocol {
        public int uid;
        public String nick;
        public String sign;
        public int pid;
        public int userJifen;
        public int usessJifen;
        public String clientInfo;
        public byte sex;
        public int vipLevel;
        public Vector<MRolerAndCh> rolers;//角色

        public UserInfo() {
            rolers = new Vector<>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            uid = pack.popInt();
            nick = pack.popString();
            sign = pack.popString();
            pid = pack.popInt();
            userJifen = pack.popInt();
            usessJifen = pack.popInt();
            sex = pack.popByte();
            // The role records follow inline in the same reader, each one consuming a channel id
            // and a short; a count of 0 leaves rolers empty.
            int length = pack.popInt();
            for (int i = 0; i < length; i++) {
                MRolerAndCh p = new MRolerAndCh();
                p.unmarshal(pack);
                rolers.add(p);
            }
        }

        @Override
        public int uri() {
            return 0;
        }
    }

    public static class PSessionLbs extends Protocol {
        public static int uri = 8964;
        public int sid;
        public short type;

        @Override
        public void marshal(Packet pack) {
            // Outbound only: the channel id, then a short type.
            pack.putInt(sid);
            pack.putShort(type);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PSessionLbsRes extends Protocol {
        public static int uri = 9220;
        public int sid;
        public int asid;
        public String ip;
        public String key;
        public Vector<Short> ports;

        public PSessionLbsRes() {
            ports = new Vector<>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            sid = pack.popInt();
            asid = pack.popInt();
            ip = pack.popString();
            key = pack.popString();
            // Ports are shorts, so any port above 32767 is stored negative: 40000 comes out as
            // -25536, and masking with 0xFFFF recovers it. A count of 0 or less leaves ports
            // empty.
            int length = pack.popInt();
            for (int i = 0; i < length; i++) {
                ports.add(pack.popShort());
            }
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PRouteLinkD extends Protocol {
        public static int uri = 1;

        public int client_version;
        public int proto_version;
        public short type;

        @Override
        public void marshal(Packet pack) {
            // The same int, int, short layout in both directions, so this class can both write and
            // read this message.
            pack.putInt(client_version);
            pack.putInt(proto_version);
            pack.putShort(type);
        }

        @Override
        public void unmarshal(Unpack pack) {
            client_version = pack.popInt();
            proto_version = pack.popInt();
            type = pack.popShort();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PRouteLinkDRes extends Protocol {
        public static int uri = 1;

        public String ip;
        public Vector<Short> ports;

        public PRouteLinkDRes() {
            ports = new Vector<>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // An address string, then a count and that many shorts; the same sign rule as in
            // PSessionLbsRes applies to ports above 32767.
            ip = pack.popString();
            int length = pack.popInt();
            for (int i = 0; i < length; i++) {
                ports.add(pack.popShort());
            }
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PPlus extends Protocol {
        public static int uri = 3076;
        public int stampc;
        public int stamps;

        @Override
        public void marshal(Packet pack) {
            // Outbound only, two ints in this order.
            pack.putInt(stampc);
            pack.putInt(stamps);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PBroadcasts extends Protocol {
        public static int uri = 63746;
        public int count;
        public Vector<byte[]> datas;

        public PBroadcasts() {
            datas = new Vector<byte[]>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // count is kept as read. If it is 0 or negative, no entries are added. Each entry is a
            // 32-bit-length block followed by one int.
            count = pack.popInt();
            for (int i = 0; i < count; ++i) {
                byte[] data = pack.popBytes32();
                // channel id, not kept
                pack.popInt();
                datas.add(data);
            }
        }

        @Override
        public int uri() {
            return uri;
        }

    }

    public static class PSessionLastError extends Protocol {
        public static int uri = 66050;
        public int lastErrno;
        public int time;
        public String lasterror;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // Inbound only, in the order error number, time, then message text.
            lastErrno = pack.popInt();
            time = pack.popInt();
            lasterror = pack.popString();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PPushSessData extends Protocol {
        public static int uri = 25602;
        public List<UserInfo> adds;
        public List<Integer> removes;
        public List<Integer> folders;

        public PPushSessData() {
            adds = new ArrayList<>();
            removes = new ArrayList<>();
            folders = new ArrayList<>();
        }

        @Override
        public void marshal(Packet pack) {

        }

        /**
         * Four count-prefixed sections share one reader, in fixed order: user records, removed
         * uids, a third section of int pairs, then tag ids. Each record in a section must be
         * consumed in full before the next count is read.
         */
        @Override
        public void unmarshal(Unpack pack) {
            int count = pack.popInt();
            for (int i = 0; i < count; ++i) {
                // Each UserInfo also consumes its own nested role list from this reader, so any
                // mismatch in that layout shifts every later section.
                UserInfo ui = new UserInfo();
                ui.unmarshal(pack);
                adds.add(ui);
            }

            count = pack.popInt();
            for (int i = 0; i < count; ++i) {
                int uid = pack.popInt();
                removes.add(uid);
            }

            count = pack.popInt();
            for (int i = 0; i < count; ++i) {
                // tag id and delete flag, not kept
                pack.popInt();
                pack.popInt();
            }

            count = pack.popInt();
            for (int i = 0; i < count; ++i) {
                int tagId = pack.popInt();
                folders.add(tagId);
            }
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PChatText extends Protocol {


        public static int uri = 9218;

        public int from_uid;
        public int sid;
        public String msg_text;

        @Override
        public void marshal(Packet pack) {
            // Logs the Packet's string form before writing, on every pack() of this message.
            Log.d(TAG, "========marshal=========" + pack);
            pack.putInt(from_uid);
            pack.putInt(sid);
            pack.putString(msg_text);
        }

        @Override
        public void unmarshal(Unpack pack) {
            // Logs on every unpack, before the fields are read as int, int, string.
            Log.d(TAG, "========unmarshal=========" + pack);
            from_uid = pack.popInt();
            sid = pack.popInt();
            msg_text = pack.popString();
        }

        @Override
        public int uri() {
            return uri;
        }

    }

    public static class PDisableText extends Protocol {
        public static int uri = 12546;

        public int uid;
        public boolean disable;
        public int sid;
        public int admin;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // Inbound only: uid, boolean flag, sid, then admin, in this order.
            uid = pack.popInt();
            disable = pack.popBoolean();
            sid = pack.popInt();
            admin = pack.popInt();
        }

        @Override
        public int uri() {
            return uri;
        }

    }

    public static class PTcpPing extends Protocol {
        public static int uri = 19970;

        public int uid;
        public int sid;
        public int stampc;

        @Override
        public void marshal(Packet pack) {
            // Outbound only: uid, sid and a client stamp.
            pack.putInt(uid);
            pack.putInt(sid);
            pack.putInt(stampc);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PPlugToClient extends Protocol {
        public static int uri = 65026;

        public int type;
        public byte[] data;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // An int type, then a block read with popBytes32; PForwardToPlug writes the same
            // int-then-32-bit-block layout outbound.
            type = pack.popInt();
            data = pack.popBytes32();
        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PFeatureBroadcast extends Protocol {
        public static int uri = 791;

        public int type;
        public byte[] data;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // Reads data with popBytes, not popBytes32, so its block is framed like
            // PExchangeKeyRes's rather than like PPlugToClient's.
            type = pack.popInt();
            data = pack.popBytes();
        }

        public int uri() {
            return uri;
        }
    }

    public static class PForwardToPlug extends Protocol {
        public static int uri = 64770;

        public int type;
        public byte[] data;

        @Override
        public void marshal(Packet pack) {
            // data goes through putByte32, the counterpart of the popBytes32 that PPlugToClient
            // uses.
            pack.putInt(type);
            pack.putByte32(data);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PFeatureRequest extends Protocol {
        public static int uri = 279;
        public String json_data;

        @Override
        public void marshal(Packet pack) {
            // The whole body is one string written with the 32-bit string variant.
            pack.putString32(json_data);
        }

        @Override
        public void unmarshal(Unpack pack) {

        }

        @Override
        public int uri() {
            return uri;
        }
    }

    public static class PFeatrueResponse extends Protocol {
        public static int uri = 535;
        public int type;
        public byte[] data;

        @Override
        public void marshal(Packet pack) {

        }

        @Override
        public void unmarshal(Unpack pack) {
            // Same int-then-popBytes32 layout as PPlugToClient, under uri 535.
            type = pack.popInt();
            data = pack.popBytes32();
        }

        @Override
        public int uri() {
            return uri;
        }
    }
}
