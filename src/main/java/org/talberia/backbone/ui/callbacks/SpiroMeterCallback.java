/*
 * Lets callers register or unregister event objects and obtain a Handler.
 */
package org.talberia.backbone.ui.callbacks;

import android.os.Handler;

public interface SpiroMeterCallback {

    public void registerEvent(Object object);

    public void unRegisterEvent(Object object);

        public void unRegisterAllEvents();

    public Handler getHandler();
}
