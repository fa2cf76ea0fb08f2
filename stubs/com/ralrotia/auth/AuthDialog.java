/*
 * Stand-in for the SDK's real-name verification dialog: "verify" passes at once, with no form and
 * no server.
 */
package com.ralrotia.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AuthDialog extends AlertDialog {

    public interface CloseListener {
        void onClose(String params, String msg);
    }

    public AuthDialog(Context context, final CloseListener listener) {
        super(context);
        setTitle("实名认证");
        setMessage("根据国家规定，游戏账号须完成实名认证");
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "认证", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClose("0", "");
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClose("1", "未完成实名认证");
            }
        });
    }
}
