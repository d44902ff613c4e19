package com.ralvetro;

import org.junit.Test;

/**
 * The README's start example: launches RalveTroActivity in Robolectric, plays the GL thread's part
 * and prints what the engine stand-in received. Run it with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends EngineTest {
	@Test
	public void run() throws Exception {
		launch("system.SP_SCREENROT=0");
		startEngine(480, 800);
		activity.DoTouchEvent(0, 100, 200, 1, 1);
		for (int i = 0; i < 3; i++)
			frame();
		for (String line : log())
			System.out.println("engine got: " + line);
	}
}
