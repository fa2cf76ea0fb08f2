package com.syvalia.tlzg;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrotia.a.AccountAdapter;
import com.ralrotia.auth.AuthConfigCache;
import com.ralrotia.auth.PayAddictionCache;
import com.ralrotia.bean.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Lenient org.json form with unquoted keys and single-quoted strings; lvlUpTime shows up only
     * in upgrade reports.
     */
    private static final String ROLE = "{svrid:'s1',svrname:'One',roleid:'r9',rolename:'Hero',rolelvl:'12',"
            + "gold:'50',family:'Clan',vip:'3',createroletime:'1700',lvlUpTime:'1800'}";
    /**
     * rolelvl, rmb and rate are numbers; the purchase report logs orderid, goodnName, rmb and
     * currencyname.
     */
    private static final String ORDER = "{orderid:'o1',goodnName:'Gems',currencyname:'CNY',svrid:'s1',"
            + "svrname:'One',extra:'',roleid:'r9',rolename:'Hero',rolelvl:12,rmb:6,rate:10}";

    @Test
    public void loginAtFullProgressPassesRealNameAndHandsTheAccountToThePage() throws Exception {
        MainActivity activity = Game.start();
        // A name of only spaces is refused with this toast, and the dialog stays open.
        Game.login("  ");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Game.login("alice");
        Game.realName(BUTTON_POSITIVE);
        assertTrue(AuthConfigCache.isAuth());
        // Two minutes pass with nothing from AuthManager: a verified account sends no online time
        // report.
        Game.idleFor(Duration.ofMinutes(2));
        assertEquals("", Game.log("AuthManager"));
        ViewGroup root = activity.findViewById(R.id.activity_main_yz);
        // After login the loading layer is gone, leaving the web view as the root's only child.
        assertEquals(1, root.getChildCount());
        assertSame(Game.web(activity), root.getChildAt(0));
        assertEquals(View.VISIBLE, Game.web(activity).getVisibility());
        assertTrue(Game.log("BelvaZoCore").contains("register report: alice"));

        Game.bridge(activity).login("{}");
        JSONObject user = argument(activity, "loginSuccess");
        // The token is always 36 characters long.
        assertEquals(36, user.getString("token").length());
        assertEquals("1000", user.getString("gid"));
        assertEquals("1", user.getString("pid"));
    }

    @Test
    public void cancelledLoginOrRealNameTellsThePage() throws Exception {
        MainActivity activity = Game.start();
        // Cancelling login answers cancelLoginSucc with errcode 1 and shows the game anyway.
        ShadowDialog.getLatestDialog().cancel();
        Game.idle();
        assertEquals("{errcode:1}", argumentText(activity, "cancelLoginSucc"));
        assertEquals(View.VISIBLE, Game.web(activity).getVisibility());

        Game.bridge(activity).changeAccount("");
        Game.idle();
        // changeAccount reloads the page url and shows the login dialog again.
        assertTrue(Game.lastUrl(activity).startsWith("http://127.0.0.1:8080/index.html?&gid=1000&pid=1&time="));
        Game.login("carl");
        // 61 seconds before the real-name answer yields one 1-minute online time report.
        Game.idleFor(Duration.ofSeconds(61));
        assertEquals("online time report: 1 min\n", Game.log("AuthManager"));
        // Declining real name leaves isAuth false and reports a cancelled login.
        Game.realName(BUTTON_NEGATIVE);
        assertFalse(AuthConfigCache.isAuth());
        assertEquals("{errcode:1}", argumentText(activity, "cancelLoginSucc"));
    }

    @Test
    public void bridgeHandsRoleAndStatisticsDataToTheSdk() throws Exception {
        MainActivity.JsInterface page = Game.bridge(Game.start());
        page.creatRole(ROLE);
        page.submitData(ROLE);
        page.upgradeData(ROLE);
        page.submitStatisticsInfo("level&12");
        page.performFeatureVPlayer();
        Game.idle();

        String[] sdk = Game.log("BelvaZoCore").split("\n");
        // The three role reports are the fifth- to third-last SDK lines, before statistics and
        // VPlayer.
        String[] roles = Arrays.copyOfRange(sdk, sdk.length - 5, sdk.length - 2);
        for (String role : roles) {
            for (String entry : new String[]{"serverId=s1", "serverName=One", "roleId=r9", "roleName=Hero",
                    "roleLevel=12", "balance=50", "partyName=Clan", "vipLevel=3", "roleCTime=1700"}) {
                assertTrue(role, role.contains(entry));
            }
        }
        // Only the upgrade report carries lvlUpTime; the others send -1.
        assertTrue(roles[0].startsWith("creatRoleInfo") && roles[0].contains("roleLevelMTime=-1"));
        assertTrue(roles[1].startsWith("submitRoleInfo") && roles[1].contains("roleLevelMTime=-1"));
        assertTrue(roles[2].startsWith("upgradeRoleInfo") && roles[2].contains("roleLevelMTime=1800"));
        // The '&' in the statistics text becomes '='.
        assertEquals("submitStatisticsInfo: level=12", sdk[sdk.length - 2]);
        assertEquals("performFeatureVPlayer", sdk[sdk.length - 1]);

        page.getappconfig("");
        // The app ids appear as a toast in exactly this layout.
        assertEquals("gid:1000 \npid:1\nrefer:sy_00001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payIsRefusedByTheAntiAddictionConfigElseLeftUnpaid() throws Exception {
        MainActivity activity = Game.loggedIn("erin");
        MainActivity.JsInterface page = Game.bridge(activity);

        page.pay(ORDER);
        Game.idle();
        // Without an anti-addiction config the purchase is reported, then left unpaid with this
        // toast.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.log("BelvaZoCore").contains("purchase report: o1 Gems 6 CNY"));

        PayAddictionCache.savePayAddictionConfig("{allowRecharge:false,toastContent:'未成年人暂不能充值'}");
        // An unparsable config does not replace the last valid one; the refusal toast still comes
        // from the first.
        PayAddictionCache.savePayAddictionConfig("not json");
        page.pay(ORDER);
        Game.idle();
        assertEquals("未成年人暂不能充值", ShadowToast.getTextOfLatestToast());

        // After changing account the refusal no longer applies, so pay gives the unpaid toast
        // again.
        page.changeAccount("");
        Game.idle();
        page.pay(ORDER);
        Game.idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyAndBridgeOpenTheSdkDialogs() throws Exception {
        MainActivity activity = Game.start();
        MainActivity.JsInterface page = Game.bridge(activity);

        // Back is consumed and asks for confirmation; the negative button keeps the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
        page.showExit("");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // showSQWeb opens the url in a WebView inside a dialog.
        page.showSQWeb("http://127.0.0.1:8080/notice.html");
        Game.idle();
        android.webkit.WebView notice = Game.nth(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.webkit.WebView.class, 0);
        assertEquals("http://127.0.0.1:8080/notice.html", shadowOf(notice).getLastLoadedUrl());

        page.showPersonal("");
        // The personal menu has exactly these three items in this order; the next test picks them
        // by index.
        assertArrayEquals(new CharSequence[]{"切换账号", "返回游戏登录", "截图"},
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void personalCenterSwitchesAccountGoesBackToLoginAndTakesAScreenshot() throws Exception {
        MainActivity activity = Game.loggedIn("fred");
        MainActivity.JsInterface page = Game.bridge(activity);

        page.showPersonal("");
        // Item 0 switches account, and the page receives changeAccountSuccess.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Game.idle();
        Game.login("gina");
        assertEquals("1000", argument(activity, "changeAccountSuccess").getString("gid"));

        page.showPersonal("");
        // Item 1 reloads the page and shows the login dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Game.idle();
        assertTrue(Game.lastUrl(activity).startsWith("http://127.0.0.1:8080/index.html?&gid=1000"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        page.showPersonal("");
        // Item 2 captures off the main thread, so the test polls up to 200 rounds for its log
        // line.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        for (int i = 0; i < 200 && !Game.log("BelvaZoCore").contains("screenshot"); i++) {
            Game.idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        View web = Game.web(activity);
        // The screenshot has the web view's laid-out size.
        assertTrue(Game.log("BelvaZoCore").contains("screenshot: " + web.getWidth() + "x" + web.getHeight()));
    }

    @Test
    public void accountListShowsNewestFirstPicksAndDeletes() throws Exception {
        MainActivity activity = Game.loggedIn("hana");
        MainActivity.JsInterface page = Game.bridge(activity);
        page.changeAccount("");
        Game.idle();
        // A page login during the switch makes the next dialog login answer loginSuccess.
        page.login("{}");
        Game.login("ivan");
        assertTrue(Game.lastUrl(activity).contains("window['loginSuccess']('{\"token\""));

        page.changeAccount("");
        Game.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Button 0 opens the account drop-down, newest account first.
        Game.nth(dialog, Button.class, 0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        ListAdapter accounts = list.getAdapter();
        View newest = accounts.getView(0, null, list);
        View older = accounts.getView(1, null, list);
        assertEquals("ivan", ((TextView) newest.findViewById(R.id.fg_name)).getText().toString());
        assertEquals("hana", ((TextView) older.findViewById(R.id.fg_name)).getText().toString());

        // Picking a row closes the popup and fills the name field.
        older.findViewById(R.id.fg_name).performClick();
        assertFalse(popup.isShowing());
        assertEquals("hana", Game.nth(dialog, EditText.class, 0).getText().toString());

        int count = accounts.getCount();
        // Deleting the newest leaves hana at the top.
        newest.findViewById(R.id.fg_delete).performClick();
        assertEquals(count - 1, accounts.getCount());
        assertEquals("hana", ((UserInfo) accounts.getItem(0)).getUname());
    }

    @Test
    public void accountRowShowsTheAliasElseTheName() {
        Context context = RuntimeEnvironment.getApplication();
        // The listener may be null here because no row is clicked.
        AccountAdapter accounts = new AccountAdapter(context, new PopupWindow(context), LayoutInflater.from(context),
                Arrays.asList(new UserInfo("u1", "Lucky"), new UserInfo("u2", "")), null);
        // Row 0 shows u2, so rows run in reverse of the list; an empty alias shows the name.
        assertEquals("u2", ((TextView) accounts.getView(0, null, null).findViewById(R.id.fg_name)).getText().toString());
        assertEquals("Lucky", ((TextView) accounts.getView(1, null, null).findViewById(R.id.fg_name)).getText().toString());
    }

    private static String argumentText(MainActivity activity, String function) {
        String call = Game.lastUrl(activity);
        String start = "window['" + function + "']('";
        assertTrue(call, call.contains(start));
        // Ends at the first "');" in the url.
        return call.substring(call.indexOf(start) + start.length(), call.indexOf("');"));
    }

    private static JSONObject argument(MainActivity activity, String function) throws Exception {
        return new JSONObject(argumentText(activity, function));
    }
}
