/*
 * Opens a Hibernate session when it is constructed and hands it out wrapped as a TxSession. Every
 * instance made through the no-argument createInstance shares the default factory, while the other
 * overload uses the factory it is given. Calling openSession again replaces the held session, so
 * later getTxSession calls wrap the new one.
 */
package ibbl.remote.tx;

import com.ibbl.exception.PersistentLayerException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Holds the current session of one SessionFactory. The default factory is built once from
 * hibernate.cfg.xml and kept.
 */
public class TxManager {
	private static SessionFactory defaultSessionFactory = null;

	private final SessionFactory sessionFactory;
	private Session session = null;

	private TxManager(SessionFactory sessionFactory) throws PersistentLayerException {
		this.sessionFactory = sessionFactory;
		openSession();
	}

	public static TxManager createInstance() throws PersistentLayerException {
		if (defaultSessionFactory == null) {
			try {
				// configure() reads hibernate.cfg.xml from the class path. If the build fails, the
				// field stays null and the next call tries again.
				defaultSessionFactory = new Configuration().configure().buildSessionFactory();
			} catch (HibernateException e) {
				throw new PersistentLayerException(e.getMessage(), e);
			}
		}
		return new TxManager(defaultSessionFactory);
	}

	public static TxManager createInstance(SessionFactory sessionFactory) throws PersistentLayerException {
		return new TxManager(sessionFactory);
	}

	public void openSession() throws PersistentLayerException {
		try {
			session = sessionFactory.openSession();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
	}

	public TxSession getTxSession() throws PersistentLayerException {
		return TxSession.getInstance(session);
	}
}
