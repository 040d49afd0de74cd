/*
 * Serializable user profile of int fields: height, weight, gender and a date split into year,
 * month and day.
 */
package com.vallelia.ble.protocol.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int height;
	public int weight;
	public int gender;
	public int year;
	public int month;
	public int day;

	/**
	 * Returns a field-by-field copy; every field is an int, so the copy shares no state with this
	 * object.
	 */
	public UserInfo copy() {
		UserInfo info = new UserInfo();
		info.day = day;
		info.month = month;
		info.year = year;
		info.gender = gender;
		info.height = height;
		info.weight = weight;
		return info;
	}

	@Override
	public String toString() {
		return "UserInfo{" +
				"height=" + height +
				", weight=" + weight +
				", gender=" + gender +
				", year=" + year +
				", month=" + month +
				", day=" + day +
				'}';
	}
}
