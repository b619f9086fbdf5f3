/*
 * Lets a Hibernate Configuration load the config file a Schema names, returning itself for
 * chaining.
 */
package ibbl.remote.connection.hibernate;

import ibbl.remote.util.Schema;

import org.hibernate.HibernateException;

public class Configuration extends org.hibernate.cfg.Configuration {
	public Configuration configure(Schema schema) throws HibernateException {
		super.configure(schema.CFG_FILE);
		return this;
	}
}
