/*
 * Provides one shared motion-sensor connection, kept in a static field and created on the first
 * getInstance call. The constructor needs DeviceInfo's Context or throws, fetches the Android
 * sensor service into a static field and sets state to 1. close only changes state to 4.
 */
package javax.microedition.sensor;

import android.hardware.SensorManager;

import com.solsatra.android.wrapper.DeviceInfo;

import javax.microedition.common.Connection;

public class MotionSensorImpl
implements MotionSensor {
    private static SensorManager sensorManager;
    private static Connection instance;
    private int state;

    private MotionSensorImpl() {
        if (DeviceInfo.getContext() == null) {
            throw new RuntimeException("Utils.context is null, can't init motion sensor");
        }
        sensorManager = (SensorManager)DeviceInfo.getContext().getSystemService("sensor");
        this.state = 1;
    }

    public static Connection getInstance() {
        if (instance == null) {
            instance = new MotionSensorImpl();
        }
        return instance;
    }

    @Override
    public void close() {
        this.state = 4;
    }
}
