package com.evvivia.hzh.baseact;

import android.content.Intent;

import com.evvivia.hzh.activities.LoginActivity;
import com.evvivia.hzh.ui.LoadingDialog;
import com.evvivia.lifeonline.Global;
import com.mic.etoast2.Toast;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Parses each response body as a JSON object and checks its "result" field before the wrapped
 * callback sees it. It also closes the dialog given through setLoadingDialog.
 */
public class MCallback extends Callback<JSONObject> {

    private LoadingDialog loadingDialog;
    private Callback callback;

    protected MCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        JSONObject data = new JSONObject(body);
        // If "result" or "msg" is missing, a JSONException is thrown, which ends in onError.
        int result = data.getInt("result");
        String msg = data.getString("msg");
        if (result == -2) {
            // Session is no longer valid: log out and return to the login screen
            goOut();
            // The server's msg becomes the exception message, which onError can show as a
            // toast.
            throw new Exception(msg);
        } else if (result == 2) {
            int resultcode = data.getInt("resultcode");
            if (resultcode != 1) {
                throw new Exception(msg);
            }
        }
        return data;
    }

    private void goOut(){
        Global.logout(false);
        Intent intent = new Intent(Global.getContext(),LoginActivity.class);
        // NEW_TASK lets the activity start from the application context. CLEAR_TASK drops the
        // existing back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Global.getContext().startActivity(intent);
    }

    @Override
    public void onError(Call call, Response response, Exception e, int id) {
        e.printStackTrace();
        String msg = e.getMessage();
        // With no message, no toast is shown. Messages starting "Unable", "failed" or "Failed" get
        // a fixed network text. Any other message, including a server msg, is shown as is.
        if (msg == null){
            // no toast
        }else if (msg.startsWith("Unable")){
            Toast.makeText(Global.getContext(),"网络连接失败，请检查网络设置。",2000).show();
        }else if (msg.startsWith("failed") || msg.startsWith("Failed")){
            Toast.makeText(Global.getContext(),"网络连接失败，请稍后再试。",2000).show();
        }else{
            Toast.makeText(Global.getContext(),msg,2000).show();
        }
        callback.onError(call,response,e,id);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response, int id) {
        // The wrapped callback runs before the dialog is dismissed.
        callback.onResponse(response,id);
        if (loadingDialog != null){
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
