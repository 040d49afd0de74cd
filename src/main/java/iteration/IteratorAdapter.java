package iteration;

import java.util.Iterator;

import text.description.Describable;

/**
 * Hands each value of an iterator on as a Describable that writes the value (Description.appendValue).
 */
public class IteratorAdapter<T> implements Iterator<Describable> {
    private final Iterator<T> values;

    public IteratorAdapter(Iterator<T> values) {
        this.values = values;
    }

    @Override
    public boolean hasNext() {
        return values.hasNext();
    }

    @Override
    public Describable next() {
        T value = values.next();
        // value is captured now; appendValue runs only when the Describable is asked to describe
        // itself.
        return description -> description.appendValue(value);
    }
}
