/*
 * Drives the plugin's method channel through Host under Robolectric and checks each reply, plus
 * the intents, files and messages it causes. The call helper packs alternating keys and values
 * into an argument map and returns the raw reply. success also requires a success status and hands
 * back the result. Activities the plugin starts are read one at a time from the application's
 * shadow, and messages the plugin sends to Dart are read from host.sent(). A fresh Host is built
 * before each test, so no state carries from one test to the next.
 */
package com.example.flutter_jc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.Settings;

import com.taltalin.online.host.Host;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlutterJcPluginTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
    }

    private DartExecutor.Reply call(String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        // Steps by two: an odd argument count throws ArrayIndexOutOfBoundsException on the missing
        // value, and a non-string key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return host.call("flutter_jc_plugin", method, arguments);
    }

    private Object success(String method, Object... keysAndValues) {
        DartExecutor.Reply reply = call(method, keysAndValues);
        assertEquals("success", reply.status);
        return reply.result;
    }

    private Intent nextStarted() {
        // Takes the oldest activity started since the previous read, or null when none is left.
        return shadowOf(host.activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void deviceFacts() {
        assertEquals("Android 15", success("getPlatformVersion"));
        assertEquals(false, success("isPadDevice"));
        assertEquals(35, success("getBuildVersion"));
        // A missing file reports 0 rather than an error reply.
        assertEquals(250, success("getMediaDuration", "path", new File("examples/data/beep.wav").getAbsolutePath()));
        assertEquals(0, success("getMediaDuration", "path", "/no/such.wav"));
        // The expected id is read from the same Settings the plugin sees under Robolectric.
        String androidId = Settings.Secure.getString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, success("getAndroidId"));
    }

    @Test
    public void serialNumberElseAndroidId() {
        // With no serial set, the serial falls back to the Android id; the padded serial set next
        // must come back trimmed.
        assertEquals(success("getAndroidId"), success("getAndroidSN"));
        ShadowBuild.setSerial(" R58M123 ");
        assertEquals("R58M123", success("getAndroidSN"));
    }

    @Test
    public void installApkStartsTheInstallerOnAContentUri() throws Exception {
        File apk = new File(host.activity.getFilesDir(), "update.apk");
        // Places a real file under getFilesDir(), which the expected URI maps to the files
        // segment.
        Files.write(apk.toPath(), new byte[] {1, 2});
        assertEquals(true, success("installApk", "apkPath", apk.getPath(), "provider", "com.taltalin.online.fileprovider"));
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The authority is the provider argument, and the path is the file's name under the files
        // segment.
        assertEquals("content://com.taltalin.online.fileprovider/files/update.apk", intent.getData().toString());
        // Flags must match exactly: a new task plus read permission on the URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void backDesktopAndSettingsStartActivities() {
        assertEquals(true, success("backDesktop"));
        Intent home = nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(true, success("openSystemSettings"));
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
    }

    @Test
    public void createFileMovesTheBytesToDownloads() throws Exception {
        File source = new File(host.activity.getFilesDir(), "notes.txt");
        Files.write(source.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        // On success the bytes land in public Downloads under fileName, and the source file is
        // deleted.
        assertEquals(true, success("createFile", "fileName", "notes.txt", "filePath", source.getPath()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.txt");
        assertArrayEquals("notes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        assertFalse(source.exists());
    }

    @Test
    public void createFileOfAnEmptyFileFails() throws Exception {
        File source = new File(host.activity.getFilesDir(), "empty.txt");
        assertTrue(source.createNewFile());
        // A zero-length source gives false and is left in place.
        assertEquals(false, success("createFile", "fileName", "empty.txt", "filePath", source.getPath()));
        assertTrue(source.exists());
    }

    @Test
    public void ringVolumeIsSetAndRead() {
        assertEquals(true, success("setRingVolume", "audioManager", AudioManager.STREAM_RING, "newVolume", 3));
        Map<String, Object> volume = new HashMap<>();
        volume.put("currentVolume", 3);
        volume.put("maxVolume", 7);
        // The reply is a map of the current index and the stream's maximum, compared by Map
        // equality, which ignores order.
        assertEquals(volume, success("getRingVolume", "audioManager", AudioManager.STREAM_RING));
    }

    private void volumeBroadcast(int streamType, int index) {
        Map<String, Object> extras = new HashMap<>();
        // Uses the receiver's own action and extra keys, so the test emits exactly what
        // VolumeChangeReceiver reads.
        extras.put(VolumeChangeReceiver.EXTRA_VOLUME_STREAM_TYPE, streamType);
        extras.put(VolumeChangeReceiver.EXTRA_VOLUME_STREAM_VALUE, index);
        host.broadcast(VolumeChangeReceiver.VOLUME_CHANGED_ACTION, extras);
    }

    @Test
    public void musicVolumeChangesReachDartWhileListening() {
        // Sent before listening starts, so it must not reach Dart.
        volumeBroadcast(AudioManager.STREAM_MUSIC, 4);
        assertEquals(true, success("startListeningVolumeChange"));
        volumeBroadcast(AudioManager.STREAM_MUSIC, 5);
        // A ring change while listening is filtered out, leaving only the music change to 5.
        volumeBroadcast(AudioManager.STREAM_RING, 2);
        assertEquals(true, success("stopListeningVolumeChange"));
        // After stopping, changes are dropped again.
        volumeBroadcast(AudioManager.STREAM_MUSIC, 6);
        assertEquals(Collections.singletonList("flutter_jc_plugin onVolumeChange 5"), host.sent());
    }

    @Test
    public void backKeyAndUnknownMethod() {
        // Called statically, with no channel call, yet it must still send an event with null
        // arguments.
        FlutterJcPlugin.onKeyDownBack();
        // An unknown method replies notImplemented and sends nothing, so the back key is the only
        // message.
        assertEquals("notImplemented", call("noSuchMethod").status);
        assertEquals(Arrays.asList("flutter_jc_plugin onKeyDownBack null"), host.sent());
    }
}
