/*
 * Keeps a list of ConfigProvider objects through its base class b1_2 and turns it into a
 * ConfigSnapshot that holds its own copy of that list. Each snapshot getter walks the providers in
 * order and asks each one for one kind of z_2 config: core, preview, image or analysis. It returns
 * a new list of only the non-null answers, so a provider that keeps a ConfigProvider default adds
 * nothing to that kind. clone and snapshot both read the providers through c, and clone starts
 * from an empty list made by create.
 */
package camera.config;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.b1_2;
import androidx.camera.core.impl.z_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class ConfigList
extends b1_2<ConfigProvider> {
    /**
     * A call with no arguments gives an empty array, so a receives an empty fixed-size list;
     * create relies on this.
     */
    public ConfigList(ConfigProvider ... providers) {
        this.a(Arrays.asList(providers));
    }

    @NonNull
    public static ConfigList create() {
        ConfigList configList = new ConfigList();
        return configList;
    }

    @Override
    @NonNull
    public b1_2<ConfigProvider> clone() {
        // The clone starts empty and is filled from c, so it is a separate ConfigList holding the
        // same provider objects.
        b1_2 configList = ConfigList.create();
        configList.a(this.c());
        return configList;
    }

    @NonNull
    public ConfigSnapshot snapshot() {
        ConfigSnapshot configSnapshot = new ConfigSnapshot(this.c());
        return configSnapshot;
    }

    public static final class ConfigSnapshot {
        @NonNull
        private final List<ConfigProvider> configs = new ArrayList();

        /**
         * Copies the provider references into a new list, so later changes to the source list do
         * not show in this snapshot.
         */
        ConfigSnapshot(@NonNull List<ConfigProvider> snapshot) {
            Iterator<ConfigProvider> iterator = snapshot.iterator();
            while (iterator.hasNext()) {
                ConfigProvider configProvider = iterator.next();
                this.configs.add(configProvider);
            }
        }

        @NonNull
        public List<z_2> getCoreConfigs() {
            ArrayList<z_2> arrayList = new ArrayList<z_2>();
            Iterator<ConfigProvider> iterator = this.configs.iterator();
            while (iterator.hasNext()) {
                ConfigProvider configProvider = iterator.next();
                z_2 config = configProvider.getCoreConfig();
                // Example: with two providers where only the first overrides getCoreConfig, the
                // result has one element.
                if (config == null) continue;
                arrayList.add(config);
            }
            // A new list is built on every call, so callers can change it without touching the
            // snapshot.
            return arrayList;
        }

        @NonNull
        public List<z_2> getPreviewConfigs() {
            ArrayList<z_2> arrayList = new ArrayList<z_2>();
            Iterator<ConfigProvider> iterator = this.configs.iterator();
            while (iterator.hasNext()) {
                ConfigProvider configProvider = iterator.next();
                z_2 config = configProvider.getPreviewConfig();
                if (config == null) continue;
                arrayList.add(config);
            }
            return arrayList;
        }

        @NonNull
        public List<z_2> getImageConfigs() {
            ArrayList<z_2> arrayList = new ArrayList<z_2>();
            Iterator<ConfigProvider> iterator = this.configs.iterator();
            while (iterator.hasNext()) {
                ConfigProvider configProvider = iterator.next();
                z_2 config = configProvider.getImageConfig();
                if (config == null) continue;
                arrayList.add(config);
            }
            return arrayList;
        }

        @NonNull
        public List<z_2> getAnalysisConfigs() {
            ArrayList<z_2> arrayList = new ArrayList<z_2>();
            Iterator<ConfigProvider> iterator = this.configs.iterator();
            while (iterator.hasNext()) {
                ConfigProvider configProvider = iterator.next();
                z_2 config = configProvider.getAnalysisConfig();
                if (config == null) continue;
                arrayList.add(config);
            }
            return arrayList;
        }
    }
}
