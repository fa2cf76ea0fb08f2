package com.ralrotia.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：支付防沉迷缓存
 */
public class PayAddictionCache {
    public static PayAddictionBean payAddictionBean;

    public static void savePayAddictionConfig(String sdkParams) {
        try {
            // On malformed JSON the previous bean is kept, since the assignment is skipped.
            payAddictionBean = PayAddictionBean.parseFromJson(new JSONObject(sdkParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void clearPayAddictionConfig() {
        payAddictionBean = null;
    }

    public static boolean allowRecharge() {
        // With no config loaded, recharge is allowed and the toast text is empty.
        if (payAddictionBean == null) {
            return true;
        }
        return payAddictionBean.getAllowRecharge();
    }

    public static String toastContent() {
        if (payAddictionBean != null) {
            return payAddictionBean.getToastContent();
        }
        return "";
    }
}
