package com.ralvetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches RalveTroActivity as Robolectric does, plays the GL thread's part and reads what the
 * engine stand-in received (ralvetro.log in the data folder).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
	/**
	 * Tests that destroy the activity themselves set this to null so tearDown skips it.
	 */
	protected ActivityController<RalveTroActivity> controller;
	protected RalveTroActivity activity;

	protected RalveTroActivity launch(String... config) throws Exception {
		return launch(null, config);
	}

	/**
	 * A null intent launches with the default intent.
	 */
	protected RalveTroActivity launch(Intent intent, String... config) throws Exception {
		controller = Robolectric.buildActivity(RalveTroActivity.class, intent).setup();
		activity = controller.get();
		File dir = new File(activity.getApplicationInfo().dataDir);
		// Removes the previous launch's log so its lines are not read again.
		new File(dir, "ralvetro.log").delete();
		// The config file is rewritten on every launch; with no arguments it is written empty.
		Files.write(new File(dir, "ralvetro.cfg").toPath(), String.join("\n", config).getBytes(StandardCharsets.UTF_8));
		return activity;
	}

	/** The engine starts on the GL thread: surface created, then changed. */
	protected void startEngine(int width, int height) {
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, width, height);
		// Runs main-thread work that the engine start posted.
		idle();
	}

	protected void frame() {
		// Posted work runs first so its events are queued before the frame pumps them.
		idle();
		activity.onDrawFrame(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected List<String> log() throws Exception {
		File f = new File(activity.getApplicationInfo().dataDir, "ralvetro.log");
		// A missing log reads as no lines, not as an error.
		return f.exists() ? Files.readAllLines(f.toPath()) : List.of();
	}

	/** The log's lines that start with prefix, after a frame has pumped the queues. */
	protected List<String> pumped(String prefix) throws Exception {
		frame();
		List<String> lines = new ArrayList<String>();
		for (String line : log())
			if (line.startsWith(prefix))
				lines.add(line);
		return lines;
	}

	/** The first view of that class in the activity's window, or null. */
	protected <T extends View> T findView(Class<T> type) {
		return findView((ViewGroup) activity.getWindow().getDecorView(), type);
	}

	private static <T extends View> T findView(ViewGroup group, Class<T> type) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View c = group.getChildAt(i);
			// Depth-first in child order, so the first match in that order is returned.
			T v = type.isInstance(c) ? type.cast(c) : c instanceof ViewGroup ? findView((ViewGroup) c, type) : null;
			if (v != null)
				return v;
		}
		return null;
	}

	/** Calls an activity method as the engine does through JNI, whatever its access. */
	protected Object call(String name, Object... args) throws Exception {
		// Matches by name and argument count only; with two such overloads, whichever
		// getDeclaredMethods lists first is called.
		for (Method m : RalveTroActivity.class.getDeclaredMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(activity, args);
			}
		throw new NoSuchMethodException(name);
	}

	@After
	public void tearDown() {
		// Skipped when a test has already destroyed the activity and set the controller to null.
		if (controller != null)
			controller.pause().stop().destroy();
	}
}
