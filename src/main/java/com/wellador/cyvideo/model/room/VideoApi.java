/*
 * Drives the video plug-in's chain of requests that ends with a playable stream. PPHandshake sends
 * PLiveHandshake, and parseString routes each reply by "cmd". Each successful step sends the next
 * request: handshake result 0 leads to PGetStream, and stream result 0 leads to PPlayStream. A
 * play result of 0 stores token and url in the RoomModel singleton and posts
 * MSG_ID_GETVIEDTOKEN_SUCCESS. All requests go through pForwardToPlug with VIDEO_TYPE, and a
 * failing stream or play step posts MSG_ID_GETVIEDTOKEN_ERROR.
 */
package com.wellador.cyvideo.model.room;

import android.util.Log;

import com.wellador.cyvideo.activity.VideoPlayerActivity_V1;
import com.wellador.cyvideo.log.LogHelper;
import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.message.MessageId;
import com.wellador.cyvideo.message.MessageManager;
import com.wellador.cyvideo.model.login.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoApi
{
	private String tag = VideoApi.class.getSimpleName();
	
	private RoomModel mRoomModel;
	public VideoApi(RoomModel mRoomModel) 
	{
		this.mRoomModel = mRoomModel;
	}
	
	/**
	 * Commands other than the three handled here are ignored, and a reply that is not JSON or
	 * lacks "cmd" is only logged.
	 */
	public void parseString(String RJsonData) 
	{
		try {
		JSONObject jsonData = new JSONObject(RJsonData);
		String cmd = jsonData.getString("cmd");
		
			if(cmd.equals("RLiveHandshake"))
            {
                RPHandshake(jsonData);
            }
            else  if(cmd.equals("RGetStream"))
            {
                RGetStream(jsonData);
            }
            else  if(cmd.equals("RPlayStream"))
            {
                RPlayStream(jsonData);
            }
	
		} catch (JSONException e) {
		    MyLog.d(tag, "---VideoApi----parseString---JSONException-------"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	
	//通知视频服务器插件健康
	public void  PPHandshake()
	{
	    JSONObject object = new JSONObject();
	    Log.d(LoginModel.LoginTAG,"---video服务器PPHandshake-6.1");
	    try {
			object.put("cmd", "PLiveHandshake");
		} catch (JSONException e) {
		    MyLog.d(tag, "---VideoApi----PPHandshake---JSONException-------"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	    mRoomModel.pForwardToPlug(RoomModel.VIDEO_TYPE, object.toString());
	}		
	
	//请求视频服务器数据流
	public void  PGetStream()
	{
	    JSONObject object = new JSONObject();
	    try {
	        object.put("cmd", "PGetStream");
	        Log.d(LoginModel.LoginTAG,"------PGetStream-----");
	        
		} catch (JSONException e) {
		    MyLog.d(tag, "---VideoApi----PGetStream---JSONException-------"+e.getLocalizedMessage());
	        e.printStackTrace();
	        Log.d(VideoPlayerActivity_V1.VideoTAG,"------PGetStream---JSONException--"+e.getLocalizedMessage());
	    }
	    
	    // Sent after the try block, so the request goes out even if put failed.
	    mRoomModel.pForwardToPlug(RoomModel.VIDEO_TYPE, object.toString());
	}
	
	public void RGetStream(JSONObject data)
	{
	    Log.d(VideoPlayerActivity_V1.VideoTAG, "------RGetStream-----"+data.toString());
	    Log.d(VideoPlayerActivity_V1.VideoTAG,"---video服务器RGetStream---获取服务器数据流---6.3"+data);
	    try {
            // result is read only when the reply has an "enable" key; without that key nothing is
            // sent and no message is posted.
            if(data.has("enable"))
            {
             int    result =    data.getInt("result");
                if(result==0)
                { 
                  PPlayStream();
                }
                else
                {
                 MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_GETVIEDTOKEN_ERROR);
                 LogHelper.e("show api", "get stream error");
                // Besides posting the error message, this clears isPlaying on the singleton so the
                // room no longer counts as playing.
                RoomModel.getInstance().isPlaying=false;  //数据流不存在，停止播放
                }
            }
            
        } catch (JSONException e) {
            MyLog.d(tag, "---VideoApi----RGetStream---JSONException-------"+e.getLocalizedMessage());
            e.printStackTrace();
        }
	}
		
	//请求服务器视频播放地址
	public void PPlayStream()
	{
	    JSONObject object= new JSONObject();
	    Log.d(LoginModel.LoginTAG,"---VideoApi--PPlayStream--");
	    try {
            object.put("cmd", "PPlayStream");
		} catch (JSONException e) {
		    e.printStackTrace();
		    MyLog.d(tag, "---VideoApi----PPlayStream---JSONException-------"+e.getLocalizedMessage());
		}
	    
	    mRoomModel.pForwardToPlug(RoomModel.VIDEO_TYPE, object.toString());
	}
	
	//收到服务器视频播放地址
	public void RPlayStream(JSONObject data)
	{
		Log.d(LoginModel.LoginTAG, "---VideoApi--RPlayStream--"+data);
		try {
			// A reply missing result throws before either message is posted, so listeners hear
			// nothing.
			if(data.getInt("result") == 0)
			{
                //开始播放
                String token = data.getString("token");
                String url = data.getString("url");
                // token and url are stored before the success message is posted, so listeners that
                // react to it can read them at once.
                RoomModel.getInstance().setToken(token);
                RoomModel.getInstance().setVideo_url(url);

				MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_GETVIEDTOKEN_SUCCESS);
				
			}
			else
			{
				MessageManager.getInstance().sendEmptyMessage(MessageId.MSG_ID_GETVIEDTOKEN_ERROR);
				LogHelper.e("show api", "play stream error");
			    
			}	
		} catch (JSONException e) {
		    MyLog.d(tag, "---VideoApi----PPlayStream---JSONException-------"+e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
    
    public void RPHandshake(JSONObject data)
    {
        try {
        	Log.d(VideoPlayerActivity_V1.VideoTAG, "------RPHandshake-------PGetStream()- result != 0-");
        	// A non-zero result ends the chain here without posting any message.
        	if (data.getInt("result")==0) 
        	{
        		Log.d(VideoPlayerActivity_V1.VideoTAG, "------RPHandshake-------PGetStream()- result = 0-");
        		Log.d(LoginModel.LoginTAG,"---video服务器PGetStream---向服务器请求视频播放地址---6.2");
        	    PGetStream();
        	}
        	
        } catch (JSONException e) {
            MyLog.d(tag, "---VideoApi----RPHandshake---JSONException-------"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
