/*
 * Adapts a zzq object to BarcodeData by reading its fields directly. The bounding box is the only
 * value computed here.
 */
package barcode;

import android.graphics.Point;
import android.graphics.Rect;

import scanner.BarcodeData;

import com.google.android.gms.internal.mlkit_vision_barcode.zzq;

public final class ZzqBarcode implements BarcodeData{

  private final zzq wrapped;

  public ZzqBarcode(zzq wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public final int getFormat() {
    return wrapped.a;
  }

  @Override
  public final Rect getBoundingBox() {
    // A null point array gives null. Otherwise the loop takes the minimum and maximum x and y, so
    // corners (0,4) and (6,1) become Rect(0, 1, 6, 4).
    if (wrapped.e == null) {
      return null;
    } else {
      int left   = Integer.MAX_VALUE;
      int top    = Integer.MAX_VALUE;
      int right  = Integer.MIN_VALUE;
      int bottom = Integer.MIN_VALUE;
      for (int i = 0; i < wrapped.e.length; i++) {
        Point point = wrapped.e[i];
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
    return wrapped.b;
  }

  @Override
  public final int getValueType() {
    return wrapped.d;
  }

  @Override
  public final Point[] getCornerPoints() {
    // Returns the wrapped array itself, the same one getBoundingBox reads.
    return wrapped.e;
  }

}
