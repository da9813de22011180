/*
 * Lists announcements with paging that mirrors AActivity, adding row binding, an initial load and
 * in-place updates from the detail screen. creatAdapter sets up rows that show an unread mark, a
 * reformatted date, the title and the content, then starts the first load. Tapping a row hands the
 * whole announcement, serialized as JSON, to either the native detail screen or a web view,
 * depending on its content_url. getannoucements and getmore share page_num and onrefreshing, and
 * both check the "annoucements" string's length before parsing. AnnouncementDetailActivity calls
 * upannouncementdata to swap in the read copy, and onResume redraws the rows when this screen
 * returns.
 */
package com.vellalor.driver.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.entity.Announcement;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.presenter.MyBaseAdapter;
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;
import com.vellalor.driver.tools.TimeUtils;
import com.vellalor.driver.view.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementActivity extends BaseActivity {


    @BindView(R.id.announce_listview)
    ListView announceListview;
    @BindView(R.id.announce_swipe_ly)
    RefreshLayout announceSwipeLy;

    private MyBaseAdapter<Announcement> adapter;
    private String driver_id = "";
    private List<Announcement> list = new ArrayList<>();
    private int page_num = 0;
    private boolean onrefreshing = true;


    @Override
    protected int bindLayout() {
        return R.layout.announcement_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        //activity容错处理
        if (ActivityJumpControl.isActivityExist(NewOrderActivity.class)
                ||ActivityJumpControl.isActivityExist(OrderDetActivity.class)
                ||ActivityJumpControl.isActivityExist(NaviShowActivity.class)
                        ||ActivityJumpControl.isActivityExist(ValuationActivity.class)){
            // finish() only schedules the close, so the rest of initDatas still runs: listeners
            // are wired and the first request is sent.
            finish();
        }
        driver_id = FutileUtils.getValue(context, "driver_id");
        announceSwipeLy.setDistanceToTriggerSync(100);
        announceSwipeLy.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getannoucements();
            }
        });
        announceSwipeLy.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (!onrefreshing) {
                    getmore();
                } else {
                    announceSwipeLy.setLoading(false);
                }
            }
        });
        creatAdapter();
    }

    /**
     * Replaces each entry whose id equals the given announcement's id, at the same index, so the
     * order is kept. It does not notify the adapter; the onResume redraw shows the change.
     */
    public void upannouncementdata(Announcement announcement) {
        if (announcement != null && list != null) {
            String upid = announcement.getId();
            for (int i = 0; i < list.size(); i++) {
                String targid = list.get(i).getId();
                if (upid.equals(targid)) {
                    // Removing and then inserting at i keeps the size unchanged, so the loop index
                    // stays valid.
                    list.remove(i);
                    list.add(i, announcement);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (list != null && list.size() > 0)
            adapter.notifyDataSetChanged();
    }


    @OnClick(R.id.announce_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.announce_back:
                finish();
                break;
        }
    }

    private void creatAdapter() {
        adapter=new MyBaseAdapter<Announcement>(this,R.layout.announcement_activity_item,list) {
            @Override
            protected void initialData(int position, View converView, ViewGroup viewgroup) {
                TextView item_date=converView.findViewById(R.id.announceitem_date);
                TextView item_title=converView.findViewById(R.id.announceitem_title);
                TextView item_content=converView.findViewById(R.id.announceitem_content);
                TextView item_mark=converView.findViewById(R.id.announceitem_mark);
                // The item is read through the adapter, which holds the list last passed to
                // setList.
                final Announcement message=getItem(position);
                // The whole announcement is serialized once per bind and captured for the click
                // handler, so the next screen receives every field.
                final String announcementstr=JSON.toJSONString(message);
                final String content_url=message.getContent_url();
                // Only the exact value "0" shows the unread mark. INVISIBLE, unlike GONE, keeps
                // the mark's space, so rows keep their layout.
                if(message.getIs_readed().equals("0")){
                    item_mark.setVisibility(View.VISIBLE);
                }else{
                    item_mark.setVisibility(View.INVISIBLE);
                }
                // Parses created_at with the full date-time pattern and shows only the month and
                // day.
                String yy = TimeUtils.datetoDate(message.getCreated_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
                item_date.setText(yy);
                item_title.setText(message.getTitle());
                item_content.setText(message.getContent());

                converView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty content_url opens the native detail screen. Otherwise a web
                        // view opens with a fixed title, and it receives the same JSON.
                        if(content_url.equals("")){
                            ActivityJumpControl.getInstance(activity).gotoAnnouncementDetailActivity(announcementstr);
                        }else {
                            ActivityJumpControl.getInstance(activity).gotoWebViewActivity("公告详情",announcementstr);
                        }
                    }
                });
            }
        };
        announceListview.setAdapter(adapter);
        // The first load starts only after the adapter is attached, so its response has an adapter
        // to update.
        getannoucements();
    }



    private void getannoucements() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            announceSwipeLy.setRefreshing(false);
        } else {
            // Set before sending so that load-more is refused until this refresh returns a
            // non-empty page.
            onrefreshing = true;
            page_num = 0;
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("page_number", "0");
            params.addFormDataPart("appname", BuildConfig.APPNAME);
            params.addFormDataPart("company", Constants.ComPany);

            HttpRequest.post("https://adminv3.example/customersv2/list_all_mobile", params, new BaseHttpRequestCallback<String>() {

                @Override
                public void onStart() {

                }
                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "获取公告" + obj.toString());
                        if (obj.getString("result").equals("1")) {
                            String annoucements= obj.getString("annoucements");
                            // A JSON array text of two characters or fewer, such as "[]", which
                            // has length 2, is treated as empty without being parsed.
                            if(annoucements.length()>2){
                                list = JSON.parseArray(annoucements, Announcement.class);
                                if (list != null && list.size() > 0) {
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    // Only a non-empty first page unlocks load-more.
                                    onrefreshing = false;
                                } else {
                                    showMessage(getResources().getString(R.string.noannoun));
                                }

                            }else{
                                showMessage(getResources().getString(R.string.noannoun));
                            }

                        }else{
                            showMessage(getResources().getString(R.string.noannoun));
                        }
                    } catch (JSONException e) {
                        // A parse failure also leaves onrefreshing true, so load-more stays
                        // blocked until a later refresh succeeds.
                        e.printStackTrace();
                        showMessage(getResources().getString(R.string.jsonerr));
                    }
                }


                @Override
                public void onFailure(int errorCode, String msg) {
                    showMessage(getResources().getString(R.string.httperr));
                }

                @Override
                public void onFinish() {
                    announceSwipeLy.setRefreshing(false);
                }

            });
        }
    }


    private void getmore() {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            announceSwipeLy.setLoading(false);
        } else {
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("page_number", page_num + 1 + "");
            params.addFormDataPart("appname", BuildConfig.APPNAME);
            params.addFormDataPart("company", Constants.ComPany);
            HttpRequest.post("https://adminv3.example/customersv2/list_all_mobile", params, new BaseHttpRequestCallback<String>() {

                @Override
                public void onStart() {

                }
                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "获取更多公告" + obj.toString());
                        if (obj.getString("result").equals("1")) {
                            String annoucements= obj.getString("annoucements");
                            // When an empty page comes back, page_num is not raised, so the next
                            // load asks for the same page again. Example: with page_num 1, the
                            // request sends "2", gets "[]", page_num stays 1, and the next request
                            // sends "2" again.
                            if(annoucements.length()>2) {
                                List<Announcement> newList =JSON.parseArray(annoucements, Announcement.class);
                                // Pages are appended only when a first page is already present.
                                if (list != null && list.size() > 0) {
                                    list.addAll(newList);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                }
                                page_num++;
                            }
                        } else {
                            String message = obj.getString("msg");
                            showMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are silent; onFinish still clears the loading indicator.
                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onFinish() {
                    announceSwipeLy.setLoading(false);
                }
            });
        }
    }
}
