/*
 * Checks MySQLDAO against a live database. One test creates a scratch table through prepared
 * statements, writes a row of Hangul text, reads it back unchanged and then closes the DAO twice.
 * The other expects the constructor itself to throw SQLException on a bad login. The address, user
 * and password come from system properties, with local defaults.
 */
package kr.ac.vallavo.mrlab.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

/**
 * Needs a MariaDB server; .ci/run starts one and creates the database and user named below.
 */
public class MySQLDAOTest {
	private static final String ADDR = System.getProperty("mysql.addr", "localhost:3306/mrlab_test");
	private static final String USER = System.getProperty("mysql.user", "mrlab");
	private static final String PASS = System.getProperty("mysql.pass", "mrlab");

	@Test
	public void storesAndReadsBackKoreanText() throws Exception {
		MySQLDAO dao = new MySQLDAO(ADDR, USER, PASS);
		// Dropping the table first lets the test run again after an earlier run left the table
		// behind.
		dao.prepareStatement("DROP TABLE IF EXISTS mysqldao_test").execute();
		dao.prepareStatement("CREATE TABLE mysqldao_test (id INT, txt VARCHAR(100))").execute();
		PreparedStatement insert = dao.prepareStatement("INSERT INTO mysqldao_test VALUES (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "서울 (Seoul)");
		insert.executeUpdate();

		PreparedStatement select = dao.prepareStatement("SELECT txt FROM mysqldao_test WHERE id = ?");
		select.setInt(1, 1);
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals("서울 (Seoul)", rs.getString(1));
		dao.close();
		// The second close checks that closing an already closed DAO does not throw.
		dao.close();
	}

	@Test(expected = SQLException.class)
	public void wrongPasswordThrows() throws Exception {
		// Appending a suffix gives a password that surely differs from the working one, so the
		// login in the constructor must fail.
		new MySQLDAO(ADDR, USER, PASS + "-wrong");
	}
}
