/*
 * Pins down how ParenthesisExtractor pairs brackets and splits text. Intervals are inclusive
 * [open, close] character indices, and inner pairs are listed before the pairs that enclose them.
 * Top-level spans leave out nested pairs. extractSentences returns each top span in order, then
 * the remaining text.
 */
package kr.ac.vallavo.mrlab.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ParenthesisExtractorTest {
	private static String str(ArrayList<Integer[]> intervals) {
		// Renders a list such as [[0, 2], [6, 8]] so that whole lists compare as strings.
		return Arrays.deepToString(intervals.toArray());
	}

	@Test
	public void extractsTopSpansEachAtItsOwnPlace() {
		String stc = "(a) x (a)";
		ArrayList<Integer[]> top = ParenthesisExtractor.findsAllTopParenthesisIntervals(stc);
		assertEquals("[[0, 2], [6, 8]]", str(top));
		assertArrayEquals(new String[] {"(a)", "(a)", " x "}, ParenthesisExtractor.extractSentences(stc, top));
	}

	@Test
	public void pairsInnermostFirstAndKeepsOnlyTopOnes() {
		assertEquals("[[2, 4], [0, 5]]", str(ParenthesisExtractor.findsAllParenthesisIntervals("(a(b))")));
		// The unmatched leading open bracket yields no interval, so only indices 1 to 3 pair.
		assertEquals("[[1, 3]]", str(ParenthesisExtractor.findsAllParenthesisIntervals("((a)")));
		ArrayList<Integer[]> top = ParenthesisExtractor.findsAllTopParenthesisIntervals("x(a(b))y");
		assertEquals("[[1, 6]]", str(top));
		assertArrayEquals(new String[] {"(a(b))", "xy"}, ParenthesisExtractor.extractSentences("x(a(b))y", top));
	}

	@Test
	public void strayCloseEndsPairingWithPairsFoundSoFar() {
		// The stray close at index 3 stops pairing, so the later (b) at 4 to 6 is not reported.
		assertEquals("[[0, 2]]", str(ParenthesisExtractor.findsAllParenthesisIntervals("(a))(b)")));
	}
}
