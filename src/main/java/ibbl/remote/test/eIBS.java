/*
 * Holds two manual entry points against remote data. mainw opens a transaction on the RDS schema
 * factory for "133", prints the count of every AccountPO read through that transaction's session
 * and rolls back. main prints one account's balance through EibsService.init("213") and exits with
 * status 1 on any failure and 0 otherwise.
 */
package ibbl.remote.test;

import ibbl.deposit.common.dl.po.AccountPO;
import ibbl.remote.connection.hibernate.SchemaFactory;
import ibbl.remote.service.EibsService;
import ibbl.remote.tx.TxController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

public class eIBS {
	/**
	 * Holds the session of the last transaction opened by mainw.
	 */
	static Session eIBS;
	static Set<String> titleSet = new HashSet<String>();

	public static void mainw(String[] args) {
		SchemaFactory schema = SchemaFactory.initRDS("133");
		TxController remoteTxCO = TxController.createInstance(schema);
		// Starting at 0 gives the catch block an ID to roll back even when initPersistence fails;
		// any exception from that rollback is swallowed.
		int remoteTxID = 0;
		
		try {
			remoteTxID = remoteTxCO.initPersistence();
			eIBS = TxController.getTxSession(remoteTxID).getSession();
			List<AccountPO> accountPOList = eIBS.createCriteria(AccountPO.class).list();
			 System.out.println(accountPOList.size());
			remoteTxCO.rollbackPersistence(remoteTxID);

		} catch (Exception e) {
			System.out.println(titleSet.size());
			try {
				remoteTxCO.rollbackPersistence(remoteTxID);
			} catch (Exception e1) {
			}
			e.printStackTrace();
		}
		

	}
	
	public static void main(String[] args) {
		EibsService commonBL = EibsService.init("213");
		try {
			AccountPO account = commonBL.get(AccountPO.class, "accNo", "20502131001326712");
			System.out.println(account.getBalance());
		} catch (Exception e) {
			e.printStackTrace();
			// Exiting here reports the failure as a nonzero process status.
			System.exit(1);
		}
		System.exit(0);
	}

}
