/*
 * Tracks open Hibernate transactions by integer ID in one static map shared by every instance.
 * initPersistence creates or reuses this instance's TxManager, begins a transaction on its
 * TxSession and registers it under the ID that beginTx returns. commitPersistence and
 * rollbackPersistence finish that transaction, close its session and remove it from the map.
 * Callers pass the ID from initPersistence to getTxSession and then to one of the two finishing
 * calls.
 */
package ibbl.remote.tx;

import com.ibbl.exception.PersistentLayerException;

import ibbl.remote.connection.hibernate.SchemaFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;

public class TxController {
 	
	private SchemaFactory schemaFactory = null;
	
	/**
	 * Because the map is static, IDs from all controllers share one key space, and a repeated ID
	 * from beginTx replaces the earlier entry.
	 */
	private static Map<Integer, TxSession> txSessionMap = Collections.synchronizedMap(new HashMap<Integer, TxSession>());
	
	/**
	 * A static lock, so TxManager setup, commit and rollback are serialized across all instances,
	 * even though each instance has its own txManager.
	 */
	private static final Object _SYNC_ = new Object();
	
	/**
	 * Created lazily by the first initPersistence call on this instance.
	 */
	protected TxManager txManager = null;
 
	private TxController(){}
	private TxController(SchemaFactory schemaFactory){
		this.schemaFactory = schemaFactory;
	}
	
	public static TxController createInstance(){
		return new TxController();
	}
	
	public static TxController createInstance(SchemaFactory sf){
		return new TxController(sf);
	}
	
	public int initPersistence() throws PersistentLayerException{
		
		synchronized (_SYNC_) {
			if (null == txManager){
				if (schemaFactory == null) {
					txManager = TxManager.createInstance();
				}
				else {
					txManager = TxManager.createInstance(schemaFactory.getSessionFactory());
				}
			}
			else {
				// On reuse, openSession is tried first; if it throws, a new manager is built, and
				// only the schemaFactory branch then opens a session explicitly.
				try{
					txManager.openSession();
				} catch(PersistentLayerException e) {
					if (schemaFactory == null) {
						txManager = TxManager.createInstance();
					}
					else {
						txManager = TxManager.createInstance(schemaFactory.getSessionFactory());
						txManager.openSession();
					}
				} 
			}
		}
		
		// This runs after the lock is released; the synchronized map keeps the put consistent on
		// its own.
		TxSession txSession = txManager.getTxSession();
		Integer sessionID = txSession.beginTx();
		txSessionMap.put(sessionID, txSession);
        return sessionID;
	}
	
	
	public void commitPersistence(int txSessionID) throws PersistentLayerException{
		synchronized (_SYNC_) {
			TxSession txSession = getTxSession(txSessionID);
			txSession.commitTx();
			closeTxSession(txSessionID);
		}	
	}
	
	/**
	 * Cleanup runs on every path. A PersistentLayerException is rethrown and any other exception
	 * is swallowed. For an unknown ID, closeTxSession throws its own not-found exception from
	 * inside the catch, and that one replaces the first.
	 */
	public void rollbackPersistence(Integer txSessionID) throws PersistentLayerException{
		
		synchronized (_SYNC_) {
			try {
				TxSession txSession = getTxSession(txSessionID);
				txSession.rollbackTx();
				closeTxSession(txSessionID);
			} catch(PersistentLayerException e){
				closeTxSession(txSessionID);
				throw e;
			} catch (Exception e) {
				closeTxSession(txSessionID);
			}
		}
	}
	
	
	/**
	 * Static, so code holding only the ID can reach the session without the controller.
	 */
	public static TxSession getTxSession(Integer txSessionID) throws PersistentLayerException{
		if (txSessionMap.get(txSessionID) != null)
			return txSessionMap.get(txSessionID);
		else
			throw new PersistentLayerException("error.tx.session.notFound");
	}
	
	
	private void closeTxSession(Integer txSessionID)throws PersistentLayerException  {
		
		if (txSessionMap.get(txSessionID)==null){
			throw new PersistentLayerException("error.tx.session.notFound");
		}
		
		TxSession txSession = txSessionMap.get(txSessionID);
        Session session = txSession.getSession();
		
        if (session != null) {
			if (session.isOpen() || session.isDirty()) {//would be true if we rollback.
			 session.close();
			}
		}

		// Removal is skipped if close throws, leaving the entry in the map.
		txSessionMap.remove(txSessionID);
	}

}
