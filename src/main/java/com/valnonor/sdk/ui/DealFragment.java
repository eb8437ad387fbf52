/*
 * Shows a paged list of game trade listings fetched from the server, and hands off to a separate
 * trading app when a listing or the invite row is tapped. onCreateView inflates the layout and
 * calls init, which wires the invite row, pull-to-refresh, the list adapter and a scroll listener,
 * then starts the first page load. getdealdata runs the fetch in an AsyncTask and appends each
 * returned page to datas, which the inner adapter draws from. The refresh, scroll and load steps
 * share pagecode and isOver: scrolling to the end asks for the next page until a response reports
 * its current page equal to the total.
 */
package com.valnonor.sdk.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

//游戏交易列表
public class DealFragment extends Fragment {
    private ListView deal_list;
    private View fragmentview;
    private RelativeLayout deal_re1;//邀请好友交易
    private listAdapter adapter;
    /**
     * Backing list for listAdapter; pages are appended in arrival order and only a refresh empties
     * it.
     */
    private List<DealResult.ListsBean> datas;
    /**
     * Page number sent with the next fetch; it starts at 1, goes up by one per load-more and is
     * reset to 1 by refresh.
     */
    private int pagecode = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set once a response says its page equals the total page count; it then blocks load-more and
     * shows the end marker on the last row.
     */
    private boolean isOver = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids here are resolved from their names through MResource rather than
        // taken from generated constants.
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_deal"), container, false);
        init();
        return fragmentview;
    }
    public void init() {
        deal_list = fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","deal_list"));
        datas = new ArrayList<>();
        deal_re1 = fragmentview.findViewById(MResource.getIdByName(getActivity(),"id","deal_re1"));//邀请好友
        deal_re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are two paths: if the trading app is installed it is launched with extras
                // (actionId, deal and the game id); otherwise the invite page for this agent is
                // opened by whatever handles ACTION_VIEW.
                if (Util.isAppInstalled(getActivity(), "com.junwan.game")) {
                    //跳转到游戏交易
                    if (Util.isRunning(getActivity(),"com.junwan.game")){//如果在运行，先杀进程
                        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        // Matching is by exact process name, so only the process named exactly
                        // after the package is targeted, not ones named with a suffix.
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.junwan.game")) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent LaunchIntent = packageManager
                            .getLaunchIntentForPackage("com.junwan.game");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId",3);
                    // This value is the only difference from the list-item handler below, which
                    // passes 1 instead of 2.
                    bundle.putInt("deal",2);
                    bundle.putString("gid",ValnonorSDKAppService.gameid);
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The invite address is UConstants.URL_INVITE with the agent id appended
                    // directly, with no separator added.
                    Uri uri = Uri.parse(UConstants.URL_INVITE+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }

            }
        });
        swipeRefreshLayout = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        //设置加载圆圈圈的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets the paging state before fetching page 1 again; clearing and
                // notifying first empties the list on screen while the request runs.
                datas.clear();
                isOver = false;
                pagecode = 1;
                adapter.notifyDataSetChanged();
                getdealdata();
                // The spinner is hidden at once rather than when the data arrives, because
                // getdealdata returns as soon as its task is started.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first page is requested before the adapter exists. This works because onPostExecute
        // is posted to the main thread and cannot run until init, which runs on that thread, has
        // returned and set adapter.
        getdealdata();
        adapter = new listAdapter();
        deal_list.setAdapter(adapter);
        deal_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the same handoff as the invite row but with deal set to 1; the tapped
                // position is not passed on, so every row opens the same screen.
                if (Util.isAppInstalled(getActivity(), "com.junwan.game")) {
                    //跳转到游戏交易
                    if (Util.isRunning(getActivity(),"com.junwan.game")){//如果在运行，先杀进程
                        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                        for (ActivityManager.RunningAppProcessInfo info : infos) {
                            if (info.processName.equals("com.junwan.game")) {
                                Process.killProcess(info.pid);
                            }
                        }
                    }
                    PackageManager packageManager = getActivity().getPackageManager();
                    Intent LaunchIntent = packageManager
                            .getLaunchIntentForPackage("com.junwan.game");
                    Bundle bundle = new Bundle();
                    bundle.putInt("actionId",3);
                    bundle.putInt("deal",1);
                    bundle.putString("gid",ValnonorSDKAppService.gameid);
                    LaunchIntent.putExtras(bundle);
                    startActivity(LaunchIntent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(UConstants.URL_INVITE+ValnonorSDKAppService.agentid);
                    intent.setData(uri);
                    startActivity(intent);
                }

            }
        });
        deal_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Per-listener flag, set once the last row has been on screen and cleared by the next
            // idle scroll state.
            boolean isLastRow = false;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loading waits for scrolling to stop, so it does not fire on every onScroll call
                // while the end is visible. For example, with 20 rows, 14 as the first visible and
                // 6 visible makes 20, so isLastRow is set, and when the fling settles pagecode
                // goes from 1 to 2 and page 2 is fetched.
                if (isLastRow&& scrollState==SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        pagecode++;
                        getdealdata();
                    }else {
                        Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                    }
                    // Reset so that another load needs the end to be reached again in a later
                    // scroll.
                    isLastRow=false;

                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow= true;
                }
            }
        });
    }
    /**
     * Fetches the page in pagecode off the main thread and merges it into datas on the main
     * thread; pagecode is read when the background step runs, not when this method is called.
     */
    public void getdealdata(){
        new AsyncTask<Void,Void,DealResult>(){
            @Override
            protected DealResult doInBackground(Void... voids) {
                DealResult deals=null;
                try {
                    deals = GetDataImpl.getInstance(getActivity()).getdealdata(pagecode+"");
                } catch (Exception e) {
                    // Any failure in the fetch is logged and becomes a null result, which
                    // onPostExecute ignores, leaving datas, pagecode and isOver unchanged.
                    e.printStackTrace();
                }
                return deals;
            }

            @Override
            protected void onPostExecute(DealResult respon) {
                super.onPostExecute(respon);
                if (respon == null) {
                    return;
                }
                // A null or empty page adds nothing but still goes on to the end-of-data check
                // below.
                if (respon.getLists() != null) {
                    if (respon.getLists().size() != 0) {
                        datas.addAll(respon.getLists());
                        adapter.notifyDataSetChanged();
                    }
                }
                // For example, with total_page 3, page 3 arrives with now_page 3, so isOver
                // becomes true and the next scroll to the end shows the toast instead of asking
                // for page 4.
                if (respon.getNow_page()==respon.getTotal_page()){
                    isOver = true;
                }
            }
        }.execute();
    }
    /**
     * Draws datas; each position maps straight to a list index, and getItemId returns the position
     * itself.
     */
    class listAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view and convertView is not reused, so every field
            // below is filled in on a fresh layout.
            View view = ViewGroup.inflate(getContext(), MResource.getIdByName(getActivity(), "layout", "item_deal"), null);
            TextView textname = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_gamename"));
            textname.setText(datas.get(position).getGamename());
            ImageView imageView = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_icon"));
            Glide.with(getContext()).load(datas.get(position).getPic1()).into(imageView);
            TextView textserver = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server"));
            textserver.setText("区服:"+datas.get(position).getServer());
            TextView texttime = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_time"));
            texttime.setText("上架时间:"+datas.get(position).getTime());
            TextView textvalue = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_value"));
            textvalue.setText("¥"+datas.get(position).getPrices());
            TextView texttitle = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_title"));
            texttitle.setText(datas.get(position).getTitle());
            ImageView item_android = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_android"));
            ImageView item_ios = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_ios"));
            // Device type "0" shows the Android icon, "1" the iOS icon and "2" both; any other
            // value leaves both icons as the layout defines them.
            if (datas.get(position).getDevicetype().equals("0")) {
                item_android.setVisibility(View.VISIBLE);
            }
            if (datas.get(position).getDevicetype().equals("1")) {
                item_ios.setVisibility(View.VISIBLE);
            }
            if (datas.get(position).getDevicetype().equals("2")) {
                item_android.setVisibility(View.VISIBLE);
                item_ios.setVisibility(View.VISIBLE);
            }
            View item_server_xian = view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_xian"));
            // The divider shows only under the final row, and only once isOver is set, marking the
            // end of all pages.
            if (isOver && position == getCount()-1) {
                item_server_xian.setVisibility(View.VISIBLE);
            }else {
                item_server_xian.setVisibility(View.GONE);
            }


            return view;
        }
    }
}
