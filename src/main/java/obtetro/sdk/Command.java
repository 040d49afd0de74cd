/*
 * Codes written to the command characteristic, each four hex digits that HexUtil.fromHex turns
 * into two bytes.
 */
package obtetro.sdk;

enum Command {

  MEASURE_READY("1100"),
  MEASURE_DONE("5000");

  public String value;

  Command(String value) {
    this.value = value;
  }
  
  public boolean equals(String val) {
    if (this.value.equals(val)) {
      return true;
    }
	return false;
  }
  
  /**
   * Returns null for any code other than 1100 or 5000.
   */
  public static Command newInstance(String code) {
      if (MEASURE_READY.equals(code)) {
		  return MEASURE_READY;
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
