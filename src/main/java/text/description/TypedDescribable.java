/*
 * A Describable with a type parameter; it adds no methods of its own.
 */
package text.description;

public interface TypedDescribable<T> extends Describable {
}
