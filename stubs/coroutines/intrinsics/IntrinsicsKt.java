// Stands in for the Kotlin runtime's coroutine intrinsics, which take only the runtime's own
// Continuation, for this project's Continuation.
package coroutines.intrinsics;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import kotlin.jvm.functions.Function2;

public final class IntrinsicsKt {
    private IntrinsicsKt() {
    }

    /** A continuation that, once resumed, runs block with receiver and hands its value to completion. */
    public static Continuation createCoroutineUnintercepted(Function2 block, Object receiver, Continuation completion) {
        return new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object obj) {
                completion.resumeWith(block.invoke(receiver, completion));
            }
        };
    }

    /** No interceptor type exists, so the continuation is used as it is. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }
}
