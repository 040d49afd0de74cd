/*
 * Returns its argument, throwing AssertionError when it is null.
 */
package app.prefs;

public final class Preconditions {
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new AssertionError();
        return obj;
    }
}
