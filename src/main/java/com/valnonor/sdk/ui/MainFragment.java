/*
 * Builds the main panel of the SDK's floating window. It inflates a layout looked up by name,
 * binds the widgets, sizes a side drawer to the screen, then starts two background loads: one
 * fills the user header (nickname, avatar, platform-coin balance, verification state) and one
 * fills up to three guide rows. Taps go through the single onClick method, which compares view ids
 * to switch account, open the drawer, start a companion app or an invite page, or open web pages
 * in FloatWebActivity. The verification icon has its own listener, which shows a dialog and sends
 * name and ID number from an AsyncTask. Guide rows read gongluedata, which only the guide load
 * fills, and url() builds signed links from ValnonorSDKAppService's static user state.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.view.IdentifyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主fragment
 */
public class MainFragment extends Fragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; init() and both load callbacks find and update their
     * widgets through it.
     */
    private View view;
    private DealFragment dealFragment;
    /**
     * Drawer holding the guide side panel; it is opened from the END edge when the "more" text is
     * tapped.
     */
    public DrawerLayout mainfragment_sidebar;
    /**
     * Panel inside the drawer; init() sets its width and height from the screen size and
     * orientation.
     */
    private RelativeLayout valnonor_mainfragment_re2;
    private TextView main_user,
            main_gold, main_gonglue1, main_gonglue2, main_gonglue3,
            main_gonglue_more,
            main_ttb,
            main_fanli,
            main_fanli_text1, main_li1_tag, main_li2_tag, main_li3_tag;
    private Button main_fanli_text2;
    private TextView main_fanli_button, main_activity;
    private LinearLayout main_li_1, main_li_2, main_li_3;
    private ImageView iv_bg, main_renzheng;
    private TextView switch_text;
    /**
     * Guide items received by getgonglue; init() creates it empty, and rows 1 to 3 open the items
     * at index 0, 1 and 2.
     */
    private List<GongLueResult.ListsBean> gongluedata;
    private ImageView main_coin, main_jiantou;
    private RelativeLayout main_re_huodong;
    /**
     * Last user-data response whose status was "1"; it is left unchanged when a load fails or
     * reports another status.
     */
    private MainfragmentResult datas;

    private FragmentTransaction fragmentTransaction;

    private FragmentManager fragmentManager;

    private FloatDetailed floatDetailed = (FloatDetailed) getContext();

    private boolean fanliopen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is resolved by its name at runtime through MResource, not through a
        // generated R constant.
        view = inflater.inflate(
                MResource.getIdByName(getActivity(), "layout", "fragment_main"),
                container, false);

        // init() must run before the two loads: their callbacks write into the widgets it binds,
        // and getgonglue appends to the list it creates.
        init();
        getMainDatas();
        getgonglue();

        return view;
    }

    /**
     * Binds every widget and attaches the click handlers. It sizes the drawer panel and sets up
     * the verification dialog flow on the verification icon.
     */
    public void init() {
        iv_bg = view.findViewById(MResource.getIdByName(getActivity(), "id", "iv_bg"));// 背景图片
        switch_text = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "switch_text"));
        switch_text.setOnClickListener(this);

        main_li1_tag = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li1_tag"));//tag
        main_li2_tag = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li2_tag"));//tag
        main_li3_tag = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li3_tag"));//tag

        //侧滑类
        valnonor_mainfragment_re2 = view.findViewById(MResource.getIdByName(getActivity(), "id", "valnonor_mainfragment_re2"));
        mainfragment_sidebar = view.findViewById(MResource.getIdByName(getActivity(), "id", "mainfragment_sidebar"));

        ViewGroup.LayoutParams leftParams = valnonor_mainfragment_re2.getLayoutParams();//通过控件的父容器指定该控件的布局参数
        // Both values are in pixels for the current orientation, so the panel size follows the way
        // the screen is turned when the view is created.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // In landscape the panel takes half the width less 120 px: on a 1920 px wide screen that
        // is 1920 / 2 - 120 = 840 px. In portrait it takes the full width less 120 px, so 1080
        // gives 960 px. Any other orientation value leaves the layout's own size.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            leftParams.height = height;// 设置左布局的高
            leftParams.width = width / 2 - 120;

            valnonor_mainfragment_re2.setLayoutParams(leftParams);//根据左布局的参数设置左布局的宽高(刷新左布局)
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏

            leftParams.height = height;// 设置左布局的高
            leftParams.width = width - 120;

            valnonor_mainfragment_re2.setLayoutParams(leftParams);//根据左布局的参数设置左布局的宽高(刷新左布局)
        }
        // A transparent scrim keeps the main content visible, not dimmed, while the drawer is
        // open.
        mainfragment_sidebar.setScrimColor(Color.TRANSPARENT); //设置左侧弹出后, 右侧主布局的背景

        main_user = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_user"));
        main_coin = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_coin"));
        main_gold = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_gold"));
        main_ttb = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_ttb"));
        main_gold.setOnClickListener(this);
        main_ttb.setOnClickListener(this);


        main_gonglue1 = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_gonglue1"));
        main_gonglue2 = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_gonglue2"));
        main_gonglue3 = view.findViewById(MResource.getIdByName(
                getActivity(), "id", "main_gonglue3"));
        main_gonglue_more = view
                .findViewById(MResource.getIdByName(getActivity(), "id",
                        "main_gonglue_more"));
        main_gonglue_more.setOnClickListener(this);

        main_li_1 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_1"));
        main_li_2 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_2"));
        main_li_3 = view.findViewById(MResource.getIdByName(getActivity(), "id", "main_li_3"));
        main_li_1.setOnClickListener(this);
        main_li_2.setOnClickListener(this);
        main_li_3.setOnClickListener(this);
        main_coin.setOnClickListener(this);


        main_renzheng = view
                .findViewById(MResource.getIdByName(getActivity(),
                        "id", "main_renzheng"));

        // Verification flow: shows an input dialog, checks that both fields are filled, and sends
        // them in the background; the dialog closes only on a success reply.
        main_renzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//认证
                final IdentifyDialog registerDialog = new IdentifyDialog(getActivity());
                registerDialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
                //需要用到软键盘
                registerDialog.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                registerDialog.setView(new EditText(getActivity()));
                registerDialog.show();

                // The keyboard is requested 200 ms after show(), once the dialog window exists.
                // The task cancels its own timer, so the timer thread stops after this single run.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        registerDialog.showKeyboard();
                        timer.cancel();
                    }

                }, 200);

                registerDialog.setClicklistener(new IdentifyDialog.ClickListenerInterface() {
                    @Override
                    public void doCancel() {
                        registerDialog.dismiss();
                    }

                    @Override
                    public void doBind(final String username, final String id) {


                        // Only exactly empty strings are rejected here; a name or ID made only of
                        // spaces is still sent.
                        if (username.equals("")) {
                            Toast.makeText(getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
                        } else if (id.equals("")) {
                            Toast.makeText(getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
                        } else {
                            // The request body is a JSON string with keys i (account username), r
                            // (entered name), g (game id) and id (entered ID number). A
                            // JSONException is only printed, and the partly built object is still
                            // sent.
                            new AsyncTask<Void, Void, ResultCode>() {
                                @SuppressLint("WrongThread")
                                @Override
                                protected ResultCode doInBackground(Void... voids) {
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("i", ValnonorSDKAppService.userinfo.username);
                                        json.put("r", username);
                                        json.put("g", ValnonorSDKAppService.gameid);
                                        json.put("id", id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    return GetDataImpl.getInstance(getActivity()).identify(json.toString());
                                }

                                @Override
                                protected void onPostExecute(ResultCode resultCode) {
                                    super.onPostExecute(resultCode);
                                    // Code 1 means success: the server message is shown and the
                                    // dialog closes. A null result shows a fixed server-error
                                    // text, and the dialog stays open so the user can retry.
                                    if (resultCode != null && resultCode.code == 1) {
                                        Toast.makeText(registerDialog.getContext(), resultCode.data, Toast.LENGTH_SHORT).show();
                                        registerDialog.dismiss();
                                    } else {
                                        Toast.makeText(registerDialog.getContext(), resultCode != null ? resultCode.data : "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute();
                        }
                    }
                });
            }
        });

        dealFragment = new DealFragment();

        gongluedata = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == switch_text.getId()) {//账号切换
            // The static logout listener is called with the current username and then set to null,
            // so the host game is told only once per listener.
            if (FloatDetailed.logoutlistener != null) {
                LogoutcallBack logoutcallback = new LogoutcallBack();
                logoutcallback.username = ValnonorSDKAppService.userinfo.username;
                FloatDetailed.logoutlistener.logoutSuccess(logoutcallback);
                FloatDetailed.logoutlistener = null;
            }

            // Logout order: clear the login flag, hide the floating button and window, close this
            // activity, then show the login screen with the manager's saved login list.
            ValnonorSDKAppService.isLogin = false;
            FloatViewImpl.hidFloat();
            FloatWindowManager.getInstance().dismissWindow();
            getActivity().finish();
            ValnonorSDKManager.getInstance(getContext()).showLogin(getActivity(), false, ValnonorSDKManager.getInstance(getActivity()).loginlist);
        }

        if (v.getId() == main_gold.getId()) {//邀请好友领平台币
            // If the companion app is installed and running, processes whose name matches its
            // package are killed, so it restarts fresh and receives the extra on launch.
            if (Util.isAppInstalled(getActivity(), "com.junwan.game")) {
                if (Util.isRunning(getActivity(), "com.junwan.game")) {
                    ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.processName.equals("com.junwan.game")) {
                            android.os.Process.killProcess(info.pid);
                        }
                    }
                }

                Intent LaunchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.junwan.game");
                Bundle bundle = new Bundle();
                // actionId 4 is passed to the companion app as a launch extra; its handling lies
                // in that app.
                bundle.putInt("actionId", 4);
                LaunchIntent.putExtras(bundle);
                startActivity(LaunchIntent);
            } else {
                // Without the companion app, the invite URL with the agent id appended is opened
                // in whatever app handles ACTION_VIEW.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(UConstants.URL_INVITE + ValnonorSDKAppService.agentid);
                intent.setData(uri);
                getActivity().startActivity(intent);

            }
        }

        if (v.getId() == main_gonglue_more.getId()) {
            mainfragment_sidebar.openDrawer(Gravity.END);
        }

        // Each guide row opens the item at its own position. The guards return only while nothing
        // has loaded, and getgonglue hides the rows that have no item.
        if (v.getId() == main_li_1.getId()) {
            if (gongluedata == null) {
                return;
            }
            if (gongluedata.size() == 0) {
                return;
            }
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(0).getUrl());
            intent_view.putExtra("title", "资讯攻略");
            // FLAG_ACTIVITY_NEW_TASK is added to the web page launch, as on every FloatWebActivity
            // start in this class.
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }

        if (v.getId() == main_li_2.getId()) {
            if (gongluedata == null) {
                return;
            }
            if (gongluedata.size() == 0) {
                return;
            }
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(1).getUrl());
            intent_view.putExtra("title", "资讯攻略");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }

        if (v.getId() == main_li_3.getId()) {
            if (gongluedata == null) {
                return;
            }
            if (gongluedata.size() == 0) {
                return;
            }
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", gongluedata.get(2).getUrl());
            intent_view.putExtra("title", "资讯攻略");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }


        // 点击头像打开个人中心
        if (v.getId() == main_coin.getId()) {
            // The personal-center page gets the signed query built by url(), so it sees the same
            // username and login time as the sign.
            Intent intent_view = new Intent(getActivity(), FloatWebActivity.class);
            intent_view.putExtra("url", url(UConstants.URL_Float_USER));
            intent_view.putExtra("title", "个人中心");
            intent_view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent_view);
        }

    }

    /**
     * 获取用户数据
     */
    public void getMainDatas() {//获取信息
        // The network call runs off the main thread; any exception is printed and turned into a
        // null result, and the UI is left unchanged.
        new AsyncTask<Void, Void, MainfragmentResult>() {

            @Override
            protected MainfragmentResult doInBackground(Void... params) {
                try {
                    return GetDataImpl.getInstance(getActivity()).GetMainDatas();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(MainfragmentResult respon) {
                super.onPostExecute(respon);
                // getActivity() is checked because the fragment may have been detached while the
                // request was running.
                if (getActivity() != null && respon != null) {
                    // Status "1" is the only accepted reply; the nickname is shown with the prefix
                    // "玩家".
                    if ("1".equals(respon.getA())) {
                        datas = respon;
                        main_user.setText("玩家" + datas.getC().getUinfo().getNicename());
                        // The avatar is loaded only when its URL is not empty; Glide loads it
                        // circle-cropped into main_coin, which is also the personal-center button.
                        if (!datas.getC().getUinfo().getAvatar().equals("")) {
                            Glide.with(getContext()).load(datas.getC().getUinfo().getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(main_coin);
                        }

                        main_ttb.setText("平台币 ："
                                + datas.getC().getUinfo().getMoney() + "个");
                        // An id_card value of "1" shows the verified image and makes the icon
                        // unclickable, so the verification dialog can no longer be opened.
                        if (datas.getC().getUinfo().getId_card().equals("1")) {
                            main_renzheng.setImageResource(MResource.getIdByName(getActivity(), "drawable", "main_authentication_img2"));
                            main_renzheng.setClickable(false);
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * 获取攻略数据
     */
    public void getgonglue() {//攻略
        new AsyncTask<Void, Void, GongLueResult>() {

            @Override
            protected GongLueResult doInBackground(Void... params) {
                try {
                    // The two string arguments are passed unchanged to GetDataImpl, which builds
                    // the guide request from them.
                    return GetDataImpl.getInstance(getActivity()).GetGonglueDatas("3", "1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(GongLueResult respon) {
                super.onPostExecute(respon);
                int count = 0;
                // A null activity or null response leaves all three rows in their layout state.
                if (getActivity() != null & respon != null) {
                    if (respon.getLists() != null) {
                        // The items are appended to gongluedata. Titles below are read from the
                        // response and clicks read gongluedata, and indexes match because the list
                        // starts empty.
                        gongluedata.addAll(respon.getLists());
                        // The count is capped at three rows: 5 items give 3, so all rows are
                        // filled, and 2 items give 2, so row three is hidden.
                        count = gongluedata.size() > 3 ? 3 : gongluedata.size();
                        switch (count) {
                            case 0:
                                main_li_1.setVisibility(View.GONE);
                                main_li_2.setVisibility(View.GONE);
                                main_li_3.setVisibility(View.GONE);
                                break;
                            case 1:
                                main_gonglue1.setText(respon.getLists().get(0).getPost_title());

                                // Only the tag "活动" changes a row's tag to a red background with
                                // that text; any other tag keeps the layout default.
                                if (respon.getLists().get(0).getTag().equals("活动")) {
                                    main_li1_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li1_tag.setText("活动");
                                }

                                main_li_2.setVisibility(View.GONE);
                                main_li_3.setVisibility(View.GONE);
                                break;
                            case 2:

                                main_gonglue1.setText(respon.getLists().get(0).getPost_title());
                                if (respon.getLists().get(0).getTag().equals("活动")) {
                                    main_li1_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li1_tag.setText("活动");
                                }
                                if (respon.getLists().get(1).getTag().equals("活动")) {
                                    main_li2_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li2_tag.setText("活动");
                                }

                                main_gonglue2.setText(respon.getLists().get(1).getPost_title());
                                main_li_3.setVisibility(View.GONE);
                                break;
                            case 3:
                                main_gonglue1.setText(respon.getLists().get(0).getPost_title());
                                main_gonglue2.setText(respon.getLists().get(1).getPost_title());
                                main_gonglue3.setText(respon.getLists().get(2).getPost_title());
                                if (respon.getLists().get(0).getTag().equals("活动")) {
                                    main_li1_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li1_tag.setText("活动");
                                }

                                if (respon.getLists().get(1).getTag().equals("活动")) {
                                    main_li2_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li2_tag.setText("活动");
                                }

                                if (respon.getLists().get(2).getTag().equals("活动")) {
                                    main_li3_tag.setBackgroundResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_red_bg"));
                                    main_li3_tag.setText("活动");
                                }
                                break;
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Adds gameid, username, logintime and sign to the given URL with "?", so the input is
     * expected to have no query yet. The appkey is used only inside the sign and never appears in
     * the link.
     */
    public String url(String url) {
        String appkey = ValnonorSDKAppService.appkey;
        String time = String.valueOf(System.currentTimeMillis());
        // The last three digits of the millisecond time are dropped to get seconds: 1234567890123
        // becomes "1234567890".
        String timeStr = time.substring(0, time.length() - 3);
        String sign = "username=" + ValnonorSDKAppService.userinfo.username + "&appkey=" + appkey + "&logintime=" + (timeStr);
        // The sign is the MD5 of "username=…&appkey=…&logintime=…" in that order, with the same
        // logintime string that goes into the URL.
        sign = Md5Util.md5(sign);

        return url + "?gameid=" + ValnonorSDKAppService.gameid + "&username=" + ValnonorSDKAppService.userinfo.username + "&logintime=" + (timeStr) + "&sign=" + sign;
    }

}
