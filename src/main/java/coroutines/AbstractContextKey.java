package coroutines;

import v1.Function1;

import w1.Intrinsics;

public abstract class AbstractContextKey implements CoroutineContext.Key {
    public final Function1 safeCast;
    public final CoroutineContext.Key topmostKey;

    public AbstractContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.e(baseKey, "baseKey");
        Intrinsics.e(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Nested keys collapse to the first base that is not an AbstractContextKey. So isSubKey
        // matches this key or that root, never an intermediate key.
        this.topmostKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).topmostKey : baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key key) {
        Intrinsics.e(key, "key");
        return key == this || this.topmostKey == key;
    }

    /**
     * safeCast alone decides whether the element belongs to this key.
     */
    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.e(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
