package com.wellador.cyvideo.handler;

import android.os.Message;

import com.wellador.cyvideo.message.IMessageHandler;
import com.wellador.cyvideo.message.MessageFilter;
import com.wellador.cyvideo.message.MessageManager;

/**
 * Registers for message 4104 as soon as it is constructed.
 */
public class NetworkHandler implements IMessageHandler
{
    private Object syncObj = new Object();

    public NetworkHandler()
    {
        // 注册网络连接消息
        MessageFilter filter = new MessageFilter();
        filter.addMessageId(4104);
        MessageManager.getInstance().registMessageHandler(this, filter);

        System.out.println("========================regist NetworkHandler");
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // 4104 is only logged, and nothing else reacts to it here.
            case 4104:
                System.out.println("========================连接网络");
                break;
        }
    }
}
