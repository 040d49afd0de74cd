/*
 * Immutable event that carries one payload object in a final public field.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public final class PayloadEvent {
    public final Object payload;

    public PayloadEvent(EventBus bus, Object payload) {
        this.payload = payload;
    }
}
