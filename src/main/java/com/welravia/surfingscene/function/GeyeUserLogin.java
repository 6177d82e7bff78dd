/*
 * Sends two account requests, reqAuthorization and requeyGeyeList, through BaseAsyTask. Both build
 * an identical map of username, password and areaCode, and only the method name differs. The
 * result reaches the caller only through the HttpCallBack it passes in. One shared instance holds
 * the first Context it was given, and requestMethod passes that Context to each new BaseAsyTask.
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;

public class GeyeUserLogin {

    private static GeyeUserLogin geyeUserLogin;

    private Context context;

    private GeyeUserLogin(Context context) {
        this.context = context;
    }

    /**
     * The first null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance. Context arguments
     * after the first one are ignored.
     */
    public static GeyeUserLogin getInstance(Context context) {
        if (geyeUserLogin == null) {
            synchronized (GeyeUserLogin.class) {
                if (geyeUserLogin == null) {
                    geyeUserLogin = new GeyeUserLogin(context);
                }
            }
        }
        return geyeUserLogin;
    }

    public void userLogin(String username, String password, Integer areaCode,
                          HttpCallBack<BaseResponse> callback) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("username", username);
        ffcsmap.put("password", password);
        ffcsmap.put("areaCode", areaCode);
        requestMethod(ffcsmap, callback, "/geyeUser/reqAuthorization");

    }

    /**
     * The parameters are identical to those of userLogin. Only the server method name sent to
     * BaseAsyTask is different.
     */
    public void requeyGeyeList(String username, String password, Integer areaCode,
                               HttpCallBack<BaseResponse> callback) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("username", username);
        ffcsmap.put("password", password);
        ffcsmap.put("areaCode", areaCode);
        requestMethod(ffcsmap, callback, "/geyeUser/requeyGeyeList");

    }

    private void requestMethod(FFCSHashMap ffcsmap, HttpCallBack<BaseResponse> callback,
                               String methodName) {
        // A null map is replaced with an empty one, the same as in CommonNewTask.requestMethod,
        // although both callers here always pass a map they have filled.
        if (ffcsmap == null) {
            ffcsmap = new FFCSHashMap();
        }

        BaseAsyTask task = new BaseAsyTask(context, callback, methodName, ffcsmap);
        task.execute(0);
    }

}
