/*
 * Stand-in for the publisher's sign-in and billing SDK: no server, no account service and no
 * payment. Init reads the game's ids from assets/sdk_config.properties; login is a plain dialog
 * that takes any account name and remembers the names used in this run; the real-name check and
 * the pay anti-addiction rules run through the SDK's own classes; every payment answers unpaid;
 * the calls that only hand data to the publisher are logged under the tag "BelvaZoCore".
 */
package com.belvazo.msdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belvazo.msdk.api.PurchaseReportBean;
import com.belvazo.msdk.api.RegisterReportBean;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQDefaultReporter;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;
import com.ralrotia.a.AccountAdapter;
import com.ralrotia.auth.AuthManager;
import com.ralrotia.auth.PayAddictionCache;
import com.ralrotia.bean.UserInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BelvaZoCore {
    private static final String TAG = "BelvaZoCore";
    private static final int ERROR_CODE = 1;
    private static BelvaZoCore instance;

    private final SQDefaultReporter reporter = new SQDefaultReporter();
    private final List<UserInfo> users = new ArrayList<UserInfo>();
    private Context context;
    private SQAppConfig appConfig;
    private String payAddiction;
    private SQResultListener switchAccountListener;
    private SQResultListener backToGameLoginListener;
    private IScreenshotListener screenshotListener;

    public static synchronized BelvaZoCore getInstance() {
        if (instance == null) {
            instance = new BelvaZoCore();
        }
        return instance;
    }

    public static void sendLog(String msg) {
        Log.i(TAG, "sendLog: " + msg);
    }

    public void init(Context context, String appkey, SQResultListener listener) {
        this.context = context;
        if (TextUtils.isEmpty(appkey)) {
            listener.onFailture(ERROR_CODE, "appkey is empty");
            return;
        }
        Properties properties = new Properties();
        try {
            Reader reader = new InputStreamReader(context.getAssets().open("sdk_config.properties"), "UTF-8");
            properties.load(reader);
            reader.close();
        } catch (IOException e) {
            listener.onFailture(ERROR_CODE, "sdk_config.properties: " + e.getMessage());
            return;
        }
        appConfig = new SQAppConfig(properties.getProperty("gameid"), properties.getProperty("partner"),
                properties.getProperty("refer"));
        payAddiction = properties.getProperty("pay_addiction");
        reporter.init(context);
        listener.onSuccess(new Bundle());
    }

    public SQAppConfig getAppConfig() {
        return appConfig;
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        screenshotListener = listener;
    }

    /**
     * The login dialog: an account name, a drop-down of the names used so far, and the login
     * button. Cancelling it is a failed login.
     */
    public void login(final Activity activity, final SQResultListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("账号登录");
        final EditText name = new EditText(activity);
        name.setHint("请输入账号");
        Button accounts = new Button(activity);
        accounts.setText("历史账号");
        Button login = new Button(activity);
        login.setText("登录");
        LinearLayout row = new LinearLayout(activity);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(accounts);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(row);
        layout.addView(login);

        accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccounts(activity, name);
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = name.getText().toString().trim();
                if (uname.isEmpty()) {
                    Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                signIn(activity, uname, listener);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onFailture(ERROR_CODE, "取消登录");
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    public void changeAccount(Activity activity, SQResultListener listener) {
        PayAddictionCache.clearPayAddictionConfig();
        login(activity, listener);
    }

    private void showAccounts(Activity activity, final EditText name) {
        ListView list = new ListView(activity);
        PopupWindow popup = new PopupWindow(list, name.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        list.setAdapter(new AccountAdapter(activity, popup, activity.getLayoutInflater(), users,
                new com.ralrotia.core.SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        name.setText(bundle.getString("uname"));
                    }

                    @Override
                    public void onFailture(int code, String msg) {
                    }
                }));
        popup.showAsDropDown(name);
    }

    /** A new name joins the list; then the real-name check decides the login. */
    private void signIn(Activity activity, String uname, final SQResultListener listener) {
        boolean known = false;
        for (UserInfo user : users) {
            known |= user.getUname().equals(uname);
        }
        if (!known) {
            users.add(new UserInfo(uname, null));
            Log.i(TAG, "register report: " + uname);
            reporter.eventRegister(new RegisterReportBean());
        }
        new AuthManager().auth(activity, new AuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                PayAddictionCache.savePayAddictionConfig(payAddiction);
                Bundle bundle = new Bundle();
                bundle.putString("token", UUID.randomUUID().toString());
                bundle.putString("gid", appConfig.getGameid());
                bundle.putString("pid", appConfig.getPartner());
                listener.onSuccess(bundle);
            }

            @Override
            public void onFailure() {
                listener.onFailture(ERROR_CODE, "未通过实名认证");
            }
        });
    }

    /** Refused by the anti-addiction config, or else reported and left unpaid: no payment here. */
    public void pay(Activity activity, String orderId, String goodsName, String currencyName, String serverId,
                    String serverName, String extend, String roleId, String roleName, int roleLevel, int money,
                    int rate, SQResultListener listener) {
        if (!PayAddictionCache.allowRecharge()) {
            listener.onFailture(ERROR_CODE, PayAddictionCache.toastContent());
            return;
        }
        Log.i(TAG, "purchase report: " + orderId + " " + goodsName + " " + money + " " + currencyName);
        reporter.eventPurchase(new PurchaseReportBean());
        listener.onFailture(ERROR_CODE, "支付未完成");
    }

    public void showExitDailog(Activity activity, final SQResultListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess(new Bundle());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFailture(ERROR_CODE, "取消退出");
                    }
                })
                .show();
    }

    /** The personal center: switch account, back to the game's login, screenshot. */
    public void showSQPersonalDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("个人中心")
                .setItems(new String[]{"切换账号", "返回游戏登录", "截图"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            changeAccount(activity, switchAccountListener);
                        } else if (which == 1) {
                            backToGameLoginListener.onSuccess(new Bundle());
                        } else {
                            // the game draws its picture on the main thread while this one waits
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap shot = screenshotListener.createScreenshot();
                                    Log.i(TAG, "screenshot: " + shot.getWidth() + "x" + shot.getHeight());
                                }
                            }).start();
                        }
                    }
                })
                .show();
    }

    public void showSQWebDialog(String url) {
        Dialog dialog = new Dialog(context);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void creatRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "creatRoleInfo: " + roleInfo);
    }

    public void submitRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "submitRoleInfo: " + roleInfo);
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfo) {
        Log.i(TAG, "upgradeRoleInfo: " + roleInfo);
    }

    public void submitStatisticsInfo(String key, String value) {
        Log.i(TAG, "submitStatisticsInfo: " + key + "=" + value);
    }

    public void performFeatureVPlayer() {
        Log.i(TAG, "performFeatureVPlayer");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
