package ibbl.remote;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The in-memory databases that the test settings name, each set up once from the shipped
 * schema.sql: central and rds hold T_CONNECTION, br213 and rds213 are the branch databases.
 */
public class TestDatabases {
	public static final String ACC_NO = "20502131001326712";
	private static boolean created = false;

	public static synchronized void create() throws SQLException {
		if (created) {
			return;
		}
		run("central", "INSERT INTO T_CONNECTION VALUES ('213', 'jdbc', 101, 'sa', '', 'jdbc:h2:mem:br213;DB_CLOSE_DELAY=-1')");
		run("rds", "INSERT INTO T_CONNECTION VALUES ('213', 'jdbc', 101, 'sa', '', 'jdbc:h2:mem:rds213;DB_CLOSE_DELAY=-1')");
		run("br213", "INSERT INTO T_ACCOUNT VALUES ('" + ACC_NO + "', 1500.75), ('3243434', 10)");
		run("rds213", "INSERT INTO T_ACCOUNT VALUES ('" + ACC_NO + "', 99)");
		created = true;
	}

	public static Connection open(String db) throws SQLException {
		return DriverManager.getConnection("jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1", "sa", "");
	}

	private static void run(String db, String sql) throws SQLException {
		try (Connection conn = open(db); Statement st = conn.createStatement()) {
			st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			st.execute(sql);
		}
	}
}
