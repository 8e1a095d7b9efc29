/*
 * Supplies sensor-related services using the container's context, event bus and background scope.
 * The SensorManager system service and a MotionHelper are each created on first use and then
 * reused. The MotionHelper receives this provider as its source of dependencies.
 */
package pellevan.saykit.ads;

import android.content.Context;
import android.hardware.SensorManager;

import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

public final class SensorProvider implements SensorService, SensorDependencies, MotionSensorSource {
    public MotionListener listener;
    public final SensorDependencies contextProvider;
    public final Lazy motionHelper;
    public final Lazy sensorManager;

    public SensorProvider(ServiceContainer container) {
        this.contextProvider = container;
        // LazyKt.lazy without a mode is synchronized, so concurrent first reads still create a
        // single instance.
        this.motionHelper = LazyKt.lazy(() -> createMotionHelper(this));
        this.sensorManager = LazyKt.lazy(() -> getSensorManager(this));
    }

    public static final SensorManager getSensorManager(SensorProvider provider) {
        // ContextCompat.getSystemService can return null when the service is unavailable, so the
        // lazy may hold null.
        return ContextCompat.getSystemService(provider.contextProvider.getContext(), SensorManager.class);
    }

    public static final MotionHelper createMotionHelper(SensorProvider provider) {
        MotionHelper helper = new MotionHelper(provider);
        helper.sensitivity = 15;
        return helper;
    }

    @Override
    public final Context getContext() {
        return this.contextProvider.getContext();
    }

    @Override
    public final EventBus getEventBus() {
        return this.contextProvider.getEventBus();
    }

    @Override
    public final CoroutineScope getBackgroundScope() {
        return this.contextProvider.getBackgroundScope();
    }
}
