/*
 * Component factory whose single shared instance builds an e_2 from the i_2 component taken out of
 * the given container.
 */
package barcode;

import com.google.mlkit.common.sdkinternal.i_2;

import components.ComponentContainer;
import components.ComponentFactory;

public final class BarcodeFactory implements ComponentFactory {
  public static final BarcodeFactory INSTANCE = new BarcodeFactory();

  private BarcodeFactory() {
  }

  @Override
  public final Object create(ComponentContainer container) {
    return new com.google.mlkit.vision.barcode.internal.e_2(container.get(i_2.class));
  }
}
