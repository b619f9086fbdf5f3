/*
 * Runs a manual check of the persistence layer: it opens a transaction through TxController,
 * prints the balance of one AccountPO fetched through EibsService.init("213"), then loads every
 * Inquiry through that transaction's Hibernate session and rolls back, so nothing is written.
 */
package ibbl.remote.test;

import com.ibbl.inquiry.model.Inquiry;

import ibbl.deposit.common.dl.po.AccountPO;
import ibbl.remote.service.EibsService;
import ibbl.remote.tx.TxController;

import java.util.List;

import org.hibernate.Session;

public class NativeDbTest {

	public static void main(String[] args) {
		
		TxController txCo = TxController.createInstance();
		int txID;
		try {
			txID = txCo.initPersistence();
		} catch (Exception e1) {
			e1.printStackTrace();
			// Without a transaction ID there is nothing to query or roll back, so the run stops
			// here.
			return;
		}
		
		EibsService commonBL = EibsService.init("213");
		
		try {
			// Any failure here, including a null result at getBalance, is printed and passed over so
			// the session query below still runs.
			AccountPO account = commonBL.get(AccountPO.class, "accNo", "20502131001326712");
			System.out.println(account.getBalance());
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (txID >= 1) {
			try {
				Session session = TxController.getTxSession(txID).getSession();
				List<Inquiry> list = session.createCriteria(Inquiry.class).list();
				// The rollback comes before the size is printed because the list was already
				// loaded.
				txCo.rollbackPersistence(txID);
				System.gc();
				
				System.out.println("list.size() = " + list.size());
				
			} catch (Exception e) {
				// The rollback's own failure is swallowed so that the original exception still
				// gets printed.
				try {
					txCo.rollbackPersistence(txID);
				} catch (Exception e1) {
				}
				e.printStackTrace();
			}
		}
	}

}
