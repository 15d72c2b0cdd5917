package coroutines;

import k1.h_2;
import k1.n_2;

import n1.b_2;

import v1.Function2;

import w1.Intrinsics;

public abstract class StartCoroutineKt {
    /**
     * Builds a continuation from block, obj and completion, then resumes it once to start it.
     */
    public static final void startCoroutine(Function2 block, Object obj, Continuation continuation) {
        Intrinsics.e(block, "<this>");
        Intrinsics.e(continuation, "completion");
        Continuation intercepted = b_2.c(b_2.a(block, obj, continuation));
        h_2.a_2 companion = h_2.b;
        intercepted.resumeWith(h_2.b(n_2.a));
    }
}
