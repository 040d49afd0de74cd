/*
 * Holds one optional completion callback in a public mutable field, initially null.
 */
package app.session;

public class CallbackHolder {


    public Callback2 callback = null;


    public interface Callback2 {
        public abstract void onComplete();
    }
}
