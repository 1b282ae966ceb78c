/*
 * Reads the Android log that Robolectric captures, so tests can check the messages sent to Unity.
 * sent returns the whole list under the "Unity" tag, in order. await polls for a line beginning
 * with a given prefix, for answers that arrive on LTNetwork's background thread.
 */
package com.lt.framework;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Java side has sent to Unity, read from the Unity stand-in's log (tag "Unity").
 */
final class UnityMessages {
    static List<String> sent() {
        return logs("Unity");
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Only lines logged since the last ShadowLog.clear are returned, so callers clear first to
        // see fresh ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Waits up to ten seconds for a log line under tag that starts with prefix, for answers that
     * come from another thread, and returns the rest of it.
     */
    static String await(String tag, String prefix) throws InterruptedException {
        // 100 rounds of 100 ms give the ten-second limit, and a match already in the log returns
        // at once.
        for (int i = 0; i < 100; i++) {
            for (String message : logs(tag)) {
                // The first matching line wins, so an older match left in the log would be
                // returned instead of the new one.
                if (message.startsWith(prefix)) {
                    return message.substring(prefix.length());
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + tag + " log starting with " + prefix + ": " + logs(tag));
    }

    /** Waits for a message to the given Unity method and returns its text. */
    static String await(String method) throws InterruptedException {
        // For "LoginIntentCallback_Successful" the prefix is "LTNativeCallUnity
        // LoginIntentCallback_Successful ", and the rest of the line is the message.
        return await("Unity", LTTool.SEND_TO_UNITY_OBJECT + " " + method + " ");
    }
}
