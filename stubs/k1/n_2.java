// Stands in for the Kotlin runtime's Unit, under the name this code calls.
package k1;

public final class n_2 {
    public static final n_2 a = new n_2();

    private n_2() {
    }
}
