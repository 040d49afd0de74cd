/*
 * Transmits a queued command once it reaches the head of CommandCacheControl's queue.
 */
package com.ellelor.communication.a;

public interface SendCallback {
	void send();
}
