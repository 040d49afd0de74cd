/*
 * Serializable holder for one hand setting, with shared static fields for a saved value and a
 * default of 1.
 */
package com.vallelia.ble.protocol.model;

import java.io.Serializable;

public class HandWearMode implements Serializable {

	public static int SAVED_HAND_MODE;
	public static int DEFAULT_HAND_MODE = 1;

	private static final long serialVersionUID = 1L;
	public int hand;

	@Override
	public String toString() {
		return "HandWearMode{" +
				"hand=" + hand +
				'}';
	}
}
