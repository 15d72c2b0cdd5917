/*
 * Boots MainActivity under Robolectric and checks both things configureFlutterEngine sets up: the
 * printer channel answers a scan start, and speech initialisation copied its asset files and got a
 * handle whose code is the licence refusal. It then checks that copying the assets again leaves a
 * file that is already there untouched.
 */
package com.quadazo.tea.queuing;

import static org.junit.Assert.assertEquals;

import com.iflytek.aikit.core.AiHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import speech.utils.FileUtils;
import speech.utils.SpeechPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAnswersOnPrinterChannelAndInitialisesSpeech() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dart scan = Dart.call(activity.getFlutterEngine(), "printerScanStart", Map.of());
        assertEquals(Arrays.asList("success", "开始扫描"), scan.answer);

        // Speech init copied the engine's resources and its ready prompt stopped at the licence check.
        File copied = new File(activity.getFilesDir(), "tts_resource/engine.res");
        assertEquals("placeholder for the speech engine resource files\n", Files.readString(copied.toPath()));
        assertEquals(AiHelper.LICENCE_REFUSED, SpeechPlayer.getTtsHandle().getCode());

        // A second copy keeps the file that is there.
        Files.writeString(copied.toPath(), "kept");
        // Runs the same asset copy directly, over the file just overwritten.
        FileUtils.copyAssetsToFilesDir(activity);
        assertEquals("kept", Files.readString(copied.toPath()));
    }
}
