/*
 * Handles the flower side of a room's plug-in protocol in JSON. Outgoing requests are objects with
 * a "cmd" field, sent through RoomModel.pForwardToPlug with FLOWER_TYPE. Incoming text goes
 * through parseString, which picks a handler by "cmd". Each handler turns the reply's fields into
 * Message objects posted on the MessageManager singleton. Parsing errors are only logged, so a
 * malformed reply posts no message.
 */
package com.wellador.cyvideo.model.room;

import android.os.Message;
import android.util.Log;

import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FLowerApi {
    private String tag = FLowerApi.class.getSimpleName();
    private RoomModel mRoomModel;

	public FLowerApi(RoomModel mRoomModel) {
	    this.mRoomModel = mRoomModel;	    
	}
	/**
	 * Unknown commands are ignored; RHandshake and RPHandshakeFlower both go to the same handshake
	 * parser.
	 */
	public void parseString(String RJsonData) 
	{
		try {
			JSONObject jsonData = new JSONObject(RJsonData);
			String cmd = jsonData.getString("cmd");
			
			if(cmd.equals("RHandshake"))
			{
				Log.d("flower", "----RHandshake--"+jsonData);
				RPHandshake(jsonData);
			}
			else if(cmd.equals("RGetFlowers"))                   
			{
				RGetFlowers(jsonData); 
			}
			else if(cmd.equals("RSendFlower"))
			{
				RSendFlower(jsonData);
			}
			else if(cmd.equals("RFlowerNotify"))
			{
				RFlowerNotify(jsonData);
				
			}
			else if(cmd.equals("RSpeakerNotify"))
			{
				RSpeakerNotify(jsonData);
				
			}
			else if(cmd.equals("RPHandshakeFlower"))
			{
				RPHandshake(jsonData);
				
			}
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--parseString--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
		
	//会员通知插件健康
	public void PPHandshake()
	{
		JSONObject object = new JSONObject();
		
		try {
			object.put("cmd", "PHandshake");
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--PPHandshake--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	    // Sent after the try block, so a failed put still forwards the object as built so far.
	    mRoomModel.pForwardToPlug(RoomModel.FLOWER_TYPE, object.toString());
	}
		
	//收到扩音通知
	public void RSpeakerNotify(JSONObject data)
	{
		try {
			int state = data.getInt("state");
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--RSpeakerNotify--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	
	//向服务器收取观众和会员花朵时间和数量
	public void RGetFlowers(JSONObject data)
	{
		// Posts two messages from one reply. The first is MSG_GET_FLOWER_MAX_DATA with arg1 0 and
		// obj "number$remain_second", e.g. "3$120" for number "3" and 120 seconds. The second is
		// MSG_GET_FLOWER_NUMBER with the number alone. Both fields must be present, or neither
		// message is sent.
		try {
			int remianSecond = data.getInt("remain_second");
			String number = data.getString("number");
			
			Message msg = new Message();
			msg.arg1 = 0;
			msg.obj = number + "$" +remianSecond;
			msg.what = MessageId.MSG_GET_FLOWER_MAX_DATA;
			MessageManager.getInstance().sendMessage(msg);
			Message numberMsg = new Message();
			numberMsg.obj = number;
			numberMsg.what = MessageId.MSG_GET_FLOWER_NUMBER;
			MessageManager.getInstance().sendMessage(numberMsg);
		
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--RGetFlowers--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}

	}

	//会员发送花朵
	public void PSendFlower()
	{
		// Always sends a single flower of presenttype 1.
		JSONObject object = new JSONObject();
		try {
			object.put("cmd", "PSendFlower");
			object.put("number", 1);
			object.put("presenttype", 1);
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--PSendFlower--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	    mRoomModel.pForwardToPlug(RoomModel.FLOWER_TYPE, object.toString());	
	}
	public void pGetFlowers(String anyroomuid,String anyroomqid)
	{
		// uid and qid go out as strings, while cid is fixed at 1.
		JSONObject object = new JSONObject();
		
		try {
			object.put("uid", anyroomuid);
			object.put("qid", anyroomqid);
			object.put("cid", 1);      
	        object.put("cmd", "PGetFlowers");
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--pGetFlowers--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	    mRoomModel.pForwardToPlug(RoomModel.FLOWER_TYPE, object.toString());
		
	}
	
	//会员发送花朵
	public void RSendFlower(JSONObject data)
	{
		try {
			// Only results 0 and 2 produce messages: 0 posts success, and 2 posts failure with
			// remain_second as a string. Any other code posts nothing.
			int result = data.getInt("result");
			if(result == 0)
			{
				MessageManager.getInstance().sendEmptyMessage(MessageId.CY_MSG_ID_SENDFLOWERSUCCESS);
			}
			else if (result == 2)
			{
				int surplustime = data.getInt("remain_second");
				Message msg = new Message();
				msg.obj = surplustime+"";
				msg.what = MessageId.CY_MSG_ID_SENDFLOWERFAIL;	
				MessageManager.getInstance().sendMessage(msg);
			}
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--RSendFlower--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}	
	}
	
	//返回通知收到花朵消息
	public void RFlowerNotify(JSONObject data)
	{
		try {
			// Without notifyinfo nothing happens, and receiver and receivernick must exist or the
			// whole notice is discarded. Each entry posts its own CY_MSG_ID_RECEIVERFLLOWER
			// carrying only the sender uid as text, so three senders give three messages.
			if(data.has("notifyinfo"))
			{
				int receiver = data.getInt("receiver");
				String recivenicked = data.getString("receivernick");
				
				JSONArray nofifyArray = data.getJSONArray("notifyinfo");
				for(int i = 0; i <nofifyArray.length(); i++)
				{
					JSONObject obj = nofifyArray.getJSONObject(i);
					int senduid = obj.getInt("sender");
					String sendername= obj.getString("sendernick");
					int number = obj.getInt("number");
					
					Message msg = new Message();
					msg.obj = senduid+"";
					msg.what = MessageId.CY_MSG_ID_RECEIVERFLLOWER;
					MessageManager.getInstance().sendMessage(msg);
				
				}
			}
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--RFlowerNotify--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	
		
	}

	public void RPHandshake(JSONObject data)
	{
		try {
			String maxflower = data.getString("maxflower");
			String timer = data.getString("timer");
			String state = data.getString("state");
		
			Message msg = new  Message();
			// timer must be decimal integer text, because it becomes arg1 as well as the part
			// after "$". For example, maxflower "10" and timer "60" give arg1 60 and obj "10$60".
			// The message id is the same one RGetFlowers uses with arg1 0.
			msg.arg1 = Integer.parseInt(timer);
			msg.obj = maxflower +"$"+timer;
			msg.what = MessageId.MSG_GET_FLOWER_MAX_DATA;
			MessageManager.getInstance().sendMessage(msg);
		} catch (JSONException e) {
		    MyLog.d(tag, "-FlowerApi--RPHandshake--JSONException---"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
	    
}
