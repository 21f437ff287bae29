/*
 * Stand-in for the outside Korean text-analysis server that ETRIParser talks to; it is not that
 * service. It answers each connection with one JSON object holding only what WrappedParser reads:
 * sentences, their morphemes (lemma, UTF-8 byte position) and date entities, all computed from the
 * text received. Start: java stubs/ETRIServer.java PORT (loopback only, until killed).
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ETRIServer {
	private static final Pattern MORP = Pattern.compile("[0-9]+|(?<=[0-9])[년월일]|\\p{L}+|\\S");
	private static final String DATE = "[0-9]+[년월일](?: *[0-9]+[년월일])*";
	private static final Pattern NE = Pattern.compile(DATE + "(?: *(~|부터) *" + DATE + "(?:까지)?)?");

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket soc = server.accept()) {
					String text = new String(soc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					OutputStream os = soc.getOutputStream();
					os.write(analyze(text).getBytes(StandardCharsets.UTF_8));
					os.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	static String analyze(String text) {
		// Morphemes as [start, end) character offsets, one list per sentence.
		List<List<int[]>> sentences = new ArrayList<>();
		List<int[]> morps = new ArrayList<>();
		Matcher m = MORP.matcher(text);
		while (m.find()) {
			morps.add(new int[] {m.start(), m.end()});
			if (".?!".contains(m.group()) && (m.end() == text.length() || Character.isWhitespace(text.charAt(m.end())))) {
				sentences.add(morps);
				morps = new ArrayList<>();
			}
		}
		if (!morps.isEmpty())
			sentences.add(morps);

		StringBuilder sb = new StringBuilder("{\"sentence\": [");
		for (List<int[]> stc : sentences) {
			sb.append(stc == sentences.get(0) ? "" : ", ").append("{\"morp\": [");
			for (int[] morp : stc) {
				int pos = text.substring(0, morp[0]).getBytes(StandardCharsets.UTF_8).length;
				sb.append(morp == stc.get(0) ? "" : ", ").append("{\"lemma\": ").append(quote(text.substring(morp[0], morp[1])))
					.append(", \"position\": ").append(pos).append("}");
			}
			sb.append("], \"NE\": [");
			Matcher ne = NE.matcher(text).region(stc.get(0)[0], stc.get(stc.size() - 1)[1]);
			for (int id = 0; ne.find(); id++) {
				int begin = 0, end = 0;
				for (int k = 0; k < stc.size(); k++) {
					if (stc.get(k)[1] <= ne.start())
						begin = k + 1;
					if (stc.get(k)[0] < ne.end())
						end = k;
				}
				sb.append(id == 0 ? "" : ", ").append("{\"id\": ").append(id).append(", \"text\": ").append(quote(ne.group()))
					.append(", \"type\": \"").append(ne.group(1) == null ? "DT_OTHERS" : "DT_DURATION")
					.append("\", \"begin\": ").append(begin).append(", \"end\": ").append(end).append(", \"weight\": 1.0}");
			}
			sb.append("]}");
		}
		return sb.append("]}\n").toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
