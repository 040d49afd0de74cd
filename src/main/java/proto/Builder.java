/*
 * Builder for ScanOptions, starting from ScanOptions.DEFAULT_INSTANCE. setItem writes a
 * TaskAdherenceDao at an index of the item list through ScanOptions.setItem and returns this
 * builder for chaining.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s3_2;

public final class Builder extends f2_2 implements s3_2 {
    private Builder() {
        super(ScanOptions.DEFAULT_INSTANCE);
    }

    public final Builder setItem(int index, TaskAdherenceDao item) {
        if (c) {
            v();
            c = false;
        }
        ScanOptions.setItem((ScanOptions) b, index, item);
        return this;
    }

    Builder(BuilderAccess unused) {
        super(ScanOptions.DEFAULT_INSTANCE);
    }
}
