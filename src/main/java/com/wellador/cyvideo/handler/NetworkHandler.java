package com.wellador.cyvideo.handler;

import android.os.Message;

import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;

/**
 * Registers for CY_MSG_ID_NET_AVAILABLE as soon as it is constructed.
 */
public class NetworkHandler implements IMessageHandler
{
    private Object syncObj = new Object();

    public NetworkHandler()
    {
        // 注册网络连接消息
        MessageFilter filter = new MessageFilter();
        filter.addMessageId(MessageId.CY_MSG_ID_NET_AVAILABLE);
        MessageManager.getInstance().registMessageHandler(this, filter);

        System.out.println("========================regist NetworkHandler");
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // CY_MSG_ID_NET_AVAILABLE is only logged, and nothing else reacts to it here.
            case MessageId.CY_MSG_ID_NET_AVAILABLE:
                System.out.println("========================连接网络");
                break;
        }
    }
}
