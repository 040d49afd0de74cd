/*
 * Measurement events from GattManager: ready, start, the finished result with its device, and
 * every state change.
 */
package obtetro.sdk;

public interface MeasureListener {

  void onMeasureReady();

  void onMeasureStart();

  void onMeasureDone(Measurement measurement, MeasuredDevice device);
  
  void onStateChanged(State state);
}
