/*
 * Node of a left-leaning chain: left holds the earlier elements and element the last one added,
 * and a chain built by plus keeps at most one element per key. get, fold and minusKey recurse into
 * left; minusKey rebuilds only the nodes it changes.
 */
package coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/** A context of two or more elements: the ones in left, then element. */
public final class CombinedContext implements CoroutineContext {
    private final CoroutineContext left;
    private final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // left is folded first, so operation sees elements in the order they were added.
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        CoroutineContext.Element found = element.get(key);
        // element is checked first, so the most recently added match wins.
        return found != null ? found : left.get(key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.Element.DefaultImpls.plus(this, coroutineContext);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        if (element.get(key) != null) {
            // Returning left whole relies on left holding no other element with this key, which
            // plus keeps.
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        // Identity check: nothing was removed below, so this node is reused as is.
        if (newLeft == left) {
            return this;
        }
        // A chain never wraps EmptyContext; once left is emptied the element stands alone.
        return newLeft == EmptyContext.INSTANCE ? element : new CombinedContext(newLeft, element);
    }
}
