/*
 * Writes descriptions to an Appendable, a new StringBuilder by default, and toString returns the
 * Appendable's text. describe builds a fresh instance, appends the describable and returns the
 * result. An IOException from the Appendable is rethrown as a RuntimeException, so callers of the
 * Description methods need not handle checked exceptions.
 */
package text.description;

import java.io.IOException;

public class StringDescription extends AbstractDescription {
    private final Appendable output;

    public StringDescription() {
        this(new StringBuilder());
    }

    public StringDescription(Appendable out) {
        output = out;
    }

    public static String describeToString(Describable selfDescribing) {
        return describe(selfDescribing);
    }

    public static String describe(Describable theDescribable) {
        return new StringDescription().appendDescriptionOf(theDescribable).toString();
    }

    @Override
    protected void appendRaw(String str) {
        try {
            output.append(str);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    protected void appendChar(char ch) {
        try {
            output.append(ch);
        } catch (IOException e) {
            throw new RuntimeException("Could not write description", e);
        }
    }

    @Override
    public String toString() {
        return output.toString();
    }
}
