package app.barcode;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.common.internal.Preconditions;

import barcodesource.BarcodeData;

import geometry.MatrixMath;

public class BarcodeResult {

    private final BarcodeData barcode;

    /**
     * Constructor.
     * <p>
     * Wraps the given BarcodeData object and, if a transform matrix is given, applies it in place
     * to the bounding box and corner points.
     */
    public BarcodeResult(BarcodeData barcode, Matrix transformMatrix) {
        // A null barcode fails here, before any transform runs.
        this.barcode = Preconditions.checkNotNull(barcode);

        // The box and corners are changed in place on the wrapped object, so callers sharing that
        // BarcodeData see the transformed coordinates.
        Rect bounds = barcode.getBoundingBox();
        if (bounds != null && transformMatrix != null) {
            MatrixMath.transformRect(bounds, transformMatrix);
        }

        Point[] corners = barcode.getCornerPoints();
        if (corners != null && transformMatrix != null) {
            MatrixMath.transformPoints(corners, transformMatrix);
        }
    }


    /**
     * Values from 1 to 4096 pass through unchanged; 0 and anything above 4096 become -1. Negative
     * values are also returned as they are.
     */
    public int getFormat() {
        int format = barcode.getFormat();

        // Formats above 4096 and 0 are reported as unknown (-1).
        if (format <= 4096) {
            if (format == 0) {
                return -1;
            }
        } else {
            format = -1;
        }

        return format;
    }

    public String getRawValue() {
        return barcode.getRawValue();
    }

    /**
     * Returns the structured data type of this barcode.
     */
    public int getValueType() {
        return barcode.getValueType();
    }

}
