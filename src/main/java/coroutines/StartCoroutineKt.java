/*
 * Starts a suspendable block at once. It builds the coroutine from the given receiver and
 * completion, passes it through intercepted, then resumes it a single time so it begins running.
 */
package coroutines;

import coroutines.intrinsics.IntrinsicsKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class StartCoroutineKt {
    public static final void startCoroutine(Function2 block, Object obj, Continuation continuation) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(continuation, "completion");
        Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, obj, continuation));
        // A successful result is passed as its value itself.
        intercepted.resumeWith(Unit.INSTANCE);
    }
}
