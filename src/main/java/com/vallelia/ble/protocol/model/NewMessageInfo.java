/*
 * Serializable record of one message with its type, name, number and content; toString lists all
 * four fields.
 */
package com.vallelia.ble.protocol.model;

import java.io.Serializable;

public class NewMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String name;
	public String number;
	public String content;
	public NewMessageInfo(){}


	@Override
	public String toString() {
		return "NewMessageInfo{" +
				"type=" + type +
				", name='" + name + '\'' +
				", number='" + number + '\'' +
				", content='" + content + '\'' +
				'}';
	}

}
