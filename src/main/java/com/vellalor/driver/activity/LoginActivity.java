/*
 * Reads the account and password and rejects an empty one with a prompt. Otherwise it posts both,
 * together with the app name and company, to the server's login path. A loading indicator is shown
 * from onStart and hidden in onFinish. When the result is "pass", the driver object is parsed, its
 * driver_id and raw JSON are stored through FutileUtils, and MainActivity replaces this screen.
 * Any other result shows the server's message.
 */
package com.vellalor.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.entity.UserInfo;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in: the server checks account and password; the driver's id and record are saved and the
 * main screen opens.
 */
public class LoginActivity extends BaseActivity {
    private EditText loginAccount;
    private EditText loginPassword;

    @Override
    protected int bindLayout() {
        return R.layout.login_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        loginAccount = findViewById(R.id.login_account);
        loginPassword = findViewById(R.id.login_password);
        findViewById(R.id.login_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim makes input of only spaces count as empty: "   " becomes "" and is rejected
                // below.
                String account = loginAccount.getText().toString().trim();
                String password = loginPassword.getText().toString().trim();
                if (account.equals("")) {
                    showMessage("请输入正确的账号。");
                    return;
                }
                if (password.equals("")) {
                    showMessage("请输入正确的密码。");
                    return;
                }
                login(account, password);
            }
        });
    }

    private void login(String account, String password) {
        // Checked before the request is built, so no loading indicator appears when there is no
        // network.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            return;
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("account", account);
        params.addFormDataPart("password", password);
        params.addFormDataPart("appname", BuildConfig.APPNAME);
        params.addFormDataPart("company", Constants.ComPany);
        // The reply is handled in the callback; login itself returns as soon as the request is
        // posted.
        HttpRequest.post(BuildConfig.SERVER_URl + "customersv2/login", params, new BaseHttpRequestCallback<String>() {
            @Override
            public void onStart() {
                showloading();
            }

            @Override
            protected void onSuccess(String jsonresult) {
                try {
                    JSONObject obj = new JSONObject(jsonresult);
                    LogUtil.showELog(TAG, "登录>>" + obj.toString());
                    // getString throws JSONException when result is missing, which takes the same
                    // catch path as malformed JSON.
                    if (obj.getString("result").equals("pass")) {
                        String json = obj.getString("driver");
                        // The driver value is read as text and parsed a second time with fastjson
                        // into a UserInfo.
                        UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                        // MainActivity and OrderDetActivity read this driver_id value to identify
                        // the driver in their requests.
                        FutileUtils.saveValue(context, "driver_id", userInfo.getDriver_id());
                        // The full driver record is stored unparsed under the key "json", next to
                        // its id.
                        FutileUtils.saveValue(context, "json", json);
                        startActivity(new Intent(context, MainActivity.class));
                        // finish removes sign-in from the back stack, so Back from the main screen
                        // does not return here.
                        finish();
                    } else {
                        showMessage(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(getResources().getString(R.string.jsonerr));
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A transport failure shows the same text as having no network; errorCode and msg
                // are not shown.
                showMessage(getResources().getString(R.string.httperr));
            }

            @Override
            public void onFinish() {
                dismissloading();
            }
        });
    }
}
