// Stands in for the Kotlin runtime's parameter null check, under the name this code calls.
package w1;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
