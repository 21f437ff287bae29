/*
 * Runs VirtuosoDAO against a live server. Plain SQL and SPARQL text both go through executeQuery,
 * a syntax error surfaces as VirtuosoException, and recreate reopens a closed DAO. The login comes
 * from the virtuoso.user and virtuoso.pass system properties when they are set, otherwise from the
 * default that reaches the dba user.
 */
package kr.ac.vallavo.mrlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

import virtuoso.jdbc4.VirtuosoException;

/**
 * Needs a Virtuoso server with the login dba/dba; .ci/run starts one.
 */
public class VirtuosoDAOTest {
	private static final String ADDR = System.getProperty("virtuoso.addr", "localhost:1111");

	@Test
	public void runsSqlAndSparqlAndRecreates() throws Exception {
		VirtuosoDAO dao = new VirtuosoDAO(ADDR);
		ResultSet rs = dao.executeQuery("SELECT U_NAME FROM DB.DBA.SYS_USERS WHERE U_NAME = 'dba'");
		assertTrue(rs.next());
		assertEquals("dba", rs.getString(1));

		dao.executeQuery("SPARQL INSERT DATA { GRAPH <urn:mrlab:test> { <urn:mrlab:seoul> <urn:mrlab:name> \"서울\" } }");
		dao.close();
		assertTrue(dao.isClosed());

		// The triple written before close is read back after recreate, which shows the insert
		// outlived the reconnection.
		dao.recreate();
		assertFalse(dao.isClosed());
		rs = dao.executeQuery("SPARQL SELECT ?name FROM <urn:mrlab:test> WHERE { <urn:mrlab:seoul> <urn:mrlab:name> ?name }");
		assertTrue(rs.next());
		assertEquals("서울", rs.getString(1));
		dao.close();
	}

	@Test(expected = VirtuosoException.class)
	public void syntaxErrorThrows() throws Exception {
		VirtuosoDAO dao = new VirtuosoDAO(ADDR);
		try {
			dao.executeQuery("SELEC 1");
		} finally {
			// Closing in finally releases the connection even though the query throws.
			dao.close();
		}
	}

	@Test
	public void logsInAsTheSetUser() throws Exception {
		VirtuosoDAO dba = new VirtuosoDAO(ADDR);
		// The mrlab user is created only when missing, so reruns do not fail on an existing user.
		if (!dba.executeQuery("SELECT 1 FROM DB.DBA.SYS_USERS WHERE U_NAME = 'mrlab'").next())
			dba.executeQuery("DB.DBA.USER_CREATE('mrlab', 'mrlab')");
		dba.close();

		// The properties are cloned here and restored in finally, so the changed login does not
		// leak into later tests in the same JVM.
		Properties saved = (Properties) System.getProperties().clone();
		System.setProperty("virtuoso.user", "mrlab");
		System.setProperty("virtuoso.pass", "mrlab");
		try {
			VirtuosoDAO dao = new VirtuosoDAO(ADDR);
			ResultSet rs = dao.executeQuery("SELECT USER");
			assertTrue(rs.next());
			assertEquals("mrlab", rs.getString(1));
			dao.close();
		} finally {
			System.setProperties(saved);
		}
	}
}
