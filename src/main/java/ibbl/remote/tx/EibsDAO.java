/*
 * Runs Hibernate Criteria reads against one Session, which is either given directly or taken from
 * the TxController transaction registered under a tx id. Each public method builds a Criteria,
 * sometimes through project (a subset of properties mapped back onto the entity class) or alias (a
 * join on an association). It then adds id, equality, ilike or allEq restrictions and hands the
 * Criteria to unique or list, where every query's exception translation happens. The class keeps
 * no state beyond the session, so its methods can be called in any order.
 */
package ibbl.remote.tx;

import com.ibbl.exception.PersistentLayerException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;

/**
 * Criteria queries on one session. get returns the unique result or null, search the list. A
 * HibernateException becomes a PersistentLayerException.
 */
public class EibsDAO {

	/**
	 * Every query here is created on this session, so reads run inside whatever transaction it has
	 * open; subclasses can reach it directly.
	 */
	protected Session session;

	public EibsDAO(Session session) {
		this.session = session;
	}

	/**
	 * The session comes from a transaction already begun through TxController. For an unknown id
	 * such as -1, TxController.getTxSession throws PersistentLayerException instead of returning a
	 * session.
	 */
	public EibsDAO(int txID) throws PersistentLayerException {
		this(TxController.getTxSession(txID).getSession());
	}

	public Object get(Class clazz, Serializable serializableOID) throws PersistentLayerException {
		return unique(session.createCriteria(clazz).add(Restrictions.idEq(serializableOID)));
	}

	/**
	 * Only the listed properties are selected. The result is a new clazz instance built by
	 * aliasToBean with just those properties set; the rest stay null.
	 */
	public Object get(Class clazz, Serializable serializableOID, List<String> projections) throws PersistentLayerException {
		return unique(project(clazz, projections).add(Restrictions.idEq(serializableOID)));
	}

	public Object get(Class clazz, String fieldName, Object fieldValue, List<String> projections) throws PersistentLayerException {
		return unique(project(clazz, projections).add(Restrictions.eq(fieldName, fieldValue)));
	}

	public Object get(Class clazz, String fieldName, Object fieldValue) throws PersistentLayerException {
		return unique(session.createCriteria(clazz).add(Restrictions.eq(fieldName, fieldValue)));
	}

	/**
	 * The two equalities are ANDed. For example, name Sylhet Booth with status 0 matches no row
	 * and gives null.
	 */
	public Object get(Class clazz, String key1, Object value1, String key2, Object value2) throws PersistentLayerException {
		return unique(session.createCriteria(clazz).add(Restrictions.eq(key1, value1)).add(Restrictions.eq(key2, value2)));
	}

	/**
	 * aliasFieldName must be an association on clazz, and the condition applies to a property of
	 * the associated entity. For example, parent with name gives parent.name = fieldValue.
	 */
	public Object getByAlias(Class clazz, String aliasFieldName, String fieldName, Object fieldValue) throws PersistentLayerException {
		return unique(alias(clazz, aliasFieldName).add(Restrictions.eq(aliasFieldName + "." + fieldName, fieldValue)));
	}

	public Object get(Class clazz, String aliasFieldName, String key1, Object value1, String key2, Object value2) throws PersistentLayerException {
		return unique(alias(clazz, aliasFieldName).add(Restrictions.eq(aliasFieldName + "." + key1, value1))
				.add(Restrictions.eq(aliasFieldName + "." + key2, value2)));
	}

	/**
	 * flag is compared with a property literally named status; if clazz maps no such property,
	 * Hibernate rejects the query and a PersistentLayerException follows.
	 */
	public Object get(Class clazz, Serializable serializableOID, int flag) throws PersistentLayerException {
		return unique(session.createCriteria(clazz).add(Restrictions.idEq(serializableOID)).add(Restrictions.eq("status", flag)));
	}

	public <PO> List<PO> search(Class<PO> clazz) throws PersistentLayerException {
		return list(session.createCriteria(clazz));
	}

	public <PO> List<PO> search(Class<PO> clazz, Order order) throws PersistentLayerException {
		return list(session.createCriteria(clazz).addOrder(order));
	}

	/**
	 * offset is zero-based and limit caps the row count. No order is added, so which rows fall in
	 * the window depends on the order the database returns them in.
	 */
	public <PO> List<PO> search(Class<PO> clazz, int offset, int limit) throws PersistentLayerException {
		return list(session.createCriteria(clazz).setFirstResult(offset).setMaxResults(limit));
	}

	public <PO> List<PO> search(Class<PO> clazz, int offset, int limit, List<String> projections) throws PersistentLayerException {
		return list(project(clazz, projections).setFirstResult(offset).setMaxResults(limit));
	}

	public <PO> List<PO> search(Class<PO> clazz, List<String> projections) throws PersistentLayerException {
		return list(project(clazz, projections));
	}

	public <PO> List<PO> search(Class<PO> clazz, Order order, List<String> projections) throws PersistentLayerException {
		return list(project(clazz, projections).addOrder(order));
	}

	public <PO> List<PO> search(Class<PO> clazz, int flag) throws PersistentLayerException {
		return list(session.createCriteria(clazz).add(Restrictions.eq("status", flag)));
	}

	public <PO> List<PO> search(Class<PO> clazz, String fieldName, Object fieldValue) throws PersistentLayerException {
		return list(session.createCriteria(clazz).add(Restrictions.eq(fieldName, fieldValue)));
	}

	public <PO> List<PO> search(Class<PO> clazz, String key1, Object value1, String key2, Object value2) throws PersistentLayerException {
		return list(session.createCriteria(clazz).add(Restrictions.eq(key1, value1)).add(Restrictions.eq(key2, value2)));
	}

	public <PO> List<PO> search(Class<PO> clazz, String aliasFieldName, String fieldName, Object fieldValue) throws PersistentLayerException {
		return list(alias(clazz, aliasFieldName).add(Restrictions.eq(aliasFieldName + "." + fieldName, fieldValue)));
	}

	/**
	 * Each map entry becomes an equality, and all of them are ANDed.
	 */
	public <PO> List<PO> search(Class<PO> clazz, Map<String, Object> fieldValueMap) throws PersistentLayerException {
		return list(session.createCriteria(clazz).add(Restrictions.allEq(fieldValueMap)));
	}

	/**
	 * The detached criteria is bound to this DAO's session only here, so callers can build it
	 * without a session.
	 */
	public <PO> List<PO> search(DetachedCriteria dc) throws PersistentLayerException {
		return list(dc.getExecutableCriteria(session));
	}

	/**
	 * Text search: fieldName contains queryText, case ignored.
	 */
	public <PO> List<PO> search(Class<PO> clazz, String fieldName, String queryText) throws PersistentLayerException {
		// MatchMode.ANYWHERE wraps queryText in wildcards on both sides, so BRANCH matches Dhaka
		// Branch. This overload is chosen only when the third argument is statically a String;
		// callers cast to Object to get the equality search above.
		return list(session.createCriteria(clazz).add(Restrictions.ilike(fieldName, queryText, MatchMode.ANYWHERE)));
	}

	/**
	 * Reads only the named properties; each row comes back as a clazz with just those set.
	 */
	private Criteria project(Class clazz, List<String> projections) {
		ProjectionList projectionList = Projections.projectionList();
		for (String projection : projections) {
			// Each property is aliased with its own name, because aliasToBean uses the alias to
			// find the property to fill on clazz.
			projectionList.add(Projections.property(projection), projection);
		}
		return session.createCriteria(clazz).setProjection(projectionList).setResultTransformer(Transformers.aliasToBean(clazz));
	}

	/**
	 * Joins the association aliasFieldName under that same alias.
	 */
	private Criteria alias(Class clazz, String aliasFieldName) {
		// The alias is the same as the association path, so restrictions are written as
		// path.property. createAlias makes an inner join, so rows whose association is null drop
		// out.
		return session.createCriteria(clazz).createAlias(aliasFieldName, aliasFieldName);
	}

	private Object unique(Criteria criteria) throws PersistentLayerException {
		try {
			// uniqueResult returns null when nothing matches. More than one match throws
			// NonUniqueResultException, which is a HibernateException and so becomes a
			// PersistentLayerException here.
			return criteria.uniqueResult();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
	}

	/**
	 * Returns a raw List so the generic search methods can hand it back as List<PO> unchecked;
	 * with projections, the elements are clazz instances built by aliasToBean.
	 */
	private List list(Criteria criteria) throws PersistentLayerException {
		try {
			return criteria.list();
		} catch (HibernateException e) {
			throw new PersistentLayerException(e.getMessage(), e);
		}
	}
}
