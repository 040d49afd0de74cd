/*
 * Factory for the secondary Service from ServiceModule, as a lazily created singleton held in a
 * nested holder class. Both get() and the static provideService() call the module method on each
 * call and throw if it returns null.
 */
package app.di;

import inject.BindingFactory;
import inject.ProvisionChecks;

/**
 * Provides the secondary {@link Service} from {@link ServiceModule}.
 */
public final class SecondaryServiceProvider implements BindingFactory<Service> {
  public static SecondaryServiceProvider getInstance() {
    return SecondaryServiceProvider.SecondaryServiceHolder.INSTANCE;
  }

  public static Service provideService() {
    return ProvisionChecks.requireNonNull(ServiceModule.provideSecondaryService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Service get() {
    return provideService();
  }

  private static final class SecondaryServiceHolder {
    private static final SecondaryServiceProvider INSTANCE = new SecondaryServiceProvider();
  }
}
