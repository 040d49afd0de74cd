/*
 * Device event codes taken from the first two bytes of a command-characteristic notification.
 * GattManager answers them with a session reset, a packet read or a completion check. The codes
 * are uppercase to match HexUtil.toHex output.
 */
package obtetro.sdk;

enum Response {
  MEASURE_START("1101"),
  MEASURE_TEWL_DONE("1108"),
  MEASURE_SCH_DONE("1110"),
  POWER_OFF("F800"),
  TIMEOUT("F900"),
  BTN_PRESSED("FE00"),
  MEASURE_DONE("FF00");

  public final String value;

  Response(String value) {
    this.value = value;
  }
  
  public boolean equals(String val) {
    if (this.value.equals(val)) {
      return true;
    }

    return false;
  }
  
  /**
   * Returns null for any code not listed, including state codes, which GattManager then tries as a
   * State.
   */
  public static Response newInstance(String code) {
      if (MEASURE_START.equals(code)) {
          return MEASURE_START;
      } else if (MEASURE_TEWL_DONE.equals(code)) {
          return MEASURE_TEWL_DONE;
      } else if (MEASURE_SCH_DONE.equals(code)) {
          return MEASURE_SCH_DONE;
      } else if (POWER_OFF.equals(code)) {
          return POWER_OFF;
      } else if (TIMEOUT.equals(code)) {
          return TIMEOUT;
      } else if (BTN_PRESSED.equals(code)) {
          return BTN_PRESSED;
      } else if (MEASURE_DONE.equals(code)) {
          return MEASURE_DONE;
      }
	  return null;
  }
  
  @Override
  public String toString() {
    return this.value;
  }
}
