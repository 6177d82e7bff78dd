/*
 * Delegates request signing for an app key, timestamp and secret to FFCSUtils.signAppRequest,
 * catching its IOException.
 */
package cn.welravia.wisdom.city.personcenter.utils;

import com.welravia.android.api.internal.util.FFCSUtils;

import java.io.IOException;

/**
 * 签名工具
 *
 */
public class SignUtil {


    public static String signAppRequest(String appKey,
                                        String timeStamp, String appSecret) {

        // Stays null if signing throws, so callers get null instead of an exception.
        String digest = null;
        try {
            digest = FFCSUtils.signAppRequest(appKey, timeStamp, appSecret);

        } catch (IOException e) {

            e.printStackTrace();
        }

        return digest;

    }

}
