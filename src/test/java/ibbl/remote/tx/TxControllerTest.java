/*
 * Tests the TxController lifecycle. Beginning a transaction gives a positive id, commit keeps the
 * work and closes the session, and rollback undoes it and closes the session. A finished or
 * unknown id fails with error.tx.session.notFound. The tests also check that a DAO built from a tx
 * id uses that transaction's session, and that NativeDbTest prints a balance and an inquiry count.
 */
package ibbl.remote.tx;

import static org.junit.Assert.*;

import com.ibbl.exception.PersistentLayerException;
import com.ibbl.inquiry.model.Inquiry;

import ibbl.deposit.common.dl.po.AccountPO;
import ibbl.remote.TestDatabases;
import ibbl.remote.connection.hibernate.SchemaFactory;
import ibbl.remote.service.EibsService;
import ibbl.remote.test.NativeDbTest;
import ibbl.remote.test.TestDL;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

public class TxControllerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabases.create();
	}

	@Test
	public void commitKeepsWhatWasSavedAndClosesTheSession() throws Exception {
		TxController txCO = TxController.createInstance();
		int txID = txCO.initPersistence();
		assertTrue(txID >= 1);
		Session session = TxController.getTxSession(txID).getSession();
		assertTrue(session.isOpen() && session.getTransaction().isActive());
		session.createNativeQuery("INSERT INTO T_INQUIRY VALUES (100)").executeUpdate();
		txCO.commitPersistence(txID);

		assertFalse(session.isOpen());
		// A branch code that is not all digits falls back to the default database.
		assertNotNull(EibsService.init("").get(Inquiry.class, 100L));
		// After commit the id no longer finds a session, so a second commit fails.
		assertNotFound(() -> txCO.commitPersistence(txID));
	}

	@Test
	public void rollbackUndoesWhatWasSavedAndClosesTheSession() throws Exception {
		TxController txCO = TxController.createInstance(SchemaFactory.init("213"));
		int txID = txCO.initPersistence();
		// Two transactions on one controller get different ids, and rolling one back leaves the
		// other usable.
		int otherID = txCO.initPersistence();
		assertNotEquals(txID, otherID);
		txCO.rollbackPersistence(otherID);
		Session session = TxController.getTxSession(txID).getSession();
		session.createNativeQuery("INSERT INTO T_ACCOUNT VALUES ('1', 5)").executeUpdate();
		txCO.rollbackPersistence(txID);

		assertFalse(session.isOpen());
		// A fresh service session sees no account 1, which shows the insert was undone.
		assertNull(EibsService.init("213").get(AccountPO.class, "1"));
		assertNotFound(() -> txCO.rollbackPersistence(txID));
		assertNotFound(() -> TxController.getTxSession(-1));
		assertNotFound(() -> new TestDL(-1));
	}

	@Test
	public void testDLLooksUpOnTheTransactionsSession() throws Exception {
		TxController txCO = TxController.createInstance(SchemaFactory.init("213"));
		int txID = txCO.initPersistence();
		new TestDL(txID).getSomethong();
		// One entity in the persistence context shows that TestDL's lookup loaded into this
		// transaction's session.
		assertEquals(1, TxController.getTxSession(txID).getSession().getStatistics().getEntityCount());
		txCO.rollbackPersistence(txID);
	}

	@Test
	public void nativeDbTestPrintsTheBalanceAndTheInquiryCount() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			NativeDbTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The count is read only after the run, since another test in this class may already have
		// committed an inquiry.
		int inquiries = EibsService.init("").search(Inquiry.class).size();
		assertEquals("1500.75\nlist.size() = " + inquiries + "\n", printed.toString());
	}

	private interface Call {
		void run() throws Exception;
	}

	/**
	 * Passes only when the call throws PersistentLayerException with exactly that message; any
	 * other exception propagates and fails the test.
	 */
	private static void assertNotFound(Call call) throws Exception {
		try {
			call.run();
			fail("expected error.tx.session.notFound");
		} catch (PersistentLayerException e) {
			assertEquals("error.tx.session.notFound", e.getMessage());
		}
	}
}
