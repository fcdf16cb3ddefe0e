/*
 * Runs one JUnit test. It builds a Host, copies the data files into the activity's files folder,
 * then replays the script line by line. It prints each line after "> ", a reply after "-> " and
 * what the app sent after "<- ". The first word picks the step: broadcast with an action and JSON
 * extras, back, wait with milliseconds, or otherwise a channel, a method and optional JSON
 * arguments.
 */
package com.taltalin.online.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.flutter_jc.FlutterJcPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/**
 * The start: MainActivity under Robolectric, driven by the lines of the file that the system
 * property "lines" names (see README). The files of examples/data are first copied into the app's
 * files folder, which $FILES names in a line.
 */
@RunWith(RobolectricTestRunner.class)
public class HostDriver {
    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Host host = new Host();
        File files = host.activity.getFilesDir();
        for (File data : new File("examples/data").listFiles()) {
            // Files.copy without a replace option throws if the target name already exists.
            Files.copy(data.toPath(), new File(files, data.getName()).toPath());
        }
        // Printing before the first line reports what the activity sent while starting, apart from
        // any step.
        print(host);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("lines")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The placeholder is replaced after the line is echoed, so the printed line still
            // shows $FILES.
            line = line.replace("$FILES", files.getPath());
            // The limit of 3 keeps JSON that holds spaces whole: "ch m {"a": 1}" gives ch, m and
            // {"a": 1}.
            String[] parts = line.split(" ", 3);
            Object arguments = parts.length > 2 ? Host.parse(parts[2]) : null;
            if (parts[0].equals("broadcast")) {
                host.broadcast(parts[1], (Map<String, Object>) arguments);
            } else if (parts[0].equals("back")) {
                FlutterJcPlugin.onKeyDownBack();
            } else if (parts[0].equals("wait")) {
                // idleFor moves the looper clock ahead and runs every task that falls due within
                // that many milliseconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
            } else {
                System.out.println("-> " + Host.format(host.call(parts[0], parts[1], arguments)));
            }
            host.idle();
            print(host);
        }
    }

    private static void print(Host host) {
        for (String sent : host.sent()) {
            System.out.println("<- " + sent);
        }
    }
}
