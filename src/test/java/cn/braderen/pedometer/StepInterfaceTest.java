/*
 * Feeds step-counter readings to the listener that starting MainActivity registers, and checks the
 * total kept in the pedometer preferences; the total reads as -1 when none is stored.
 */
package cn.braderen.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.apache.cordova.Page;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class StepInterfaceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    /** The step counter reports its reading: steps since the phone booted. */
    private void read(float steps) {
        sensors.sendSensorEventToListeners(new SensorEvent(counter, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[] {steps}));
    }

    private long total() {
        return app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getLong("total_steps", -1);
    }

    @Test
    public void startCountsAndAddsUpSteps() {
        sensors.addSensor(counter);
        new Page();
        read(100);
        read(105);
        read(112);
        // 100 is only the base, then 5 and 7 are added: 12.
        assertEquals(12, total());
    }

    @Test
    public void rebootAndSecondStartCountEachStepOnce() {
        sensors.addSensor(counter);
        new Page();
        read(100);
        read(112);
        read(3);
        // 100 is the base and 112 adds 12; 3 is below 112, so it counts as 3 new steps after a
        // reboot: 15.
        assertEquals(15, total());

        new Page();
        // The second start reuses the existing listener; 5 minus the stored 3 adds 2, giving 17.
        assertEquals(1, sensors.getListeners().size());
        read(5);
        assertEquals(17, total());
    }

    @Test
    public void startWorksWithoutStepCounter() {
        new Page();
        // No step counter was added to the shadow sensor manager, so startStep returns before it
        // registers anything.
        assertEquals(0, sensors.getListeners().size());
    }
}
