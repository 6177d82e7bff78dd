/*
 * Builds the request parameters for each client call and hands them to BaseAsyTask. Every public
 * method fills a new FFCSHashMap and passes it to requestMethod with a server method name.
 * requestMethod creates a BaseAsyTask with the stored Context and calls execute(0). All methods
 * return void, so results reach the caller only through the HttpCallBack<BaseResponse> it passes
 * in. One shared instance, created on the first getIntance call, serves every caller.
 */
package com.welravia.surfingscene.function;

import android.content.Context;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.surfingscene.http.HttpCallBack;
import com.welravia.surfingscene.response.BaseResponse;
import com.welravia.surfingscene.task.BaseAsyTask;
import com.welravia.surfingscene.util.ThreeDes;

public class CommonNewTask {

    /**
     * This is the one shared instance. Once set it is never replaced, so the Context it holds is
     * whichever Context was passed first.
     */
    private  static  CommonNewTask task;

    /**
     * This lock object serializes getIntance. Because it is package-visible rather than private,
     * other classes in the package could also lock on it.
     */
    static  Object  syncObject =  new Object();

    private Context context;

    private CommonNewTask(Context context){

        this.context = context;
    }

    /**
     * Every call takes the lock, even after the instance exists. The null check inside the lock
     * means only the first caller's Context is used, and later Context arguments are ignored.
     */
    public static  CommonNewTask getIntance(Context context){
        synchronized (syncObject){
            if(task==null){
                task = new CommonNewTask(context);
            }

            return task ;
        }
    }

    /**
     * The imsi goes through ThreeDes.encryptSrc2Hex before it is put in the map. pageNum is sent
     * under the key bannerNum, and apiversion is always the constant 3, not a parameter.
     */
    public void getHomePageBanners(String imsi, String cityId, String sysType,
                                    int pageNum, HttpCallBack<BaseResponse> icall){
        FFCSHashMap ffcsmap =  new FFCSHashMap();
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        ffcsmap.put("cityId", cityId);
        ffcsmap.put("sysType", sysType);
        ffcsmap.put("bannerNum", pageNum);
        ffcsmap.put("apiversion", 3);
        requestMethod(ffcsmap, icall, "banner/getHomePageBannerByVersion");
    }

    public void getAdvertByType(Integer clientType, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("clientType", clientType);
        requestMethod(ffcsmap, icall, "clientadvert/getAdvertByType");
    }

    public void getClientVersion(String keyName, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("keyName", keyName);
        requestMethod(ffcsmap, icall, "clientversion/get");
    }

    /**
     * This sends only nowVer and osType. checkNewVersion2 below calls a different method name and
     * adds imsi, apiversion and model.
     */
    public void checkNewVersion(int nowVer, String osType, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("nowVer", nowVer);
        ffcsmap.put("osType", osType);
        requestMethod(ffcsmap, icall, "/newclientversion/isUpdateVersion");
    }

    public void checkNewVersion2(int nowVer, String osType,
                                 String imsi, Integer apiversion, String model,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("nowVer", nowVer);
        ffcsmap.put("osType", osType);
        ffcsmap.put("imsi",ThreeDes.encryptSrc2Hex(imsi));
        ffcsmap.put("apiversion",apiversion);
        ffcsmap.put("model",model);
        requestMethod(ffcsmap, icall, "/newclientversion/isUpdateVersionNew");
    }

    /**
     * Unlike getHomePageBanners, the apiversion here comes from the caller, so a null argument is
     * put into the map as null.
     */
    public void autoLogin(String imsi,Integer apiVersion,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        ffcsmap.put("apiversion", apiVersion);
        requestMethod(ffcsmap, icall, "tyjxuser/autologin");
    }

    public void forgetPwd(String mobile, String imsi, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("mobile", mobile);
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        requestMethod(ffcsmap, icall, "/aaaavalidatecode/losepassword");
    }

    /**
     * Both mobile and imsi go through ThreeDes.encryptSrc2Hex, while password and apiVersion are
     * put as given.
     */
    public void login(String mobile,String password,Integer apiVersion,String imsi,
                      HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("mobile",ThreeDes.encryptSrc2Hex(mobile));
        ffcsmap.put("password",password);
        ffcsmap.put("apiversion", apiVersion);
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        requestMethod(ffcsmap, icall, "tyjxuser/loginUpdateImsi");
    }

    /**
     * This passes a null map, so requestMethod substitutes an empty FFCSHashMap and the call
     * carries no parameters. getShareContent and getWapConfig work the same way.
     */
    public void getProvinceAndCityLikeIcity(HttpCallBack<BaseResponse> icall) {
        requestMethod(null, icall, "area/getProvinceAndCityLikeIcity");
    }

    public void getCityInfoByLatlng(String lat, String lng, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("lat", lat);
        ffcsmap.put("lng", lng);
        requestMethod(ffcsmap, icall, "area/getCityInfoByLatlng");
    }

    public void getShareContent(HttpCallBack<BaseResponse> icall) {
        requestMethod(null, icall, "tyjxuser/getShareContent");
    }

    /**
     * Of the many fields sent, only mobile, imsi and imei go through ThreeDes.encryptSrc2Hex. The
     * rest, including apiversion, which is a String here, are put as given.
     */
    public void registUser(String telephoneNum, String password, String imsi, String cityCode, String code, String name,
                           String email, String lng, String lat, String clientVersion, String baseLine, String osType,
                           String clientType, String channelNum, String imei,String token,String carieerName,
                           String carieerNo,String apiversion,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("mobile", ThreeDes.encryptSrc2Hex(telephoneNum));
        ffcsmap.put("password", password);
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        ffcsmap.put("cityCode", cityCode);
        ffcsmap.put("code", code);
        ffcsmap.put("name", name);
        ffcsmap.put("email", email);
        ffcsmap.put("lng", lng);
        ffcsmap.put("lat", lat);
        ffcsmap.put("clientVersion", clientVersion);
        ffcsmap.put("baseLine", baseLine);
        ffcsmap.put("osType", osType);
        ffcsmap.put("clientType", clientType);
        ffcsmap.put("channelNum", channelNum);
        ffcsmap.put("imei", ThreeDes.encryptSrc2Hex(imei));
        ffcsmap.put("token", token);
        ffcsmap.put("carieerName", carieerName);
        ffcsmap.put("carieerNo", carieerNo);
        ffcsmap.put("apiversion", apiversion);
        requestMethod(ffcsmap, icall, "/tyjxuser/register");
    }

    public void updateUsername(String telephoneNum, String newName,
                               HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("telephoneNum", telephoneNum);
        ffcsmap.put("newName", newName);
        requestMethod(ffcsmap, icall, "tyjxuser/updateUsername");
    }

    public void updatePassword(String telephoneNum, String oldPassword, String newPassword,
                               HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("telephoneNum", telephoneNum);
        ffcsmap.put("oldPassword", oldPassword);
        ffcsmap.put("newPassword", newPassword);
        requestMethod(ffcsmap, icall, "tyjxuser/updatePassword");
    }

    /**
     * Here mobile and imsi are put as given, without ThreeDes.encryptSrc2Hex. clientType goes
     * under the key client_type.
     */
    public void requestCode(String mobile, String imsi,int clientType, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("mobile", mobile);
        ffcsmap.put("imsi", imsi);
        ffcsmap.put("client_type",clientType);
        requestMethod(ffcsmap, icall, "aaaavalidatecode/send");
    }

    public void addCurViewImgClickNum(String geyeImgId, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("geyeImgId", geyeImgId);
        requestMethod(ffcsmap, icall, "geyeimgurlnew/addCurViewImgClickNum");
    }

    /**
     * imgNum and refreshNum are passed as Strings. apiversion is fixed at 3, the same as in
     * getHomePageBanners and requestServiceIP.
     */
    public void getCurViewImg(String imsi, String cityId, String name,String imgNum,
                              String refreshNum,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("imsi",ThreeDes.encryptSrc2Hex( imsi) );
        ffcsmap.put("cityId", cityId);
        ffcsmap.put("name",name );
        ffcsmap.put("imgNum", imgNum);
        ffcsmap.put("refreshNum", refreshNum);
        ffcsmap.put("apiversion",3 );
        requestMethod(ffcsmap, icall, "geyeimgurlnew/getCurViewImgByVersion");
    }

    public void uploadHeadPhoto(String telePhoneNum, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("telePhoneNum", telePhoneNum);
        requestMethod(ffcsmap, icall, "tyjxuser/uploadHeadPhoto");
    }

    public void getUserHeadPhoto(String telePhoneNum, HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("telePhoneNum", telePhoneNum);
        requestMethod(ffcsmap, icall, "tyjxuser/getUserHeadPhoto");
    }

    public void commitFeedBack(String phone, String userName, String content,int feedback_type,
                               HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("phoneNumber", phone);
        ffcsmap.put("userName", userName);
        ffcsmap.put("feedbackContent", content);
        ffcsmap.put("feedbackType",feedback_type);
        requestMethod(ffcsmap, icall, "/userfeedback/publishFeedback");
    }

    public void requestMyFeedBack(String phone,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("phoneNumber", phone);
        requestMethod(ffcsmap, icall, "/userfeedback/getUserFeedback");
    }

    public void requestServiceIP(String imsi,HttpCallBack<BaseResponse> icall) {
        FFCSHashMap ffcsmap = new FFCSHashMap();
        ffcsmap.put("imsi", ThreeDes.encryptSrc2Hex(imsi));
        ffcsmap.put("apiversion", 3);
        requestMethod(ffcsmap, icall, "getServerUrl/getUrl");
    }

    public void getWapConfig(HttpCallBack<BaseResponse> icall) {
        requestMethod(null, icall, "tyjxdynamicwapurl/list");
    }

    /**
     * 通过asyTask链接服务端
     *
     * @param ffcsmap
     * @param callback
     * @param methodName
     */
    private void requestMethod(FFCSHashMap ffcsmap, HttpCallBack<BaseResponse> callback,
                               String methodName) {
        // Callers may pass null for a parameterless call. Replacing null with an empty map means
        // BaseAsyTask always receives a map.
        if (ffcsmap == null) {
            ffcsmap = new FFCSHashMap();
        }

        // methodName goes to BaseAsyTask unchanged, so the leading slash some names have and
        // others lack reaches it as written. Each call builds a new task, and execute(0) is called
        // on it once.
        BaseAsyTask task = new BaseAsyTask(context, callback, methodName, ffcsmap);
        task.execute(0);
    }


}
