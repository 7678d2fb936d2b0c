package com.wellador.cyvideo.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的消息号过滤，在{@link MessageManager}中进行消息分派到{@link IMessageHandler}
 * {@link IMessageHandler}之前进行消息分派操作。当{@link IMessageHandler}接收到的消息之前会将注册的消息号进行过滤，如果不在设置过的消息号中，则丢弃</p> 
 * @see MessageManager
 * @see IMessageHandler
 */
public class MessageFilter {

	/**
	 * 注册的消息号列表</p> 
	 * @see #addMessageId(int)
	 */
	private List<Integer> mMessageIds;
	
	/**
	 * 默认构造函数，初始化{@code MessageFilter}</p> 
	 */
	public MessageFilter() {
		mMessageIds = new ArrayList<Integer>();
	}
	
	/**
	 * 构造函数，初始化{@code MessageFilter}，并向过滤器中添加需要注册的消息号</p> 
	 * @param messageId 消息号，范围：{@link MessageId}中的相关消息号
	 */
	public MessageFilter(int messageId) {
		this();
		// No duplicate check is needed here because the list is still empty.
		mMessageIds.add(messageId);
	}
	
	/**
	 * 向过滤器中注册消息号</p> 
	 * @param messageId 需要注册的消息号
	 */
	public void addMessageId(int messageId) {
		// Duplicate ids are skipped, so each id is stored at most once.
		if(!hasMessageId(messageId)) {
			mMessageIds.add(messageId);
		}
	}
	
	/**
	 * 获得注册的消息号</p> 
	 * @return 注册的消息号,{@link #MessageFilter(int)}，{@link #addMessageId(int)}
	 * @see #mMessageIds
	 */
	public List<Integer> getMessageIds() {
		// Returns the live list, so changes to it change what this filter accepts.
		return mMessageIds;
	}
	
	/**
	 * 检测是否已经注册过此消息</p> 
	 * @param messageId 检测的注册消息号
	 * @return 是否已注册过此消息号
	 */
	public boolean hasMessageId(int messageId) {
		// Linear scan, matching by int value through boxing and equals.
		return mMessageIds.contains(messageId);
	}
}
