package com.syvalia.tlzg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralrotia.auth.AuthConfigCache;
import com.ralrotia.auth.PayAddictionCache;
import com.syvalia.tlzg.view.GameWebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Drives the game screen as a user would, for the tests. */
final class Game {

    /** Starts the game screen and lets the loading run until the SDK's login dialog shows. */
    static MainActivity start() throws InterruptedException {
        // Resets the static auth and pay config, since both outlive a single activity and would
        // leak between tests.
        AuthConfigCache.setIsAuth(false);
        PayAddictionCache.clearPayAddictionConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 500 rounds of about 10 ms for the dialog, and returns even if none shows.
        for (int i = 0; i < 500 && !showing(ShadowDialog.getLatestDialog()); i++) {
            idle();
            // A real sleep lets background threads progress while the main looper is idled.
            Thread.sleep(10);
        }
        return activity;
    }

    static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Types the name into the showing login dialog and taps its login button. */
    static void login(String name) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        nth(dialog, EditText.class, 0).setText(name);
        // Index 1 is the login button; index 0 opens the account drop-down.
        nth(dialog, android.widget.Button.class, 1).performClick();
        idle();
    }

    /** Starts the game screen and logs in through the login and real-name dialogs. */
    static MainActivity loggedIn(String name) throws InterruptedException {
        MainActivity activity = start();
        login(name);
        realName(DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    /** Taps a button of the showing real-name dialog. */
    static void realName(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    static GameWebView web(MainActivity activity) {
        return activity.findViewById(R.id.wb_main_game);
    }

    static MainActivity.JsInterface bridge(MainActivity activity) {
        // The bridge lives on the inner android.webkit.WebView under the name ExternalInterface.
        return (MainActivity.JsInterface) shadowOf((android.webkit.WebView) web(activity).getView())
                .getJavascriptInterface("ExternalInterface");
    }

    /** The last url the game's web view was given: a page or a call into it. */
    static String lastUrl(MainActivity activity) {
        return shadowOf((android.webkit.WebView) web(activity).getView()).getLastLoadedUrl();
    }

    /**
     * Each message ends in a newline; empty when nothing was logged under the tag.
     */
    static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The n-th view of the type under root, depth first. */
    static <T extends View> T nth(View root, Class<T> type, int n) {
        java.util.List<View> found = new java.util.ArrayList<View>();
        collect(root, type, found);
        // Throws IndexOutOfBoundsException when fewer than n+1 views of the type exist.
        return type.cast(found.get(n));
    }

    private static void collect(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
