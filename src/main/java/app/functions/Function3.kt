package app.functions

/**
 * A function that takes 3 arguments.
 *
 * @param P1 the type of parameter 1 of the function.
 * @param P2 the type of parameter 2 of the function.
 * @param P3 the type of parameter 3 of the function.
 * @param R the return type of the function.
 */
public interface Function3<in P1, in P2, in P3, out R> : kotlin.Function<R>
