/*
 * Exercises ETRIParser and WrappedParser over one-shot loopback sockets. serve listens on a free
 * port and answers one connection with a canned reply from a background thread, recording what the
 * client sent. closedPort yields a port on which nothing listens. The tests cover ETRIParser's
 * line trimming and its error message. They also cover how WrappedParser reworks the reply: it
 * moves a bracket's morpheme position, adds year and date entities for durations and drops later
 * duplicates. An unreachable server gives null.
 */
package kr.ac.vallavo.mrlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

/**
 * ETRIParser and WrappedParser against a loopback socket that answers each test's own reply.
 */
public class ParserTest {
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
	private static final String DURATION = "2010년 3월 1일부터 2011년 5월 9일까지";
	/**
	 * Volatile because the serving thread writes it and the test thread reads it after parse
	 * returns.
	 */
	private volatile String received;

	// Serves one connection: keeps what it reads, answers reply (single quotes as double) and closes.
	private int serve(String reply) throws IOException {
		// Port 0 picks a free port, and a backlog of 1 suffices for the single connection. The
		// socket is bound before the thread starts, so the client can connect at once.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (server; Socket soc = server.accept()) {
				// readAllBytes waits for end of stream, so the client must shut its output before
				// it can receive the reply.
				received = new String(soc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				soc.getOutputStream().write(reply.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		return server.getLocalPort();
	}

	private static int closedPort() throws IOException {
		// The socket closes on return, leaving the port with no listener so that a connection to
		// it is refused.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return server.getLocalPort();
		}
	}

	private static JSONArray first(JSONObject res, String key) {
		return (JSONArray) ((JSONObject) ((JSONArray) res.get("sentence")).get(0)).get(key);
	}

	private static List<String> entities(JSONObject res) {
		List<String> list = new ArrayList<String>();
		for (Object ne : first(res, "NE")) {
			JSONObject o = (JSONObject) ne;
			list.add(o.get("id") + " " + o.get("type") + " " + o.get("text") + " " + o.get("begin") + "-" + o.get("end"));
		}
		return list;
	}

	@Test
	public void etriSendsTextAndReturnsTrimmedLines() throws Exception {
		// The padding and the blank and whitespace-only lines vanish from the result. The
		// non-blank lines come back trimmed, each ending in a newline, and one more newline
		// follows at the end.
		int port = serve("  {'a': 1}  \n\n \t \nb\n");
		assertEquals("{\"a\": 1}\nb\n\n", new ETRIParser(HOST, port).parse("서울 (Seoul)"));
		assertEquals("서울 (Seoul)", received);
	}

	@Test
	public void etriFailureNamesHostAndPort() throws Exception {
		int port = closedPort();
		try {
			new ETRIParser(HOST, port).parse("x");
			fail();
		} catch (ETRIParserException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(HOST + ":" + port));
		}
	}

	@Test
	public void wrappedMovesBracketNotAfterPrevious() throws Exception {
		// The bracket ( at 0 is expected at 6, the UTF-8 byte length of the preceding 서울. a at 7
		// and ) at 9 keep their positions, and b at 0 stays at 0 because it is not a bracket.
		int port = serve("{'sentence': [{'NE': [], 'morp': [{'lemma': '서울', 'position': 0}, {'lemma': '(', 'position': 0},"
			+ " {'lemma': 'a', 'position': 7}, {'lemma': ')', 'position': 9}, {'lemma': 'b', 'position': 0}]}]}");
		List<Long> positions = new ArrayList<Long>();
		for (Object morp : first(new WrappedParser(HOST, port).parse("서울(a)b"), "morp"))
			positions.add((Long) ((JSONObject) morp).get("position"));
		assertEquals(List.of(0L, 6L, 7L, 9L, 0L), positions);
	}

	@Test
	public void wrappedAddsYearsAndDatesOfDuration() throws Exception {
		String morps = "";
		// These are the morphemes of DURATION, at indices 0 to 13, with 2011 at index 7.
		for (String lemma : new String[] {"2010", "년", "3", "월", "1", "일", "부터", "2011", "년", "5", "월", "9", "일", "까지"})
			morps += (morps.isEmpty() ? "" : ", ") + "{'lemma': '" + lemma + "', 'position': 0}";
		int port = serve("{'sentence': [{'morp': [" + morps + "], 'NE': [{'id': 0, 'text': '" + DURATION
			+ "', 'type': 'DT_DURATION', 'begin': 0, 'end': 13, 'weight': 0.5}]}]}");
		// Beyond the server's entity, the result should hold DT_YEAR for 2010년 (morphemes 0-1) and
		// 2011년 (7-8), then DT_OTHERS for each full date (0-5 and 7-12). Their ids continue from
		// 1.
		assertEquals(List.of("0 DT_DURATION " + DURATION + " 0-13", "1 DT_YEAR 2010년 0-1", "2 DT_YEAR 2011년 7-8",
			"3 DT_OTHERS 2010년 3월 1일 0-5", "4 DT_OTHERS 2011년 5월 9일 7-12"), entities(new WrappedParser(HOST, port).parse(DURATION)));
	}

	@Test
	public void wrappedRemovesLaterDuplicate() throws Exception {
		// Entity 1 repeats entity 0's text, type and span, so it is dropped. Entity 2 differs only
		// in begin, so it stays. The remaining ids are not renumbered.
		int port = serve("{'sentence': [{'morp': [{'lemma': '3', 'position': 0}, {'lemma': '월', 'position': 1}], 'NE': ["
			+ "{'id': 0, 'text': '3월', 'type': 'DT_OTHERS', 'begin': 0, 'end': 1},"
			+ " {'id': 1, 'text': '3월', 'type': 'DT_OTHERS', 'begin': 0, 'end': 1},"
			+ " {'id': 2, 'text': '3월', 'type': 'DT_OTHERS', 'begin': 1, 'end': 1}]}]}");
		assertEquals(List.of("0 DT_OTHERS 3월 0-1", "2 DT_OTHERS 3월 1-1"), entities(new WrappedParser(HOST, port).parse("3월")));
	}

	@Test
	public void wrappedGivesNullWhenServerIsUnreachable() throws Exception {
		assertNull(new WrappedParser(HOST, closedPort()).parse("x"));
	}
}
