package com.ralrotia.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay anti-addiction config: whether the account may recharge, and the text shown when not.
 */
public class PayAddictionBean {
    private boolean allowRecharge;
    private String toastContent;

    /**
     * Reads {"allowRecharge": boolean, "toastContent": text}; without allowRecharge it throws.
     */
    public static PayAddictionBean parseFromJson(JSONObject json) throws JSONException {
        PayAddictionBean bean = new PayAddictionBean();
        // Also accepts the strings "true" or "false"; any other value throws too.
        bean.allowRecharge = json.getBoolean("allowRecharge");
        // A missing toastContent becomes an empty string rather than null.
        bean.toastContent = json.optString("toastContent");
        return bean;
    }

    public boolean getAllowRecharge() {
        return allowRecharge;
    }

    public String getToastContent() {
        return toastContent;
    }
}
