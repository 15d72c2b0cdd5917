/*
 * Key for a narrower element type that sits under a broader base key. It keeps the root of its key
 * chain and a cast function for elements.
 */
package coroutines;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractContextKey implements CoroutineContext.Key {
    public final Function1 safeCast;
    public final CoroutineContext.Key topmostKey;

    public AbstractContextKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Collapses chains to their root: a key built on C, which is built on plain A, stores A
        // rather than C.
        this.topmostKey = baseKey instanceof AbstractContextKey ? ((AbstractContextKey) baseKey).topmostKey : baseKey;
    }

    public final boolean isSubKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || this.topmostKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
