/*
 * Drives SpeechPlayer's static speak method and its aiListener under Robolectric, checking what
 * each path reports in a Dart callback's answer list. The AiHelper here refuses its licence, so
 * speak is checked only up to its failed start. Playback is driven by calling aiListener directly
 * with audio chunks and events, and ShadowAudioTrack captures what reaches the track. SpeechPlayer
 * keeps its callback, audio cache and handle in static fields, so idle clears them around each
 * test.
 */
package speech.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.AudioTrack;

import com.iflytek.aikit.core.AiEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiResponse;
import com.quadazo.tea.queuing.Dart;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SpeechPlayerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Dart callback = new Dart();

    /** SpeechPlayer's state is static: each test, and the start test, begin with none. */
    @Before
    @After
    public void idle() {
        SpeechPlayer.setPlayCallback(null);
        SpeechPlayer.setAudioCache(null);
        SpeechPlayer.ttsHandle = null;
    }

    @Test
    public void speakStopsAtTheRefusedLicenceAndWhileACallbackIsPending() {
        // Empty text returns before any session, so neither a handle nor the callback is stored.
        SpeechPlayer.speak("", context, callback);
        assertNull(SpeechPlayer.getTtsHandle());
        assertNull(SpeechPlayer.getPlayCallback());

        // With real text, AiHelper.start here answers a handle coded LICENCE_REFUSED (401); speak
        // keeps that handle, reports a four-part error to the callback and then drops the
        // callback.
        SpeechPlayer.speak("请1号取餐", context, callback);
        assertEquals(AiHelper.LICENCE_REFUSED, SpeechPlayer.getTtsHandle().getCode());
        assertEquals(Arrays.asList("error", "SPECK_ERROR", "播放异常", "合成启动失败"), callback.answer);
        assertNull(SpeechPlayer.getPlayCallback());

        // A callback that is already pending blocks a new speak: no handle is made, and the first
        // callback is not replaced by the new one.
        SpeechPlayer.ttsHandle = null;
        SpeechPlayer.setPlayCallback(callback);
        SpeechPlayer.speak("请2号取餐", context, new Dart());
        assertNull(SpeechPlayer.getTtsHandle());
        assertEquals(callback, SpeechPlayer.getPlayCallback());
    }

    @Test
    public void listenerPlaysGatheredChunksAndReportsTheEnd() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Receives every byte written to an AudioTrack and asserts that the track is already
        // playing at each write.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
            played.write(audio, 0, audio.length);
        });
        SpeechPlayer.setPlayCallback(callback);
        SpeechPlayer.ttsHandle = new AiHandle(0);

        // Two chunks, {1, 2} and {3}, arrive in one result, and after END they must reach the
        // track as {1, 2, 3}, in order.
        SpeechPlayer.aiListener.onResult(1, List.of(new AiResponse(new byte[] {1, 2}), new AiResponse(new byte[] {3})), null);
        SpeechPlayer.aiListener.onEvent(1, AiEvent.EVENT_END.getValue(), null, null);

        assertEquals(Arrays.toString(new byte[] {1, 2, 3}), Arrays.toString(played.toByteArray()));
        assertEquals(Arrays.asList("success", "SPECK_END"), callback.answer);
        assertNull(SpeechPlayer.getPlayCallback());
        assertNull(SpeechPlayer.getAudioCache());

        // A second END with nothing gathered still reports success to the newly set callback.
        Dart silent = new Dart();
        SpeechPlayer.setPlayCallback(silent);
        SpeechPlayer.aiListener.onEvent(1, AiEvent.EVENT_END.getValue(), null, null);
        assertEquals(Arrays.asList("success", "SPECK_END"), silent.answer);
    }

    @Test
    public void listenerReportsTimeoutAndErrors() {
        SpeechPlayer.setPlayCallback(callback);
        SpeechPlayer.aiListener.onEvent(1, AiEvent.EVENT_TIMEOUT.getValue(), null, null);
        assertEquals(Arrays.asList("error", "SPECK_ERROR", "播放异常", "播放超时"), callback.answer);
        assertNull(SpeechPlayer.getPlayCallback());

        Dart failed = new Dart();
        SpeechPlayer.setPlayCallback(failed);
        SpeechPlayer.ttsHandle = new AiHandle(0);
        SpeechPlayer.aiListener.onError(1, 0, "10000", null);
        assertEquals(Arrays.asList("error", "FAILED", "播放异常", "未知错误"), failed.answer);
        assertNull(SpeechPlayer.getPlayCallback());
    }
}
