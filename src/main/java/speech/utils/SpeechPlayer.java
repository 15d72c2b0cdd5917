/*
 * Speaks text through an on-device speech synthesis engine and plays the whole clip once synthesis
 * ends. initSynthesizer copies the engine resources, initialises the SDK, registers both listeners
 * and speaks a readiness phrase. speak then starts a session and writes the text. The engine
 * delivers audio chunks to onResult, which appends them to a shared buffer; on the end event that
 * buffer is played and the pending Flutter result is answered. All state is static and shared: one
 * track, one buffer, one handle and at most one pending result.
 */
package speech.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.iflytek.aikit.core.AiEvent;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiText;
import com.iflytek.aikit.core.AuthListener;
import com.iflytek.aikit.core.BaseLibrary;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import com.quadazo.tea.queuing.R;

public abstract class SpeechPlayer {
    /**
     * Smallest buffer the device accepts for this format, also used as the track's buffer size.
     */
    public static final int minBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    /** Uses 16 kHz, 16-bit mono PCM, the format passed to the size query. */
    public static final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    /**
     * Holds the whole synthesized clip. onResult grows it and only the end event plays it; speak
     * resets it to null before each request.
     */
    public static byte[] audioCache;
    /**
     * While this is non-null, speak ignores new text. Each path that ends the request clears it
     * after notifying.
     */
    public static MethodChannel.Result playCallback;
    /**
     * Handle of the latest synthesis session. Each speak replaces it, and the listener ends it on
     * the end event or on an error.
     */
    public static AiHandle ttsHandle;
    public static final AuthListener authListener = (type, code) -> {
        Log.i("AudioPlayByKeyUtils", "core listener code:" + code);
        switch (type) {
            case AUTH:
                Log.i("AudioPlayByKeyUtils", "SDK状态：授权结果码" + code + "[" + type + "]");
                break;
            case HTTP:
                Log.i("AudioPlayByKeyUtils", "SDK状态：HTTP认证结果" + code + "[" + type + "]");
                break;
            default:
                Log.i("AudioPlayByKeyUtils", "SDK状态：其他错误" + code + "[" + type + "]");
                break;
        }
    };


    public static final AiListener aiListener = new AiListener() {
        @Override
        public void onError(int handleID, int errType, String errCode, Object usrContext) {
            // Errors are acted on only while a session handle exists: the pending result gets a
            // failure, then the session is ended.
            if (getTtsHandle() != null) {
                if (getPlayCallback() != null) {
                    getPlayCallback().error("FAILED", "播放异常", "未知错误");
                    setPlayCallback(null);
                }
                final int ret = AiHelper.getInst().end(getTtsHandle());
                if (0 != ret) {
                    Log.e("AudioPlayByKeyUtils", "end failed" + ret);
                }
            }
        }

        @Override
        public void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext) {
            // On the end event the session is closed first, then the buffered clip, if any, is
            // played and the result answered.
            if (event == AiEvent.EVENT_END.getValue()) {
                if (getTtsHandle() != null) {
                    final int ret = AiHelper.getInst().end(getTtsHandle());
                    if (0 != ret) {
                        Log.e("AudioPlayByKeyUtils", "end failed" + ret);
                    }
                }

                // When no audio was buffered, the caller still receives SPECK_END, with nothing
                // played.
                if (getAudioCache() != null) {
                    Log.d("AudioPlayByKeyUtils", "开始播放");
                    getAudioTrack().play();
                    getAudioTrack().write(getAudioCache(), 0, getAudioCache().length);

                    // 短暂延时后通知播放结束
                    try {
                        // write() returns once the clip's tail is queued; SPECK_END follows 150 ms later.
                        Thread.sleep(150);
                        if (getPlayCallback() != null) {
                            getPlayCallback().success("SPECK_END");
                            setPlayCallback(null);
                        }
                        setAudioCache(null);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else if (getPlayCallback() != null) {
                    getPlayCallback().success("SPECK_END");
                    setPlayCallback(null);
                }

            } else if (event == AiEvent.EVENT_PROGRESS.getValue()) {
                Log.d("AudioPlayByKeyUtils", String.valueOf(getAudioCache() != null));
            } else if (event == AiEvent.EVENT_TIMEOUT.getValue()) {
                // Timeout and unknown events only fail the pending result; the session is not
                // ended on these paths.
                if (getPlayCallback() != null) {
                    getPlayCallback().error("SPECK_ERROR", "播放异常", "播放超时");
                    setPlayCallback(null);
                }
            } else if (event == AiEvent.EVENT_UNKNOWN.getValue()) {
                if (getPlayCallback() != null) {
                    getPlayCallback().error("SPECK_ERROR", "播放异常", "未知错误");
                    setPlayCallback(null);
                }
            }
        }

        @Override
        public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
            // Each response value is a chunk of bytes, and the chunks are joined in arrival order.
            if (outputData != null && !outputData.isEmpty()) {
                for (int i = 0; i < outputData.size(); i++) {
                    byte[] data = outputData.get(i).getValue();
                    if (data != null) { // 需要判空
                        if (getAudioCache() == null) {
                            Log.d("AudioPlayByKeyUtils", "write cache array");
                            setAudioCache(data); // 只是赋值, 因为getAudioCache()没有赋值前是null
                        } else {
                            // Appends by allocating the old length plus the new length and copying
                            // both. For example, a 3200-byte buffer plus a 1600-byte chunk becomes
                            // 4800 bytes, with the chunk at offset 3200.
                            byte[] temp = new byte[getAudioCache().length + data.length];
                            System.arraycopy(getAudioCache(), 0, temp, 0, getAudioCache().length);
                            System.arraycopy(data, 0, temp, getAudioCache() != null ? getAudioCache().length : 0, data.length);
                            setAudioCache(temp);
                        }
                    }
                }
            }

        }
    };

    public static AiHandle getTtsHandle() {
        return SpeechPlayer.ttsHandle;
    }
    public static AudioTrack getAudioTrack() {
        return SpeechPlayer.audioTrack;
    }

    public static byte[] getAudioCache() {
        return SpeechPlayer.audioCache;
    }

    public static MethodChannel.Result getPlayCallback() {
        return SpeechPlayer.playCallback;
    }

    public static void setAudioCache(byte[] cache) {
        SpeechPlayer.audioCache = cache;
    }

    public static void setPlayCallback(MethodChannel.Result playCallback) {
        SpeechPlayer.playCallback = playCallback;
    }

    public static AiRequest.Builder createDefaultRequestBuilder() {
        AiRequest.Builder builder = AiRequest.builder();
        builder.param("vcn", "xiaoyan");   //发音人
        builder.param("reg", 0);           //数值读法
        builder.param("rdn", 1);           //英文发音方式

        builder.param("textEncoding", "UTF-8"); //请求文本编码格式
        return builder;
    }

    public static AiRequest.Builder createTextRequestBuilder(String text) {
        AiRequest.Builder builder = AiRequest.builder();
        AiText aiText = AiText.get("text").data(text).valid();
        builder.payload(aiText);
        return builder;
    }

    public static void initSynthesizer(Context context) {
        try {
            //复制assets文件到指定目录
            String targetDir = FileUtils.copyAssetsToFilesDir(context);

            // Credentials and the ability identifier come from string resources. workDir points at
            // the folder just copied, so the copy has to finish before init.
            BaseLibrary.Params params = BaseLibrary.Params.builder()
                    .appId(context.getString(R.string.app_id))
                    .apiKey(context.getString(R.string.api_key))
                    .apiSecret(context.getString(R.string.api_secret))
                    .workDir(targetDir)//资源文件路径
                    .authInterval(86400)
                    .ability(context.getString(R.string.ability_id))//当前调用的能力标识
                    .build();
            // Both listeners are registered after init. The session listener is registered under
            // the same ability identifier that speak later passes to start.
            AiHelper.getInst().init(context, params);
            //鉴权监听
            AiHelper.getInst().registerListener(authListener);
            //回调监听
            AiHelper.getInst().registerListener(context.getString(R.string.ability_id), aiListener);
            try {
                // Waits two seconds, then speaks the readiness phrase with no Flutter result to
                // answer.
                Thread.sleep(2000);
                SpeechPlayer.speak("准备就绪", context,null);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Any setup failure is only logged here and not rethrown.
            Log.e("AudioPlayByKeyUtils", "语音合成初始化出现异常" + e.getMessage());
        }
    }

    public static void speak(String info, Context context, MethodChannel.Result callback) {

        // Empty text is only logged; the callback is neither stored nor answered.
        if (info.isEmpty()) {
            Log.e("AudioPlayByKeyUtils", "播报内容不能为空!");
            return;
        }

        if (SpeechPlayer.playCallback != null) {
            return;
        }
        // Storing the callback claims the single pending slot, which the listener answers and
        // clears. With a null callback, as initSynthesizer passes, the slot stays empty and a
        // second speak call is not held off.
        SpeechPlayer.playCallback = callback;
        SpeechPlayer.audioCache = null;

        //创建请求参数
        AiRequest.Builder paramBuilder = createDefaultRequestBuilder();

        //开始合成
        ttsHandle = AiHelper.getInst().start(context.getString(R.string.ability_id), paramBuilder.build(), null);
        // 通过isSuccess判断是否连接成功，错误原因通过getCode获得。
        if (!ttsHandle.isSuccess()) {
            Log.e("AudioPlayByKeyUtils", "ERROR::START | handle code:" + ttsHandle.getCode());
            // A failed start clears the slot before reporting, so the next speak call is accepted.
            SpeechPlayer.playCallback = null;
            if (callback != null) {
                callback.error("SPECK_ERROR", "播放异常", "合成启动失败");
            }
            return;
        }
        AiRequest.Builder request = createTextRequestBuilder(info);

        //写入文本
        int code = AiHelper.getInst().write(request.build(), ttsHandle);

        if (0 != code) {
            Log.e("AudioPlayByKeyUtils", "start write failed" + code);
            SpeechPlayer.playCallback = null;
            if (callback != null) {
                callback.error("SPECK_ERROR", "播放异常", "文本写入失败");
            }
            return;
        }
        // Success here only means the text was accepted; the audio and the final result arrive
        // later through aiListener.
        Log.d("AudioPlayByKeyUtils", "合成写入成功");
    }
}
