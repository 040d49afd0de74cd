/*
 * Builds text descriptions of values and Describable objects, leaving the actual output to
 * subclasses through appendRaw and appendChar. appendValue formats by runtime type: null as null,
 * strings and characters quoted with escapes, Short, Long and Float with a suffix inside angle
 * brackets, arrays as a bracketed comma-separated list, and anything else inside angle brackets.
 * Array elements are wrapped by IteratorAdapter and passed back through appendDescriptionOf.
 */
package text.description;

import java.util.Iterator;

import iteration.ArrayIterable;
import iteration.IteratorAdapter;

public abstract class AbstractDescription implements Description {

    protected abstract void appendRaw(String str);

    protected abstract void appendChar(char ch);

    private Description appendElements(String start, String separator, String end, Iterator<? extends Describable> i) {
        appendRaw(start);
        // The flag turns true only after the first element, so separators fall between elements;
        // an empty iterator writes just start and end, for example "[]".
        for (boolean separate = false; i.hasNext(); separate = true) {
            if (separate) {
                appendRaw(separator);
            }
            appendDescriptionOf(i.next());
        }
        appendRaw(end);
        return this;
    }

    private <T> Description appendIterator(String start, String separator, String end, Iterator<T> i) {
        return appendElements(start, separator, end, new IteratorAdapter<T>(i));
    }

    private String safeToString(Object value) {
        try {
            return String.valueOf(value);
        } catch (Exception e) {
            // If toString throws, the class name and hex hash code are used instead, for example
            // "Foo@1a2b".
            return value.getClass().getName() + "@" + Integer.toHexString(value.hashCode());
        }
    }

    /**
     * Only the double quote, newline, carriage return and tab are escaped; every other character,
     * backslash included, is written unchanged.
     */
    private void appendEscapedChar(char c) {
        switch (c) {
            case '\"':
                appendRaw("\\\"");
                break;
            case '\n':
                appendRaw("\\n");
                break;
            case '\r':
                appendRaw("\\r");
                break;
            case '\t':
                appendRaw("\\t");
                break;
            default:
                appendChar(c);
        }
    }

    private void appendQuotedString(String s) {
        appendChar('"');
        for (int i = 0; i < s.length(); ++i) {
            appendEscapedChar(s.charAt(i));
        }
        appendChar('"');
    }

    @Override
    public Description appendDescriptionOf(Describable selfDescribing) {
        selfDescribing.describeTo(this);
        return this;
    }

    @Override
    public Description appendText(String text) {
        appendRaw(text);
        return this;
    }

    @Override
    public Description appendValue(Object value) {
        if (value == null) {
            appendRaw("null");
        } else if (value instanceof String) {
            appendQuotedString((String) value);
        } else if (value instanceof Character) {
            appendChar('"');
            appendEscapedChar((Character) value);
            appendChar('"');
        } else if (value instanceof Short) {
            appendChar('<');
            appendRaw(safeToString(value));
            appendRaw("s>");
        } else if (value instanceof Long) {
            appendChar('<');
            appendRaw(safeToString(value));
            appendRaw("L>");
        } else if (value instanceof Float) {
            appendChar('<');
            appendRaw(safeToString(value));
            appendRaw("F>");
        } else if (value.getClass().isArray()) {
            final ArrayIterable arr = new ArrayIterable(value);
            appendIterator("[", ", ", "]",arr);
        } else {
            appendChar('<');
            appendRaw(safeToString(value));
            appendChar('>');
        }
        return this;
    }
}
