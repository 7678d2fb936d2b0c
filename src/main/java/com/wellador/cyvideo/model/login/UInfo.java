/*
 * Holds the signed-in user's profile in memory and mirrors it to the app's shared preferences, so
 * a new instance starts from what was last saved. The constructor loads every field through init.
 * saveAcountInfo writes the fields back and then starts push-notification registration, whose two
 * web calls are chained through mHandler. The watch and search histories are comma-prefixed
 * strings that their own add, delete and remove methods persist on each change.
 */
package com.wellador.cyvideo.model.login;

import android.os.Handler;
import android.os.Message;

import com.wellador.cyvideo.app.AppSharedPreference;
import com.wellador.cyvideo.app.VideoApp;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.log.MyLog;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.BindNotificationHandler;
import com.wellador.cyvideo.service.webapi.impl.LiveNotificationHandler;
import com.wellador.cyvideo.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class UInfo implements Cloneable {
    private String tag=UInfo.class.getSimpleName();
    public int uid; //empty是为零
    public int anonymousUid;//empty零
    public String account;//empty ""
    public String password;//empty ""
    public String nick; //empty ""
    public int sex;

    public String birthday;
    public String watch;
    public String search;

    public int sid;

    public String token;
    public boolean islogin;

    /**
     * Taken from VideoApp.instance in init, so that instance must exist before any UInfo is built.
     */
    AppSharedPreference sharedPreference;

    /**
     * Assigned only in openNotification; mHandler's bind branch uses it, and that branch only runs
     * after openNotification has started the bind.
     */
    private WebApi webApi;
    public UInfo() {
        init();
    }


    @Override
    public UInfo clone() {
        // super.clone copies fields shallowly, so the copy shares the preference store, web client
        // and handler with this object; on CloneNotSupportedException null is returned.
        UInfo uInfo = null;
        try {
            uInfo = (UInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            MyLog.d(tag, "---Uinfo--clone--CloneNotSupportedException--");
        }
        return uInfo;
    }

    /**
     * Writes empty values to storage only; the in-memory fields keep their values until init runs
     * again, and the sex and watch keys stay as stored.
     */
    public void clearLogin()
    {
        sharedPreference.putInt("uid",0);
        sharedPreference.putInt("anonymousUid",0);
        sharedPreference.putString("account","");
        sharedPreference.putString("password","");
        sharedPreference.putString("nick","");
        sharedPreference.putString("token","");
        sharedPreference.putString("search","");
        sharedPreference.putBoolean("islogin", false);
        sharedPreference.putInt("sid", 0);
        sharedPreference.putString("birthday","");
    }


    public void init()
    {
        sharedPreference= VideoApp.instance.getSharedPreference();
        uid=sharedPreference.getInt("uid");
        anonymousUid=sharedPreference.getInt("anonymousUid");
        account=sharedPreference.getString("account");
        password=sharedPreference.getString("password");
        nick=sharedPreference.getString("nick");
        sex=sharedPreference.getInt("sex");
        token=sharedPreference.getString("token");
        islogin=sharedPreference.getBoolean("islogin");
        watch=sharedPreference.getString("watch");
        search=sharedPreference.getString("search");
        sid=sharedPreference.getInt("sid");
        birthday=sharedPreference.getString("birthday");
    }

    /**
     * Persists every field except watch, which addWatched and removeWatched store themselves, then
     * calls openNotification so the server gets the current uid and token.
     */
    public void saveAcountInfo()
    {
        sharedPreference.putInt("uid",uid);
        sharedPreference.putInt("anonymousUid", anonymousUid);
        sharedPreference.putString("account", account);
        sharedPreference.putString("password", password);
        sharedPreference.putString("nick", nick);
        sharedPreference.putInt("sex", sex);
        sharedPreference.putString("token", token);
        sharedPreference.putString("search", search);
        sharedPreference.putBoolean("islogin", islogin);
        sharedPreference.putInt("sid", sid);
        sharedPreference.putString("birthday",birthday);
        openNotification();
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs this UInfo.
     * Replies arrive as JSON text in msg.obj: a successful bind triggers liveNotification, and its
     * success sets the liveNotificationFlag preference.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestConstant.BINF_NOTIFICATION_SUCCESS:
                {
                    try {
                        JSONObject json=new JSONObject((String)msg.obj);
                        if(json.getBoolean("success"))
                        {
                            webApi.liveNotification(String.valueOf(uid), token, new LiveNotificationHandler(mHandler));
                        }
                    }catch (JSONException e)
                    {
                        MyLog.d(tag, "---Uinfo-BINF_NOTIFICATION_SUCCESS--JSONException---");
                        e.printStackTrace();
                    }
                }break;
                case RequestConstant.LIVE_NOTIFICATION_SUCCESS:
                {
                    try {
                        JSONObject json=new JSONObject((String)msg.obj);
                        if(json.getBoolean("success"))
                        {
                            sharedPreference.putBoolean("liveNotificationFlag", true);
                        }
                    }catch (JSONException e)
                    {
                        MyLog.d(tag, "---Uinfo-LIVE_NOTIFICATION_SUCCESS--JSONException---");
                        e.printStackTrace();
                    }
                }break;
            }
        }
    };

    /**
     * With no stored RegistrationId the bind is skipped, so the chain never starts and the flag is
     * not set.
     */
    private void openNotification()
    {
        webApi=new WebApi();
        String regid=sharedPreference.getString("RegistrationId");
        if(!StringUtil.strIsEmpty(regid)) {
            webApi.bindNotification(String.valueOf(uid), token, regid, new BindNotificationHandler(mHandler));
        }
    }

    public boolean hasWatched()
    {
      return !watch.isEmpty();
    }
    /**
     * Keeps the newest sid first and drops an earlier whole-entry copy. With watch ",5,3",
     * addWatched("3") strips ",3" to leave ",5" and then prepends to give ",3,5". The indexOf test
     * also matches substrings, but the lookahead regex removes only a complete entry, so ",13"
     * stays and the result is ",3,13".
     */
    public void addWatched(String watchSid)
    {
        if(watch==null||watch.isEmpty()) {
            watch = "";
        }
        //如果已经存在: 整条匹配
        if(watch.indexOf(watchSid)>-1){
            watch=watch.replaceAll(","+Pattern.quote(watchSid)+"(?=,|$)", "");
        }
        watch="," + watchSid + watch;
        sharedPreference.putString("watch", watch);
    }

    public void removeWatched()
    {
        watch="";
        sharedPreference.putString("watch",watch);
    }

    public boolean hasSearched()
    {
        return !search.isEmpty();
    }
    /**
     * Appends the newest term last and caps the list at six entries. Because the string starts
     * with a comma, split yields a leading empty item. ",a,b,c,d,e,f" gives 7 pieces, so it is cut
     * at the second comma to ",b,c,d,e,f" before ",g" is added. With five entries the length is 6
     * and nothing is dropped.
     */
    public void addSearched(String searchString)
    {
        if(search==null||search.isEmpty()) {
            search = "";
        }
        //如果已经存在: 整条匹配
        search=search.replaceAll(","+Pattern.quote(searchString)+"(?=,|$)", "");
        if(search.split(",").length>6){
            int index=search.indexOf(",",1);
            search=search.substring(index, search.length());
        }
        search += "," + searchString;
        sharedPreference.putString("search", search);
    }
    public void delSearched(String searchString){
        if(search==null||search.isEmpty()) {
            search = "";
        }
        //如果已经存在: 整条匹配
        search=search.replaceAll(","+Pattern.quote(searchString)+"(?=,|$)", "");
        sharedPreference.putString("search", search);
    }
    public void removeSearched()
    {
        search="";
        sharedPreference.putString("search",search);
    }
    public boolean isLogin(){
        return  islogin;
    }
    /**
     * True only when both account and token are non-empty; islogin is not consulted.
     */
    public boolean hasAccountInfo(){
        return !account.isEmpty()&&!token.isEmpty();
    }

}
