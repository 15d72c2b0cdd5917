/*
 * call sends one method call on the printer channel name and polls, idling the main looper between
 * sleeps, until a Result method stores the reply as a list tagged with its kind.
 */
package com.quadazo.tea.queuing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Plays Dart's side in tests: calls the printer channel and waits for the reply. */
public class Dart implements MethodChannel.Result {
    /**
     * Null until the channel answers; volatile so a write from another thread is seen by the
     * polling loop.
     */
    public volatile List<Object> answer;

    public static Dart call(FlutterEngine engine, String method, Map<String, Object> arguments) throws InterruptedException {
        Dart dart = new Dart();
        engine.getDartExecutor().getBinaryMessenger().sendFromDart("com.quadazo.tea.queuing/printer", method, arguments, dart);
        // Replies from the printer managers' worker arrive through the main looper.
        for (int i = 0; i < 500 && dart.answer == null; i++) {
            // At most 500 rounds of 10 ms, about five seconds; on timeout the returned object
            // still has a null answer.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dart;
    }

    @Override
    public void success(Object result) {
        answer = Arrays.asList("success", result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer = Arrays.asList("error", errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        answer = Arrays.asList("notImplemented");
    }
}
