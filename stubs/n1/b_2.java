// Stands in for the Kotlin runtime's coroutine intrinsics, under the names this code calls.
package n1;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import k1.h_2;

import v1.Function2;

public final class b_2 {
    private b_2() {
    }

    /** A continuation that, once resumed, runs block with receiver and hands its value to completion. */
    public static Continuation a(Function2 block, Object receiver, Continuation completion) {
        return new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return completion.getContext();
            }

            @Override
            public void resumeWith(Object obj) {
                completion.resumeWith(h_2.b(block.invoke(receiver, completion)));
            }
        };
    }

    /** No interceptor type exists, so the continuation is used as it is. */
    public static Continuation c(Continuation continuation) {
        return continuation;
    }
}
