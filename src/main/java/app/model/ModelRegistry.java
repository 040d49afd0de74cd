/*
 * Maps each remote model class to the loader that handles it, built once from a set of entries.
 * Entries pair a class with a loader; the registry keeps only the map and exposes nothing else
 * shown here.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import loader.ModelLoader;

public class ModelRegistry {
    private final Map modelMap = new HashMap();

    public static class RegistryEntry {
        private final ModelLoader model;
        private final Class modelClass;

        public <RemoteT extends RemoteModel> RegistryEntry(Class<RemoteT> cls, ModelLoader<Object> modelLoader) {
            this.modelClass = cls;
            this.model = modelLoader;
        }

        final ModelLoader getModel() {
            return this.model;
        }

        final Class getModelClass() {
            return this.modelClass;
        }
    }

    public ModelRegistry(Set<RegistryEntry> set) {
        // Entries are keyed by model class, so if two entries share a class, the one iterated
        // later replaces the earlier loader.
        for (RegistryEntry registryEntry : set) {
            this.modelMap.put(registryEntry.getModelClass(), registryEntry.getModel());
        }
    }
}
