/*
 * Exercises the player plugin's method channel, its event channel and its platform views through
 * Host under Robolectric. Before each test, the plugin instance is fetched from the engine and the
 * event channel is listened to. The SDK is then set up for a user and player p1 is created; calls
 * name that player through playerId. Timed behaviour is driven by advancing the main looper's
 * virtual clock with wait. events() drains the player events received so far and checks that each
 * belongs to p1. Error replies are checked by their result, which carries the error code.
 */
package com.example.flutter_torlevo_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.flutter_torlevo_player.marquee.PLVMarqueeView;
import com.taltalin.online.host.Host;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterTorlevoPlayerPluginTest {
    private Host host;
    private FlutterTorlevoPlayerPlugin plugin;

    /**
     * Pairs alternating keys and values; also builds nested argument maps such as initSdk's arg
     * and the platform view params.
     */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private DartExecutor.Reply call(String method, Object... keysAndValues) {
        return host.call("flutter_torlevo_player", method, map(keysAndValues));
    }

    private Object success(String method, Object... keysAndValues) {
        DartExecutor.Reply reply = call(method, keysAndValues);
        assertEquals("success", reply.status);
        return reply.result;
    }

    /** The methods of the events sent since the last call. */
    private List<Object> events() {
        List<Object> methods = new ArrayList<>();
        for (DartExecutor.Message message : host.dart.received) {
            Map<?, ?> event = (Map<?, ?>) message.arguments;
            // Any event from another player fails the test here.
            assertEquals("p1", event.get("playerId"));
            methods.add(event.get("method"));
        }
        // Clearing makes the next events() return only newer events.
        host.dart.received.clear();
        return methods;
    }

    private void initSdk(String userId) {
        // The four settings go inside a nested arg map; a null userId is passed through as it is.
        success("initSdk", "arg", map("userid", userId, "secretkey", "s", "readtoken", "r", "writetoken", "w"));
    }

    private void wait(int millis) {
        // Runs every main-looper task due within millis of virtual time, so timers and animations
        // advance without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void start() {
        host = new Host();
        plugin = (FlutterTorlevoPlayerPlugin) host.activity.getFlutterEngine().getPlugins().get(FlutterTorlevoPlayerPlugin.class);
        // Listening gives the plugin an event sink, so the player events the tests count can be
        // sent.
        assertEquals("success", host.call("flutter_torlevo_player_event", "listen", null).status);
        initSdk("u1");
        assertEquals(true, success("createPlayer", "playerId", "p1"));
    }

    @Test
    public void platformVersionAndPlayerView() {
        assertEquals("Android 15", success("getPlatformVersion"));
        assertEquals(true, success("setPlayerView", "playerId", "p1", "arg", 7));
        // The integer arg becomes the id of the player's video view.
        assertEquals(7, plugin.players.get("p1").getTorlevoVideoView().getId());
        // An unknown player and a missing arg are both answered with true.
        assertEquals(true, success("setPlayerView", "playerId", "nobody", "arg", 8));
        assertEquals(true, success("setPlayerView", "playerId", "p1"));
    }

    @Test
    public void systemVolumeIsAFractionOfTheMaximum() {
        assertEquals(true, success("setSystemVolume", "arg", 0.4));
        // 0.4 of a maximum of 15 sets index 6, which reads back as 6/15.
        assertEquals(6 / 15.0, success("getSystemVolume"));
        assertEquals("INVALID_ARGUMENT", call("setSystemVolume").result);
    }

    @Test
    public void brightnessOfTheWindowElseOfTheSystem() {
        Settings.System.putInt(host.activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        // With no window brightness set, the system value 51 out of 255 reads as 0.2.
        assertEquals(0.2, (double) success("getBrightness"), 1e-6);
        assertEquals(true, success("setBrightness", "arg", 0.75));
        // Once set, the window's 0.75 is read instead of the system value.
        assertEquals(0.75, (double) success("getBrightness"), 1e-6);
        assertEquals("INVALID_ARGUMENT", call("setBrightness").result);
        // Without an activity, both get and set reply NO_ACTIVITY.
        plugin.onDetachedFromActivity();
        assertEquals("NO_ACTIVITY", call("getBrightness").result);
        assertEquals("NO_ACTIVITY", call("setBrightness", "arg", 0.5).result);
    }

    @Test
    public void platformViewReusesThePlayerAndDisposeDropsIt() {
        FlutterTorlevoPlayerView player = plugin.players.get("p1");
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        // Creating a view for an existing player reuses that player, returns the view id, and puts
        // its view first in the activity's content.
        assertEquals(1, host.call("flutter/platform_views", "create", map("id", 1, "viewType", "flutter_torlevo_render_view", "params", map("playerId", "p1"))).result);
        assertSame(player, plugin.players.get("p1"));
        assertSame(player.getView(), content.getChildAt(0));
        // A view for an unknown player id creates a new player.
        host.call("flutter/platform_views", "create", map("id", 2, "viewType", "flutter_torlevo_render_view", "params", map("playerId", "p2")));
        assertNotNull(plugin.players.get("p2"));
        assertNotSame(player, plugin.players.get("p2"));
        // Giving p1 a video first shows that dispose resets its duration to 0.
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson01"));
        assertEquals("success", host.call("flutter/platform_views", "dispose", map("id", 1)).status);
        assertEquals(0, player.getDuration());
        // After dispose, p1 is gone from the map, so calls on it reply notImplemented.
        assertEquals("notImplemented", call("getDuration", "playerId", "p1").status);
        // Dispose takes p1's view out, leaving a single child.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void setVidPreparesAndPlaysByDefault() {
        assertEquals(true, success("setVid", "playerId", "p1", "arg", map("vid", "lesson01")));
        // With autoPlay left out, preparing is followed by play and a video info change.
        assertEquals(List.of("OnPrepared", "OnPlay", "OnVideoInfoChange"), events());
        assertEquals(true, success("isInPlaybackState", "playerId", "p1"));
        assertEquals(5000, success("getDuration", "playerId", "p1"));
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson02", "autoPlay", false, "bitRate", 1));
        // autoPlay false stops after OnPrepared.
        assertEquals(List.of("OnPrepared"), events());
        assertEquals("lesson02", plugin.players.get("p1").getTorlevoVideoView().getCurrentVid());
    }

    @Test
    public void playbackToTheEnd() {
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson02"));
        // Drains the start-up events, so only playback events are counted below.
        events();
        assertEquals(true, success("setSpeed", "playerId", "p1", "arg", 2.0));
        // The speed comes back as a float.
        assertEquals(2.0f, success("getSpeed", "playerId", "p1"));
        wait(1000);
        // At speed 2, one second of looper time moves the position to 2000.
        assertEquals(2000, success("getCurrentDuration", "playerId", "p1"));
        wait(1000);
        // The two waits yield two OnDurationChange events before the video completes.
        assertEquals(List.of("OnDurationChange", "OnDurationChange", "OnCompletion"), events());
        assertEquals(true, success("isCompletedState", "playerId", "p1"));
        // A normal end is not an exceptional completion.
        assertEquals(false, success("isExceptionCompleted", "playerId", "p1"));
    }

    @Test
    public void pauseSeekStopAndPlayAgain() {
        host.call("flutter/platform_views", "create", map("id", 1, "viewType", "flutter_torlevo_render_view", "params", map("playerId", "p1")));
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson01"));
        events();
        success("pause", "playerId", "p1");
        success("seekTo", "playerId", "p1", "arg", 1500);
        // Read before events() clears the list: index 1 is OnSeekStart, whose position arrives as
        // a Long.
        assertEquals(1500L, ((Map<?, ?>) host.dart.received.get(1).arguments).get("position"));
        assertEquals(List.of("OnPause", "OnSeekStart", "OnSeekComplete"), events());
        assertEquals(1500, success("getCurrentDuration", "playerId", "p1"));
        assertEquals(true, success("refreshView", "playerId", "p1", "arg", true));
        success("startPlay", "playerId", "p1");
        // Resuming after the seek sends only OnPlay.
        assertEquals(List.of("OnPlay"), events());
        success("stop", "playerId", "p1");
        assertEquals(false, success("isInPlaybackState", "playerId", "p1"));
    }

    @Test
    public void soundAndVolume() {
        assertEquals(true, success("muteSound", "playerId", "p1", "arg", true));
        assertTrue(!plugin.players.get("p1").getTorlevoVideoView().isOpenSound());
        // Unmuting uses call, so its reply status goes unchecked; only the sound state is checked.
        call("muteSound", "playerId", "p1", "arg", false);
        assertTrue(plugin.players.get("p1").getTorlevoVideoView().isOpenSound());
        assertEquals(true, success("setVolume", "playerId", "p1", "arg", 30));
        assertEquals(30, plugin.players.get("p1").getVolume());
    }

    @Test
    public void unknownVidAndMissingSettingsGiveBothErrors() {
        success("setVid", "playerId", "p1", "arg", map("vid", "nowhere"));
        // An unknown vid sends a video error followed by a play error.
        assertEquals(List.of("OnVideoError", "OnPlayError"), events());
        // Re-initialising with a null userid makes even a known vid fail the same way.
        initSdk(null);
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson01"));
        assertEquals(List.of("OnVideoError", "OnPlayError"), events());
        assertEquals(true, success("isExceptionCompleted", "playerId", "p1"));
    }

    @Test
    public void snapshotIsAJpegOfThePreparedVideo() {
        // Before any video is prepared there is no snapshot.
        assertNull(success("getSnapshot", "playerId", "p1"));
        success("setVid", "playerId", "p1", "arg", map("vid", "lesson01", "autoPlay", false));
        Map<?, ?> snapshot = (Map<?, ?>) success("getSnapshot", "playerId", "p1");
        File file = new File((String) snapshot.get("path"));
        // The file goes into the activity's cache directory.
        assertEquals(host.activity.getCacheDir(), file.getParentFile());
        assertNotNull(BitmapFactory.decodeFile(file.getPath()));
        // Not played, so the snapshot is taken at position 0.
        assertEquals(0, snapshot.get("timestamp"));
    }

    private static Map<String, Object> marquee(int animationType) {
        // Fixed marquee settings in which only animationType varies; speed 100 and fontAlpha 70
        // give the movement and opacity checked below.
        return map("content", "student 42", "fontAlpha", 70, "fontSize", 16, "fontColor", "#FFFFFF",
                "isFilter", true, "filterAlpha", 60, "filterColor", "#000000", "filterBlurX", 2, "filterBlurY", 2,
                "filterStrength", 1, "animationType", animationType, "interval", 1, "tweenTime", 1, "lifeTime", 2, "speed", 100,
                "alwaysShowWhenRun", false, "hiddenWhenPause", false);
    }

    @Test
    public void marqueeRollsOrFlickersOverTheVideo() {
        host.call("flutter/platform_views", "create", map("id", 1, "viewType", "flutter_torlevo_render_view", "params", map("playerId", "p1")));
        ViewGroup video = plugin.players.get("p1").getTorlevoVideoView();
        success("setMarquee", "playerId", "p1", "arg", marquee(1));
        // The marquee is the video view's first child, and its text is that child's first child.
        TextView text = (TextView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        assertEquals("student 42", text.getText().toString());
        float start = text.getTranslationX();
        wait(1000);
        assertEquals(View.VISIBLE, text.getVisibility());
        // Rolling at speed 100 moves the text about 100 to the left in one second, within 5.
        assertEquals(start - 100, text.getTranslationX(), 5);
        success("removeMarquee", "playerId", "p1");
        success("setMarquee", "playerId", "p1", "arg", marquee(2));
        // Looked up again, since the replacing marquee has its own text view.
        text = (TextView) ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        wait(1000);
        // fontAlpha 70 shows as an alpha of 0.7.
        assertEquals(0.7f, text.getAlpha(), 0.01f);
        wait(3500);
        assertEquals(View.INVISIBLE, text.getVisibility());
    }

    @Test
    public void marqueeIsReplacedAndRemoved() {
        Map<String, Object> marquee = marquee(2);
        ViewGroup video = plugin.players.get("p1").getTorlevoVideoView();
        assertEquals(true, success("setMarquee", "playerId", "p1", "arg", marquee));
        assertEquals(true, success("removeMarquee", "playerId", "p1"));
        // removeMarquee takes the marquee out of the video view entirely.
        assertEquals(0, video.getChildCount());
        success("setMarquee", "playerId", "p1", "arg", marquee);
        success("setMarquee", "playerId", "p1", "arg", marquee);
        success("removeMarquee", "playerId", "p1");
        // The same map set twice and removed once must leave exactly one marquee view.
        assertEquals(1, video.getChildCount());
        assertTrue(video.getChildAt(0) instanceof PLVMarqueeView);
    }

    @Test
    public void pipUnknownMethodAndUnknownPlayer() {
        // showPip replies false rather than an error.
        assertEquals(false, success("showPip", "playerId", "p1"));
        assertEquals("notImplemented", call("noSuchMethod", "playerId", "p1").status);
        // A known method on an unknown player also replies notImplemented.
        assertEquals("notImplemented", call("getDuration", "playerId", "nobody").status);
    }

    @Test
    public void pictureInPictureGetsOneRemoteAction() {
        host.call("flutter/platform_views", "create", map("id", 1, "viewType", "flutter_torlevo_render_view", "params", map("playerId", "p1")));
        FlutterTorlevoPlayerView player = plugin.players.get("p1");
        // Takes an icon, a title and two further ints; the built params then hold just this one
        // action.
        player.updatePictureInPictureActions(R.mipmap.ic_launcher, "Play", 1, 1);
        assertEquals("Play", player.pipBuilder.build().getActions().get(0).getTitle());
        assertEquals(1, player.pipBuilder.build().getActions().size());
        // The action's PendingIntent must be immutable.
        assertTrue(shadowOf(player.pipBuilder.build().getActions().get(0).getActionIntent()).isImmutable());
    }
}
