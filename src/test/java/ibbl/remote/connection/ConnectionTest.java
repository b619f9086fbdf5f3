/*
 * Tests the connection layer against the in-memory H2 databases that TestDatabases sets up. It
 * covers JDBC connections for each Schema, DataSource lookups in T_CONNECTION, SchemaFactory's
 * per-branch cache of session factories, concurrent builds for many branches, and loading every
 * schema's configuration.
 */
package ibbl.remote.connection;

import static org.junit.Assert.*;

import ibbl.remote.TestDatabases;
import ibbl.remote.bean.DataSource;
import ibbl.remote.connection.hibernate.Configuration;
import ibbl.remote.connection.hibernate.SchemaFactory;
import ibbl.remote.connection.jdbc.JDBCUtil;
import ibbl.remote.util.Schema;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectionTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabases.create();
	}

	@Test
	public void getConnectionReadsTheSchemasOwnKeys() throws Exception {
		// DEPOSIT and RDS_BRANCH read different URL keys, which shows in the two different
		// databases they land on.
		try (Connection central = JDBCUtil.getConnection(Schema.DEPOSIT); Connection rds = JDBCUtil.getConnection(Schema.RDS_BRANCH)) {
			assertEquals("jdbc:h2:mem:central", central.getMetaData().getURL());
			assertEquals("jdbc:h2:mem:rds", rds.getMetaData().getURL());
		}
		// DB_URL_GB is wrong in the test settings; DB_URL is not used in its place.
		assertNull(JDBCUtil.getConnection(Schema.GB_BRANCH));
	}

	@Test
	public void dataSourceReadsTheMatchingRow() throws Exception {
		DataSource branch = new DataSource("213", "jdbc", Schema.BRANCH);
		assertEquals("jdbc:h2:mem:br213;DB_CLOSE_DELAY=-1", branch.getConnectionURL());
		assertEquals("sa", branch.getUsername());
		assertEquals("", branch.getPassword());
		assertEquals("jdbc:h2:mem:rds213;DB_CLOSE_DELAY=-1", new DataSource("213", "jdbc", Schema.RDS_BRANCH).getConnectionURL());

		// Each of these differs from the stored row in branch code, connection type or schema.
		// Each gives three null fields rather than an exception.
		for (DataSource none : new DataSource[] { new DataSource("999", "jdbc", Schema.BRANCH),
				new DataSource("213", "odbc", Schema.BRANCH), new DataSource("213", "jdbc", Schema.INVESTMENT),
				new DataSource("213", "jdbc", Schema.GB_BRANCH) }) {
			assertNull(none.getConnectionURL());
			assertNull(none.getUsername());
			assertNull(none.getPassword());
		}
	}

	@Test
	public void schemaFactoryBuildsAndCachesTheBranchFactory() throws Exception {
		SchemaFactory branch = SchemaFactory.init("213");
		assertNotNull(branch.getSessionFactory());
		// A second init for the same branch returns the cached factory, stored under BRANCH_ plus
		// the branch code.
		assertSame(branch.getSessionFactory(), SchemaFactory.init("213").getSessionFactory());
		assertSame(branch.getSessionFactory(), SchemaFactory.remoteSessionFactoryMap.get("BRANCH_213"));
		// RDS factories are cached apart from BRANCH ones, so the same code gives a different
		// factory.
		assertNotSame(branch.getSessionFactory(), SchemaFactory.initRDS("213").getSessionFactory());

		// A code that is not all digits, a null and an empty string each give null instead of a
		// factory.
		assertNull(SchemaFactory.init("21a"));
		assertNull(SchemaFactory.initGB(null));
		assertNull(SchemaFactory.initRDS(""));
		// A digit-only code with no T_CONNECTION row fails with ExceptionInInitializerError, not
		// null.
		try {
			SchemaFactory.init("999");
			fail("branch 999 has no T_CONNECTION row");
		} catch (ExceptionInInitializerError e) {
		}
	}

	@Test
	public void branchesOfOneSchemaBuiltAtOnceKeepTheirOwnDatabase() throws Exception {
		List<Callable<SchemaFactory>> inits = new ArrayList<>();
		// Two at a time, so builds on the schema's one Configuration overlap.
		CyclicBarrier together = new CyclicBarrier(2);
		try (Connection central = TestDatabases.open("central");
				PreparedStatement insert = central.prepareStatement("INSERT INTO T_CONNECTION VALUES (?, 'jdbc', 101, 'sa', '', ?)")) {
			// Registers branches 300 to 331, 32 in all, each with its own database URL, before any
			// init runs.
			for (int code = 300; code < 332; code++) {
				String brCode = String.valueOf(code);
				insert.setString(1, brCode);
				insert.setString(2, "jdbc:h2:mem:br" + brCode);
				insert.executeUpdate();
				inits.add(() -> {
					// The barrier trips once both pool threads arrive and then resets, so each
					// pair of init calls starts together.
					together.await();
					return SchemaFactory.init(brCode);
				});
			}
		}
		int code = 300;
		// invokeAll returns futures in submission order, so the n-th future belongs to branch 300
		// + n; a mixed-up build would show another branch's URL.
		for (Future<SchemaFactory> branch : Executors.newFixedThreadPool(2).invokeAll(inits)) {
			assertEquals("jdbc:h2:mem:br" + code++, branch.get().getSessionFactory().getProperties().get("hibernate.connection.url"));
		}
	}

	@Test
	public void everySchemaConfigurationLoads() {
		// Passes only if every Schema constant has a configuration that loads without throwing.
		for (Schema schema : Schema.values()) {
			new Configuration().configure(schema);
		}
	}
}
