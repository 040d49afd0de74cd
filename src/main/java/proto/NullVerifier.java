/*
 * Like EmptyVerifier, implements o2_2 and declares no members.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o2_2;

final class NullVerifier implements o2_2 {
}
