/*
 * Single shared entry point for travel requests. getIntance creates the instance on its first
 * call, under a lock, and keeps the Context it was first given. Each request method packs its
 * arguments into an FFCSHashMap and runs a BaseAsyTask for the named port, which answers through
 * the caller's HttpCallBack.
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.PortName;

/**
 * 旅游相关的接口
 */
public class Travel {

    private static Travel travel;

    static Object syncObject = new Object();

    private Context context;

    private Travel(Context context) {
        this.context = context;
    }

    public static Travel getIntance(Context context) {
        synchronized (syncObject) {
            if (travel == null) {
                // Later calls that pass another Context still get this instance with its first
                // Context.
                travel = new Travel(context);
            }
            return travel;
        }
    }

    /**
     * 全球眼某天的美图，date 形如 2013-12-09
     */
    public void getYxpstacticsGeyeimg(String date, String geyeId,
                                      HttpCallBack<BaseResponse> icall) {
        // Both values go in as given; neither a null nor a badly formatted date is checked here.
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("date", date);
        ffcsmap.put("geyeId", geyeId);
        BaseAsyTask task = new BaseAsyTask(context, icall, PortName.YxpstacticsGeyeimg, ffcsmap);
        task.execute(0);
    }
}
