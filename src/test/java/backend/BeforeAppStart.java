package backend;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import javax.inject.Inject;

import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.inject.Injector;

/**
 * Before Robolectric makes a test's Application: has it make the manifest's content providers first, as the host
 * does (the app's start-up entry then starts WorkManager), and drops the earlier test's WorkManager (all tests share
 * one JVM; androidx.startup keeps what it started): its work cancelled, its network tracker dropped (it watches the
 * earlier app). Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public final class BeforeAppStart implements TestEnvironmentLifecyclePlugin {
    /**
     * The injector Robolectric hands to the plugin; it is used to reach the test environment.
     */
    private final Injector injector;

    @Inject
    public BeforeAppStart(Injector injector) {
        this.injector = injector;
    }

    /**
     * Runs before the Application is made, so the content-provider setting and the cleared statics
     * apply to its creation.
     */
    @Override
    public void onSetupApplicationState() {
        ((AndroidTestEnvironment) injector.getInstance(TestEnvironment.class)).setInstallContentProviders(true);
        // Null on the first test in this JVM. Its work is cancelled before the reference is
        // dropped, so nothing it scheduled runs on against this test.
        WorkManagerImpl earlier = ReflectionHelpers.getStaticField(WorkManagerImpl.class, "sDefaultInstance");
        if (earlier != null) earlier.cancelAllWork();
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        Trackers.setInstance(null);
        // Without this, androidx.startup would keep the earlier app's start-up state and not start
        // WorkManager for the new app.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
    }
}
