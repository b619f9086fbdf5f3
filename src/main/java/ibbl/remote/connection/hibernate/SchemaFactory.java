/*
 * Builds and caches Hibernate session factories per schema and branch code. The static init
 * methods accept only all-digit branch codes and return null otherwise. All of them lock the
 * class, so the private constructor never runs twice at once. The constructor reuses one
 * Configuration per schema name and builds one SessionFactory per key, from JDBC properties, on
 * first use. Instances keep only that key and read the shared map on every call.
 */
package ibbl.remote.connection.hibernate;

import ibbl.remote.util.Schema;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.math.NumberUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class SchemaFactory {
	/**
	 * Key into the factory map, e.g. schema BRANCH with branch code 123 gives BRANCH_123.
	 */
	private String connectionKey;
	/**
	 * A plain HashMap works here because it is touched only in the constructor, which runs only
	 * inside the synchronized init methods.
	 */
	private static Map<String, Configuration> remoteConfigurationMap = new HashMap<>();
	public static Map<String, SessionFactory> remoteSessionFactoryMap = Collections.synchronizedMap(new HashMap<>());

	public static synchronized SchemaFactory init(String brCode) throws ExceptionInInitializerError {
		// isDigits is false for null and for an empty string, so those codes also give null.
		if (NumberUtils.isDigits(brCode)) {
			return new SchemaFactory(brCode, Schema.BRANCH);
		}
		return null;
	}

	public static synchronized SchemaFactory initGB(String brCode) throws ExceptionInInitializerError {
		if (NumberUtils.isDigits(brCode)) {
			return new SchemaFactory(brCode, Schema.GB_BRANCH);
		}
		return null;
	}

	public static synchronized SchemaFactory initRDS(String brCode) throws ExceptionInInitializerError {
		if (NumberUtils.isDigits(brCode)) {
			return new SchemaFactory(brCode, Schema.RDS_BRANCH);
		}
		return null;
	}

	private SchemaFactory(String brCode, Schema schema) throws ExceptionInInitializerError {
		connectionKey = schema.name() + "_" + brCode;
		try {
			Configuration configuration = remoteConfigurationMap.get(schema.name());
			if (configuration == null) {
				configuration = new Configuration().configure(schema);
				remoteConfigurationMap.put(schema.name(), configuration);
			}
			SessionFactory sessionFactory = remoteSessionFactoryMap.get(connectionKey);
			if (sessionFactory == null) {
				Properties prop = ConnectionPropertyUtil.getProperty(brCode, "jdbc", schema);
				if (prop == null) {
					throw new ExceptionInInitializerError("No Prop Found !");
				}
				// addProperties changes the Configuration cached for the schema, so each branch's
				// properties are added onto that one shared object before its factory is built.
				sessionFactory = configuration.addProperties(prop).buildSessionFactory();
				if (sessionFactory != null) {
					remoteSessionFactoryMap.put(connectionKey, sessionFactory);
				}
			}
		} catch (Throwable ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	public SessionFactory getSessionFactory() {
		return remoteSessionFactoryMap.get(connectionKey);
	}

	public Session openSession() throws HibernateException {
		SessionFactory sf = this.getSessionFactory();
		return sf == null ? null : sf.openSession();
	}

	/**
	 * Builds nothing; it returns the cached factory, or null.
	 */
	public SessionFactory buildSessionFactory() {
		return this.getSessionFactory();
	}
}
