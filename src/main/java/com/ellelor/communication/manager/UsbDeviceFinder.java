/*
 * Looks up attached USB devices by vendor and product ID through the system UsbManager.
 * findKnownUsbDevice accepts any of a fixed set of ID pairs and findDecg3UsbDevice accepts one;
 * each returns the first matching device or null.
 */
package com.ellelor.communication.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

class UsbDeviceFinder {
	static UsbDevice findKnownUsbDevice(Context context) {
		int VID_BP3;
		int PID_BP3;
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// Returns the first entry in the map's iteration order that matches any pair, so with
		// several matching devices attached the choice depends on that order.
		for (Map.Entry<String, UsbDevice> entry : usbManager.getDeviceList().entrySet()) {
			VID_BP3 = entry.getValue().getVendorId();
			PID_BP3 = entry.getValue().getProductId();
			if (VID_BP3 == 1118 && PID_BP3 == 688) {
				return entry.getValue();
			}
			if (VID_BP3 == 1027 && PID_BP3 == 24577) {
				return entry.getValue();
			}
			if (VID_BP3 == 1027 && PID_BP3 == 24596) {
				return entry.getValue();
			}
			if (VID_BP3 == 1027 && PID_BP3 == 24592) {
				return entry.getValue();
			}
			if (VID_BP3 == 1027 && PID_BP3 == 24593) {
				return entry.getValue();
			}
			if (VID_BP3 == 1027 && PID_BP3 == 24597) {
				return entry.getValue();
			}
			if (VID_BP3 == 1412 && PID_BP3 == 45088) {
				return entry.getValue();
			}
			if (VID_BP3 == 1659 && PID_BP3 == 8963) {
				return entry.getValue();
			}
			if (VID_BP3 == 1659 && PID_BP3 == 45088) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static final int VID_AM5 = 11824;
	private static final int PID_AM5 = 4;

	public static UsbDevice findDecg3UsbDevice(Context context) {
		UsbDevice mDevice = null;
		int VID_BP3;
		int PID_BP3;
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		if (null == usbManager) {
			return null;
		}
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		// An empty device list returns null without looping.
		if (deviceList.isEmpty()) {
			return mDevice;
		}
		for (UsbDevice device : deviceList.values()) {
			// The variable names are swapped relative to their contents, so the net test is
			// product ID 4 and vendor ID 11824.
			VID_BP3 = device.getProductId();
			PID_BP3 = device.getVendorId();
			if (VID_BP3 == PID_AM5 && PID_BP3 == VID_AM5) {
				mDevice = device;
				break;
			}
		}
		return mDevice;
	}
}
