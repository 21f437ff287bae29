/*
 * A caller's own program. For each line of standard input it prints the top bracket spans and the
 * text without them, then the entities that WrappedParser finds, and counts the lines.
 * Arguments: the text-analysis server's host and port.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.simple.JSONObject;

import kr.ac.vallavo.mrlab.util.ParenthesisExtractor;
import kr.ac.vallavo.mrlab.util.ProgressUpdater;
import kr.ac.vallavo.mrlab.util.WrappedParser;

public class Example {
	public static void main(String[] args) {
		WrappedParser parser = new WrappedParser(args[0], Integer.parseInt(args[1]));
		// All of standard input is read before the loop so that its line count can be given to the
		// progress updater as the total.
		List<String> lines = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().toList();
		ProgressUpdater progress = new ProgressUpdater("example", lines.size(), ProgressUpdater.BY_ONE_PERCENT);

		for (String line : lines) {
			// The parts hold each top bracket span in order and, last, the text with those spans
			// removed; "x(a(b))y" gives {"(a(b))", "xy"}.
			String[] parts = ParenthesisExtractor.extractSentences(line, ParenthesisExtractor.findsAllTopParenthesisIntervals(line));
			for (int i = 0; i < parts.length - 1; i++)
				System.out.println("bracket: " + parts[i]);
			System.out.println("without brackets: " + parts[parts.length - 1]);

			JSONObject nlpRes = parser.parse(line);
			// WrappedParser gives null, rather than throwing, when the server cannot be reached.
			if (nlpRes == null) {
				System.out.println("parse failed");
			} else {
				for (Object stc : (List<?>) nlpRes.get("sentence"))
					for (Object ne : (List<?>) ((JSONObject) stc).get("NE"))
						System.out.println("entity: " + ((JSONObject) ne).get("type") + " " + ((JSONObject) ne).get("text"));
			}
			progress.update();
		}
		progress.finish();
	}
}
