/*
 * A typed, named handle for one preference. It carries the class Gson uses to decode the value and
 * the appConfig and persisted flags that PreferenceStore checks. Equality and hash use only the
 * name, so two keys that share a name address the same stored entry.
 */
package app.prefs;

public class PrefKey<T> {
    private final Class<T> type;
    private final String name;
    private final boolean persisted;
    private final boolean appConfig;

    public PrefKey(String prefName, Class<T> clazz, boolean appConfig, boolean persisted) {
        name = Preconditions.requireNonNull(prefName);
        type = clazz;
        this.appConfig = appConfig;
        this.persisted = persisted;
    }

    public String getName() {
        return name;
    }

    public Class<T> getType() {
        return type;
    }

    public boolean hasProvider() {
        return getProvider() != null;
    }

    /**
     * The base key has no provider, so hasProvider is false and PreferenceStore falls back to JSON
     * storage; a subclass can override this method to supply one.
     */
    public ValueProvider<T> getProvider() {
        return null;
    }

    public boolean isAppConfig() {
        return appConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        PrefKey<?> prefKey = (PrefKey<?>) o;
        return name.equals(prefKey.name);
    }

    public boolean isPersisted() {
        return persisted;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
