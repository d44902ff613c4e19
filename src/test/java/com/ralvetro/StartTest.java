/*
 * Launches with a screen-rotation setting, starts the engine on an 800 by 480 surface, feeds it
 * one event and one touch, and checks what the engine logged after a frame.
 */
package com.ralvetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;

public class StartTest extends EngineTest {
	@Test
	public void startsBehindThePackageCheckAndFeedsTheEngine() throws Exception {
		launch("system.SP_SCREENROT=1");
		assertTrue("the package check stays in force", activity.isFinishing());
		assertNotNull(activity.mainView);
		assertEquals(View.VISIBLE, activity.mainView.getVisibility());

		// The init entry must end with resX and resY as they stand before startEngine; the 800 by
		// 480 size is checked as a separate resolution entry.
		String size = " " + activity.resX + " " + activity.resY + " ";
		startEngine(800, 480);
		activity.DoEvent("system", "TEST", "@I7", 3);
		activity.DoTouchEvent(0, 10, 20, 99, 1);
		frame();

		List<String> log = log();
		assertTrue(log.toString(), log.get(0).startsWith("init "));
		assertTrue(log.get(0), log.get(0).endsWith(size + "0 1"));
		assertTrue(log.contains("resolution 800 480"));
		assertTrue(log.contains("event system TEST @I7 3"));
		assertTrue(log.contains("touch 0 10 20 99 1"));
		assertEquals(View.INVISIBLE, activity.mainView.getVisibility());
	}
}
