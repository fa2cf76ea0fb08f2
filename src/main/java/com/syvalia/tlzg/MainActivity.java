/*
 * Runs a web game full screen inside a WebView and connects it to a native SDK for login, account
 * switching, payment, role reporting and screenshots. Startup initialises the SDK and starts a
 * progress thread; when the SDK is ready the WebView is built and the game URL is loaded, and when
 * the progress count reaches 100 with the SDK ready, the native login starts. Page scripts call
 * the JsInterface bridge, and most bridge calls become numbered messages on mHandler so that SDK
 * and view work runs on the main thread. Results go back to the page through
 * callExternalInterface, which calls a named window function. The fields initFlag, isLoging,
 * hasLoginAct and userData are shared by these paths and decide whether a login result is pushed
 * to the page at once or kept until the page asks.
 */
package com.syvalia.tlzg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.SQAppConfig;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.tool.IScreenshotListener;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syvalia.tlzg.notch.NotchScreneManager;
import com.syvalia.tlzg.notch.Rom;
import com.syvalia.tlzg.tool.AndroidBug5497Workaround;
import com.syvalia.tlzg.tool.ScreenCaptureUtils;
import com.syvalia.tlzg.view.GameWebView;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Also the SDK's lifecycle host: every lifecycle, result, intent and permission callback below is
 * forwarded to the SDK core after the framework call.
 */
public class MainActivity extends Activity {
    /**
     * Null until the SDK init succeeds and message 4 runs initGameView, so code that can run
     * earlier checks it for null.
     */
    private GameWebView mGameWebView;
    private SQAppConfig config;
    private String gameUrl;
    private String _gid;
    private String _pid;
    private String appkey;
    /**
     * Last zoom scale reported by the WebView client; the client only writes it here.
     */
    private float viewScale;
    /**
     * Set to true by the WebView client whenever a game-site page is allowed to load on Lollipop
     * and later.
     */
    public static boolean REDIRECT;
    /**
     * Written by the delayed capture runnable on the main thread and read by createScreenshot
     * after that runnable has notified mLock.
     */
    private Bitmap mScreenCaptureBitmap;
    /**
     * True once the SDK init succeeds; login from the progress bar and from the page is ignored
     * until then.
     */
    private boolean initFlag = false;
    /**
     * When true, message 1 switches account instead of logging in, then resets the flag.
     */
    private Boolean changeAccountFlag = false;
    /**
     * True while the startup loading view is still the first child of the root layout, so
     * loginSuccess removes it only once.
     */
    private boolean loadingViewShown = false;
    /**
     * Set when the page has called login; loginSuccess then pushes the user data at once instead
     * of keeping it in userData.
     */
    private boolean hasLoginAct = false;
    /**
     * True while an SDK login or account switch is in progress; login() returns early while it is
     * set.
     */
    private boolean isLoging = false;
    /**
     * Monitor for the screenshot handoff between the SDK's caller thread and the main-thread
     * capture runnable.
     */
    private Object mLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //TODO 设置关闭状态栏
        NotchScreneManager.getInstance(getBaseContext()).initCheckNotchScreen(this);
        // Keeps the display on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setHideVirtualKey(getWindow());
        setContentView(getResourceId("activity_main_yz", "layout"));

        // Immersive sticky mode can be left after a swipe, so the bars are hidden again whenever
        // the system UI visibility changes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                setHideVirtualKey(getWindow());
            }
        });

        AndroidBug5497Workaround.assistActivity(this);

        loadingViewShown = true;
        // The game address is kept as a Base64 resource; NO_WRAP decoding gives the base URL that
        // every page load and the site check in the client use.
        gameUrl = new String(Base64.decode(getString(R.string.gameUrl), Base64.NO_WRAP));

        appkey = getString(R.string.appkey);
        // The SDK is initialised before the progress thread starts, but the callback can arrive
        // before or after progress reaches 100, so both orders are handled.
        init37Sdk();

        timeThread = new TimeThread();
        timeThread.start();
        initScreenListner();

        ImageView imageview = findViewById(R.id.loadstartBg);
        imageview.setBackgroundResource(R.drawable.animation_app_start);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageview.getBackground();
        animationDrawable.start();


    }

    private void init37Sdk() {
        BelvaZoCore.getInstance().init(this, appkey, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                initFlag = true;
                // Builds the WebView on the main thread; it has to happen here because the game
                // URL needs the gid and pid from the SDK's app config.
                mHandler.sendEmptyMessageDelayed(4, 0);

                // changeLoadText only logs in at the tick where progress equals 100 and initFlag
                // is already set; if progress passed 100 before init finished, this starts the
                // login instead.
                if (MainActivity.this._progress >= 100) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailture(int i, String s) {
                Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // Reports the app's versionName to the SDK; the lookup of this app's own package is
            // not expected to fail, so the exception is only printed.
            BelvaZoCore.sendLog(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //sdk属性设置
        BelvaZoCore
                .getInstance()
                .setSwitchAccountListener(new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                        // The new account's token, gid and pid are kept in userData and also sent
                        // to the page at once as changeAccountSuccess.
                        JSONObject userData = new JSONObject();
                        try {
                            userData.put("token", bundle.getString("token"));
                            userData.put("gid", bundle.getString("gid"));
                            userData.put("pid", bundle.getString("pid"));
                        } catch (JSONException e) {
                        }
                        MainActivity.this.userData = userData;
                        callExternalInterface("changeAccountSuccess", userData.toString());
                    }

                    @Override
                    public void onFailture(int i, String s) {
                        Toast.makeText(MainActivity.this, "悬浮窗切换账号失败:\n msg=" + s, Toast.LENGTH_LONG).show();
                        // A failed switch from the floating window falls back to message 2, which
                        // runs the account switch again and reloads the game page.
                        Message msg = new Message();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                });

        // When the SDK returns to the game's login, message 2 reloads the page and starts an
        // account switch.
        BelvaZoCore.getInstance().setBackToGameLoginListener(new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailture(int i, String s) {


            }
        });


        BelvaZoCore.getInstance().setScreenshotListener(new IScreenshotListener() {
            @Override
            public Bitmap createScreenshot() {

                // captureGameScreen is called while mLock is held and the runnable must take the
                // same lock to notify, so the notify cannot come before wait() releases it; the
                // bitmap is only read after the wake-up.
                synchronized (mLock) {
                    captureGameScreen();
                    //等待画布重绘
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return mScreenCaptureBitmap;
            }
        });
    }

    private void captureGameScreen() {
        // Runs on the main looper 200 ms after the request, on the same handler that serves every
        // other message.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // capturePicture records the whole page; its width and height set the bitmap size,
                // so a 720 by 1280 picture gives a 720 by 1280 ARGB_8888 bitmap.
                Picture pic = mGameWebView.capturePicture();
                if (null != pic) {
                    mScreenCaptureBitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mScreenCaptureBitmap);
                    pic.draw(canvas);
                } else {
                    // If the WebView gives no picture, the capture falls back to a capture of the
                    // view itself.
                    mScreenCaptureBitmap = ScreenCaptureUtils.captureScreen(mGameWebView);
                }
                // Wakes the thread that is waiting in createScreenshot, whichever capture path
                // filled the bitmap.
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            }
        }, 200);
    }

    /**
     * Looks up a resource by name in this package at run time; getIdentifier returns 0 when the
     * name is not found.
     */
    private int getResourceId(String textId, String idKind) {
        return getResources().getIdentifier(textId, idKind, getPackageName());
    }

    /**
     * Builds the WebView only once; later calls return because the field is already set.
     */
    private void initGameView() {
        if (null != mGameWebView) {
            return;
        }

        mGameWebView = findViewById(getResourceId("wb_main_game", "id"));
        mGameWebView.setWebViewClient(client);
        WebSettings webSettings = mGameWebView.getSettings();
        // Replaced below by LOAD_CACHE_ELSE_NETWORK, so cached resources are used before the
        // network whatever their age.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);


        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        String databasePath = getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(databasePath);


        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置缓冲大小
        // The bridge is added before loadUrl so that the first page's scripts can already call
        // ExternalInterface.
        setExternalInterfaces();

        mGameWebView.setWebChromeClient(new WebChromeClient() {
        });

        config = BelvaZoCore.getInstance().getAppConfig();

        _gid = config.getGameid();
        _pid = config.getPartner();

        // The gid and pid come from the SDK config, and the millisecond time makes each load URL
        // distinct, so time=12345 and time=12346 are two different requests for the same page.
        final String url = gameUrl + "?&gid=" + _gid + "&pid=" + _pid + "&time=" + (new Date()).getTime();

        mGameWebView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the cache interceptor also loads the URL with the page's user
            // agent, and the cookie store is synced.
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, mGameWebView.getSettings().getUserAgentString());

            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().sync();
        }
    }

    private WebViewClient client = new WebViewClient() {


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // only the game's own site loads here, as its pages get the script bridge
            Uri page = Uri.parse(url), game = Uri.parse(gameUrl);
            // Uri.getPort returns -1 when no port is written, so an address with an explicit
            // default port such as :443 does not match one without it; a null page scheme or host
            // also fails the match.
            boolean gameSite = game.getScheme().equalsIgnoreCase(page.getScheme())
                    && game.getHost().equalsIgnoreCase(page.getHost()) && game.getPort() == page.getPort();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (gameSite) {
                    REDIRECT = true;
                } else {
                    // Returning true cancels the navigation, so pages from any other site are
                    // never shown in the game view.
                    return true;
                }
                // Returning false lets the WebView load the game-site page itself.
                return false;
            } else {
                if (gameSite) {
                    // Before Lollipop a game-site page is loaded by hand and the original
                    // navigation is consumed; other sites are dropped.
                    webView.loadUrl(url);
                }
                return true;
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Every resource request goes through the cache interceptor; the adapters convert
            // between the library's request and response types and the WebView's.
            return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(request)));
        }


        @Override
        public void onScaleChanged(WebView webView, float oldScale, float newScale) {
            super.onScaleChanged(webView, oldScale, newScale);
            // Only the newest scale is kept.
            viewScale = newScale;
        }
    };

    public void cleanCache(View v) {

        // Empties the interceptor's resource cache, so later requests go to the network again.
        WebViewCacheInterceptorInst.getInstance().clearCache();
    }

    private ScreenListener screenListener;

    private void initScreenListner() {
        screenListener = new ScreenListener(this);
        // The game view is resumed when the user unlocks, not when the screen only turns on, and
        // paused as soon as the screen turns off.
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                if (null != mGameWebView) {
                    mGameWebView.onResume();
                }
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                if (null != mGameWebView) {
                    mGameWebView.onPause();
                }
            }
        });
    }


    /**
     * Calls the page's global window function named f with t as its one string argument; if the
     * page has not defined it, only a console error is logged.
     */
    public void callExternalInterface(String f, String t) {
        // escape the argument so it stays inside the single-quoted JS string literal
        final String arg = t == null ? null : t.replace("\\", "\\\\").replace("'", "\\'");
        final String javaScript = "javascript:if (window['" + f + "']) {" +
                "window['" + f + "']('" + arg + "');" +
                "} else {" +
                "console.error('window[\"" + f + "\"] is undefined!');" +
                "}";

        // loadUrl must run on the main thread, so calls from the bridge or SDK threads are posted
        // to the WebView's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mGameWebView.loadUrl(javaScript);
        } else {
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    mGameWebView.loadUrl(javaScript);
                }
            });
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back never closes the activity directly; it opens the SDK exit dialog and the key is
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                showExit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BelvaZoCore.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BelvaZoCore.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        BelvaZoCore.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BelvaZoCore.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the progress thread wakes it from either sleep and its catch returns, which
        // ends the thread.
        timeThread.interrupt();
        BelvaZoCore.getInstance().onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        BelvaZoCore.getInstance().onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BelvaZoCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BelvaZoCore.getInstance().onNewIntent(intent);
    }


    private void login() {
        // A second call while a login or account switch is in progress does nothing, so only one
        // SDK login dialog is open at a time.
        if (isLoging) {
            return;
        }
        isLoging = true;
        BelvaZoCore.getInstance().login(this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                loginSuccess(bundle);
                mGameWebView.bringToFront();
            }

            @Override
            public void onFailture(int i, String s) {
                // Clears the guard so another login can start, then message 7 shows the game and
                // tells the page the login was cancelled.
                isLoging = false;
                Message msg = new Message();
                msg.what = 7;
                mHandler.sendMessage(msg);
            }
        });
        // The label is optional in the layout; getResourceId gives 0 when it is missing, so the
        // lookup can return null.
        TextView text = findViewById(getResourceId("text_account1", "id"));
        if (null != text) {
            text.setText("登录中,请稍后");
        }
    }

    private void changeAccount() {
        // Unlike login, this sets the guard without checking it first.
        isLoging = true;
        BelvaZoCore.getInstance().changeAccount(this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                loginSuccess(bundle);
            }

            @Override
            public void onFailture(int i, String s) {
                isLoging = false;
                Message msg = new Message();
                msg.what = 7;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Shared end of login and account switch: shows the game, builds the token, gid and pid JSON
     * and clears the login guard.
     */
    private void loginSuccess(Bundle bundle) {
        mGameWebView.setVisibility(View.VISIBLE);
        JSONObject userData = new JSONObject();
        try {
            userData.put("token", bundle.getString("token"));
            userData.put("gid", bundle.getString("gid"));
            userData.put("pid", bundle.getString("pid"));
        } catch (JSONException e) {
        }
        isLoging = false;
        // If the page already asked for login, the result is pushed at once; if not, it waits in
        // userData until JsInterface.login delivers it.
        if (hasLoginAct) {
            hasLoginAct = false;
            callExternalInterface("loginSuccess", userData.toString());
        } else {

            MainActivity.this.userData = userData;
        }

        // The loading view is removed on the first successful login only; later logins skip this
        // because the flag is cleared.
        if (loadingViewShown) {
            RelativeLayout view = findViewById(getResourceId("activity_main_yz", "id"));
            //TODO  这里偷懒 写死只移除第一个
            view.removeViewAt(0);
            loadingViewShown = false;
        }
    }

    /**
     * Reads the order from the page's JSON; any missing key or non-integer rolelvl, rmb or rate
     * throws JSONException and no payment is started.
     */
    private void pay(String payData) {
        try {
            JSONObject data = new JSONObject(payData);
            BelvaZoCore.getInstance().pay(this,
                    data.getString("orderid"),
                    data.getString("goodnName"),
                    data.getString("currencyname"),
                    data.getString("svrid"),
                    data.getString("svrname"),
                    data.getString("extra"),
                    data.getString("roleid"),
                    data.getString("rolename"),
                    data.getInt("rolelvl"),
                    data.getInt("rmb"),
                    data.getInt("rate"),
                    new SQResultListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {

                        }

                        @Override
                        public void onFailture(int i, String s) {
                            // Only failures are shown to the player, as a toast with the SDK's
                            // message.
                            Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (JSONException e) {
        }

    }

    /**
     * The SDK shows the confirmation; on confirm the activity finishes and the process exits, and
     * a cancel does nothing.
     */
    private void showExit() {
        BelvaZoCore.getInstance().showExitDailog(MainActivity.this, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                MainActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onFailture(int i, String s) {

            }
        });
    }

    /**
     * Maps the page's role JSON keys to the key names the SDK uses; getString turns numbers such
     * as a level of 12 into "12", and any missing key skips the report.
     */
    private void creatRole(String roleData) {
        try {
            JSONObject data = new JSONObject(roleData);
            HashMap<String, String> roleInfo = new HashMap<String, String>();

            roleInfo.put("serverId", data.getString("svrid"));
            roleInfo.put("serverName", data.getString("svrname"));
            roleInfo.put("roleId", data.getString("roleid"));
            roleInfo.put("roleName", data.getString("rolename"));
            roleInfo.put("roleLevel", data.getString("rolelvl"));
            roleInfo.put("balance", data.getString("gold"));
            roleInfo.put("partyName", data.getString("family"));
            roleInfo.put("vipLevel", data.getString("vip"));
            roleInfo.put("roleCTime", data.getString("createroletime"));
            // Creation reports have no level-up time, so "-1" is sent.
            roleInfo.put("roleLevelMTime", "-1");
            BelvaZoCore.getInstance().creatRoleInfo(roleInfo);
        } catch (JSONException e) {
        }

    }

    /**
     * Same mapping as creatRole, sent through the SDK's submit call, with "-1" again as the
     * level-up time.
     */
    private void submitData(String roleData) {

        try {
            JSONObject data = new JSONObject(roleData);
            HashMap<String, String> roleInfo = new HashMap<String, String>();

            roleInfo.put("serverId", data.getString("svrid"));
            roleInfo.put("serverName", data.getString("svrname"));
            roleInfo.put("roleId", data.getString("roleid"));
            roleInfo.put("roleName", data.getString("rolename"));
            roleInfo.put("roleLevel", data.getString("rolelvl"));
            roleInfo.put("balance", data.getString("gold"));
            roleInfo.put("partyName", data.getString("family"));
            roleInfo.put("vipLevel", data.getString("vip"));
            roleInfo.put("roleCTime", data.getString("createroletime"));
            roleInfo.put("roleLevelMTime", "-1");
            BelvaZoCore.getInstance().submitRoleInfo(roleInfo);
        } catch (JSONException e) {
        }


    }

    /**
     * Same mapping, but with the real level-up time from lvlUpTime because this reports a level
     * change.
     */
    private void upgradeData(String roleData) {

        try {
            JSONObject data = new JSONObject(roleData);
            HashMap<String, String> roleInfo = new HashMap<String, String>();
            roleInfo.put("serverId", data.getString("svrid"));
            roleInfo.put("serverName", data.getString("svrname"));
            roleInfo.put("roleId", data.getString("roleid"));
            roleInfo.put("roleName", data.getString("rolename"));
            roleInfo.put("roleLevel", data.getString("rolelvl"));
            roleInfo.put("balance", data.getString("gold"));
            roleInfo.put("partyName", data.getString("family"));
            roleInfo.put("vipLevel", data.getString("vip"));
            roleInfo.put("roleCTime", data.getString("createroletime"));
            roleInfo.put("roleLevelMTime", data.getString("lvlUpTime"));
            BelvaZoCore.getInstance().upgradeRoleInfo(roleInfo);
        } catch (JSONException e) {
        }


    }

    /**
     * Expects two values joined by '&': "a&b" sends ("a", "b") and "a&b&c" drops "c"; with no '&'
     * the array has one element and reading index 1 throws.
     */
    private void submitStatisticsInfo(String data) {
        String[] dataArry = data.split("&");
        BelvaZoCore.getInstance().submitStatisticsInfo(dataArry[0], dataArry[1]);
    }

    /**
     * Shows the SDK config's game id, partner and refer values in a long toast.
     */
    private void getappconfig() {
        config = BelvaZoCore.getInstance().getAppConfig();
        Toast.makeText(MainActivity.this, "gid:" + config.getGameid() + " \npid:" + config.getPartner()
                + "\nrefer:" + config.getRefer(), Toast.LENGTH_LONG).show();

    }

    private void showSQWeb(String param) {

        BelvaZoCore.getInstance().showSQWebDialog(param);
    }

    private void showPerformFeatureVPlayer() {

        BelvaZoCore.getInstance().performFeatureVPlayer();
    }

    private void showPersonal() {
        BelvaZoCore.getInstance().showSQPersonalDialog(this);
    }

    /**
     * One progress tick: progress and bar go up by one, and at exactly 100 with the SDK ready the
     * native login starts.
     */
    private void changeLoadText() {
        _progress++;
        ProgressBar progressBar = findViewById(getResourceId("progressBar", "id"));
        if (progressBar != null) {
            progressBar.setProgress(_progress);
        }
        //TODO 加载到等于100时，直接login
        if (_progress == 100 && initFlag) {
            login();
        }

    }


    private TimeThread timeThread;
    private int _progress = 0;
    /**
     * Created on the main thread as the activity's field, so every case below runs on the main
     * looper; the numbers are the message codes sent across this class.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A fresh login drops any result still kept for the page.
                    userData = null;
                    if (changeAccountFlag) {
                        changeAccount();
                        changeAccountFlag = false;
                    } else {
                        login();
                    }
                    break;
                case 2:
                    userData = null;
                    changeAccount();
                    // Reloads the game with a new time value so the page starts again under the
                    // switched account.
                    mGameWebView.loadUrl(gameUrl + "?&gid=" + _gid + "&pid=" + _pid + "&time=" + (new Date()).getTime());
                    break;
                case 3:
                    pay(msg.obj.toString());
                    break;
                case 4:
                    initGameView();
                    break;
                case 5:
                    showSQWeb(msg.obj.toString());
                    break;
                case 6:
                    showPerformFeatureVPlayer();
                    break;
                case 7:
                    // 101 keeps the progress thread asleep and keeps changeLoadText from starting
                    // another login at 100.
                    _progress = 101;
                    mGameWebView.setVisibility(View.VISIBLE);
                    // The argument is sent to the page as a text string, not as a parsed object.
                    callExternalInterface("cancelLoginSucc", "{errcode:1}");
                    break;
                case 8:
                    changeLoadText();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Methods here are called by page scripts on a WebView bridge thread, not the main thread; the
     * ones that post to mHandler move their work to the main thread, the others call the activity
     * directly on the bridge thread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void login(String params) {
            Log.w("Egret Launcher", params + "登录了！！");
            // the login state is the main thread's: decide there
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls made before the SDK is ready are dropped; the page has to call again
                    // later.
                    if (!initFlag) {

                        return;
                    }
                    // Marked before the in-progress check, so a login already running will push
                    // its result to the page when it finishes.
                    hasLoginAct = true;

                    if (isLoging) {
                        return;
                    }
                    // A result kept from an earlier login or account switch is delivered once and
                    // then cleared; if none is kept, message 1 starts a login.
                    if (userData != null) {

                        callExternalInterface("loginSuccess", userData.toString());
                        userData = null;
                    } else {

                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }

        @JavascriptInterface
        public void changeAccount(String params) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void pay(String params) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void showExit(String params) {
            MainActivity.this.showExit();
        }

        @JavascriptInterface
        public void creatRole(String params) {
            MainActivity.this.creatRole(params);
        }

        @JavascriptInterface
        public void submitData(String params) {
            MainActivity.this.submitData(params);
        }

        @JavascriptInterface
        public void upgradeData(String params) {
            MainActivity.this.upgradeData(params);
        }

        @JavascriptInterface
        public void submitStatisticsInfo(String params) {
            MainActivity.this.submitStatisticsInfo(params);
        }

        @JavascriptInterface
        public void getappconfig(String params) {
            MainActivity.this.getappconfig();
        }

        @JavascriptInterface
        public void showSQWeb(String params) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = params;
            mHandler.sendMessage(msg);

        }

        @JavascriptInterface
        public void performFeatureVPlayer() {
            Message msg = new Message();
            msg.what = 6;
            mHandler.sendMessage(msg);
        }


        @JavascriptInterface
        public void showPersonal(String params) {
            MainActivity.this.showPersonal();
        }

        @JavascriptInterface
        public void askNotch(String params) {

            // Defaults for a screen without a notch: notch 0, top 0 and bottom 1; a notched screen
            // replaces them with the manager's area values and notch 1.
            int top = 0;
            int botton = 1;
            int isScreen = 0;

            NotchScreneManager notchScreneManager = NotchScreneManager.getInstance(getBaseContext());
            if (notchScreneManager.isNotch()) {

                top = notchScreneManager.getAreaTop();
                botton = notchScreneManager.getAreaBottom();
                isScreen = 1;
            }


            JSONObject notchInfo = new JSONObject();
            try {
                Log.i("tlgame", "notch:" + isScreen + " top" + top + " botton" + botton + "" +
                        " wtop:" + getWindow().getDecorView().getTop() + " wy" + getWindow().getDecorView().getPivotY());
                notchInfo.put("notch", isScreen);
                notchInfo.put("top", top);
                notchInfo.put("bottom", botton);
                notchInfo.put("mName", Rom.getName());

            } catch (JSONException e) {
            }

            // 回调异形屏状态
            callExternalInterface("reciveNotchInfo", notchInfo.toString());

        }
    }


    private void setExternalInterfaces() {
        // Page scripts reach every JsInterface method through the global name ExternalInterface.
        mGameWebView.addJavascriptInterface(new JsInterface(), "ExternalInterface");

    }

    /**
     * Sends one progress tick every 10 ms while progress is below 100, so the bar fills in about a
     * hundred ticks; after that it sleeps until interrupted.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    if (_progress >= 100) {
                        // Once progress reaches 100 the thread sleeps for Long.MAX_VALUE, so in
                        // practice only the interrupt in onDestroy wakes it.
                        Thread.sleep(Long.MAX_VALUE);
                    } else {
                        Thread.sleep(10);
                    }
                    Message msg = new Message();
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }

            } while (true);
        }
    }

    /**
     * Hides the status and navigation bars and lays the content out behind them; the sticky flag
     * lets a swipe show the bars for a short time only.
     */
    public void setHideVirtualKey(Window window) {
        View decorView = window.getDecorView();

        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Login result kept for the page until its login call takes it; message 1 and message 2 clear
     * it.
     */
    private JSONObject userData;

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BelvaZoCore.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any menu items.
        return true;
    }
}
