/*
 * Discovers nearby devices over classic Bluetooth, BLE, HS5 Wi-Fi broadcasts and USB, and reports
 * each new one to a single DiscoveryListener. startDiscovery2 picks a fixed state list from the
 * requested type and the Bluetooth adapter state, and startStateMachine posts the setup onto a
 * private scan thread. That setup registers the BLE callback and the Bluetooth or USB receivers
 * that the chosen list needs, then runs a StateMachine whose onFinish undoes the Bluetooth and BLE
 * registrations and calls the StopCallback. All found devices flow through onDeviceFound,
 * addUsbDevice or parseHs5Broadcast into the shared discoveredDevices map, which
 * getDiscoveredDevice reads later; init must run before any discovery.
 */
package com.ellelor.communication.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ellelor.communication.base.ble.AndroidBle;
import com.ellelor.communication.base.ble.BleComm;
import com.ellelor.communication.base.ble.BtleCallback;
import com.ellelor.communication.base.wifi.Hs5Device;
import com.ellelor.communication.utils.AppUtils;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.IDPS;
import com.ellelor.communication.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class manages iHealth devices discovery, shielding the underlying
 * transport but making it transparent to the caller.
 */
class DeviceDiscovery {
	private final static String TAG = "DiscoveryUtil";
	private static final IntentFilter usbAttachFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
	private static final IntentFilter btFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

	/**
	 * One long BLE scan followed by STOP; used for BLE, and for BLE_IF_SUPPORT when the device
	 * supports BLE.
	 */
	private static final StateMachine.State bleScanStates[] =
			{ StateMachine.State.BLE_DISCOVERY_LONG, StateMachine.State.STOP };
	/**
	 * Four classic Bluetooth discovery rounds, each followed by an idle gap before the next.
	 */
	private static final StateMachine.State btScanStates[] =
			{ StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };
	private static final StateMachine.State bleOnlyStates[] =
			{ StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };

	/**
	 * Only waits; USB devices are caught by the initial discoverUsb call and by the attach
	 * receiver that startStateMachine registers for this exact array.
	 */
	static final StateMachine.State usbStates[] =
			{ StateMachine.State.IDLE_LONG, StateMachine.State.STOP };
	static final StateMachine.State bleLongStates[] =
			{ StateMachine.State.BLE_DISCOVERY_LONG, StateMachine.State.STOP };
	static final StateMachine.State btStates[] =
			{ StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };
	static final StateMachine.State bleMixStates[] =
			{ StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };

	/**
	 * Wi-Fi discovery followed by a long idle; used for WIFI, and for MIX when Bluetooth is off.
	 */
	private static final StateMachine.State wifiStates[] =
			{ StateMachine.State.WIFI_DISCOVERY, StateMachine.State.IDLE_LONG, StateMachine.State.STOP };
	private static final StateMachine.State wifiBleStates[] =
			{ StateMachine.State.WIFI_DISCOVERY, StateMachine.State.BLE_DISCOVERY_LONG, StateMachine.State.STOP };
	private static final StateMachine.State wifiBtStates[] =
			{ StateMachine.State.WIFI_DISCOVERY,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };
	private static final StateMachine.State wifiBleMixStates[] =
			{ StateMachine.State.WIFI_DISCOVERY,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY,StateMachine.State.STOP };
	static final StateMachine.State wifiUsbStates[] =
			{ StateMachine.State.WIFI_DISCOVERY, StateMachine.State.IDLE_LONG, StateMachine.State.STOP };
	static final StateMachine.State wifiBleAltStates[] =
			{ StateMachine.State.WIFI_DISCOVERY, StateMachine.State.BLE_DISCOVERY_LONG, StateMachine.State.STOP };
	static final StateMachine.State wifiBtAltStates[] =
			{ StateMachine.State.WIFI_DISCOVERY,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };
	/**
	 * Used for MIX when Bluetooth is on: Wi-Fi first, then alternating BLE and classic Bluetooth
	 * rounds.
	 */
	static final StateMachine.State mixStates[] =
			{ StateMachine.State.WIFI_DISCOVERY,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BLE_DISCOVERY, StateMachine.State.IDLE,
			  StateMachine.State.BT_DISCOVERY, StateMachine.State.STOP };

	/**
	 * Replaced by a new instance on each startStateMachine run; stopDiscovery stops it only if it
	 * is still running.
	 */
	StateMachine stateMachine;
	ScanDataHub hs5Broadcaster;
	/**
	 * Reset to 0 on every startDiscovery2 call and read by the posted runnable when it builds the
	 * StateMachine.
	 */
	long discoveryTimeout;

	enum DiscoveryType {
		BT,
		BLE,
		MIX,
		WIFI,
		USB,
		BLE_IF_SUPPORT,
		OTHER,
	}

	/**
	 * The mac passed here is the discoveredDevices key: colon-free for Bluetooth results, as
	 * received for HS5, and the fixed USB key for USB; rssi is 0 for USB and HS5.
	 */
	interface DiscoveryListener {
		void onDiscover(String mac, DeviceType type, int rssi, Map<String, Object> cached);
	}

	/**
	 * Pairs the detected type with the transport's own device object: a BluetoothDevice, a
	 * UsbDevice or an Hs5Device.
	 */
	static class DiscoveryResult<T> {
		private DeviceType type;
		private T device;

		DiscoveryResult(DeviceType type, T device) {
			this.type = type;
			this.device = device;
		}

		DeviceType getType() {
			return type;
		}

		T getDevice() {
			return device;
		}
	}

	interface StopCallback {
		void onStop();
	}

	private DiscoveryListener listener = null;
	private Handler handler;

	/* Lock for modifying the Bluetooth broadcast receiver. */
	private final Object btLock = new Object();

	/* Lock for modifying the USB broadcast receiver. */
	private final Object usbLock = new Object();

	/* Lock for access to discoveredDevices. */
	private final Object mapLock = new Object();

	/* Hold a list of discovered devices. */
	private Map<String, DiscoveryResult> discoveredDevices = new ConcurrentHashMap<>();

	/**
	 * Set true by the posted runnable and false by onFinish and stopDiscovery; it gates both
	 * re-entry into startDiscovery2 and the HS5 broadcast callback.
	 */
	boolean discovering = false;

	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Started in the constructor so the handler can bind to its looper; all state machine setup
	 * then runs off the caller's thread.
	 */
	private HandlerThread scanThread = new HandlerThread("Scan Thread");
	private Context context;
	private BroadcastReceiver btReceiver;
	private BroadcastReceiver usbReceiver;

	DeviceDiscovery() {
		scanThread.start();
		this.handler = new Handler(scanThread.getLooper());
		// May be null on hardware without Bluetooth; startDiscovery2 treats null the same as a
		// disabled adapter.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/*
	 * Try to discover DECG3 USB and DBP3M.
	 */
	private void discoverUsb() {
		/* Firstly, discover DECG3 USB, then check whether DBP3M. */
		UsbDevice usbDevice = UsbDeviceFinder.findDecg3UsbDevice(context);
		// At most one USB device is reported per call, and a DBP3M candidate is looked up only
		// when no DECG3 device is attached.
		if (usbDevice != null) {
			addUsbDevice(DeviceType.DECG3_USB, usbDevice);
		} else {
			usbDevice = UsbDeviceFinder.findKnownUsbDevice(context);
			if (usbDevice != null) {
				addUsbDevice(DeviceType.DBP3M, usbDevice);
			}
		}
	}


	/**
	 * Must be called before any discovery, since the receivers and USB lookups use this context
	 * and startStateMachine passes hs5Broadcaster to the StateMachine.
	 */
	void init(Context context, DiscoveryListener listener) {
		Objects.requireNonNull(context, "DiscoveryUtil() but context is null.");

		// Setup context.
		this.context = context;
		this.listener = listener;

		hs5Broadcaster = ScanDataHub.getInstance();
		hs5Broadcaster.addListener(hs5Callback);
	}

	void stopAllReceivers() {
		unregisterBtReceiver();
		unregisterUsbReceiver();
	}


	/**
	 * Leaves the USB receiver registered; only stopAllReceivers removes it.
	 */
	void stopDiscovery(BleComm bleComm) {
		if (bleComm != null && bleComm instanceof AndroidBle) {
			((AndroidBle) bleComm).removeCallback(bleCallback);
		}
		unregisterBtReceiver();
		discovering = false;
		if (stateMachine != null && stateMachine.isRunning()) {
			stateMachine.stop();
		}
		AM5Manager.getInstance().stopScanDevice();
	}


	final void unregisterBtReceiver() {
		synchronized (btLock) {
			// The null check makes this idempotent, so both onFinish and stopDiscovery can call it
			// without harm.
			if (btReceiver != null) {
				context.unregisterReceiver(btReceiver);
				btReceiver = null;
			}
		}
	}

	final void registerBtReceiver() {
		synchronized (btLock) {
			btReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Handles ACTION_FOUND broadcasts; the advertised name alone decides the type,
					// and unknown names are dropped before any further work.
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					String mac = device.getAddress();
					String deviceName = device.getName();
					Log.i(TAG, "onReceive ---> " + deviceName);
					DeviceType type = DeviceType.fromName(deviceName);
					if (type == DeviceType.UNNKOWN) {
						return;
					}

					Map<String, Object> extra = new HashMap<>();
					// Stores the part of the name after "HS5" as the Wi-Fi MAC suffix, e.g. name
					// "XHS5ABCD" gives hs5Index 1 and substring from 4, "ABCD"; a null name or one
					// without "HS5" stores an empty suffix.
					if(type == DeviceType.DHS5_BT){
						String wifiMacSuffix = "";
						if (!TextUtils.isEmpty(deviceName)) {
							int hs5Index = deviceName.indexOf("HS5");
							if (hs5Index != -1) {
								String sufffix = deviceName.substring(hs5Index + 3);
								wifiMacSuffix = sufffix;
							} else {
								Log.e(TAG, "HS5 not in the name of the bluetooth device.");
							}
						}
						extra.put("scale_wifi_mac_suffix" , wifiMacSuffix);
					}
					// Short.MIN_VALUE is reported when the broadcast carries no RSSI extra.
					int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					onDeviceFound(mac, type, device, rssi, extra);
				}
			};
			context.registerReceiver(btReceiver, btFoundFilter);
		}
	}

	private void unregisterUsbReceiver() {
		synchronized (usbLock) {
			if (usbReceiver != null) {
				context.unregisterReceiver(usbReceiver);
				usbReceiver = null;
			}
		}
	}

	final void registerUsbReceiver() {
		synchronized (usbLock) {
			// Early return keeps a single USB receiver across repeated discoveries.
			if (usbReceiver != null) {
				return;
			}

			usbReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Ignores the intent's device and rescans the whole attached list, in the same
					// DECG3-first order as discoverUsb.
					UsbDevice usbDevice = UsbDeviceFinder.findDecg3UsbDevice(DeviceDiscovery.this.context);
					if (usbDevice != null) {
						addUsbDevice(DeviceType.DECG3_USB, usbDevice);
					} else {
						usbDevice = UsbDeviceFinder.findKnownUsbDevice(DeviceDiscovery.this.context);
						if (usbDevice != null) {
							addUsbDevice(DeviceType.DBP3M, usbDevice);
						}
					}
				}
			};
			context.registerReceiver(usbReceiver, usbAttachFilter);
		}
	}

	/*
	 * Callback for BLE scan results.
	 */
	BtleCallback bleCallback = new BtleCallback() {

		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status, int newStatus) {

		}

		@Override
		public void onScanError(String serviceUuid, long errorCode) {

		}

		@Override
		public void onServicesDiscovered(BluetoothDevice device, List<UUID> services, int status) {

		}

		public void onCharacteristicChanged(BluetoothDevice device, byte[] byteValue) {

		}

		@Override
		public void onCharacteristicRead(byte[] deviceMacByte, UUID characteristicUUid, int status) {

		}

		@Override
		public void onScanResult(BluetoothDevice bluetoothDevice, int rssi, String serviceUuid, Map<String, Object> cached) {
			// Only this callback does any work; the type comes from the name, the service UUID and
			// the cached scan record, and the cached map is forwarded unchanged as the listener's
			// extra data.
			Log.i(TAG, "serviceUuid: " + serviceUuid + " - name: "+ bluetoothDevice.getName() + " - mac: " + bluetoothDevice.getAddress());
			DeviceType deviceType = DeviceType.fromScanRecord(bluetoothDevice.getName(), serviceUuid, cached);
			if (deviceType != DeviceType.UNNKOWN) {
				onDeviceFound(bluetoothDevice.getAddress(), deviceType, bluetoothDevice, rssi, cached);
			}else{
				Log.i(TAG, "onScanResult UNNKOWN");
			}
		}

		@Override
		public void onServicesObtain() {

		}
	};

	/*
	 * Receives HS5 Wi-Fi broadcasts while discovering.
	 */
	private ScanDataHub.HubListener hs5Callback = new ScanDataHub.HubListener() {
		@Override
		public void onBroadcast(String mac, byte[] broadcastData) {
			// Registered with the hub in init, so it receives broadcasts at all times and must
			// filter on discovering itself.
			if (discovering) {
				parseHs5Broadcast(mac, broadcastData);
			}
		}
	};

	/**
	 * Linear scan with reference equality, which is exact for enum constants.
	 */
	private static boolean containsState(StateMachine.State [] states, StateMachine.State toTest) {
		for (StateMachine.State current : states) {
			if (toTest == current) {
				return true;
			}
		}

		return false;
	}

	boolean isDiscovering() {
		return this.discovering;
	}

	/**
	 * BLE, BT, BLE_IF_SUPPORT and AM5 need Bluetooth and call the StopCallback at once when it is
	 * off; WIFI and USB run regardless, and MIX falls back to Wi-Fi only.
	 */
	void startDiscovery2(final BleComm bleComm, final DiscoveryTypeEnum type, final StopCallback callback) {
		Log.d(TAG, "startDiscovery ---> type: " + type);
		discoveryTimeout = 0;

		Objects.requireNonNull(type, "startDiscovery() type is null");

		if (isDiscovering()) {
			Log.d(TAG, "It is discovering, try to call it again after it finish.");
			return;
		}

		/* Pre-check to make sure we can use the Bluetooth adapter. */
		final boolean btIsOn = bluetoothAdapter != null && bluetoothAdapter.isEnabled();

		/* Clear out the most recently discovered devices. */
		synchronized (mapLock) {
			// Keeps the USB entry across the clear, so a USB device found earlier stays
			// retrievable by getDiscoveredDevice during the new discovery.
			DiscoveryResult r = discoveredDevices.get("000000000000");
			discoveredDevices.clear();
			if (r != null) {
				discoveredDevices.put("000000000000", r);
			}
		}

		switch (type.discoveryType) {
			case BLE:
				if (btIsOn) {
					startStateMachine(bleComm, bleScanStates, callback);
				} else {
					if (callback != null) {
						Log.d(TAG, "onStop method: " + type.discoveryType);
						callback.onStop();
					}
				}
				break;
			case WIFI:
				startStateMachine(null, wifiStates, callback);
				break;
			case USB:
				discoverUsb();
				startStateMachine(null, usbStates, callback);
				break;
			case BT:
				if (btIsOn) {
					startStateMachine(bleComm, btScanStates, callback);
				} else {
					if (callback != null) {
						Log.d(TAG, "onStop method: " + type.discoveryType);
						callback.onStop();
					}
				}
				break;
			case BLE_IF_SUPPORT:
				if (btIsOn) {
					if (AppUtils.isSupportBLE(context)) {
						startStateMachine(bleComm, bleScanStates, callback);
					} else {
						startStateMachine(bleComm, btScanStates, callback);
					}
				} else {
					if (callback != null) {
						Log.d(TAG, "onStop method: " + type.discoveryType);
						callback.onStop();
					}
				}
				break;
			case MIX:
				discoverUsb();
				if (btIsOn) {
					Log.d(TAG, "onStop method: " + type.discoveryType);
					startStateMachine(bleComm, mixStates, callback);
					AM5Manager.getInstance().startScanDevice();
				} else {
					// With Bluetooth off no BleComm is passed, so no BLE callback can be
					// registered.
					startStateMachine(null, wifiStates, callback);
				}
				break;
			case OTHER:
				// Only AM5 is handled; it starts the AM5 scan without a state machine, so
				// discovering stays false and the StopCallback is not called from this path.
				switch (type) {
					case AM5:
						if (btIsOn) {
							AM5Manager.getInstance().startScanDevice();
						} else {
							if (callback != null) {
								Log.d(TAG, "onStop method: " + type.discoveryType);
								callback.onStop();
							}
						}
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}

	private void startStateMachine(final BleComm bleComm, final StateMachine.State[] states, final StopCallback callback) {
		// Posting serializes setup on the scan thread; discovering becomes true only when this
		// runnable runs, not when startDiscovery2 returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				discovering = true;
				Log.d(TAG, "start state machine, states = " + Arrays.toString(states));
				// The BLE callback is added only for lists with a BLE state and the Bluetooth
				// receiver only for lists with BT_DISCOVERY, matching what onFinish removes.
				if (DeviceDiscovery.containsState(states, StateMachine.State.BLE_DISCOVERY) ||
						DeviceDiscovery.containsState(states, StateMachine.State.BLE_DISCOVERY_LONG)) {
					Log.d(TAG, "register ble callback");
					if (bleComm != null && bleComm instanceof AndroidBle) {
						Log.d(TAG, "register ble callback");
						((AndroidBle) bleComm).addCallback(bleCallback);
					}
				}

				if (DeviceDiscovery.containsState(states, StateMachine.State.BT_DISCOVERY)) {
					Log.d(TAG, "register bt receiver");
					registerBtReceiver();
				}

				/* Only these state lists also listen for attached USB devices. */
				if (states == usbStates ||
						states == bleMixStates ||
						states == btStates ||
						states == bleLongStates ||
						states == wifiUsbStates ||
						states == wifiBtAltStates ||
						states == wifiBleAltStates ||
						states == mixStates) {
					Log.d(TAG, "register usb receiver");
					registerUsbReceiver();
				}
				stateMachine = new StateMachine(new StateMachine.StateListener() {
					@Override
					public void onFinish() {
						discovering = false;
						unregisterBtReceiver();

						// The USB receiver is not unregistered here, so attach events keep
						// arriving after the run finishes.
						if (bleComm != null && bleComm instanceof AndroidBle) {
							((AndroidBle) bleComm).removeCallback(bleCallback);
						}

						if (callback != null) {
							callback.onStop();
						}
					}
				}, discoveryTimeout);
				stateMachine.start(hs5Broadcaster, bleComm, states);
			}
		});
	}

	private void onDeviceFound(String mac, DeviceType type, BluetoothDevice device,
							   int rssi, Map<String, Object> extra) {
		Log.p(TAG, Log.Level.DEBUG, "discoveryDevice ---> ", mac, type);

		// Normalizes the key, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"; because the map is
		// cleared at each start, the listener hears each device once per discovery.
		String macFormat = mac.replace(":", "");

		if (!discoveredDevices.containsKey(macFormat)) {
			DiscoveryResult<BluetoothDevice> result = new DiscoveryResult<>(type, device);
			discoveredDevices.put(macFormat, result);

			if (listener != null) {
				listener.onDiscover(macFormat, type, rssi, extra);
			}
		}
	}


	/**
	 * Unlike onDeviceFound this overwrites the fixed USB key and notifies the listener on every
	 * call, with rssi 0 and an empty extra map.
	 */
	void addUsbDevice(DeviceType type, UsbDevice usbDevice) {
		DiscoveryResult<UsbDevice> result = new DiscoveryResult<>(type, usbDevice);
		discoveredDevices.put("000000000000", result);

		if (listener != null) {
			listener.onDiscover("000000000000", type, 0, new HashMap<String, Object>());
		}
	}


	void parseHs5Broadcast(String mac, byte[] broadcastData) {
		// The key is the mac as delivered by the hub, without colon removal, so lookups must use
		// that same form.
		if (discoveredDevices.containsKey(mac)) {
			return;
		}
		// The highest index read below is 121, so 122 bytes is the minimum length that avoids an
		// index error.
		if (broadcastData == null || broadcastData.length < 122) {
			Log.e(TAG, "HS5 broadcast data is too short.");
			return;
		}

		Hs5Device hs5Device = new Hs5Device();
		hs5Device.setMac(mac);
		try {
			IDPS idps = new IDPS();
			hs5Device.setIdps(idps);
			idps.setProtoclString(new String(ByteBufferUtil.bufferCut(broadcastData, 0, 16), "UTF-8"));
			idps.setAccessoryName("HS5");
			// Each version part is one byte printed as a character, e.g. bytes '1', '0', '2' give
			// "1.0.2".
			idps.setAccessoryFirmwareVersion(String.format("%c.%c.%c",
					broadcastData[32], broadcastData[33], broadcastData[34]));
			idps.setAccessoryHardwareVersion(String.format("%c.%c.%c",
					broadcastData[35], broadcastData[36], broadcastData[37]));
			idps.setAccessoryManufaturer(new String(ByteBufferUtil.bufferCut(broadcastData, 38, 7), "UTF-8"));
			idps.setAccessoryModelNumber(new String(ByteBufferUtil.bufferCut(broadcastData, 54, 9), "UTF-8"));
			idps.setAccessorySerialNumber(mac);
			idps.setDeviceName(new String(ByteBufferUtil.bufferCut(broadcastData, 86, 32), "UTF-8"));
			String ip = String.format(Locale.US,"%d.%d.%d.%d",
					broadcastData[118] & 0xFF, broadcastData[119] & 0xFF,
					broadcastData[120] & 0xFF, broadcastData[121] & 0xFF);
			idps.setDeviceIP(ip);
			hs5Device.setIp(ip);

			idps.setDeviceType("HS5");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		DiscoveryResult<Hs5Device> result = new DiscoveryResult<>(DeviceType.DHS5_WIFI, hs5Device);
		discoveredDevices.put(mac, result);

		if (listener != null) {
			listener.onDiscover(mac, DeviceType.DHS5_WIFI, 0, new HashMap<String, Object>());
		}
	}

	/*
	 * Get previous discovered iHealth device.
	 *
	 * @param macAddress The iHealth device mac address.
	 */
	DiscoveryResult getDiscoveredDevice(String macAddress) {
		// The key must match the form used on insert: colon-free for Bluetooth, as received for
		// HS5, and the fixed USB key for USB devices.
		synchronized (mapLock) {
			DiscoveryResult device = discoveredDevices.get(macAddress);
			return device;
		}
	}
}
