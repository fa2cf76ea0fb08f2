package com.syvalia.tlzg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belvazo.m.Main2Activity;
import com.belvazo.uc.UCApplication;
import com.syvalia.tlzg.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void appStartAttachesTheDeviceIdService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UCApplication);
        // The application attaches the device id service at start and logs the package it attached
        // to.
        assertTrue(Game.log("IdsHelper").contains("attached to com.syvalia.tlzg"));
    }

    @Test
    public void launcherForwardsItsIntentToTheGameAndCloses() {
        // The flag and the data extra must both carry over to the forwarded intent.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("sy1://open?x=1"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("data", "payload");
        Main2Activity launcher = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();

        launcher.findViewById(R.id.button).performClick();

        Intent forwarded = shadowOf(launcher).getNextStartedActivity();
        // Forwarded by action, which must resolve to MainActivity.
        assertEquals("sy1.main", forwarded.getAction());
        // The uri travels as the squc_uri extra and the flags as squc_flag.
        assertEquals("sy1://open?x=1", forwarded.getStringExtra("squc_uri"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, forwarded.getIntExtra("squc_flag", 0));
        assertEquals("payload", forwarded.getStringExtra("data"));
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(forwarded, 0).activityInfo.name);
        // The launcher finishes itself after forwarding.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void launcherWithoutDataForwardsNoUri() {
        Main2Activity launcher = Robolectric.buildActivity(Main2Activity.class).setup().get();
        launcher.findViewById(R.id.button).performClick();
        // Without data, squc_uri is absent rather than empty.
        assertNull(shadowOf(launcher).getNextStartedActivity().getStringExtra("squc_uri"));
    }

    @Test
    public void weChatCallbackScreenOpensAndCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The WeChat entry screen finishes as soon as it is set up.
        assertTrue(entry.isFinishing());
        assertTrue(Game.log("SQWXEntryActivity").contains("WeChat callback"));
    }
}
