package iteration;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the elements of an array of any component type, primitive arrays included (their elements boxed).
 */
public class ArrayIterable implements Iterator<Object> {
    private final Object array;
    private int index;

    /**
     * array must be an array, else Array.getLength throws IllegalArgumentException.
     */
    public ArrayIterable(Object array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < Array.getLength(array);
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Primitives come back boxed: an int 3 becomes an Integer 3.
        return Array.get(array, index++);
    }
}
