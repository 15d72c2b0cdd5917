/*
 * Receives a coroutine's outcome through resumeWith and exposes its context.
 */
package coroutines;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
