/*
 * Defines the context contract and, in DefaultImpls, the single-element behaviour: an element
 * folds once, matches only a key equal to its own, and minus its own key is EmptyContext.
 * DefaultImpls.plus merges any two contexts by folding the right one into the left, one element at
 * a time.
 */
package coroutines;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * A set of elements, one per key. Elements and EmptyContext are the smallest contexts; plus joins
 * contexts into a CombinedContext.
 */
public interface CoroutineContext {
    Object fold(Object initial, Function2 operation);

    Element get(Key key);

    CoroutineContext plus(CoroutineContext context);

    CoroutineContext minusKey(Key key);

    interface Key {
    }

    interface Element extends CoroutineContext {
        Key getKey();

        final class DefaultImpls {
            private DefaultImpls() {
            }

            public static Object fold(Element element, Object initial, Function2 operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                return operation.invoke(initial, element);
            }

            public static Element get(Element element, Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return element.getKey().equals(key) ? element : null;
            }

            public static CoroutineContext minusKey(Element element, Key key) {
                Intrinsics.checkNotNullParameter(key, "key");
                return element.getKey().equals(key) ? EmptyContext.INSTANCE : element;
            }

            /** Each element of context is added in turn, replacing one with the same key. */
            public static CoroutineContext plus(CoroutineContext self, CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                // Adding EmptyContext returns self unchanged without running a fold.
                if (context == EmptyContext.INSTANCE) {
                    return self;
                }
                // Folding context with self as the seed adds context's elements in their own
                // left-to-right order. Trace: (name, id) plus renamed with key NAME:
                // minusKey(NAME) leaves id, so the result is CombinedContext(id, renamed), with
                // the replacement moved to the end.
                return (CoroutineContext) context.fold(self, (acc, element) -> {
                    CoroutineContext removed = ((CoroutineContext) acc).minusKey(((Element) element).getKey());
                    // When removing the key empties the accumulator, the element stands alone
                    // instead of being wrapped around EmptyContext.
                    return removed == EmptyContext.INSTANCE ? element : new CombinedContext(removed, (Element) element);
                });
            }
        }
    }
}
