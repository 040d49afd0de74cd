/*
 * Backing a key may supply: PreferenceStore writes through update and reads through get.
 */
package app.prefs;

public interface ValueProvider<T> {
   void update(T value);

   T get();
}
