/*
 * Uploads an order's two trace files, a kilometers file and a trajectory file from external
 * storage, one after the other, and deletes each local file once the server accepts it. The driver
 * types an order number, and UpFile builds both paths, marks any absent file with "0", and stops
 * only when both are absent. uploadkmfile sends the kilometers file and, only on a "pass" reply,
 * chains to uploadtrajfile; if there is no kilometers file it goes straight there. One loading
 * dialog spans both requests: it opens in uploadkmfile, and every path that ends the chain closes
 * it.
 */
package com.vellalor.driver.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.autonavi.amap.mapcore.FileUtil;
import com.vellalor.driver.BuildConfig;
import com.vellalor.driver.R;
import com.vellalor.driver.presenter.BaseActivity;
import com.vellalor.driver.tools.Constants;
import com.vellalor.driver.tools.FileUtils;
import com.vellalor.driver.tools.FutileUtils;
import com.vellalor.driver.tools.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpOrdFileActivity extends BaseActivity {
    @BindView(R.id.upfile_id)
    EditText upfileId;
    private String driver_id = "";


    @Override
    protected int bindLayout() {
        return R.layout.upordfile_activity;
    }

    @Override
    protected void initDatas(Bundle savedInstanceState) {
        driver_id = FutileUtils.getValue(context, "driver_id"); // 获取司机id
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * upfile_id is a click target too, so tapping the order field calls showKeyboard(false) and
     * then matches no case.
     */
    @OnClick({R.id.upfile_id, R.id.upfile_ok, R.id.uplogfile_back})
    public void onViewClicked(View view) {
        showKeyboard(false);
        switch (view.getId()) {
            case R.id.uplogfile_back:
                finish();
                break;
            case R.id.upfile_ok:
                String orid = upfileId.getText().toString().trim();
                // A trimmed empty number is rejected before any file lookup.
                if (orid.equals("")){
                    showMessage("请输入订单单号");
                    return;
                }
                UpFile(orid);
                break;
        }
    }

    private void UpFile(String order_id) {

        if (order_id != null) {
            // Both files sit in driverTraction on external storage, named by a prefix plus the
            // order number. For order 123 the first path ends in "/driverTraction/轨迹123.txt".
            String trajfile = Environment.getExternalStorageDirectory() + "/driverTraction/" + BuildConfig.TRAJECTORY + order_id + ".txt"; //公里数轨迹文件
            String kmfile = Environment.getExternalStorageDirectory() + "/driverTraction/" + BuildConfig.KILOMETERS + order_id + ".txt"; //公里数轨迹文件
            // FileUtils.IsExist reports absence as the string "0"; when both files are absent
            // nothing is uploaded.
            if (FileUtils.IsExist(trajfile).equals("0") && FileUtils.IsExist(kmfile).equals("0")) {
                showMessage("文件不存在。");
                return;
            } else {
                if (FileUtils.IsExist(kmfile).equals("0")) {
                    showMessage("公里数文件不存在。");
                    // "0" replaces a missing path, and both upload methods check for it to skip
                    // that file.
                    kmfile = "0";
                }
                if (FileUtils.IsExist(trajfile).equals("0")) {
                    showMessage("轨迹文件不存在。");
                    trajfile = "0";
                }
                // The kilometers file always goes first; the trajectory upload is started from
                // inside its chain.
                uploadkmfile(kmfile, trajfile);
            }

        } else {
            showMessage("订单单号不能为空");
        }
    }

    private void uploadkmfile(final String kmfile, final String trajfile) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            return;
        } else {
            // The dialog opens before the branch so it also covers the case where only the
            // trajectory file is sent; onStart here does nothing, so this is the only dialog.
            showloading("上传中...");
            if (kmfile.equals("0")) {
                uploadtrajfile(trajfile);
            } else {
                RequestParams params = new RequestParams(this);
                params.addFormDataPart("userfile", new File(kmfile));
                params.addFormDataPart("appname", "速达出行");
                params.addFormDataPart("company", Constants.ComPany);

                HttpRequest.post("https://api.example/orders/upload_trace_file", params, new BaseHttpRequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    protected void onSuccess(final String jsonresult) {
                        try {
                            JSONObject object = new JSONObject(jsonresult);
                            // Any result other than "pass" stops the chain, so the trajectory file
                            // is not sent and both files stay on disk.
                            if (object.getString("result").equals("pass")) {
                                try {
                                    // A failed delete is only logged, so the trajectory upload
                                    // still follows.
                                    FileUtil.deleteFile(new File(kmfile));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                uploadtrajfile(trajfile);
                            } else {
                                showMessage("上传文件失败！");
                                // onFinish in this callback is empty, so every path that ends the
                                // chain must close the dialog itself; the success path leaves it
                                // open for the next request.
                                dismissloading();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(getResources().getString(R.string.jsonerr));
                            dismissloading();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // A network failure also ends the chain before the trajectory upload.
                        showMessage(getResources().getString(R.string.httperr));
                        dismissloading();
                    }

                    @Override
                    public void onFinish() {
                    }
                });


            }
        }
    }

    private void uploadtrajfile(final String trajfile) {
        if (!NetworkUtil.isNetAvailable(context)) {
            showMessage(getResources().getString(R.string.httperr));
            // The dialog was opened in uploadkmfile, so it has to be closed here when the chain
            // stops for lack of network.
            dismissloading();
            return;
        } else {
            // "0" means no trajectory file; the kilometers step is already done, so the screen
            // closes.
            if (trajfile.equals("0")) {
                dismissloading();
                finish();
                return;
            } else {
                RequestParams params = new RequestParams(this);
                params.addFormDataPart("userfile", new File(trajfile));
                params.addFormDataPart("appname", "速达出行");
                params.addFormDataPart("company", Constants.ComPany);

                HttpRequest.post("https://api.example/orders/upload_trace_file", params, new BaseHttpRequestCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    protected void onSuccess(final String jsonresult) {

                        try {
                            JSONObject object = new JSONObject(jsonresult);
                            if (object.getString("result").equals("pass")) {
                                try {
                                    FileUtil.deleteFile(new File(trajfile));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The success message comes from the reply's msg key; if it is
                                // missing, getString throws after the file is deleted, and the
                                // catch shows the JSON error with the screen left open.
                                showMessage(object.getString("msg"));
                                finish();
                            } else {
                                // On rejection the file stays on disk and the screen stays open,
                                // so the driver can try again.
                                showMessage("上传文件失败！");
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
                        // Unlike the kilometers request, this callback closes the dialog in
                        // onFinish, so it closes on success and on failure alike.
                        dismissloading();
                    }
                });


            }
        }
    }
}
