// Stands in for the Kotlin runtime's Result, under the names this code calls.
package k1;

public final class h_2 {
    public static final a_2 b = new a_2();

    /** The companion. */
    public static final class a_2 {
    }

    /** A success result is its value itself, as in the Kotlin runtime. */
    public static Object b(Object value) {
        return value;
    }
}
