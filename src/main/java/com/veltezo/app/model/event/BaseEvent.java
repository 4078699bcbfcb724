/*
 * Marker interface with no methods; HideShareDialogEvent implements it, while the other event
 * classes here do not.
 */
package com.veltezo.app.model.event;

public interface BaseEvent {
}
