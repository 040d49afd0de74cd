/*
 * Base type for config sources: each getter returns null unless a subclass overrides it, and
 * ConfigSnapshot drops those nulls.
 */
package camera.config;

import androidx.annotation.Nullable;
import androidx.camera.core.impl.z_2;

public abstract class ConfigProvider {

    @Nullable
    public z_2 getCoreConfig() {
        return null;
    }

    @Nullable
    public z_2 getPreviewConfig() {
        return null;
    }

    @Nullable
    public z_2 getImageConfig() {
        return null;
    }

    @Nullable
    public z_2 getAnalysisConfig() {
        return null;
    }
}
