package com.taltalin.online.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for device parts under Robolectric: MediaPlayer learns a local file's duration from the
 * file itself (a WAV header) and throws on a call in the wrong state, the media store keeps
 * Downloads in a folder, and the device has an ANDROID_ID of its own.
 */
public final class Device {
    private static final Map<String, Long> seenDownloads = new HashMap<>();

    public static void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(Device::wavInfo);
        // A call in a state that does not allow it throws, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        seenDownloads.clear();
    }

    /** The files that arrived in Downloads since the last call, or that changed size. */
    public static List<String> newDownloads() {
        List<String> lines = new ArrayList<>();
        File[] files = Downloads.folder().listFiles();
        for (File file : files == null ? new File[0] : files) {
            Long before = seenDownloads.put(file.getName(), file.length());
            if (before == null || before != file.length()) {
                lines.add("saved Download/" + file.getName() + " (" + file.length() + " bytes)");
            }
        }
        return lines;
    }

    private static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (bytes.length < 12 || !new String(bytes, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                throw new IOException("Prepare failed: " + path + " is not a WAV file");
            }
            int byteRate = 0;
            for (int pos = 12, size; pos + 8 <= bytes.length; pos += 8 + size + (size & 1)) {
                String chunk = new String(bytes, pos, 4, StandardCharsets.US_ASCII);
                size = buffer.getInt(pos + 4);
                if (chunk.equals("fmt ")) {
                    byteRate = buffer.getInt(pos + 16);
                } else if (chunk.equals("data") && byteRate > 0) {
                    return new ShadowMediaPlayer.MediaInfo((int) (size * 1000L / byteRate), 0);
                }
            }
            throw new IOException("Prepare failed: " + path + " holds no audio");
        } catch (IOException e) {
            throw Device.<RuntimeException>rethrow(e);
        }
    }

    /** Lets the IOException through the provider interface, as setDataSource throws it on a device. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable e) throws E {
        throw (E) e;
    }

    /** The media store's Downloads: each row inserted is a file of that display name. */
    public static class Downloads extends ContentProvider {
        static File folder() {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            File file = new File(folder(), name);
            // A name already taken gets a number, as the media store gives it: "report (1).txt"
            for (int i = 1; file.exists(); i++) {
                int dot = name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.');
                file = new File(folder(), name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
            }
            try {
                folder().mkdirs();
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            return Uri.withAppendedPath(uri, file.getName());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(folder(), uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return new File(folder(), uri.getLastPathSegment()).delete() ? 1 : 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
