// Stands in for the Kotlin runtime's function type of two arguments, under the name this code calls.
package v1;

public interface Function2 {
    Object invoke(Object p1, Object p2);
}
