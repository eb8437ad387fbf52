/*
 * Shows vouchers in two tabs, all vouchers and the ones already received, and pages each from the
 * server into its own list. type picks the tab: DjqAdapter reads datas or datas2 by it, the scroll
 * listener loads the next page for that tab, and pull-to-refresh reloads it. Each tab keeps its
 * own page counter and end flag (pagecode and isALLOver, pagecode2 and isEDOver), which
 * GetAllGameDjq and getEdDjq use and update from AsyncTask callbacks. onCreateView loads the first
 * page of the all-vouchers tab.
 */
package com.valnonor.sdk.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.DjqEdResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

//代金券
public class DjqFragment extends Fragment implements View.OnClickListener{
    private View fragmentview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView diq_all;//全部
    private TextView diq_record;//已经领取
    private ListView djq_list;
    private DjqAdapter adapter;//适配器
    private List<DjqEdResult.ListsBean> datas;//全部信息
    private List<DjqEdResult.ListsBean> datas2;//已经领取
    /**
     * Set when a received-vouchers page reports its page equal to the total; it blocks load-more
     * on that tab.
     */
    private boolean isEDOver = false;
    /**
     * The matching end flag for the all-vouchers tab.
     */
    private boolean isALLOver = false;
    /**
     * Next page for the all-vouchers tab; pagecode2 below is the counter for the received tab.
     */
    private int pagecode = 1;
    private int pagecode2 = 1;
    //type  0为全部  1为已经领取
    private int type =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_djq"), container, false);
        init();
        // Only tab 0 is loaded at start, matching type's initial value; the received tab is first
        // fetched when its label is tapped.
        GetAllGameDjq();
        return fragmentview;
    }
    private void init(){
        datas2 = new ArrayList<>();
        datas = new ArrayList<>();
        diq_all = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "diq_all"));//全部
        diq_record= fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "diq_record"));//领取记录
        diq_all.setOnClickListener(this);
        diq_record.setOnClickListener(this);
        djq_list = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "djq_list"));//列表
        // The adapter is created here in init, before any fetch can complete, because
        // GetAllGameDjq is first called only after init returns.
        adapter = new DjqAdapter();
        swipeRefreshLayout = fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        //设置加载圆圈圈的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The lists, page counters and end flags of both tabs are reset, but only the tab
                // on screen is fetched again; the other refills when its label is tapped.
                datas.clear();
                isALLOver = false;
                isEDOver = false;
                datas.clear();
                datas2.clear();
                pagecode =1;
                pagecode2 =1;
                adapter.notifyDataSetChanged();
                if (type==1) {
                    getEdDjq();
                }else {
                    GetAllGameDjq();
                }
                // The spinner is hidden at once while the fetch goes on in its AsyncTask.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        djq_list.setAdapter(adapter);
        djq_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean isLastRow = false;
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load-more fires when scrolling stops after the last row has been visible; the
                // branch depends on the tab on screen, and each branch advances only its own
                // counter. For example, on tab 1 with pagecode2 at 2 and isEDOver false, reaching
                // the end asks for page 3.
                if (isLastRow&& scrollState== SCROLL_STATE_IDLE) {
                    if (type == 0) {
                        if (!isALLOver) {
                            pagecode++;
                            GetAllGameDjq();
                        }else {
                            Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (type == 1) {
                        if (!isEDOver) {
                            pagecode2++;
                            getEdDjq();
                        }else {
                            Toast.makeText(getActivity(),"沒有更多数据",Toast.LENGTH_SHORT).show();
                        }
                    }
                    isLastRow=false;
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end counts as reached when the visible window covers the final row, for
                // example 5 as the first visible plus 5 visible equals a total of 10.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow= true;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Clicking a tab, even the one already shown, clears only that tab's list and restarts it
        // at page 1, with more pages to load again.
        if (diq_all.getId()==v.getId()) {
            diq_all.setTextColor(Color.parseColor("#FF6905"));
            diq_record.setTextColor(Color.parseColor("#000000"));
            type = 0;
            datas.clear();
            pagecode = 1;
            isALLOver = false;
            // The request starts before the notify, but its result is delivered later on the main
            // thread, so the list first shows empty and then fills.
            GetAllGameDjq();
            adapter.notifyDataSetChanged();
        }
        if (diq_record.getId()==v.getId()) {
            diq_record.setTextColor(Color.parseColor("#FF6905"));
            diq_all.setTextColor(Color.parseColor("#000000"));
            type =1;
            datas2.clear();
            pagecode2 = 1;
            isEDOver = false;
            getEdDjq();
            adapter.notifyDataSetChanged();
        }
    }
    //得到所有代金券
    public void GetAllGameDjq(){
        // Fetches page pagecode of all vouchers in the background and appends it to datas;
        // pagecode is read when the task runs.
        new AsyncTask<Void,Void,DjqEdResult>(){
            @Override
            protected DjqEdResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).getAllDjq(pagecode+"");
            }

            @Override
            protected void onPostExecute(DjqEdResult result) {
                if (result != null) {
                    // An empty page leaves both datas and isALLOver unchanged, so the end flag is
                    // set only by a non-empty page whose now_page equals total_page, for example
                    // page 4 of 4.
                    if (result.getLists().size() > 0) {
                        datas.addAll(result.getLists());
                        if (result.getNow_page()==result.getTotal_page()){
                            isALLOver = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }
    //得到已经领过的代金券
    public void getEdDjq(){
        // Same flow for received vouchers using pagecode2, datas2 and isEDOver. A result always
        // lands in datas2 even if the tab has been switched meanwhile, and it shows once tab 1 is
        // back on screen.
        new AsyncTask<Void,Void,DjqEdResult>(){
            @Override
            protected DjqEdResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).getEdDjq(pagecode2+"");
            }

            @Override
            protected void onPostExecute(DjqEdResult djqEdResult) {
                if (djqEdResult != null) {
                    if (djqEdResult.getLists().size() > 0) {
                        datas2.addAll(djqEdResult.getLists());
                        if (djqEdResult.getNow_page()==djqEdResult.getTotal_page()){
                            isEDOver = true;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }
    class DjqAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            int count = 0;
            // Any type other than 0 counts datas2, so in practice type is treated as 0 or 1.
            if (type ==0) {
                count =  datas.size();
            }else {
                count= datas2.size();
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; getView reads rows from the lists directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, and convertView is not reused.
            View itemview = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "item_djq"), null);
            TextView item_djq_gamename = itemview.findViewById(MResource.getIdByName(getActivity(), "id", "item_djq_gamename"));
            TextView item_djq_time = itemview.findViewById(MResource.getIdByName(getActivity(), "id", "item_djq_time"));
            TextView item_djq_min = itemview.findViewById(MResource.getIdByName(getActivity(), "id", "item_djq_min"));
            TextView item_djq_rmb = itemview.findViewById(MResource.getIdByName(getActivity(), "id", "item_djq_rmb"));
            ImageView item_djq_img = itemview.findViewById(MResource.getIdByName(getActivity(), "id", "item_djq_img"));
            if(type ==0){
                item_djq_gamename.setText(datas.get(position).getGamename());
                item_djq_time.setText("有效期至："+datas.get(position).getAv_time());
                item_djq_min.setText("满"+datas.get(position).getPay_money()+"元可使用");
                item_djq_rmb.setText(datas.get(position).getCoupon_money()+"\n元");
                // On the all tab a use value of "0" selects the no image and any other value the
                // yes image; the received tab below always uses the ed image.
                if (datas.get(position).getUse().equals("0")){
                    //否 金劵背景颜色为灰色、文字带有“已领取”按钮
                    item_djq_img.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_djq_no"));
                }else{
                    //是 金劵为黄色背景、有领取按钮
                    item_djq_img.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_djq_yes"));
                }
            }else {
                item_djq_gamename.setText(datas2.get(position).getGamename());
                item_djq_time.setText("有效期至："+datas2.get(position).getAv_time());
                item_djq_min.setText("满"+datas2.get(position).getPay_money()+"元可使用");
                item_djq_rmb.setText(datas2.get(position).getCoupon_money()+"\n元");
                item_djq_img.setImageResource(MResource.getIdByName(getActivity(), "drawable", "valnonor_djq_ed"));
                //已经领取背景颜色为灰色、文字带有“已领取”按钮
            }

            return itemview;
        }
    }
}
