/*
 * Context with no elements, shared as one instance. Lookups find nothing, folding returns the
 * initial value untouched, and adding a context yields that context itself.
 */
package coroutines;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Object fold(Object obj, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return obj;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        Intrinsics.checkNotNullParameter(coroutineContext, "context");
        // Adding to an empty context returns the argument unchanged, so empty plus X is X itself
        // with no wrapper.
        return coroutineContext;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // There is nothing to remove, so the same instance comes back for any key.
        return this;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
