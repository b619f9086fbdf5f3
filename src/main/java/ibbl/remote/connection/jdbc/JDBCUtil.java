/*
 * Opens a JDBC connection to Oracle with a URL, user and password read from the remote-config
 * properties. A schema with a non-empty PROP_SUFFIX reads keys with that suffix appended instead.
 * Otherwise the values loaded once at class load are used. Driver and connection failures are
 * printed and give null rather than an exception, so callers must check for null.
 */
package ibbl.remote.connection.jdbc;

import ibbl.remote.util.PropertyUtil;
import ibbl.remote.util.Schema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JDBCUtil {
	private static final String REMOTE_CONFIG_FILE_NAME = "remote-config";

	private static String dbUrlPropKey = "DB_URL";
	private static String dbUidPropKey = "DB_UID";
	private static String dbCodePropKey = "DB_CODE";

	/**
	 * Static fields initialize in textual order, so pUtil must stay above the fields that read
	 * from it or class initialization fails with a NullPointerException.
	 */
	private static final PropertyUtil pUtil = PropertyUtil.getInstance(REMOTE_CONFIG_FILE_NAME);
	private static String dbUrl = pUtil.getPropertyValue(dbUrlPropKey);
	private static String dbUid = pUtil.getPropertyValue(dbUidPropKey);
	private static String dbPassword = pUtil.getPropertyValue(dbCodePropKey);

	public static Connection getConnection(Schema schema) {
		String propertySuffix = schema.PROP_SUFFIX;
		// schema-specific settings must not replace the shared defaults
		String url = dbUrl;
		String uid = dbUid;
		String password = dbPassword;
		// With suffix X the keys read are DB_URLX, DB_UIDX and DB_CODEX.
		if (propertySuffix != null && !propertySuffix.equals("")) {
			url = pUtil.getPropertyValue(dbUrlPropKey.concat(propertySuffix));
			uid = pUtil.getPropertyValue(dbUidPropKey.concat(propertySuffix));
			password = pUtil.getPropertyValue(dbCodePropKey.concat(propertySuffix));
		}
		try {
			// Loading the driver class registers it with DriverManager before the connection is
			// requested.
			Class.forName("oracle.jdbc.driver.OracleDriver");
		} catch (ClassNotFoundException e) {
			System.out.println("Where is your Oracle JDBC Driver?");
			e.printStackTrace();
			return null;
		}
		Connection connection = null;

		try {
			connection = DriverManager.getConnection(url, uid, password);
		} catch (SQLException e) {
			System.out.println("Connection Failed! Check output console");
			e.printStackTrace();
		}
		return connection;
	}
}
