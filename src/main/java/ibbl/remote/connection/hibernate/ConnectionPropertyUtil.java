package ibbl.remote.connection.hibernate;

import ibbl.remote.bean.DataSource;
import ibbl.remote.util.Schema;

import java.sql.SQLException;
import java.util.Properties;

public class ConnectionPropertyUtil {

	/**
	 * Hibernate connection settings from the branch's T_CONNECTION row, or null when no URL was
	 * found. No driver class is set: DriverManager picks it from the URL.
	 */
	public static Properties getProperty(String brCode, String connType, Schema schema) throws SQLException, ClassNotFoundException {
		DataSource dataSource = new DataSource(brCode, connType, schema);
		if (dataSource.getConnectionURL() == null) {
			return null;
		}
		Properties prop = new Properties();
		prop.setProperty("hibernate.connection.url", dataSource.getConnectionURL());
		prop.setProperty("hibernate.connection.username", dataSource.getUsername());
		prop.setProperty("hibernate.connection.password", dataSource.getPassword());
		return prop;
	}
}
