// Stand-in for the offline speech SDK, which no registry serves.
// Its authorisation is a licence check against the vendor's server, which can't be reached and is not
// rebuilt here: the check always refuses, and every session call answers with the refusal's code.
package com.iflytek.aikit.core;

import android.content.Context;

public class AiHelper {
    public static final int LICENCE_REFUSED = 401;
    private static final AiHelper INSTANCE = new AiHelper();

    public static AiHelper getInst() {
        return INSTANCE;
    }

    public void init(Context context, BaseLibrary.Params params) {
    }

    /** The licence check has run at init and refused: the listener is told so. */
    public void registerListener(AuthListener listener) {
        listener.onAuthStateChange(AuthListener.EventType.AUTH, LICENCE_REFUSED);
    }

    /** No session starts, so the listener is never called. */
    public void registerListener(String ability, AiListener listener) {
    }

    public AiHandle start(String ability, AiRequest request, Object usrContext) {
        return new AiHandle(LICENCE_REFUSED);
    }

    public int write(AiRequest request, AiHandle handle) {
        return LICENCE_REFUSED;
    }

    public int end(AiHandle handle) {
        return LICENCE_REFUSED;
    }
}
