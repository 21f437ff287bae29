/*
 * Redirects System.out into a buffer around each test to check what ProgressUpdater prints. With
 * BY_ONE_PERCENT a line appears only when the whole percent changes, and with BY_POINT_ONE_PERCENT
 * only when the tenth changes. finish prints one final line, and only the first time it is called.
 */
package kr.ac.vallavo.mrlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProgressUpdaterTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void swapOut() {
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private String[] lines() {
		// Splitting and then clearing the buffer makes each call return only the output written
		// since the previous call.
		String[] lines = out.toString().split("\n");
		out.reset();
		return lines;
	}

	@Test
	public void printsOnlyWhenWholePercentChanges() {
		ProgressUpdater pu = new ProgressUpdater("task", 200, ProgressUpdater.BY_ONE_PERCENT);
		for (int i = 0; i < 200; i++)
			pu.update();
		String[] lines = lines();
		// Update 1 shows 0.0% because 1/200 is 0.5%, floored. Each even count after it starts a
		// new whole percent, while the odd counts print nothing, giving 101 lines.
		assertEquals(101, lines.length);
		assertTrue(lines[0], lines[0].startsWith("task: 0.0% (1/200) @ "));
		assertTrue(lines[100], lines[100].startsWith("task: 100.0% (200/200) @ "));
		assertTrue(pu.isFinished());
	}

	@Test
	public void showsTenthsAndFinishesOnce() {
		ProgressUpdater pu = new ProgressUpdater("task", 2000, ProgressUpdater.BY_POINT_ONE_PERCENT);
		for (int i = 0; i < 37; i++)
			pu.update();
		String[] lines = lines();
		// 37 of 2000 is 1.85%, floored to tenths. Count 1 prints, then every even count from 2 to
		// 36 prints, making 19 lines. The last line is at 36, showing 1.8%, and count 37 adds
		// none.
		assertEquals(19, lines.length);
		assertTrue(lines[18], lines[18].startsWith("task: 1.8% (36/2000) @ "));
		assertFalse(pu.isFinished());

		pu.finish();
		lines = lines();
		assertEquals(1, lines.length);
		assertTrue(lines[0], lines[0].startsWith("task progress: 100.0% (2000/2000) @ "));
		assertTrue(pu.isFinished());
		pu.finish();
		// A finish on an already finished updater prints nothing.
		assertEquals("", out.toString());
	}
}
