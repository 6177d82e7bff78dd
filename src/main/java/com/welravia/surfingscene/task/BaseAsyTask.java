/*
 * Runs one remote REST call on a background thread and hands the parsed response to a callback on
 * the UI thread. Every constructor stores the context and method name, then reads the app key and
 * secret from shared preferences and picks the endpoint URL. The context must therefore be usable
 * at construction time. doInBackground wraps the parameter map and method name in a BaseRequest,
 * builds a RestClient and executes it. onPostExecute passes the response and method name to the
 * callback.
 */
package com.welravia.surfingscene.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.welravia.wisdom.tools.StringUtil;

import com.welravia.android.api.FFCSClient;
import com.welravia.android.api.RestClient;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.request.BaseRequest;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.util.PublicUtils;

/**
 * @ 描      述:异步任务基类
 */
public class BaseAsyTask extends AsyncTask<Object, Integer, BaseResponse> {

    private HttpCallBack<BaseResponse> callback = null;
    private BaseResponse Response = null;
    private FFCSHashMap ffcsmap = new FFCSHashMap();
    private Context context;
    private String MethodName;
    public FFCSClient client;

    private String url;
    private String appkey;
    private String appSecret;

    /**
     * Return codes set on BaseResponse; this class itself only ever assigns FAIL, when the request
     * throws or the callback throws.
     */
    public static final String SUCCESS = "1"; // 成功
    public static final String FAIL = "0"; // 失败
    public static final String CANCEL = "2"; // 取消

    public BaseAsyTask(Context context, HttpCallBack<BaseResponse> callback,
                       String MethodName) {
        this.callback = callback;
        this.context = context;
        this.MethodName = MethodName;
        setAppkeyAndSecret();
    }

    public BaseAsyTask(Context context, HttpCallBack<BaseResponse> callback,
                       String MethodName, FFCSHashMap ffcsmap) {
        this.callback = callback;
        this.context = context;
        this.MethodName = MethodName;
        // Entries are added into the task's own map rather than keeping a reference to the
        // caller's map.
        this.ffcsmap.putAll(ffcsmap);
        setAppkeyAndSecret();
    }

    /**
     * Without a callback, onPostExecute delivers nothing, so the result is only available as the
     * return value of doInBackground.
     */
    public BaseAsyTask(Context context, String MethodName, FFCSHashMap ffcsmap) {
        this.context = context;
        this.MethodName = MethodName;
        this.ffcsmap.putAll(ffcsmap);
        setAppkeyAndSecret();
    }

    /**
     * 根据是否正式环境选择接口地址；测试环境优先使用配置的测试地址
     *
     * @方法名: setUrl
     * @return void
     */
    public void setUrl() {
        // Overwrites the static PublicUtils.isOfficial from preferences on every call, so this
        // shared flag always reflects the latest stored setting.
        PublicUtils.isOfficial = PublicUtils
                .getsharePreferences_Boolean(context, "isOfficial");
        if (PublicUtils.isOfficial) {
            this.url = "http://203.0.113.52:38011/mclzapi/router/rest";
        } else {
            String urlIp = PublicUtils.getsharePreferences_String(context,
                    "surfing_test_url");
            if (!StringUtil.isEmpty(urlIp) && urlIp.startsWith("http://")) {
                this.url = urlIp + "/mclzapi/router/rest";
            } else {
                this.url = "http://203.0.113.52:38029/mclzapi/router/rest";
            }
        }
    }

    /**
     * 读取 appkey 与 appSecret，并设置接口地址
     *
     * @方法名: setAppkeyAndSecret
     * @return void
     */
    public void setAppkeyAndSecret() {
        appkey = PublicUtils.getsharePreferences_String(context,
                "appkey");
        appSecret = PublicUtils.getsharePreferences_String(context,
                "appSecret");
        setUrl();
        System.out.println("账号密码=" + appkey);
        System.out.println("PublicUtils.isOfficial" + PublicUtils.isOfficial);
        // Missing credentials only raise a warning toast; the task is still created and will send
        // the request with the empty key or secret.
        if ("".equals(appkey) || "".equals(appSecret)) {
            Toast.makeText(context, "key或者keyapp不能为空！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(BaseResponse Response) {
        if (Response != null && callback != null) {
            try {
                // If the callback throws, the same response is marked FAIL and delivered a second
                // time. An exception from that second call is not caught.
                callback.callBack(Response, MethodName);
            } catch (Exception e) {
                Response.setReturnCode(FAIL);
                callback.callBack(Response, MethodName);
                e.printStackTrace();
            }

        }
        super.onPostExecute(Response);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected BaseResponse doInBackground(Object... params) {
        BaseRequest baseRequest = new BaseRequest(ffcsmap, MethodName);
        // A new client is created on every execution and stored in the public field, replacing any
        // earlier one.
        client = new RestClient(url, appkey, appSecret, context);
        try {
            this.Response = client.execute(baseRequest);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed call never yields null from here: a fresh BaseResponse carrying FAIL is
            // returned instead.
            this.Response = new BaseResponse();
            this.Response.setReturnCode(FAIL);
        }
        return Response;
    }

}
