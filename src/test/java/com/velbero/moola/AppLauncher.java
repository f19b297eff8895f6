package com.velbero.moola;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way a launcher does, on Robolectric as its host, and prints the screen that
 * shows once the splash has passed. Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		System.out.println(Host.screen(Host.launch()));
	}
}
