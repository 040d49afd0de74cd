/*
 * Implemented by objects that write themselves into a Description.
 */
package text.description;

public interface Describable {
    void describeTo(Description description);
}
