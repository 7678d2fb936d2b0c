/*
 * Runs one background HandlerThread as a process-wide singleton and routes messages sent from any
 * thread to registered IMessageHandler objects. Callers register a handler with a MessageFilter.
 * The send, post and remove methods all forward to a private Handler bound to this thread's
 * Looper, and its handleMessage passes each message to every handler whose filter holds msg.what.
 * Handlers therefore run on this background thread, not the main thread.
 */
package com.wellador.cyvideo.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 消息处理中心类
 *
 */
public class MessageManager extends HandlerThread {
	
	/**
	 * 单例对象</p> 
	 */
	private static MessageManager sInstance;
	
	/**
	 * 线程名称</p> 
	 */
	private final static String THREAD_NAME = MessageManager.class.getName();
	
	/**
	 * 消息处理对象</p> 
	 * @see InternalHandler
	 */
	private InternalHandler mInternalHandler;
	
	/**
	 * 消息中心的准备工作,创建单例对象</p> 
	 * @throws IllegalArgumentException 已经准备过时抛出
	 */
	public final static MessageManager ready() {
		// A second call throws even when getInstance created the instance, so ready() is only
		// usable before any getInstance call.
		if(sInstance != null) {
			throw new IllegalArgumentException("MessageManager has benn ready!");
		}
		
		sInstance = new MessageManager();
		return sInstance;
	}
	
	/**
	 * 获得单例对象</p> 
	 * @return 单例对象
	 */
	public static MessageManager getInstance() {
		if(sInstance == null) {
			sInstance = ready();
		}
		return sInstance;
	}
	
	/**
	 * 默认构造函数</p> 
	 */
	private MessageManager() {
		super(THREAD_NAME);
		
		// start() must come before getLooper(), which blocks until the new thread has prepared its
		// Looper; the handler is then bound to this thread.
		start();
		mInternalHandler = new InternalHandler(getLooper());
	}
	
	/**
	 * 向消息处理队列中注册处理对象</p> 
	 * @param messageHandler 消息处理对象
	 * @param messageFilter 消息数过滤器
	 */
	public void registMessageHandler(IMessageHandler messageHandler
			, MessageFilter messageFilter) {
		// A null handler or filter is ignored silently; registering the same handler twice throws
		// IllegalArgumentException.
		mInternalHandler.registMessageHandler(messageHandler, messageFilter);
	}
	
	/**
	 * 向消息处理队列中取消注册处理对象</p> 
	 * @param messageHandler 消息处理对象
	 */
	public void unregistMessageHandler(IMessageHandler messageHandler) {
		// A null handler is ignored; one that was never registered throws
		// IllegalArgumentException.
		mInternalHandler.unregistMessageHandler(messageHandler);
	}

	/**
	 * Messages obtained here target the internal handler, so msg.sendToTarget() also dispatches
	 * through the filters.
	 */
	public final Message obtainMessage () {
		return mInternalHandler.obtainMessage();
	}

	public final Message obtainMessage(int what) {
		return mInternalHandler.obtainMessage(what);
	}

	public final Message obtainMessage(int what, Object obj) {
		return mInternalHandler.obtainMessage(what, obj);
	}

	public final Message obtainMessage(int what, int arg1, int arg2) {
		return mInternalHandler.obtainMessage(what, arg1, arg2);
	}

	public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
		return mInternalHandler.obtainMessage(what, arg1, arg2, obj);
	}
	
    /**
     * Posted runnables run on the manager thread and never reach the filters, since Handler runs a
     * message's callback instead of handleMessage.
     */
    public final boolean post(Runnable r) {
    	return mInternalHandler.post(r);
    }
    
    public final boolean postAtTime(Runnable r, long uptimeMillis) {
    	return mInternalHandler.postAtTime(r, uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
    	return mInternalHandler.postAtTime(r, token, uptimeMillis);
    }
    
    public final boolean postDelayed(Runnable r, long delayMillis) {
    	return mInternalHandler.postDelayed(r, delayMillis);
    }
    
    public final boolean postAtFrontOfQueue(Runnable r) {
    	return mInternalHandler.postAtFrontOfQueue(r);
    }
    
    public final void removeCallbacks(Runnable r) {
    	mInternalHandler.removeCallbacks(r);
    }
    
    public final void removeCallbacks(Runnable r, Object token) {
    	mInternalHandler.removeCallbacks(r, token);
    }
    

    /**
     * A message whose what no filter holds goes to no handler and is dropped without error.
     */
    public final boolean sendMessage(Message msg) {
    	return mInternalHandler.sendMessage(msg);
    }
    
    public final boolean sendEmptyMessage(int what) {
    	return mInternalHandler.sendEmptyMessage(what);
    }
    
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
    	return mInternalHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
    	return mInternalHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
    	return mInternalHandler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
    	return mInternalHandler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
    	return mInternalHandler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
    	mInternalHandler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
    	mInternalHandler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
    	mInternalHandler.removeCallbacksAndMessages(token);
    }
    public final boolean hasMessages(int what) {
    	return mInternalHandler.hasMessages(what);
    }
    
    public final boolean hasMessages(int what, Object object) {
    	return mInternalHandler.hasMessages(what, object);
    }

	
	/**
	 * 消息处理的内部类
	 *
	 */
	private static class InternalHandler extends Handler {
		/**
		 * 存放已经注册消息处理对象的Map</p> 
		 * Key : 消息处理类IMessageHandler
		 * Value : 消息过滤器
		 * @see IMessageHandler
		 * @see MessageFilter
		 */
		private HashMap<IMessageHandler, MessageFilter> mMessageHandlerMap;
		
		/**
		 * handler 管理构造函数，强制参数必须为MessageManager的线程</p>
		 * @param looper MessageManager执行的线程
		 */
		public InternalHandler(Looper looper) {
			super(looper);
			mMessageHandlerMap = new HashMap<IMessageHandler, MessageFilter>();
		}
		
		/**
		 * 向消息处理队列中注册处理对象</p>
		 * @param messageHandler 消息处理对象
		 * @param messageFilter 消息数过滤器
		 * @see InternalHandler#mMessageHandlerMap
		 */
		public synchronized void registMessageHandler(IMessageHandler messageHandler
				, MessageFilter messageFilter) {
			if(messageHandler == null || messageFilter == null) {
				return;
			}
			// Each handler may hold one filter; the map stores the filter object itself, so later
			// addMessageId calls on it widen what the handler receives.
			if(mMessageHandlerMap.containsKey(messageHandler)) {
				throw new IllegalArgumentException("handler "+messageHandler+" has been regist!");
			}
			
			mMessageHandlerMap.put(messageHandler, messageFilter);
		}
		
		/**
		 * 向消息处理队列中取消注册处理对象</p>
		 * @param messageHandler 消息处理对象
		 * @see InternalHandler#mMessageHandlerMap
		 */
		public synchronized void unregistMessageHandler(IMessageHandler messageHandler) {
			if(messageHandler == null) {
				return;
			} else if(!mMessageHandlerMap.containsKey(messageHandler)) {
				throw new IllegalArgumentException("handler "+messageHandler+" has not been regist!");
			}
			
			mMessageHandlerMap.remove(messageHandler);
		}

		/**
		 * 将消息分派到注册过此消息号的处理对象</p>
		 */
		@Override
		public void handleMessage(Message msg) {
			HashSet<Map.Entry<IMessageHandler, MessageFilter>> messageHandlerEntry = null;
			// Copying the entries under the lock lets handlers register or unregister during
			// dispatch without a ConcurrentModificationException, and no lock is held while
			// handlers run; a handler removed mid-dispatch can still get the current message.
			synchronized (this) {
				messageHandlerEntry = new HashSet<Map.Entry<IMessageHandler, MessageFilter>>(mMessageHandlerMap.entrySet());
			}
			// HashSet order is unspecified, so handlers matching the same id run in no fixed
			// order.
			for(Map.Entry<IMessageHandler, MessageFilter> entry : messageHandlerEntry) {
				// Example: a handler registered with new MessageFilter(MessageId.CY_MSG_ID_LOGOUT)
				// gets a message whose what is 0x1004, while the others skip it. Every matching
				// handler shares the same Message, which the Looper recycles after dispatch
				// returns, so none may keep it.
				if(entry.getValue().hasMessageId(msg.what)) {
					entry.getKey().handleMessage(msg);
				}
			}
		}
	}
}
