/*
 * Opens one MySQL connection when constructed, after loading the JDBC driver class, with UTF-8
 * Unicode and SSL off set in the URL. prepareStatement hands out statements on that connection,
 * and close skips a connection that is already closed.
 */
package kr.ac.vallavo.mrlab.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class MySQLDAO {
	private Connection conn;

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return conn.prepareStatement(sql);
	}
	
	public MySQLDAO(String addr, String user, String pass) throws ClassNotFoundException, SQLException {
		Class.forName("com.mysql.jdbc.Driver");
		this.conn = DriverManager.getConnection("jdbc:mysql://" + addr + "?useUnicode=true&characterEncoding=utf-8" + "&useSSL=false", user, pass);
	}
	
	public void close() throws SQLException {
		if(!conn.isClosed())
			conn.close();
	}
}
