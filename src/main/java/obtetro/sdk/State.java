/*
 * Device states reported on the command characteristic and kept in DeviceSession.state;
 * GattManager notifies only when the state changes.
 */
package obtetro.sdk;

public enum State {
  NULL("0000"),
  IDLE("F000"),
  MEASURE_READY("F100"),
  MEASURING("F200");

  public String value;

  State(String value) {
    this.value = value;
  }
  
  public boolean equals(String val) {
    if (this.value.equals(val)) {
      return true;
    }
	  return false;
  }
  
  /**
   * Never returns NULL; that constant is only the initial value and the value after a disconnect.
   */
  public static State newInstance(String code) {
    if (IDLE.equals(code)) {
      return IDLE;
    } else if (MEASURE_READY.equals(code)) {
      return MEASURE_READY;
    } else if (MEASURING.equals(code)) {
      return MEASURING;
    }
    return null;
  }
  
  @Override
  public String toString() {
    return this.value;
  }
  
}
