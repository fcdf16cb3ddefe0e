/*
 * Drives the "wei_xue_plugin" method channel through Host and checks the reply each method gives,
 * plus the effects that can be seen outside it: engine plugins, started intents and UMConfigure
 * state. A fresh Host is built before every test, so no reply or recorded intent carries over
 * between tests. Results come back as plain values (Boolean, Integer or String).
 */
package com.taltalin.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.example.flutter_jc.FlutterJcPlugin;
import com.example.flutter_torlevo_player.FlutterTorlevoPlayerPlugin;
import com.taltalin.online.host.Host;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiXuePluginTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
    }

    /**
     * Sends one call on the channel and fails the test unless the reply status is "success". It
     * returns only the result, so tests compare values directly.
     */
    private Object success(String method, Object arguments) {
        DartExecutor.Reply reply = host.call("wei_xue_plugin", method, arguments);
        assertEquals("success", reply.status);
        return reply.result;
    }

    @Test
    public void startsWithEveryPluginAttached() {
        // The engine must have all three plugins registered as soon as the activity is up.
        PluginRegistry plugins = host.activity.getFlutterEngine().getPlugins();
        assertNotNull(plugins.get(WeiXuePlugin.class));
        assertNotNull(plugins.get(FlutterJcPlugin.class));
        assertNotNull(plugins.get(FlutterTorlevoPlayerPlugin.class));
    }

    @Test
    public void normalScreenIsNoPad() {
        assertEquals(false, success("isPadDevice", null));
    }

    /**
     * The Robolectric "large" screen qualifier is what turns the isPadDevice answer from false to
     * true.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsPad() {
        assertEquals(true, success("isPadDevice", null));
    }

    @Test
    public void buildVersionIsTheSdk() {
        // The reply is the SDK level the activity runs on, which must be 35 under this test's
        // Robolectric setup.
        assertEquals(35, success("getBuildVersion", null));
    }

    @Test
    public void backDesktopStartsHome() {
        // The reply is an empty string, and exactly one intent is sent: the home screen intent
        // with the flags shown.
        assertEquals("", success("backDesktop", null));
        List<String> sent = host.sent();
        assertEquals(1, sent.size());
        assertEquals("started Intent { act=android.intent.action.MAIN cat=[android.intent.category.HOME] flg=0x14000000 }", sent.get(0));
    }

    @Test
    public void umengPreinitHandsTheKeyOver() {
        // Pre-init hands the app key to UMConfigure without completing initialisation, so isInit
        // stays false.
        assertEquals("", success("umengPreinit", null));
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey());
        assertFalse(UMConfigure.isInit);
    }

    @Test
    public void mediaDurationOfAWav() {
        String path = new File("examples/data/beep.wav").getAbsolutePath();
        // The duration of the WAV file comes back in milliseconds.
        assertEquals(250, success("getMediaDuration", Collections.singletonMap("path", path)));
    }

    @Test
    public void mediaDurationOfAMissingFileIsZero() {
        // A path with no file still gives a successful reply, with a duration of 0 instead of an
        // error.
        assertEquals(0, success("getMediaDuration", Collections.singletonMap("path", "/no/such.wav")));
    }

    @Test
    public void unknownMethodGetsNoReply() {
        // An unknown method leaves the reply status null: neither success nor error is sent.
        assertNull(host.call("wei_xue_plugin", "unknownMethod", null).status);
    }
}
