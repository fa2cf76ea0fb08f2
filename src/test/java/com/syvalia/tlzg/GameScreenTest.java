package com.syvalia.tlzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;
import com.syvalia.tlzg.notch.NotchScreneManager;
import com.syvalia.tlzg.view.GameWebView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void gameScreenLoadsThePageWithTheBridgeBehindTheLoadingLayer() throws Exception {
        MainActivity activity = Game.start();

        // The loading layer is the root's first child, with the game view still invisible behind
        // it.
        View loading = ((ViewGroup) activity.findViewById(R.id.activity_main_yz)).getChildAt(0);
        assertTrue(((AnimationDrawable) loading.findViewById(R.id.loadstartBg).getBackground()).isRunning());
        // Progress has reached 100 by the time the login dialog shows.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        GameWebView web = Game.web(activity);
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The url starts its query with "?&" and ends with a numeric time.
        assertTrue(web.getUrl(), web.getUrl().matches("http://127\\.0\\.0\\.1:8080/index\\.html\\?&gid=1000&pid=1&time=\\d+"));
        assertNotNull(Game.bridge(activity));
    }

    @Test
    public void callsIntoThePageEscapeTheirArgument() throws Exception {
        MainActivity activity = Game.start();
        // Quote and backslash must both be escaped: it's a \ path becomes 'it\'s a \\ path'.
        activity.callExternalInterface("f", "it's a \\ path");
        assertEquals("javascript:if (window['f']) {window['f']('it\\'s a \\\\ path');} else {"
                + "console.error('window[\"f\"] is undefined!');}", Game.lastUrl(activity));
    }

    @Test
    public void screenEventsPauseAndResumeTheGameAndLifecycleReachesTheSdk() throws Exception {
        MainActivity activity = Game.start();
        android.webkit.WebView inner = (android.webkit.WebView) Game.web(activity).getView();

        // SCREEN_OFF pauses the inner web view; resuming waits for USER_PRESENT.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Game.idle();
        assertTrue(shadowOf(inner).wasOnPauseCalled());
        assertFalse(shadowOf(inner).wasOnResumeCalled());
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Game.idle();
        assertTrue(shadowOf(inner).wasOnResumeCalled());

        String sdk = Game.log("BelvaZoCore");
        // The SDK must see onStart before onResume, in that order.
        assertTrue(sdk, sdk.contains("onStart\nonResume\n"));
    }

    @Test
    public void webViewLoadsTheGameSitesLinksInPlaceAndRefusesOthers() throws Exception {
        MainActivity activity = Game.start();
        GameWebView web = Game.web(activity);
        WebViewClient client = web.getWebViewClient();

        // False means load in place: only the same scheme, host and port as the game page.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/next.html"));
        // Loading in place sets the REDIRECT flag.
        assertTrue(MainActivity.REDIRECT);
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.com:8080/next.html"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://127.0.0.1/next.html"));
        // Other hosts, ports and custom schemes such as weixin and tel are all refused.
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?x=1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
    }

    @Test
    public void staticResourcesAreCachedThroughTheAdaptersUntilTheCacheIsCleaned() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        // Port 0 takes a free port, so the server never clashes with 8080.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetches.incrementAndGet();
            byte[] body = "var game = 1;".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Game.start();
            GameWebView web = Game.web(activity);
            WebViewClient client = web.getWebViewClient();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            WebResourceResponse first = client.shouldInterceptRequest(web, request(base + "/main.js", "GET"));
            // Content-Type is split into mime type and charset.
            assertEquals("application/javascript", first.getMimeType());
            assertEquals("utf-8", first.getEncoding());
            assertEquals("var game = 1;", read(first.getData()));
            assertEquals("var game = 1;", read(client.shouldInterceptRequest(web, base + "/main.js").getData()));
            // The second request, through the string overload, is served from the cache.
            assertEquals(1, fetches.get());

            // POST and html requests return null without fetching, leaving the count at 1.
            assertNull(client.shouldInterceptRequest(web, request(base + "/main.js", "POST")));
            assertNull(client.shouldInterceptRequest(web, base + "/index.html"));
            assertEquals(1, fetches.get());

            // The root's first button cleans the cache, so the next GET fetches again.
            Game.nth(activity.findViewById(R.id.activity_main_yz), android.widget.Button.class, 0).performClick();
            client.shouldInterceptRequest(web, request(base + "/main.js", "GET"));
            assertEquals(2, fetches.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void oppoNotchFeatureReachesThePage() throws Exception {
        // Clears the singleton before and after, so the OPPO detection does not leak into other
        // tests.
        Field instance = NotchScreneManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // With this property set, Rom reports OPPO.
        ShadowSystemProperties.override("ro.build.version.opporom", "V7.0");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        try {
            MainActivity activity = Game.start();
            Game.bridge(activity).askNotch("");

            String call = Game.lastUrl(activity);
            // The JSON sits between the first (' and ') of the javascript: url.
            JSONObject notch = new JSONObject(call.substring(call.indexOf("('") + 2, call.indexOf("')")));
            assertTrue(call.contains("window['reciveNotchInfo']"));
            assertEquals(1, notch.getInt("notch"));
            assertEquals(80, notch.getInt("top"));
            assertEquals("OPPO", notch.getString("mName"));
        } finally {
            instance.set(null, null);
        }
    }

    @Test
    public void gameWebViewIsTransparentWithAFocusChildAndNeverScrolls() throws Exception {
        GameWebView web = Game.web(Game.start());

        // The focus child is a 1x1 view attached to the web view.
        assertEquals(1, web.mFocusDistraction.getLayoutParams().width);
        assertEquals(1, web.mFocusDistraction.getLayoutParams().height);
        assertNotNull(web.mFocusDistraction.getParent());
        // scrollTo is ignored and overScrollBy reports no overscroll.
        web.scrollTo(40, 90);
        assertEquals(0, web.getScrollX());
        assertEquals(0, web.getScrollY());
        assertFalse(web.overScrollBy(0, 30, 0, 0, 0, 100, 0, 50, true));
    }

    /**
     * Only url and method vary; the rest is fixed.
     */
    private static WebResourceRequest request(String url, String method) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // InputStream.transferTo needs Java 9 or later on the test JVM.
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
