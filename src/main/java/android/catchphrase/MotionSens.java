/*
 * Detects shakes from accelerometer readings and reports them through methods a subclass
 * overrides. onCreate must run first, since it fetches the sensor manager and finds the sensors;
 * onResume then registers and onPause unregisters the listener. Each accelerometer event updates a
 * smoothed gravity estimate, subtracts it, and compares the summed remainder with a threshold set
 * by the sensitivity level. onShaked fires once per run of events above it, while onSensed sees
 * every accelerometer event.
 */
package android.catchphrase;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class MotionSens implements SensorEventListener {
	private SensorManager sensorManager = null;
	private float[] currentOrientationValues = {0, 0, 0};
	private float[] currentAccelerationValues = {0, 0, 0};
	private int iSenseLevel;
	private boolean bShaking = false;

    private Sensor accelerometer = null;
    private Sensor orientation = null;

	public MotionSens()
	{
		iSenseLevel = 5;
	}
	
	/**
	 * Takes the first sensor of each type and returns false only when neither type is present.
	 */
	public boolean onCreate(Activity mAct)
	{
		accelerometer = null;
		orientation = null;

		sensorManager = (SensorManager)mAct.getSystemService(Activity.SENSOR_SERVICE);

		List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(list.size() > 0) {
			accelerometer = list.get(0);
		}
		list = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if(list.size() > 0) {
			orientation = list.get(0);
		}

		boolean ret = true;
		if(accelerometer == null && orientation == null)
		{
			ret = false;
		}
		
		return ret;
	}
	
	public void onResume()
	{
		if(accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		if(orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	public void onPause()
	{
		sensorManager.unregisterListener(this);
	}
	
	//センサが変化した時に呼ばれる
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only accelerometer events reach the detector, although the orientation sensor is
		// registered as well.
		if ((event.sensor == accelerometer)) {
				boolean bShaked = isShake(event);
				// 閾値を超え続ける間は一度の振りとして、超えた最初のイベントでだけ呼ぶ
				if(bShaked && !bShaking)
				{
					onShaked();
				}
				bShaking = bShaked;
				onSensed(event,bShaked);
		}
	}
	//センサの精度が変化すると呼ばれる
	@Override
	public void onAccuracyChanged
	(Sensor sensor, int accuracy) {
	}

	
	public void onShaked()
	{
		
	}
	
	public void onSensed(SensorEvent event ,boolean bShake)
	{
		
	}
	
	public void setSensitiveLevel(int iLevel)
	{
		iSenseLevel = iLevel;
	}
	
	
	private boolean isShake(SensorEvent event)
	{	
		// 振動と判定する閾値
		final float shakeLevel = 7.0f + (2.0f * iSenseLevel);

		boolean isShake = false;
		float[] values = event.values;

		// Low-pass filter weighting each new reading by 0.1: from zero, a reading of 9.8 moves the
		// estimate to 0.98.
		currentOrientationValues[0] = (values[0] * 0.1f) + (currentOrientationValues[0] * (1.0f - 0.1f));
		currentOrientationValues[1] = (values[1] * 0.1f) + (currentOrientationValues[1] * (1.0f - 0.1f));
		currentOrientationValues[2] = (values[2] * 0.1f) + (currentOrientationValues[2] * (1.0f - 0.1f));

		currentAccelerationValues[0] = values[0] - currentOrientationValues[0];
		currentAccelerationValues[1] =  values[1] - currentOrientationValues[1];
		currentAccelerationValues[2] = values[2] - currentOrientationValues[2];

		// Sum of absolute remainders: with the estimate at 0.98, the remainder 8.82 passes the
		// level 0 threshold of 7.
		float targetValue = Math.abs(currentAccelerationValues[0])
				+ Math.abs(currentAccelerationValues[1])
				+ Math.abs(currentAccelerationValues[2]);

		if (targetValue > shakeLevel) {
			isShake = true;
		}

		return isShake;
	}
	
}
