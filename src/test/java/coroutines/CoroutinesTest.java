/*
 * Checks the context algebra on two keys and a small element type: plus, get, minusKey and fold on
 * single and combined contexts, replacement of an element by key, polymorphic key matching,
 * startCoroutine handing a block's value to its completion, and refusal of a null key.
 */
package coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import kotlin.jvm.functions.Function1;

public class CoroutinesTest {
    /**
     * Anonymous classes without equals, so each key equals only itself.
     */
    static final CoroutineContext.Key NAME = new CoroutineContext.Key() {};
    static final CoroutineContext.Key ID = new CoroutineContext.Key() {};

    /**
     * The value lets a test tell which element was found or folded.
     */
    static class Element extends AbstractContextElement {
        final String value;

        Element(CoroutineContext.Key key, String value) {
            super(key);
            this.value = value;
        }
    }

    @Test
    public void contextsCombineReplaceAndFold() {
        Element name = new Element(NAME, "printer");
        Element id = new Element(ID, "7");
        assertSame(name, EmptyContext.INSTANCE.plus(name));
        assertSame(name, name.plus(EmptyContext.INSTANCE));
        assertNull(EmptyContext.INSTANCE.get(NAME));
        assertSame(name, name.get(NAME));
        assertNull(name.get(ID));
        assertSame(EmptyContext.INSTANCE, name.minusKey(NAME));
        assertSame(name, name.minusKey(ID));

        CoroutineContext both = name.plus(id);
        assertSame(name, both.get(NAME));
        assertSame(id, both.get(ID));
        // Removing NAME from (name, id) empties the left side, so minusKey returns id alone rather
        // than a combined context.
        assertSame(id, both.minusKey(NAME));
        Element renamed = new Element(NAME, "kitchen");
        // plus drops the old NAME element and appends renamed, giving (id, renamed), where ID is
        // still found.
        assertSame(renamed, both.plus(renamed).get(NAME));
        assertSame(id, both.plus(renamed).get(ID));
        // A single element plus one with the same key leaves just the new element, since minusKey
        // yields EmptyContext.
        assertSame(renamed, name.plus(renamed));

        List<Object> folded = new ArrayList<>();
        // fold visits left before element, so values come in the order added, and the accumulator
        // comes back as the same object.
        assertSame(folded, both.fold(folded, (acc, element) -> {
            folded.add(((Element) element).value);
            return acc;
        }));
        assertEquals(List.of("printer", "7"), folded);
    }

    @Test
    public void polymorphicKeysMatchThemselvesAndTheirTopmostBase() {
        Function1 onlyElements = element -> element instanceof Element ? element : null;
        // middle's base is NAME and its cast keeps only Element instances; leaf's base is middle
        // and its cast always yields null.
        AbstractContextKey middle = new AbstractContextKey(NAME, onlyElements) {};
        AbstractContextKey leaf = new AbstractContextKey(middle, element -> null) {};
        // A key is expected to match itself and its topmost base NAME, but not the intermediate
        // middle.
        assertTrue(leaf.isSubKey(leaf));
        assertTrue(leaf.isSubKey(NAME));
        assertFalse(leaf.isSubKey(middle));

        Element name = new Element(NAME, "printer");
        assertSame(name, middle.tryCast(name));
        assertNull(leaf.tryCast(name));
    }

    @Test
    public void startCoroutineHandsTheBlockValueToTheCompletion() {
        List<Object> resumed = new ArrayList<>();
        // The block returns at once without suspending; its value is expected at resumeWith as it
        // is.
        StartCoroutineKt.startCoroutine((receiver, completion) -> receiver + " printed", "ticket 7", new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return EmptyContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object obj) {
                resumed.add(obj);
            }
        });
        assertEquals(List.of("ticket 7 printed"), resumed);
    }

    @Test(expected = NullPointerException.class)
    public void nullKeyIsRejected() {
        // The base element constructor is expected to throw NullPointerException for a null key.
        new Element(null, "printer");
    }
}
