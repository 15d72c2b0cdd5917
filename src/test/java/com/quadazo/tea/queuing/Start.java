package com.quadazo.tea.queuing;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and, as Dart would, asks the printer channel to scan:
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("printerScanStart reply: " + Dart.call(activity.getFlutterEngine(), "printerScanStart", Map.of()).answer);
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().toDart
                .forEach(push -> System.out.println("pushed to Dart: " + push.method + " " + push.arguments));
    }
}
