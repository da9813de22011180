/*
 * Shows one announcement passed as JSON in the "announcement" intent extra: its title, a
 * reformatted date and its indented content. If the announcement is unread, the confirm button is
 * shown and a read report is sent to the server at once. When the server answers "pass", the local
 * copy is marked read and pushed into an open AnnouncementActivity. That screen clears the row's
 * unread mark when it resumes.
 */
package com.vellalor.driver.activity;

import android.os.Bundle;
import android.view.View;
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
import com.vellalor.driver.tools.ActivityJumpControl;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;
import com.vellalor.driver.tools.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementDetailActivity extends BaseActivity {


    @BindView(R.id.announ_title)
    TextView announTitle;
    @BindView(R.id.announ_datetime)
    TextView announDatetime;
    @BindView(R.id.announ_content)
    TextView announContent;
    @BindView(R.id.announ_ok)
    TextView announOk;

    private String driver_id="";
    private String annoucement_id="";
    private Announcement announcement;

    @Override
    protected int bindLayout() {
        return R.layout.announdetail_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        driver_id= FutileUtils.getValue(context,"driver_id");
        String announcestr=getIntent().getStringExtra("announcement");
        // The extra is the JSON built by AnnouncementActivity's row click, so every field the list
        // had is available here.
        announcement=JSON.parseObject(announcestr,Announcement.class);
        String is_readed=announcement.getIs_readed();
        annoucement_id=announcement.getId();
        announTitle.setText(announcement.getTitle());
        String yy= TimeUtils.datetoDate(announcement.getCreated_at(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        announDatetime.setText(yy);
        // Two tab characters indent the first line of the body.
        announContent.setText("\t\t"+announcement.getContent());

        if(is_readed.equals("0")){   //未读
            announOk.setVisibility(View.VISIBLE);
            // The read report is sent as soon as an unread announcement opens. The confirm button
            // does not send it; it only closes the screen.
            readannoucement();
        }else{
            announOk.setVisibility(View.GONE);
        }


    }

    @OnClick({R.id.announ_back, R.id.announ_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.announ_back:
                finish();
                break;
            case R.id.announ_ok:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Tells the server this driver has read the announcement.
     */
    private void readannoucement() {
        if (!NetworkUtil.isNetAvailable(context)) {
            // When offline, nothing is sent and the local flag stays "0", so the list keeps the
            // unread mark.
            showMessage(getResources().getString(R.string.httperr));
        } else {
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("driver_id", driver_id);
            params.addFormDataPart("annoucement_id", annoucement_id);
            params.addFormDataPart("appname", BuildConfig.APPNAME);
            params.addFormDataPart("company", Constants.ComPany);
            HttpRequest.post("https://adminv3.example/customersv2/read_annoucement", params, new BaseHttpRequestCallback<String>() {
                @Override
                public void onStart() {

                }



                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG,"阅读公告接口>>"+obj.toString());
                        // 阅读公告请求成功
                        if(obj.getString("result").equals("pass")){
                           // This endpoint reports success as "pass", not the "1" used by the list
                           // endpoint. The local object is changed first so that the copy passed
                           // on already reads as read.
                           announcement.setIs_readed("1");
                            // The list screen may already be gone. Both the existence check and
                            // the null check guard the update call.
                            if (ActivityJumpControl.isActivityExist(AnnouncementActivity.class)) {
                                AnnouncementActivity announcementActivity=  ActivityJumpControl.getActivity(AnnouncementActivity.class);
                                if(announcementActivity !=null)
                                announcementActivity.upannouncementdata(announcement);

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    // On a network failure the announcement stays unread on both the server and
                    // the list.
                    showMessage(getResources().getString(R.string.httperr));
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }
}
