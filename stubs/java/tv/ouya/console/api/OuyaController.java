// Stand-in for the OUYA console's controller SDK (a device that can't be had here). It keeps each
// controller's state by device id: the gamepad buttons held and the stick and trigger axes.
package tv.ouya.console.api;

import android.content.Context;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Before init, the key and motion handlers return false; after it, gamepad keys and joystick
 * motion update a per-device controller made on first lookup, whose getters report held buttons
 * and axes, 0 if unseen.
 */
public class OuyaController {
	private static final int[] AXES = { MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ,
			MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER };
	private static final SparseArray<OuyaController> controllers = new SparseArray<OuyaController>();
	private static boolean initialized = false;

	private final Set<Integer> buttons = new HashSet<Integer>();
	private final SparseArray<Float> axes = new SparseArray<Float>();

	public static void init(Context context) {
		initialized = true;
		controllers.clear();
	}

	public static OuyaController getControllerByDeviceId(int deviceId) {
		OuyaController c = controllers.get(deviceId);
		if (c == null) {
			c = new OuyaController();
			controllers.put(deviceId, c);
		}
		return c;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!initialized || !KeyEvent.isGamepadButton(keyCode))
			return false;
		getControllerByDeviceId(event.getDeviceId()).buttons.add(keyCode);
		return true;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!initialized || !KeyEvent.isGamepadButton(keyCode))
			return false;
		getControllerByDeviceId(event.getDeviceId()).buttons.remove(keyCode);
		return true;
	}

	public static boolean onGenericMotionEvent(MotionEvent event) {
		if (!initialized || (event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK)
			return false;
		OuyaController c = getControllerByDeviceId(event.getDeviceId());
		for (int axis : AXES)
			c.axes.put(axis, event.getAxisValue(axis));
		return true;
	}

	public boolean getButton(int keyCode) {
		return buttons.contains(keyCode);
	}

	public float getAxisValue(int axis) {
		Float v = axes.get(axis);
		return v == null ? 0f : v;
	}
}
