/*
 * Singleton check that accepts a number only when TypeEnum.fromNumber maps it to nonzero;
 * ScanOptions passes INSTANCE in its field table.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p2_2;

final class EnumVerifier implements p2_2 {
    static final p2_2 INSTANCE = new EnumVerifier();

    private EnumVerifier() {
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.p2_2
    public final boolean c(int readRawUnsignedInt) {
        return TypeEnum.fromNumber(readRawUnsignedInt) != 0;
    }
}
