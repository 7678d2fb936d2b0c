/*
 * Asks the server for a room's session addresses and hands them out in rotation. getIps sends a
 * PSessionLbs request over the given Communication. On a 200 reply it rebuilds the address list
 * from one IP and several ports, and getNext then cycles through that list. The same Communication
 * also serves connection checks and reconnects.
 */
package com.wellador.cyvideo.model.room;

import com.wellador.cyvideo.interfacelistener.IRemoteRequestCallBack;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.networker.CYProtoHandler;
import com.wellador.cyvideo.networker.Communication;
import com.wellador.cyvideo.networker.IProtoListener;
import com.wellador.cyvideo.protocol.Protocol;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SessionLbs {


    private  final  static   String   tag   =   SessionLbs.class.getSimpleName();

    private List<SocketAddress> socketAddressList = new ArrayList<SocketAddress>();
    private Communication mCommunication;
    /**
     * Position of the next address getNext returns; it is reset to 0 whenever a reply arrives.
     */
    private int index = 0;

    public SessionLbs(Communication mCommunication){
        this.mCommunication = mCommunication;

    }

    /**
     * Disconnects and drops the connection only when it is connected; otherwise the reference is
     * kept.
     */
    public void clear() {
        if (mCommunication.isConnected()) {
            mCommunication.disconnect();
            mCommunication = null;
        }
    }

    /**
     * Hands out addresses round-robin: with three entries the calls return indexes 0, 1, 2, 0 and
     * so on. It returns null when the list is empty.
     */
    public SocketAddress getNext(){

        if (socketAddressList.size() == 0){
            LogHelper.e(tag, "no socket address to connect !");
            return   null ;
        }
        SocketAddress sa = null;
        if (index < socketAddressList.size()){
            sa = socketAddressList.get(index);
            index++;
            if(index >= socketAddressList.size())
                index = 0;
        }
        return sa;
    }

    public boolean isConnected(){
        return mCommunication.isConnected();
    }

    public void reConnect(){
        mCommunication.disconnect();
        mCommunication.reconnect();
    }

    public void getIps(int sid, final IRemoteRequestCallBack callBack){
        Protocol.PSessionLbs proto = new Protocol.PSessionLbs();
        proto.sid = sid;
        proto.type = 4;
        proto.pack();
        mCommunication.sendPacket(proto, Protocol.PSessionLbsRes.uri, new IProtoListener() {
            @Override
            public void handleProtoTimeout(long seqno) {
                // Both callbacks unregister the listener before doing anything else, so one
                // request never gets two answers; a timeout reports false.
                CYProtoHandler.getInstance().UnregisterRecListener(this);
                callBack.onResult(false);
            }

            @Override
            public void handleProto(long seqno, byte[] data) {
                LogHelper.d(tag, "receive pSessionLbs");
                index = 0;
                CYProtoHandler.getInstance().UnregisterRecListener(this);
                Protocol.PSessionLbsRes resProto = new Protocol.PSessionLbsRes();
                resProto.unpack(data);
                if (resProto.rescode() == 200){
                    socketAddressList.clear();
                    for (int i = 0; i < resProto.ports.size(); i++) {
                        // Every port pairs with the same resProto.ip, and & 0xFFFF reads the value
                        // as unsigned 16 bits, so -1 becomes port 65535.
                        SocketAddress sa = new InetSocketAddress(resProto.ip, resProto.ports.get(i) & 0xFFFF);
                        socketAddressList.add(sa);
                    }
                    callBack.onResult(true);
                    return;
                }
                // Any rescode other than 200 keeps the old addresses, though index has already
                // been reset.
                callBack.onResult(false);
            }
        });
    }
}
