// Stands in for the Kotlin runtime's function type of one argument, under the name this code calls.
package v1;

public interface Function1 {
    Object invoke(Object p1);
}
