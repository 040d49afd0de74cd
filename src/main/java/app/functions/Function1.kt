package app.functions

/**
 * A function that takes 1 argument.
 *
 * @param P1 the type of parameter 1 of the function.
 * @param R the return type of the function.
 */
public interface Function1<in P1, out R> : kotlin.Function<R> {
    /** Invokes the function with the specified argument. */
    public operator fun invoke(p1: P1): R
}
