/*
 * Shows the user's profile screen, or a login prompt for a guest: nickname, sex icon, portrait,
 * follow and flower counts, level icons, the points still needed for the next wealth level and a
 * grouped coin balance. onCreateView builds helpers in init, binds views in initView, wires clicks
 * and scales views through ScreenMannage. onResume re-reads the UInfo login state and, when logged
 * in, sends the user-info request. The reply reaches mHandler, which parses it into infoM, fills
 * the views through setData, stores it through UserInfoUtils and closes the loading dialog. Menu
 * entries that need an account open the login dialog for a guest.
 */
package com.wellador.cyvideo.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellador.cyvideo.activity.LoginDialogActivity;
import com.wellador.cyvideo.activity.MeAssetActivity;
import com.wellador.cyvideo.activity.MeEditActivity;
import com.wellador.cyvideo.activity.MeHistoryActivity;
import com.wellador.cyvideo.activity.MeRecordActivity;
import com.wellador.cyvideo.activity.NRechargeActivity;
import com.wellador.cyvideo.activity.SettingActivity;
import com.wellador.cyvideo.activity.SettingHelpActivity;
import com.wellador.cyvideo.bean.UserInfoBasic;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.config.LevelIconConfig;
import com.wellador.cyvideo.config.RequestConstant;
import com.wellador.cyvideo.config.ScreenMannage;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.service.UserParseTools;
import com.wellador.cyvideo.service.utils.UserInfoManager;
import com.wellador.cyvideo.service.utils.UserInfoUtils;
import com.wellador.cyvideo.service.webapi.WebApi;
import com.wellador.cyvideo.service.webapi.impl.UserInfoRespondHandler;
import com.wellador.cyvideo.utils.bitmap.MBitmapService;
import com.wellador.cyvideo.utils.image.SdCardConfig;
import com.wellador.cyvideo.view.CircleImageView;
import com.wellador.cyvideo.weight.LoadDialog;
import com.wellador.xiaocaobobo.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我
 */
public class MeFragmentActivity extends Fragment implements View.OnClickListener {

    private ScreenMannage sm;
    private WebApi webApi;
    private LoadDialog loadDialog;
    private UserInfoManager infoManager;
    private CircleImageView cimage_me_fragment;
    private ImageView me_edit_icon, image_level_me_fragment, me_image_sex, me_icon_address_label, image_me_rich_level;
    private TextView tv_name, tv_me_address, record_num, flower_num, tv_rich_promte_num, tv_rich_promte_detail, tv_coin_num, tv_regeister;
    private Button btn_charge;
    private LinearLayout lin_me_fragment_basic_info, lin_me_fragment_name_sex, lin_me_fragment_level,
            lin_me_fragment_cion, historyLayout, recordLayout, moneyLayout, settingLayout, helpLayout;
    /**
     * Login state: assigned in initView and refreshed by init() on each resume. Its uid feeds both
     * the user-info request and the portrait URL.
     */
    private UInfo uInfo;
    /**
     * Loads the remote circular portrait and the local level icons. It is built in init with the
     * activity's image cache path.
     */
    private MBitmapService mBitmapService;

    /**
     * Builds the fragment with the given string stored in its arguments under the key "data".
     */
    public static MeFragmentActivity newInstance(String data) {
        MeFragmentActivity newFragment = new MeFragmentActivity();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        newFragment.setArguments(bundle);
        return newFragment;

    }


    /**
     * Last parsed user info. It stays null until a success reply is parsed, and is then read by
     * setData and passed to the recharge screen.
     */
    private UserInfoM infoM;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * builds the fragment. UserInfoRespondHandler posts the request result here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestConstant.REQUEST_GET_USERINFO_SUCCESS:// 用户信息返回
                    String content = (String) msg.obj;
                    infoM = UserParseTools.parseUser(content);
                    // When parsing yields null, the views keep their old values and nothing is
                    // stored, but the dialog is still closed below.
                    if (infoM != null) {
                        setData();
                        UserInfoUtils.addUserInfo(infoManager, infoM);

                    }
                    // Both the success and failure branches close the dialog that initLogin or
                    // onResume opened.
                    dissmissDialog();
                    break;
                case RequestConstant.REQUEST_FAIL:// 请求失败
                    dissmissDialog();
                    break;

                default:
                    break;

            }
        }

    };

    /**
     * Call only after infoM is set. The numeric fields arrive as strings and are read with
     * Integer.parseInt, so a non-numeric sex, level or level value throws NumberFormatException.
     */
    protected void setData() {
        UserInfoBasic infoBasic = infoM.getUserInfoBasic();
        if (infoBasic != null) {
            tv_name.setText(infoBasic.getNick());
            // Sex "0" selects the women icon; any other number selects the man icon.
            if (Integer.parseInt(infoBasic.getSex()) == 0) {//女
                me_image_sex.setBackgroundResource(R.drawable.xiu_women);
            } else {//男
                me_image_sex.setBackgroundResource(R.drawable.xiu_man);
            }
        }
        // 获取用户信息
        String ipath = Api.HeadRequestUrl + uInfo.uid + ".png";
        Bitmap loadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xiu_portrait_registered);
        // The portrait URL is the base URL plus the uid plus ".png". The bundled default portrait
        // is passed both as the loading image and as the failure image.
        mBitmapService.displayCirImage(cimage_me_fragment, ipath, loadBitmap, loadBitmap);
        // 花
        flower_num.setText(infoM.getFlower());
        // 跟随数
        record_num.setText(infoM.getFollowme());
        // 获取等级
        int richLevel = Integer.parseInt(infoM.getRichlevel());
        int expLevel = Integer.parseInt(infoM.getExplevel());
        // The exp level picks the singer level icon and the rich level picks the wealth level
        // icon, both looked up in LevelIconConfig.
        mBitmapService.displayLocalImage(image_level_me_fragment, LevelIconConfig.getSingerLevelIcon(expLevel));
        mBitmapService.displayLocalImage(image_me_rich_level, LevelIconConfig.getRichLevelIcon(richLevel));
        // Points still needed for the next wealth level. For example, richlevelnext 500 and
        // richlevelvalue 320 give 180.
        int toNextRichLevel = Integer.parseInt(infoM.getRichlevelnext()) - Integer.parseInt(infoM.getRichlevelvalue());
        tv_rich_promte_num.setText(toNextRichLevel + "");
        // 添加三位;
        String originalStr = infoM.getAmount();
        // Splits the coin amount into groups of three digits counted from the right, each group
        // prefixed with two spaces.
        StringBuffer sb = new StringBuffer();
        if (originalStr.length() >= 3) {
            // Each i yields one group, and index is that group's end, moving right by three per
            // step. For "1234567" (length 7), i runs 3, 2, 1, which gives index 1, 4, 7 and the
            // text "  1  234  567".
            for (int i = originalStr.length() / 3 + 1; i > 0; i--) {
                int index = originalStr.length() - (i - 1) * 3;

                // An end of three or less marks the leftmost group, taken from the start of the
                // string, so it may hold fewer than three digits. For "1234", that group is just
                // "1".
                if (index <= 3) {
                    sb.append("  " + originalStr.substring(0, index));
                } else {
                    sb.append("  " + originalStr.substring(index - 3, index));
                }

            }
        } else {
            // Amounts shorter than three characters are shown unchanged, with no leading spaces,
            // and the method ends here.
            tv_coin_num.setText(originalStr);
            return;
        }

        tv_coin_num.setText(sb.toString());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against the container.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.me_fragment_layout, null);
        // Order matters. init creates webApi, loadDialog and the bitmap service, which initView
        // can already use when the login check passes. setListener and screenMatch use the views
        // that initView binds.
        init();
        initView(root);
        setListener();
        screenMatch(root);
        return root;
    }

    /**
     * Passes fixed size and margin numbers for each header view to ScreenMannage. Views that no
     * other method needs are looked up locally here.
     */
    private void screenMatch(ViewGroup root) {
        // 右上角的编辑按钮
        sm.RelativeLayoutParams(me_edit_icon, 25, 25, 10, 0, 10, 0);
        // 头像
        sm.RelativeLayoutParams(cimage_me_fragment, 80, 80, 15, 0, 0, 0);
        // 等级图标

        sm.RelativeLayoutParams(image_level_me_fragment, 30, 15, 82, 0, 0, 0);
        // 点击登录
        sm.RelativeLayoutParams(tv_regeister, 0, 0, 20, 0, 0, 0);
        // 昵称+性别图标
        sm.RelativeLayoutParams(lin_me_fragment_name_sex, 0, 0, 5, 0, 0, 0);
        sm.LinearLayoutParams(me_image_sex, 0, 0, 0, 5, 0, 0);
        // 跟随布局
        sm.RelativeLayoutParams(lin_me_fragment_basic_info, 0, 0, 10, 0, 0, 0);

        View me_icon_record = root.findViewById(R.id.me_icon_record);
        sm.LinearLayoutParams(me_icon_record, 28, 28, 0, 0, 0, 0);
        sm.LinearLayoutParams(record_num, 0, 0, 0, 5, 0, 0);

        View me_icon_flower_label = root.findViewById(R.id.me_icon_flower_label);
        sm.LinearLayoutParams(me_icon_flower_label, 28, 28, 0, 10, 0, 0);
        sm.LinearLayoutParams(flower_num, 0, 0, 0, 5, 0, 0);

        // This local variable shadows the field of the same name, so the field set in initView is
        // not touched here.
        View me_icon_address_label = root.findViewById(R.id.me_icon_address_label);
        sm.LinearLayoutParams(me_icon_address_label, 28, 28, 0, 10, 0, 0);
        sm.LinearLayoutParams(tv_me_address, 0, 0, 0, 5, 0, 0);

        sm.RelativeLayoutParams(lin_me_fragment_level, 0, 0, 10, 0, 0, 0);
        sm.LinearLayoutParams(image_me_rich_level, 30, 12, 0, 0, 0, 0);

        // 金币item
        sm.RelativeLayoutParams(lin_me_fragment_cion, 0, 0, 10, 0, 0, 0);
        // 充值按钮
        sm.LinearLayoutParams(btn_charge, 80, 25, 0, 10, 0, 0);
        // 金币总额前面的icon
        View image_coin = root.findViewById(R.id.image_coin);
        sm.LinearLayoutParams(image_coin, 18, 18, 0, 0, 0, 0);

    }

    /**
     * All eight clickable views share this fragment's onClick, which tells them apart by view id.
     */
    private void setListener() {
        tv_regeister.setOnClickListener(this);
        me_edit_icon.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        btn_charge.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
    }

    private void init() {
        sm = new ScreenMannage(getActivity());
        webApi = new WebApi();
        loadDialog = new LoadDialog(getActivity());
        infoManager = UserInfoManager.getInstance();
        this.mBitmapService = MBitmapService.create(MBitmapService.getInstance(getActivity()), getActivity(),
                SdCardConfig.getImageCachePath(getActivity()));
    }

    /**
     * Binds every view field, then creates a fresh UInfo and shows either the profile block or the
     * guest block, depending on its login flag.
     */
    @SuppressWarnings({"deprecation", "static-access"})
    private void initView(ViewGroup root) {

        cimage_me_fragment = (CircleImageView) root.findViewById(R.id.cimage_me_fragment);
        me_edit_icon = (ImageView) root.findViewById(R.id.me_edit_icon);//编辑
        image_level_me_fragment = (ImageView) root.findViewById(R.id.image_level_me_fragment);
        me_image_sex = (ImageView) root.findViewById(R.id.me_image_sex);
        me_icon_address_label = (ImageView) root.findViewById(R.id.me_icon_address_label);

        image_me_rich_level = (ImageView) root.findViewById(R.id.image_me_rich_level);
        tv_regeister = (TextView) root.findViewById(R.id.tv_regeister);
        tv_name = (TextView) root.findViewById(R.id.tv_name);
        lin_me_fragment_basic_info = (LinearLayout) root.findViewById(R.id.lin_me_fragment_basic_info);

        record_num = (TextView) root.findViewById(R.id.record_num);
        flower_num = (TextView) root.findViewById(R.id.flower_num);
        tv_me_address = (TextView) root.findViewById(R.id.tv_me_address);

        // 财富升级
        tv_rich_promte_num = (TextView) root.findViewById(R.id.tv_rich_promte_num);
        tv_rich_promte_detail = (TextView) root.findViewById(R.id.tv_rich_promte_detail);

        // 金币
        tv_coin_num = (TextView) root.findViewById(R.id.tv_coin_num);

        btn_charge = (Button) root.findViewById(R.id.btn_me_fragment_charge);//充值
        // 昵称+性别
        lin_me_fragment_name_sex = (LinearLayout) root.findViewById(R.id.lin_me_fragment_name_sex);
        // 级别布局
        lin_me_fragment_level = (LinearLayout) root.findViewById(R.id.lin_me_fragment_level);
        // 小草币
        lin_me_fragment_cion = (LinearLayout) root.findViewById(R.id.lin_me_fragment_cion);

        historyLayout = (LinearLayout) root.findViewById(R.id.me_menu_history);
        recordLayout = (LinearLayout) root.findViewById(R.id.me_menu_record);
        moneyLayout = (LinearLayout) root.findViewById(R.id.me_menu_money);
        settingLayout = (LinearLayout) root.findViewById(R.id.me_menu_setting);
        helpLayout = (LinearLayout) root.findViewById(R.id.me_menu_help);

        // A fresh UInfo is created here; onResume calls init() on it before its next login check.
        uInfo = new UInfo();

        if (uInfo != null && uInfo.isLogin()) {
            initLogin();

        } else {
            initNoLogin();
        }

    }

    /**
     * The uid is sent as a string. The reply reaches mHandler as REQUEST_GET_USERINFO_SUCCESS, or
     * REQUEST_FAIL on failure.
     */
    private void requesData() {
        webApi.getUserInfo(String.valueOf(uInfo.uid), new UserInfoRespondHandler(mHandler));

    }

    /**
     * Guest layout: shows the default portrait and the login prompt. The profile blocks, edit icon
     * and level icon are made INVISIBLE, so they still take up their space in the layout.
     */
    private void initNoLogin() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xiu_portrait_registered);
        cimage_me_fragment.setImageBitmap(bitmap);
        // 点击登录
        tv_regeister.setVisibility(View.VISIBLE);
        // 个人基本信息
        lin_me_fragment_name_sex.setVisibility(View.INVISIBLE);
        lin_me_fragment_level.setVisibility(View.INVISIBLE);
        lin_me_fragment_cion.setVisibility(View.INVISIBLE);
        lin_me_fragment_basic_info.setVisibility(View.INVISIBLE);
        me_edit_icon.setVisibility(View.INVISIBLE);

        image_level_me_fragment.setVisibility(View.INVISIBLE);

    }

    /**
     * Logged-in layout: removes the login prompt with GONE, shows the profile blocks and requests
     * the user info. The dialog is shown after the request is sent, and mHandler closes it on
     * either result.
     */
    private void initLogin() {
        tv_regeister.setVisibility(View.GONE);
        lin_me_fragment_name_sex.setVisibility(View.VISIBLE);
        lin_me_fragment_level.setVisibility(View.VISIBLE);
        lin_me_fragment_cion.setVisibility(View.VISIBLE);
        lin_me_fragment_basic_info.setVisibility(View.VISIBLE);
        me_edit_icon.setVisibility(View.VISIBLE);
        image_level_me_fragment.setVisibility(View.VISIBLE);

        // 请求
        requesData();
        loadDialog.show();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Runs after onCreateView and on each return to the fragment. It re-reads the login state
     * through init(), so a login made on LoginDialogActivity switches the layout to the profile
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        uInfo.init();
        if (uInfo != null && uInfo.isLogin()) {
            initLogin();
            requesData();
            loadDialog.show();
        } else {
            initNoLogin();
        }
    }

    /**
     * 关闭Dialog
     */
    private void dissmissDialog() {
        // Called from both handler branches. It does nothing unless the dialog is showing, and any
        // exception thrown by dismiss is ignored.
        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Screens that need no extras are chosen here and started after the switch. Branches that
        // start their own intent leave this null.
        Class<?> classz = null;
        switch (v.getId()) {
            // 点击编辑
            case R.id.me_edit_icon:
                // Edit, recharge, follow list and assets need a login. Without one, they open
                // LoginDialogActivity and log the my_unlogin_login event through MobclickAgent.
                if (uInfo != null && uInfo.islogin) {
                    classz = MeEditActivity.class;
                } else {
                    classz = LoginDialogActivity.class;
                    MobclickAgent.onEvent(getActivity(), "my_unlogin_login");
                }
                break;
            case R.id.tv_regeister:// 点击登录
                classz = LoginDialogActivity.class;
                MobclickAgent.onEvent(getActivity(), "my_unlogin_login");
                break;
            case R.id.btn_me_fragment_charge:// 点击充值
                if (uInfo != null && uInfo.islogin) {
                    Intent rechargeIntent = new Intent(getActivity(), NRechargeActivity.class);
                    Bundle bundle = new Bundle();
                    // infoM is passed as it stands, so it is null if no user-info reply has been
                    // parsed yet.
                    bundle.putSerializable("rechargeMinfo", infoM);
                    rechargeIntent.putExtras(bundle);
                    getActivity().startActivity(rechargeIntent);
                } else {
                    classz = LoginDialogActivity.class;
                    MobclickAgent.onEvent(getActivity(), "my_unlogin_login");
                }
                break;
            // 观看历史点击事件
            case R.id.me_menu_history:
                // History, settings and help open without any login check.
                classz = MeHistoryActivity.class;
                MobclickAgent.onEvent(getActivity(), "my_history");
                break;
            // 我的跟随点击事件
            case R.id.me_menu_record:
                if (uInfo != null && uInfo.islogin) {
                    Intent intent = new Intent(getActivity(), MeRecordActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "my_follow");
                } else {
                    classz = LoginDialogActivity.class;
                    MobclickAgent.onEvent(getActivity(), "my_unlogin_login");
                }
                break;
            // 我的资产点击事件
            case R.id.me_menu_money:
                if (uInfo != null && uInfo.islogin) {
                    classz = MeAssetActivity.class;
                } else {
                    classz = LoginDialogActivity.class;
                    MobclickAgent.onEvent(getActivity(), "my_unlogin_login");
                }

                break;
            case R.id.me_menu_setting:// 设置点击事件
                classz = SettingActivity.class;
                break;
            case R.id.me_menu_help:// 帮助点击事件
                classz = SettingHelpActivity.class;
                break;
        }
        // Started from the host activity. Nothing happens when no case matched or when the branch
        // already started its own screen.
        if (classz != null) {
            Intent intent = new Intent(getActivity(), classz);
            getActivity().startActivity(intent);
        }
    }

}
