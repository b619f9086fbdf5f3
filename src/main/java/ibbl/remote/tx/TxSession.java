/*
 * Wraps a Hibernate Session in an abstract transaction: subclasses implement begin, commit and
 * rollback, with beginTx returning the ID that TxController keys its map by, and getInstance
 * always builds a TxSessionImpl.
 */
package ibbl.remote.tx;

import com.ibbl.exception.PersistentLayerException;

import org.hibernate.Session;

public abstract class TxSession {
	
 	protected Session session = null;
 	
 	 public abstract int beginTx() throws PersistentLayerException;
	
	 public abstract void commitTx() throws PersistentLayerException;	
	 
	 public abstract void rollbackTx() throws PersistentLayerException;
	
	 public static TxSession getInstance(Session session) throws PersistentLayerException{	
		
		 return new TxSessionImpl(session);
	 }	 
	 
	 public Session getSession() {
		return this.session;
	}
}
