/*
 * Reads one connection record from table T_CONNECTION over a JDBC connection from JDBCUtil: a user
 * id, a password taken from column CODE, and a URL. The record is matched on branch code,
 * connection type and the schema's MODULE. The bean keeps the values after the database connection
 * is closed, and the setters can overwrite them.
 */
package ibbl.remote.bean;

import ibbl.remote.connection.jdbc.JDBCUtil;
import ibbl.remote.util.Schema;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;

public class DataSource implements Serializable {
	private String username;
	private String password;
	private String connectionURL;

	/**
	 * With no open connection the constructor returns at once and all three fields stay null.
	 * Query errors are printed and swallowed, so null fields can also mean a failed lookup.
	 */
	public DataSource(String brCode, String connType, Schema schema) throws SQLException, ClassNotFoundException {
		Connection conn = JDBCUtil.getConnection(schema);
		if (conn == null || conn.isClosed()) {
			return;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String selectSQL = "SELECT USER_ID, CODE, URL FROM T_CONNECTION WHERE BR_CODE = ? AND CONN_TYPE = ? AND MODULE_ID = ?";
			ps = conn.prepareStatement(selectSQL);
			ps.setString(1, brCode);
			ps.setString(2, connType);
			ps.setInt(3, schema.MODULE);
			rs = ps.executeQuery();
			// Each matching row overwrites the fields, so with several matches the last row read
			// wins.
			while (rs.next()) {
				this.username = rs.getString("USER_ID");
				this.password = rs.getString("CODE");
				this.connectionURL = rs.getString("URL");
			}
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
			DbUtils.closeQuietly(conn);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			DbUtils.closeQuietly(rs);
			DbUtils.closeQuietly(ps);
			DbUtils.closeQuietly(conn);
		}
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getConnectionURL() {
		return connectionURL;
	}

	public void setConnectionURL(String connectionURL) {
		this.connectionURL = connectionURL;
	}
}
