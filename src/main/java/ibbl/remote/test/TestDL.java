/*
 * A DAO subclass of EibsDAO, built from an open Session or a transaction ID, that loads one
 * AccountPO by a fixed key through the inherited session and discards it.
 */
package ibbl.remote.test;

import com.ibbl.exception.PersistentLayerException;

import ibbl.deposit.common.dl.po.AccountPO;
import ibbl.remote.tx.EibsDAO;

import org.hibernate.Session;

public class TestDL extends EibsDAO {

	public TestDL(Session session) {
		super(session);
	}
	
	public TestDL(int txID) throws PersistentLayerException {
		super(txID);
	}
	
	public void getSomethong() {
		session.get(AccountPO.class, "3243434");
	}

}
