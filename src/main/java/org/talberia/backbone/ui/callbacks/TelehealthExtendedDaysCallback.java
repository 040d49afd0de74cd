/*
 * Maps an object to the click event the implementer returns for it.
 */
package org.talberia.backbone.ui.callbacks;

public interface TelehealthExtendedDaysCallback {

    Object getClickEvent(Object obj);
}
