/*
 * Base for a context element that keeps its own key and hands fold, get, plus and minusKey to the
 * shared default implementations. A subclass only has to supply its key through the constructor.
 */
package coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextElement implements CoroutineContext.Element {
    /**
     * Set once at construction and returned by getKey. It is checked for null before it is stored.
     */
    public final CoroutineContext.Key key;

    public AbstractContextElement(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public Object fold(Object obj, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, obj, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return CoroutineContext.Element.DefaultImpls.plus(this, coroutineContext);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }
}
