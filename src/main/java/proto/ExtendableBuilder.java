/*
 * Builder type for ExtendableMessage, starting from its DEFAULT_INSTANCE; the constructor ignores
 * its BuilderAccess argument.
 */
package proto;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.f2_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.s3_2;

public final class ExtendableBuilder extends f2_2<ExtendableMessage, ExtendableBuilder> implements s3_2 {
    ExtendableBuilder(BuilderAccess unused) {
        super(ExtendableMessage.DEFAULT_INSTANCE);
    }
}
