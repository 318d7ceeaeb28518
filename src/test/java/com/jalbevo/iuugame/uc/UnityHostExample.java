/*
 * Reads the calls file one line at a time and turns each line into a reflective call on one
 * launched activity. A failing call is reported and the run carries on. After each call, posted
 * work is drained and the intents started are taken off Robolectric's record, so every line's
 * report stands alone.
 */
package com.jalbevo.iuugame.uc;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part, as far as this activity sees it: Android starts MainActivity, then
 * each line of the calls file (-Dcalls=FILE, else sample-calls.txt beside this class) is invoked
 * on it by name, as Unity's AndroidJavaObject.Call does. Everything Android logs is printed, so
 * the messages to MyMsgObj and the SDK's steps show; after each call, so do the intents it
 * started and whether the activity is finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test public void play() throws Exception {
        // Every Log call is echoed as it happens, so SDK and Unity lines appear between the "> "
        // lines of the call that caused them.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String file = System.getProperty("calls");
        // A missing sample-calls.txt gives a null stream, and the reader fails on it before any
        // call runs.
        BufferedReader calls = file == null
            ? new BufferedReader(new InputStreamReader(
                UnityHostExample.class.getResourceAsStream("sample-calls.txt"), UTF_8))
            : Files.newBufferedReader(Paths.get(file), UTF_8);
        for (String line = calls.readLine(); line != null; line = calls.readLine()) {
            // Only a # in the first column marks a comment. An indented # line would be invoked.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The name ends at the first space, and the rest is one String argument with its
            // spaces kept. For example, "_buyTGameSDK {"id": "a"}" passes {"id": "a"} whole. A
            // line with a leading space gets an empty name and reports no such method.
            int space = line.indexOf(' ');
            try {
                if (space < 0) {
                    call(activity, line.trim(), new Class<?>[0]);
                } else {
                    call(activity, line.substring(0, space), new Class<?>[] {String.class},
                        line.substring(space + 1));
                }
            } catch (InvocationTargetException e) {
                System.out.println("  threw " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println("  no such method: " + e.getMessage());
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes one intent off the record, so every intent is printed once only.
            for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
                System.out.println("  started " + started.getAction() + " " + started.getData());
            }
            System.out.println("  finishing: " + activity.isFinishing());
        }
        calls.close();
    }

    private static void call(MainActivity activity, String name, Class<?>[] types,
        Object... args) throws ReflectiveOperationException {
        // This looks only at methods MainActivity declares itself, with exact parameter types, and
        // setAccessible lets private ones be called as well.
        Method method = MainActivity.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        method.invoke(activity, args);
    }
}
