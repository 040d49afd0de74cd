/*
 * Builds device metadata from an advertised name. Names starting with SM-001, SM-002 or SM-005 set
 * a fixed display name, the model digit, the address and a serial taken from the ninth character
 * onward. Any other name leaves every field null. Equality compares addresses, while the hash
 * parses the serial as an integer.
 */
package com.zalsaren.spirobanksmartsdk;

public class DeviceInfo {

    private String serial;

    private String name;

    private String model;

    private String address;

    protected DeviceInfo(String address, String name) {
        if (name.matches("SM-001.*")) {
            this.address = address;
            this.name = "Spirobank Smart";
            this.model = "1";
            // For example, the name "SM-001ab1234" gives model "1" and serial "1234".
            this.serial = name.substring(8);
        }
        if (name.matches("SM-002.*")) {
            this.address = address;
            this.name = "Spirobank Smart";
            this.model = "2";
            this.serial = name.substring(8);
        }
        if (name.matches("SM-005.*")) {
            this.address = address;
            this.name = "Spirobank Smart";
            this.model = "5";
            this.serial = name.substring(8);
        }
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getSerial() {
        return serial;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DeviceInfo)
            return this.address.equals(((DeviceInfo) obj).address);
        return false;
    }

    @Override
    public int hashCode() {
        return Integer.parseInt(serial);
    }

    @Override
    public String toString() {
        return name + " " + serial;
    }
}
