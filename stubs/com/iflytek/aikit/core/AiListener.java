// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

import java.util.List;

public interface AiListener {
    void onResult(int handleID, List<AiResponse> outputData, Object usrContext);

    void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext);

    void onError(int handleID, int errType, String errCode, Object usrContext);
}
