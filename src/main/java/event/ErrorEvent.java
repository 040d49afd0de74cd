/*
 * Immutable event carrying a failure, the payload involved and the object it came from, as final
 * public fields.
 */
package event;

import org.greenrobot.eventbus.EventBus;

public final class ErrorEvent {
    public final Throwable throwable;
    public final Object payload;
    public final Object source;

    public ErrorEvent(EventBus bus, Throwable throwable, Object payload, Object source) {
        this.throwable = throwable;
        this.payload = payload;
        this.source = source;
    }
}
