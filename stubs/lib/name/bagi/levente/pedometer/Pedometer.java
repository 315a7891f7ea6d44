// Replacement of the phone step counter: between start() and stop() it counts steps from the
// accelerometer (a peak of the acceleration magnitude above a threshold, at least a minimum
// interval after the last step) and posts to the handler, counted from start():
// what 0 arg1 = steps, what 2 arg1 = metres, what 4 arg1 = kcal. Stride (half the height, as in
// CommonUtil.getDistance) and kcal (CommonUtil.getCaloriesValues) use the height and weight
// stored in SharedPre, 170 and 60 when none are stored.
package name.bagi.levente.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.dalnetix.egeanpedometer.tool.SharedPre;
import com.dalnetix.egeanpedometer.util.CommonUtil;

public class Pedometer implements SensorEventListener {
	private static final float PEAK_THRESHOLD = 11.5f; // m/s², gravity alone is 9.81
	private static final long MIN_STEP_INTERVAL = 250000000L; // ns

	private final Context context;
	private final SensorManager sensorManager;
	private Handler handler;
	private int steps, height, weight;
	private float last, beforeLast;
	private long lastStepTime;

	public Pedometer(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		stop();
		steps = 0;
		last = beforeLast = 0;
		lastStepTime = -MIN_STEP_INTERVAL;
		height = stored(SharedPre.HEIGHT, 170);
		weight = stored(SharedPre.WEIGHT, 60);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void onDestroy() {
		stop();
		handler = null;
	}

	private int stored(String key, int byDefault) {
		String value = SharedPre.get(context, key);
		return value == null ? byDefault : (int) Float.parseFloat(value);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float a = (float) Math.sqrt(x * x + y * y + z * z);
		// the previous sample is a step when it is a peak above the threshold
		if (last > PEAK_THRESHOLD && last >= beforeLast && last > a
				&& event.timestamp - lastStepTime >= MIN_STEP_INTERVAL) {
			lastStepTime = event.timestamp;
			steps++;
			if (handler != null) {
				handler.obtainMessage(0, steps, 0).sendToTarget();
				handler.obtainMessage(2, steps * height / 200, 0).sendToTarget();
				handler.obtainMessage(4, (int) CommonUtil.getCaloriesValues(height, weight, steps), 0).sendToTarget();
			}
		}
		beforeLast = last;
		last = a;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
