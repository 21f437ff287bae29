/*
 * Finds matching parenthesis pairs in a sentence as [open, close] index intervals, keeps only the
 * outermost ones, and cuts those spans out. findsAllTopParenthesisIntervals filters the output of
 * findsAllParenthesisIntervals, and extractSentences splits a sentence by such a list.
 */
package kr.ac.vallavo.mrlab.util;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public class ParenthesisExtractor {
	public static ArrayList<Integer[]> findsAllParenthesisIntervals(String stc) {
		ArrayList<Integer[]> intervals = new ArrayList<Integer[]>();
		
		// A ')' with no open '(' before it makes pop throw. The catch below then ends pairing and
		// returns the intervals found so far. Any leftover unmatched '(' is ignored.
		try {
			int from = 0;
			
			ArrayList<Integer> leftParenIdxArr = new ArrayList<Integer>();
			int parenIdx;
			while ((parenIdx = stc.indexOf("(", from)) != -1) {
				leftParenIdxArr.add(parenIdx);
				from = parenIdx + 1;
			}
			
			from = 0;
			ArrayList<Integer> rightParenIdxArr = new ArrayList<Integer>();
			while ((parenIdx = stc.indexOf(")", from)) != -1) {
				rightParenIdxArr.add(parenIdx);
				from = parenIdx + 1;
			}
			
			int l = 0, r = 0;
			Stack<Integer> lStack = new Stack<Integer>();
			while (l < leftParenIdxArr.size() && r < rightParenIdxArr.size()) {
				if (leftParenIdxArr.get(l) < rightParenIdxArr.get(r)) {
					lStack.push(leftParenIdxArr.get(l++));
				} else {
					intervals.add(new Integer[] {lStack.pop(), rightParenIdxArr.get(r++)});
				}
			}
			
			while (r < rightParenIdxArr.size()) {
				intervals.add(new Integer[] {lStack.pop(), rightParenIdxArr.get(r++)});
			}
		} catch (EmptyStackException e) {
			// do nothing
		}
		
		return intervals;
	}

	public static ArrayList<Integer[]> findsAllTopParenthesisIntervals(String stc) {
		ArrayList<Integer[]> intervals = findsAllParenthesisIntervals(stc);
		
		for (int i = 0; i < intervals.size(); i++) {
			for (int j = i+1; j < intervals.size(); j++) {
				// Pairs are added in the order they close, so an enclosing pair always follows the
				// pairs inside it. For "(a(b))" the list [2,4],[0,5] shrinks to [0,5]. The i--
				// revisits the index that the removal shifted.
				if (intervals.get(j)[0] <= intervals.get(i)[0] && intervals.get(i)[1] <= intervals.get(j)[1]) {
					intervals.remove(i--);
					break;
				}
			}
		}
		
		return intervals;
	}

	public static String[] extractSentences(String stc, ArrayList<Integer[]> intervals) {
		ArrayList<String> extractedSubStcList = new ArrayList<String>();
		
		// Cutting from the last interval backward keeps earlier indices valid. For "a(b)c(d)e"
		// this gives "(d)", "(b)", then "ace".
		for (int i = intervals.size() - 1; i >= 0; i--) {
			String subStc = stc.substring(intervals.get(i)[0], intervals.get(i)[1] + 1);
			extractedSubStcList.add(subStc);
			stc = stc.substring(0, intervals.get(i)[0]) + stc.substring(intervals.get(i)[1] + 1);
		}
		
		extractedSubStcList.add(stc);
		
		return extractedSubStcList.toArray(new String[extractedSubStcList.size()]);
	}
}
