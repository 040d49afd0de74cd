/*
 * Drives one Bluetooth LE connection to a measuring device and turns its GATT callbacks into
 * DeviceListener and MeasureListener events. A connect callback creates a DeviceSession and checks
 * the license. Service discovery then records the characteristics by UUID, and enabling
 * notifications on the command characteristic lets the device report codes. A measure-start code
 * resets the session, and each packet's done code triggers a read. Reads are parsed through
 * MeasurementParser, and onMeasureDone fires once both packets have arrived. Most paths throw a
 * RuntimeException when the needed listener is unset, and the read and write methods need
 * characteristics that handleServicesDiscovered has filled.
 */
package obtetro.sdk;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import scan.AdvertisementEntry;
import scan.DeviceInfo;

public class GattManager {
  
  /**
   * Null until a connection is made, and null again after a disconnect or a license failure.
   */
  DeviceSession session = null;
  DeviceListener deviceListener = null;
  /**
   * Recreated on every connect.
   */
  MeasurementParser parser = null;
  MeasureListener measureListener = null;
  /**
   * Consulted on every connect; an invalid license closes the link at once.
   */
  LicenseChecker license;
  /**
   * Set only by parseManufacturerData on a TSNU or TSPR match. The parser uses it only when no
   * device type was read from the serial number.
   */
  private boolean proModel = false;

  public GattManager(Context context) {
	  license = new LicenseChecker(context, "png");
  }

  /**
   * Clears both arrival flags and swaps in an empty Measurement, so flags left from the previous
   * measurement cannot finish the new one after a single read. The same object is returned.
   */
  private DeviceSession resetSession(DeviceSession session) {
    session.tewlReceived = false;
    session.schReceived = false;
    session.measurement = new Measurement();
    return session;
  }
  
  /**
   * Completion depends only on the two packet flags, so the TEWL and hydration reads may arrive in
   * either order.
   */
  private void notifyIfComplete() {
	  DeviceSession session = this.session;
	  if (session.schReceived && session.tewlReceived) {
		  if (measureListener != null)
			  this.measureListener.onMeasureDone(session.measurement, session.device);
		  else
              throw new RuntimeException("measure delegate in not initiated");
	  }
  }
  
  /**
   * Splits advertisement data into its length-prefixed fields.
   */
  private ArrayList<AdvertisementEntry> parseAdvertisement (byte[] data) {
    ArrayList<AdvertisementEntry> rv = new ArrayList<AdvertisementEntry>();
    int i=0;
    int fieldLen;
    String fieldType;
    byte[] fieldData;
    
    while(i < data.length) {
      // Each field is a length byte, a type byte, then length minus one data bytes. For example,
      // 03 ff 0a 1b gives type "ff" with data "0a:1b".
      fieldLen = data[i++] & 0xFF;
      // A zero length, a zero type byte, or reaching the end of the data stops parsing.
      if (fieldLen ==0 || i >= data.length || data[i] == 0) break;
      // A length running past the end drops that field and everything after it instead of reading
      // out of bounds.
      if (fieldLen > data.length - i) break;
      fieldData = Arrays.copyOfRange(data, i+1, i+fieldLen);
      fieldType = String.format("%02x", data[i]);
      rv.add(new AdvertisementEntry(fieldType, HexUtil.toColonHex(fieldData)));
      i += fieldLen;
    }
    return rv;
  }
  
  /**
   * Discovery completes asynchronously; handleServicesDiscovered must receive the result before
   * the characteristic methods can work.
   */
  public void discoverServices() {
    if (session != null) {
      session.gatt.discoverServices();
    } else {
      throw new RuntimeException("device is not initiated");
    }
  }

  /**
   * Needs the command characteristic found by handleServicesDiscovered.
   */
  public void enableNotifications() {
    if (session != null) {
      // This only enables delivery on the Android side; the descriptor write below is what asks
      // the device to notify.
      session.gatt.setCharacteristicNotification(session.commandCharacteristic, true);

      // 0x2902 is the standard Client Characteristic Configuration descriptor; the outcome of the
      // write comes back through onDescriptorWrite.
      BluetoothGattDescriptor descriptor =
          session.commandCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
      descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
      session.gatt.writeDescriptor(descriptor);
    } else {
      throw new RuntimeException("device is not initiated");
    }
  }

  /**
   * Writes 5000 as the bytes {0x50, 0x00}; the echo returns through onCharacteristicWrite.
   */
  public void sendMeasureDone() {
    String valueHex = Command.MEASURE_DONE.value;
    session.commandCharacteristic.setValue(HexUtil.fromHex(valueHex));
    session.gatt.writeCharacteristic(session.commandCharacteristic);
  }
  
  /**
  * Checks the manufacturer data for a TSNU or TSPR device and records whether it is a pro model.
  */
  public boolean parseManufacturerData(byte[] readBytes) {
	  // If several manufacturer-specific (type ff) entries hold at least two bytes, the last one
	  // wins.
	  DeviceInfo scannedDeviceInfo = null;
	  ArrayList<AdvertisementEntry> adverts = parseAdvertisement(readBytes);
	  for(AdvertisementEntry ad : adverts) {
	     if(ad.type.equals("ff") && ad.values.length >= 2) {
	       // The first two hex values are joined as text, so "0a" and "1b" become "0a1b". Each
	       // later value becomes the character with that code.
	       String company = new String();
	       for(String b : Arrays.copyOfRange(ad.values, 0, 2)) {
	         company += b;
	       }
	       String serial = new String();
	       for(String b : Arrays.copyOfRange(ad.values, 2, ad.values.length)) {
	         serial+= String.format("%c", Integer.valueOf(b, 16));
	       }
	       scannedDeviceInfo = new DeviceInfo(company, serial);
	     } 
	  }
	  // proModel changes only on a match; any other model leaves it as it was and returns false.
	  if (scannedDeviceInfo != null) {
	      if(scannedDeviceInfo.modelCode.equals("TSNU") || scannedDeviceInfo.modelCode.equals("TSPR")) {
			if (scannedDeviceInfo.modelCode.equals("TSNU"))
				proModel = false;
			else
				proModel = true;
			return true;
	      } 
	  }
      return false;
  }
  
  /**
  * Handles notifications from the command characteristic.
  **/
  
  public void onCharacteristicChanged(
      BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic) {
    // Only the command characteristic is handled. Its first two bytes form an uppercase code such
    // as "FF00", so the value needs at least two bytes.
    String uuid = characteristic.getUuid().toString();

    if (uuid.equals("925f28f3-c3be-11e4-8830-0800200c9a66")) {
      String valueHex = HexUtil.toHex(characteristic.getValue(), false);
      String[] hexBytes = valueHex.split(" ");
      String code = hexBytes[0] + hexBytes[1];

      // Response and State codes do not overlap, so at most one of the two switches acts on a
      // notification.
      Response response = Response.newInstance(code);

      if (response != null) {
        switch (response) {
          case MEASURE_START:
            // Must happen before the packet-done codes that follow, or stale flags from the last
            // measurement would complete this one after one read.
            this.session = resetSession(this.session);
            if (this.measureListener != null)
				this.measureListener.onMeasureStart();
            else
				throw new RuntimeException("measure delegate in not initiated");
            break;
          case POWER_OFF:
            break;
          case MEASURE_DONE:
            // The flag alone does not finish the measurement; onMeasureDone still waits for both
            // packet reads.
            session.measureComplete = true;
            notifyIfComplete();
            break;
          case MEASURE_SCH_DONE:
            // The packet arrives later through onCharacteristicRead.
            session.gatt.readCharacteristic(session.schCharacteristic);
            break;
          case MEASURE_TEWL_DONE:
            session.gatt.readCharacteristic(session.tewlCharacteristic);
            break;
          case BTN_PRESSED:
            break;
          case TIMEOUT:
            break;
        }
      }
      
      // Each state is reported once on entry; repeated codes for the current state are ignored.
      State state = State.newInstance(code);
      if (state != null) {
		  switch (state) {
	          case IDLE:
	            if (session.state != State.IDLE) {
	              session.state = State.IDLE;
	              if (measureListener != null)
	            	  this.measureListener.onStateChanged(State.IDLE);
	              else
					  throw new RuntimeException("measure delegate in not initiated");
	            }
	            break;
	          case MEASURE_READY:
	            if (session.state != State.MEASURE_READY) {
	              session.state = State.MEASURE_READY;
	              if (measureListener != null) {
	                this.measureListener.onStateChanged(State.MEASURE_READY);
	                // Entering MEASURE_READY raises both the state change and onMeasureReady, in
	                // that order.
	                this.measureListener.onMeasureReady();
	              } else {
					  throw new RuntimeException("measure delegate in not initiated");
	              }
	            }
	            break;
	          case MEASURING:
	            if (session.state != State.MEASURING) {
	              session.state = State.MEASURING;
	              if (measureListener != null) {
	                this.measureListener.onStateChanged(State.MEASURING);
	              } else {
					  throw new RuntimeException("measure delegate in not initiated");
	              }
	            }
	            break;
	          case NULL:
	            break;
	          default:
	            break;
	      }
	  }
    }
  }

  public void onCharacteristicRead(
      BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic,
      int status) {
    String uuid = characteristic.getUuid().toString();

    switch (uuid) {
      case "925f28f2-c3be-11e4-8830-0800200c9a66":
		// The TEWL packet is parsed into session.measurement first, and only then flagged.
		session = parser.parseTewlPacket(session, characteristic.getValue());
        session.tewlReceived = true;
        notifyIfComplete();
        break;
      case "925f28f1-c3be-11e4-8830-0800200c9a66":
        // The hydration packet. Completion waits for the other flag.
        session.schReceived = true;
        // proModel from the advertisement is the fallback when no serial read has set a device
        // type.
        session = parser.parseMeasurePacket(session, characteristic.getValue(), proModel);
        notifyIfComplete();
        break;
      case "00002a29-0000-1000-8000-00805f9b34fb":
        if (deviceListener != null) {
          // The bytes decode with the platform default charset.
          deviceListener.onManufacturerNameRead(new String(characteristic.getValue()));
        } else {
			throw new RuntimeException("device delegate in not initiated");
        }
        break;
      case "00002a24-0000-1000-8000-00805f9b34fb":
        if (deviceListener != null) {
          deviceListener.onModelNumberRead(new String(characteristic.getValue()));
        } else {
			throw new RuntimeException("device delegate in not initiated");
        }
        break;
      case "00002a25-0000-1000-8000-00805f9b34fb":
        if (deviceListener != null) {
			String serialNumber = new String(characteristic.getValue());
			// The device gets the trimmed serial and a type taken from its TSNU or TSPR text,
			// which decides display precision for later hydration packets. The listener gets the
			// untrimmed text.
			session.device.setSerialNumber(serialNumber.trim());
			if (serialNumber.contains("TSNU"))
				session.device.setDeviceType(MeasuredDevice.DeviceType.LIGHT);
			else if (serialNumber.contains("TSPR"))
				session.device.setDeviceType(MeasuredDevice.DeviceType.PRO);
	        deviceListener.onSerialNumberRead(new String(characteristic.getValue()));
		} else {
			throw new RuntimeException("device delegate in not initiated");
        }
        break;
      case "00002a00-0000-1000-8000-00805f9b34fb":
        if (deviceListener != null) {
          deviceListener.onDeviceNameRead(new String(characteristic.getValue()));
        } else {
		  throw new RuntimeException("device delegate in not initiated");
        }
        break;
    }
  }

  public void onCharacteristicWrite(
      BluetoothGatt gatt,
      BluetoothGattCharacteristic characteristic,
      int status) {
    String uuid = characteristic.getUuid().toString();

    switch (uuid) {
      case "925f28f3-c3be-11e4-8830-0800200c9a66":
        // Decodes the first two bytes of the written value into a Command code, as notifications
        // are decoded.
        String valueHex = HexUtil.toHex(characteristic.getValue(), false);
        String[] hexBytes = valueHex.split(" ");
        String code = hexBytes[0] + hexBytes[1];

        Command command = Command.newInstance(code);
        if (command != null) {
          switch (command) {
            case MEASURE_DONE:
              break;
            case MEASURE_READY:
              break;
          }
        }
        break;
    }
  }

  public void onConnectionStateChange(
      BluetoothGatt gatt,
      int status,
      int newState) {
      if (gatt == null) {
		  throw new RuntimeException("gatt is null");
        }
    // A connect builds a fresh parser, session, device and measurement, so nothing carries over
    // from an earlier link.
    if (newState == BluetoothProfile.STATE_CONNECTED) {
      parser = new MeasurementParser();
      session = new DeviceSession();
      session.gatt = gatt;
      session.device = new MeasuredDevice();
      session.measurement = new Measurement();
      if (deviceListener != null) {
		// With an expired license the link is torn down at once, and the listener sees
		// onLicenseExpired and then onDeviceDisconnected.
		if (license.isValid())
			deviceListener.onDeviceConnected();
		else {
		    deviceListener.onLicenseExpired();
			if (session.gatt != null) {
		        session.gatt.disconnect();
		        session.gatt.close();
		        session = null;
		        if (deviceListener != null) {
		          deviceListener.onDeviceDisconnected();
		        } else {
				  throw new RuntimeException("device delegate in not initiated");
		        }
			}
		}
      } else {
		  throw new RuntimeException("device delegate in not initiated");
      }
    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
      // State returns to NULL and is reported before the handle is closed; the session is then
      // dropped.
      if (session != null) {
        session.state = State.NULL;
        this.measureListener.onStateChanged(State.NULL);
        if (session.gatt != null) {
          session.gatt.disconnect();
          session.gatt.close();
        }
      }
      session = null;
      if (deviceListener != null) {
			  deviceListener.onDeviceDisconnected();
      } else {
			  throw new RuntimeException("device delegate in not initiated");
      }
    } else {
		  // Any other new state, such as connecting or disconnecting, is treated as an error.
		  throw new RuntimeException("unhandled state");
    }
  }

  public void onDescriptorWrite(
      BluetoothGatt gatt,
      BluetoothGattDescriptor descriptor,
      int status) {
    // Only a notification-enable write on the configuration descriptor is reported; other
    // descriptors and the status are ignored.
    if (descriptor.getUuid().toString().equals("00002902-0000-1000-8000-00805f9b34fb")) {
        if (descriptor.getValue() == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
          deviceListener.onCharacteristicNotifyEnabled();
        }
    }
  }
  
  /**
   * Needs the session created on connect; the status argument is not checked.
   */
  public void handleServicesDiscovered(BluetoothGatt gatt, int status) {
      if (gatt == null) {
        throw new RuntimeException("gatt is null");
      }

      // Characteristics are matched by UUID across all services. Unknown ones are skipped, and a
      // repeated UUID keeps its last match.
      for (BluetoothGattService service : gatt.getServices()) {
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
          switch (characteristic.getUuid().toString()) {
            case "925f28f1-c3be-11e4-8830-0800200c9a66":
              session.schCharacteristic = characteristic;
              break;
            case "925f28f2-c3be-11e4-8830-0800200c9a66":
              session.tewlCharacteristic = characteristic;
              break;
            case "925f28f3-c3be-11e4-8830-0800200c9a66":
              session.commandCharacteristic = characteristic;
              break;
            case "00002a29-0000-1000-8000-00805f9b34fb":
              session.manufacturerCharacteristic = characteristic;
              break;
            case "00002a24-0000-1000-8000-00805f9b34fb":
              session.modelCharacteristic = characteristic;
              break;
            case "00002a25-0000-1000-8000-00805f9b34fb":
              session.serialCharacteristic = characteristic;
              break;
            case "00002a00-0000-1000-8000-00805f9b34fb":
              session.nameCharacteristic = characteristic;
              break;
          }
        }
      }

	  if (deviceListener != null)
          deviceListener.onServicesDiscovered();
      else
		  throw new RuntimeException("device delegate in not initiated");
  
  }  
  /**
   * Each read returns through onCharacteristicRead, which forwards the value to the
   * DeviceListener.
   */
  public void readDeviceName() {
    session.gatt.readCharacteristic(session.nameCharacteristic);
  }

  public void readManufacturerName() {
    session.gatt.readCharacteristic(session.manufacturerCharacteristic);
  }

  public void readModelNumber() {
    session.gatt.readCharacteristic(session.modelCharacteristic);
  }

  /**
   * Reading the serial number also sets the device type used for display rounding.
   */
  public void readSerialNumber() {
    session.gatt.readCharacteristic(session.serialCharacteristic);
  }

  /**
   * Writes 1100 as the bytes {0x11, 0x00} to the command characteristic.
   */
  public void startMeasurement() {
    String valueHex = Command.MEASURE_READY.value;
    session.commandCharacteristic.setValue(HexUtil.fromHex(valueHex));
    session.gatt.writeCharacteristic(session.commandCharacteristic);
  }

  /**
   * Set this before connecting: connect, discovery and read handling throw while it is null.
   */
  public void setDeviceListener(DeviceListener deviceListener) {
    this.deviceListener = deviceListener;
  }

  /**
   * Set this before measuring: notification and read handling throw while it is null.
   */
  public void setMeasureListener(MeasureListener measureListener) {
    this.measureListener = measureListener;
  }

}
