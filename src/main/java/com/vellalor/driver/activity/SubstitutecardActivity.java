/*
 * Takes a voucher card number and password from the driver, checks them with the server for the
 * current order and, on success, returns the card to the caller. initDatas reads the driver id
 * from stored values and the order id from the launching intent. The OK button trims and checks
 * both inputs, then verifycoupon posts them as a form and handles the reply. A DaiJinKa holding
 * number, password and credits goes back through setResult. On any failure the screen stays open
 * and shows a message.
 */
package com.vellalor.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.vellalor.driver.R;
import com.vellalor.driver.entity.DaiJinKa;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.LogUtil;
import com.vellalor.driver.tools.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubstitutecardActivity extends BaseActivity {
    @BindView(R.id.substitutecard_No)
    EditText substitutecardNo;
    @BindView(R.id.substitutecard_pass)
    EditText substitutecardPass;
    private String order_id = "";
    private String driver_id = "";
    /**
     * Kept as fields rather than locals so the asynchronous callback can copy the exact values
     * that were sent into the result.
     */
    private String cardNo = "";
    private String cardPass = "";

    @Override
    protected int bindLayout() {
        return R.layout.substitutecard_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        driver_id = FutileUtils.getValue(context, "driver_id"); // 获取司机id
        // getStringExtra returns null when the intent lacks order_id, so order_id may be null
        // rather than the empty default.
        order_id = getIntent().getStringExtra("order_id"); // 获取订单id
    }

    @OnClick({R.id.substitutecard_back, R.id.substitutecard_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.substitutecard_back:
                finish();
                break;
            case R.id.substitutecard_ok:
                // Trimming means input made only of spaces counts as empty and is rejected below.
                cardNo = substitutecardNo.getText().toString().trim();
                cardPass = substitutecardPass.getText().toString().trim();
                if (cardNo.equals("")) {
                    showMessage("请输入正确的代金卡卡号。");
                    return;
                }
                if (cardPass.equals("")) {
                    showMessage("请输入正确的密码。");
                    return;
                }
                verifycoupon();
                break;
        }
    }

    // 校验代金卡
    private void verifycoupon() {
        // With no network the request is never built and only an error message is shown.
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            return;
        } else {
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("coupon_code", cardNo);// 代金卡号
            params.addFormDataPart("coupon_secret", cardPass);// 代金卡密码
            params.addFormDataPart("driver_id", driver_id); // 司机id
            params.addFormDataPart("order_no", order_id); // 订单id
            params.addFormDataPart("appname", "速达出行");
            params.addFormDataPart("company", Constants.ComPany);

            HttpRequest.post("https://api.example/drivers/verify_coupon", params, new BaseHttpRequestCallback<String>() {
                @Override
                public void onStart() {
                    showloading();
                }

                @Override
                protected void onSuccess(String jsonresult) {
                    try {
                        JSONObject obj = new JSONObject(jsonresult);
                        LogUtil.showELog(TAG, "校验代金卡>>>" + obj.toString());
                        // Only a result of "1" counts as valid; a missing result or credits key
                        // makes getString throw, which lands in the catch and sets no result.
                        if (obj.getString("result").equals("1")) {
                            DaiJinKa d = new DaiJinKa();
                            d.setCardNo(cardNo);
                            d.setCardPass(cardPass);
                            d.setCredits(obj.getString("credits"));
                            Bundle b = new Bundle();
                            b.putSerializable("daijinka", d);
                            Intent intent = new Intent();
                            intent.putExtras(b);
                            // The caller must start this activity for a result to read the card
                            // from the daijinka extra.
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // On rejection the server's own message is shown and the driver can
                            // correct the input and retry.
                            String message = obj.getString("message");
                            showMessage(message);
                        }
                    } catch (JSONException e) {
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
                    // Pairs with showloading in onStart so the dialog closes however the request
                    // ends.
                    dismissloading();
                }
            });
        }
    }
}
