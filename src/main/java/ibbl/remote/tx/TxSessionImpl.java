package ibbl.remote.tx;

import com.ibbl.exception.PersistentLayerException;

import java.util.concurrent.atomic.AtomicInteger;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Commit and rollback leave the session open; TxController closes it.
 */
public class TxSessionImpl extends TxSession {
	/**
	 * Shared by the whole JVM, so every transaction gets a new id, starting at 1.
	 */
	private static final AtomicInteger txCounter = new AtomicInteger();

	private Transaction transaction = null;

	public TxSessionImpl(Session session) {
		this.session = session;
	}

	public int beginTx() throws PersistentLayerException {
		try {
			transaction = session.beginTransaction();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
		return txCounter.incrementAndGet();
	}

	public void commitTx() throws PersistentLayerException {
		try {
			transaction.commit();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
	}

	public void rollbackTx() throws PersistentLayerException {
		try {
			transaction.rollback();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
	}
}
