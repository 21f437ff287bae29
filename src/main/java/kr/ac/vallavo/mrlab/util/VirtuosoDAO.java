/*
 * Wraps a Virtuoso JDBC connection and a single statement that every query shares. The constructor
 * builds a URL with a UTF-8 charset, loads the driver and connects, turning SQLException and
 * ClassNotFoundException into VirtuosoException. recreate reopens whichever of the connection or
 * statement has been closed. close shuts the statement before the connection.
 */
package kr.ac.vallavo.mrlab.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import virtuoso.jdbc4.VirtuosoException;

/**
 * Holds one connection and one reusable statement, logged in as the virtuoso.user and
 * virtuoso.pass system properties (dba/dba when unset).
 */
public class VirtuosoDAO {
	private String addr;
	private Connection conn;
	private Statement st;
	private String user = System.getProperty("virtuoso.user", "dba");
	private String pass = System.getProperty("virtuoso.pass", "dba");
	
	public VirtuosoDAO(String addr) throws VirtuosoException {
		try {
			this.addr = "jdbc:virtuoso://" + addr + "/charset=UTF-8";
			Class.forName("virtuoso.jdbc4.Driver");
			conn = DriverManager.getConnection(this.addr, user, pass);
			st = conn.createStatement();
		}
		catch (VirtuosoException e) {
			throw e;
		}
		catch (SQLException sqle) {
			throw new VirtuosoException(sqle, VirtuosoException.MISCERROR);
		}
		catch (ClassNotFoundException cnfe) {
			throw new VirtuosoException(cnfe, VirtuosoException.MISCERROR);
		}
	}
	
	/**
	 * The statement is reused, so under JDBC rules each call closes the ResultSet from the
	 * previous call. An SQLException that is not a VirtuosoException is printed, and null is
	 * returned.
	 */
	public ResultSet executeQuery(String query) throws VirtuosoException {
		ResultSet rs = null;
		
		try {
			rs = st.executeQuery(query);
		}
		catch (VirtuosoException e) {
			throw e;
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		return rs;
	}
	
	public void recreate() {
		try {			
			if (this.conn.isClosed())
				this.conn = DriverManager.getConnection(this.addr, user, pass);
			if (this.st.isClosed())
				this.st = this.conn.createStatement();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}
	
	public void close() {
		try {
			if (!this.st.isClosed())
				this.st.close();
			if (!this.conn.isClosed())
				this.conn.close();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}
	
	/**
	 * Returns false if the closed check itself fails.
	 */
	public boolean isClosed() {
		try {
			return this.conn.isClosed();
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		return false;
	}
}
