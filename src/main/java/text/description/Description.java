/*
 * Sink for building descriptions; each append returns a description, so calls can be chained.
 */
package text.description;

public interface Description {
    Description appendDescriptionOf(Describable selfDescribing);

    Description appendText(String text);

    Description appendValue(Object value);
}
