/*
 * Tests the get and search overloads of EibsService against branch 400, which setUp seeds with
 * four Item rows, plus reads through T_CONNECTION for branch 213. The rows are: 1 Head Office
 * (status 1, no parent), 2 Dhaka Branch (status 1, parent 1), 3 Chittagong Branch (status 0,
 * parent 1) and 4 Sylhet Booth (status 1, parent 2). Statistics on branch 400's factory build up
 * across tests, and after each test they are checked for transactions opened, none committed and
 * every session closed.
 */
package ibbl.remote.service;

import static org.junit.Assert.*;

import ibbl.deposit.common.dl.po.AccountPO;
import ibbl.remote.TestDatabases;
import ibbl.remote.connection.hibernate.Configuration;
import ibbl.remote.connection.hibernate.SchemaFactory;
import ibbl.remote.util.Schema;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.stat.Statistics;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class EibsServiceTest {
	private static Statistics statistics;
	private static EibsService service;

	/**
	 * Branch 400's factory maps Item and is left in the cache, so EibsService.init("400") uses it.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabases.create();
		// hbm2ddl create builds the Item table in the fresh br400 database, and statistics are
		// switched on for the checks made after each test.
		SessionFactory sessionFactory = new Configuration().configure(Schema.BRANCH).addAnnotatedClass(Item.class)
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:br400;DB_CLOSE_DELAY=-1")
				.setProperty("hibernate.hbm2ddl.auto", "create").setProperty("hibernate.generate_statistics", "true")
				.buildSessionFactory();
		try (Session session = sessionFactory.openSession()) {
			session.beginTransaction();
			Item head = new Item(1L, "Head Office", 1, null);
			Item dhaka = new Item(2L, "Dhaka Branch", 1, head);
			for (Item item : new Item[] { head, dhaka, new Item(3L, "Chittagong Branch", 0, head), new Item(4L, "Sylhet Booth", 1, dhaka) }) {
				session.save(item);
			}
			session.getTransaction().commit();
		}
		SchemaFactory.remoteSessionFactoryMap.put("BRANCH_400", sessionFactory);
		statistics = sessionFactory.getStatistics();
		// Cleared after seeding, so the committed insert above does not count against the
		// no-commit check.
		statistics.clear();
		service = EibsService.init("400");
	}

	/**
	 * Every call rolls back its own transaction and closes its session.
	 */
	@After
	public void nothingCommittedNothingLeftOpen() {
		// At least one transaction shows that service calls really ran through this factory.
		assertTrue(statistics.getTransactionCount() > 0);
		assertEquals(0, statistics.getSuccessfulTransactionCount());
		assertEquals(statistics.getSessionOpenCount(), statistics.getSessionCloseCount());
	}

	@Test
	public void getReadsTheBranchDatabaseFromTConnection() {
		// accNo is AccountPO's id, so this field lookup and the id lookup below both match ACC_NO.
		// BRANCH reads br213 (1500.75) and RDS reads rds213 (99).
		AccountPO account = EibsService.init("213").get(AccountPO.class, "accNo", TestDatabases.ACC_NO);
		assertEquals(new BigDecimal("1500.75"), account.getBalance());
		// BigDecimal.equals compares scale as well as value, so the expected value is written with
		// two decimals.
		assertEquals(new BigDecimal("99.00"), EibsService.initRDS("213").<AccountPO> get(AccountPO.class, TestDatabases.ACC_NO).getBalance());
	}

	@Test
	public void get() {
		assertEquals("Dhaka Branch", service.<Item> get(Item.class, 2L).name);
		assertEquals(Long.valueOf(2), service.<Item> get(Item.class, "name", "Dhaka Branch").id);
		assertEquals(Long.valueOf(4), service.get(Item.class, "name", "Sylhet Booth", "status", 1).id);
		// Sylhet Booth has status 1, so asking for status 0 gives null.
		assertNull(service.get(Item.class, "name", "Sylhet Booth", "status", 0));
		// Sylhet Booth is the only item whose parent is Dhaka Branch.
		assertEquals(Long.valueOf(4), service.getByAlias(Item.class, "parent", "name", "Dhaka Branch").id);
		assertEquals(Long.valueOf(4), service.get(Item.class, "parent", "name", "Dhaka Branch", "status", 1).id);
		assertNull(service.get(Item.class, "parent", "name", "Dhaka Branch", "status", 0));
		// The test expects false to match status 0 and true to match status 1, so item 3 (status
		// 0) is found only with false.
		assertEquals(Long.valueOf(3), service.get(Item.class, 3L, false).id);
		assertNull(service.get(Item.class, 3L, true));

		Item projected = service.get(Item.class, 2L, Arrays.asList("name"));
		assertEquals("Dhaka Branch", projected.name);
		assertNull(projected.id);
		// The Object cast picks the overload whose field value is an Object.
		projected = service.get(Item.class, "name", (Object) "Dhaka Branch", Arrays.asList("id"));
		assertEquals(Long.valueOf(2), projected.id);
		assertNull(projected.name);
	}

	@Test
	public void search() {
		assertEquals(Arrays.asList(1L, 2L, 3L, 4L), ids(service.search(Item.class)));
		assertEquals(Arrays.asList(4L, 3L, 2L, 1L), ids(service.search(Item.class, Order.desc("id"))));
		// Offset 1 with limit 2 skips item 1 and takes the next two.
		assertEquals(Arrays.asList(2L, 3L), ids(service.search(Item.class, 1, 2)));
		assertEquals(Arrays.asList(1L, 2L, 4L), ids(service.search(Item.class, true)));
		// The Object cast selects equality; the String overload of the same shape does a
		// case-insensitive contains match, as in the last line.
		assertEquals(Arrays.asList(3L), ids(service.search(Item.class, "status", (Object) 0)));
		assertEquals(Arrays.asList(2L), ids(service.search(Item.class, "status", 1, "name", "Dhaka Branch")));
		// Items 2 and 3 have Head Office as parent; item 1 has no parent and drops out of the
		// join.
		assertEquals(Arrays.asList(2L, 3L), ids(service.search(Item.class, "parent", "name", "Head Office")));
		assertEquals(Arrays.asList(3L), ids(service.search(Item.class, Map.<String, Object> of("status", 0, "name", "Chittagong Branch"))));
		assertEquals(Arrays.asList(3L, 4L), ids(service.search(DetachedCriteria.forClass(Item.class).add(Restrictions.gt("id", 2L)))));
		// BRANCH matches Dhaka Branch and Chittagong Branch with case ignored, but not Head Office
		// or Sylhet Booth.
		assertEquals(Arrays.asList(2L, 3L), ids(service.search(Item.class, "name", "BRANCH")));
	}

	@Test
	public void searchWithProjections() {
		List<Item> names = service.search(Item.class, Arrays.asList("name"));
		assertEquals(4, names.size());
		assertEquals("Head Office", names.get(0).name);
		assertNull(names.get(0).id);
		// Offset 1 with limit 1, projecting only id, returns item 2.
		assertEquals(Arrays.asList(2L), ids(service.search(Item.class, 1, 1, Arrays.asList("id"))));
		// Sorted by name ascending, Chittagong Branch comes first.
		assertEquals("Chittagong Branch", service.search(Item.class, Order.asc("name"), Arrays.asList("name")).get(0).name);
	}

	@Test
	public void rejectedQueryReturnsNull() {
		// The service returns null, not an exception, both for an unknown property and for a
		// non-unique match (three items have status 1).
		assertNull(service.get(Item.class, "noSuchField", 1));
		assertNull(service.search(Item.class, "noSuchField", (Object) 1));
		assertNull(service.get(Item.class, "status", 1));
	}

	private static List<Long> ids(List<Item> items) {
		return items.stream().map(item -> item.id).toList();
	}
}
