/*
 * Adapts a zzon object to the BarcodeData interface. Each getter passes straight through to the
 * wrapped object, and only the bounding box is derived here.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import scanner.BarcodeData;

import com.google.android.gms.internal.mlkit_vision_barcode.zzon;

public final class ZzonBarcode implements BarcodeData {
  private final zzon wrapped;

  public ZzonBarcode(zzon wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public final int getFormat() {
    return wrapped.zza();
  }

  @Override
  public final Rect getBoundingBox() {
    // The box is the smallest Rect that holds every point of the array getCornerPoints returns.
    // For example, points (3,8), (10,2) and (5,5) give Rect(3, 2, 10, 8). A null array gives null.
    Point[] points = wrapped.s();
    if (points == null) {
      return null;
    } else {
      int left   = Integer.MAX_VALUE;
      int top    = Integer.MAX_VALUE;
      int right  = Integer.MIN_VALUE;
      int bottom = Integer.MIN_VALUE;
      for (Point point : points) {
        left   = Math.min(left,   point.x);
        right  = Math.max(right,  point.x);
        top    = Math.min(top,    point.y);
        bottom = Math.max(bottom, point.y);
      }
      return new Rect(left, top, right, bottom);
    }
  }

  @Override
  public final String getRawValue() {
    return wrapped.n();
  }

  @Override
  public final int getValueType() {
    return wrapped.m();
  }

  @Override
  public final Point[] getCornerPoints() {
    return wrapped.s();
  }

}
