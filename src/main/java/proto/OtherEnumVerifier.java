/*
 * Same singleton check as EnumVerifier, but a number passes only when FormatEnum.fromNumber
 * returns nonzero; ScanOptions lists INSTANCE in its field table.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.p2_2;

final class OtherEnumVerifier implements p2_2 {
    static final p2_2 INSTANCE = new OtherEnumVerifier();

    private OtherEnumVerifier() {
    }

    @Override // com.google.android.gms.internal.mlkit_vision_barcode_bundled.p2_2
    public final boolean c(int readRawUnsignedInt) {
        return FormatEnum.fromNumber(readRawUnsignedInt) != 0;
    }
}
