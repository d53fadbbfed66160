package com.belravel.nba.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Base of the app's tests: the stand-in servers run, and the app's settings point at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void servers() throws IOException {
		StartApp.startStandIns();
	}

	/** Runs the main looper until the condition holds (background work such as loads may post to it). */
	public static void waitFor(BooleanSupplier condition) {
		// At most 500 rounds of 10 ms of looper time and 10 ms of real time, so about 5 s before
		// giving up.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				// The real sleep lets background threads progress; idleFor only advances the main
				// looper.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more, so a condition that holds after the last round still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}
}
