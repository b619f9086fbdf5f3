/*
 * Read-only query facade over EibsDAO for one branch database chosen at init time. Each method
 * creates a TxController for the stored SchemaFactory and starts persistence to get a transaction
 * id. It gives that id to a new EibsDAO, runs one query, then rolls back, so this class never
 * commits. On a PersistentLayerException a rollback is attempted in the handler and null is
 * returned, so null may also mean the query failed; other exceptions reach the caller. The
 * transaction id lives in an instance field that each call overwrites.
 */
package ibbl.remote.service;

import com.ibbl.exception.PersistentLayerException;

import ibbl.remote.connection.hibernate.SchemaFactory;
import ibbl.remote.tx.EibsDAO;
import ibbl.remote.tx.TxController;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

public class EibsService {
	/**
	 * Set by initPersistence on each call and read by the rollback; it is never reset between
	 * calls.
	 */
	private int txID;
	/**
	 * Null when the init method was given a branch code that is not all digits.
	 */
	private SchemaFactory schema;

	/**
	 * Private so instances come only from the three init methods, which differ only in the Schema
	 * used: BRANCH, GB_BRANCH or RDS_BRANCH.
	 */
	private EibsService() {
	}

	/**
	 * Returns a service even when SchemaFactory.init returned null for a non-digit code; that null
	 * is then passed to TxController on every query.
	 */
	public static EibsService init(String brCode) {
		EibsService commonBL = new EibsService();
		commonBL.schema = SchemaFactory.init(brCode);
		return commonBL;
	}

	public static EibsService initGB(String brCode) {
		EibsService commonBL = new EibsService();
		commonBL.schema = SchemaFactory.initGB(brCode);
		return commonBL;
	}

	public static EibsService initRDS(String brCode) {
		EibsService commonBL = new EibsService();
		commonBL.schema = SchemaFactory.initRDS(brCode);
		return commonBL;
	}

	/**
	 * clazz is raw and the cast to PO is unchecked, so a wrong type is not caught here but where
	 * the caller assigns the result.
	 */
	public <PO> PO get(Class clazz, java.io.Serializable serializableOID) {

		TxController txCO = TxController.createInstance(schema);
		try {
			// If initPersistence throws, txID keeps the value from the previous call (0 on a fresh
			// instance), and that is the id the handler rolls back.
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, serializableOID);
			// Rolling back straight after the read ends the transaction without writing; the
			// object already fetched is still returned.
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			// The rollback has its own try so that its failure is only printed and the method
			// still returns null.
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Same flow with the id typed as Long and the projection names passed on to the DAO.
	 */
	public <PO> PO get(Class<PO> clazz, Long serializableOID, List<String> projections) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, serializableOID, projections);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> PO get(Class<PO> clazz, String fieldName, Object fieldValue, List<String> projections) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, fieldName, fieldValue, projections);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}
	/**
	 * Raw clazz as in the first get; the DAO receives one field name and value to match.
	 */
	public <PO> PO get(Class clazz, String fieldName, Object fieldValue) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, fieldName, fieldValue);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The two pairs reach the DAO in order, key1 with value1, then key2 with value2.
	 */
	public <PO> PO get(Class<PO> clazz, String key1, Object value1, String key2, Object value2) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, key1, value1, key2, value2);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> PO getByAlias(Class<PO> clazz, String aliasFieldName, String fieldName, Object fieldValue) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.getByAlias(clazz, aliasFieldName, fieldName, fieldValue);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> PO get(Class<PO> clazz, String aliasFieldName, String key1, Object value1, String key2, Object value2) {

		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, aliasFieldName, key1, value1, key2, value2);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * True is sent as 1 and false as 0. A null boolValue throws NullPointerException while
	 * unboxing, before any transaction is opened.
	 */
	public <PO> PO get(Class<PO> clazz, Serializable serializableOID, Boolean boolValue) {

		int flag = boolValue ? 1 : 0;
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			Object result = eibsDao.get(clazz, serializableOID, flag);
			txCO.rollbackPersistence(txID);
			return (PO) result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Returns the DAO's list for clazz, or null after a PersistentLayerException.
	 */
	public <PO> List<PO> search(Class<PO> clazz) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}
	public <PO> List<PO> search(Class<PO> clazz, Order order) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, order);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * offset and limit go to the DAO unchecked, so any range rules are the DAO's.
	 */
	public <PO> List<PO> search(Class<PO> clazz, int offset, int limit) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, offset, limit);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> List<PO> search(Class<PO> clazz, int offset, int limit, List<String> projections) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, offset, limit, projections);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> List<PO> search(Class<PO> clazz, List<String> projections) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, projections);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> List<PO> search(Class<PO> clazz, Order order, List<String> projections) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, order, projections);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Unlike the get overload taking a Boolean, the 1-or-0 conversion happens inside the try,
	 * after initPersistence has set txID; a null boolValue throws NullPointerException there.
	 */
	public <PO> List<PO> search(Class<PO> clazz, Boolean boolValue) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, boolValue ? 1 : 0);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * A String fieldValue selects the search(Class, String, String) overload instead, since String
	 * is the more specific parameter type; cast the value to Object to reach this one.
	 */
	public <PO> List<PO> search(Class<PO> clazz, String fieldName, Object fieldValue) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, fieldName, fieldValue);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> List<PO> search(Class<PO> clazz, String key1, Object value1, String key2, Object value2) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, key1, value1, key2, value2);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public <PO> List<PO> search(Class<PO> clazz, String aliasFieldName, String fieldName, Object fieldValue) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, aliasFieldName, fieldName, fieldValue);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * The whole map goes to the DAO in one call; a null map is passed as is.
	 */
	public <PO> List<PO> search(Class<PO> clazz, Map<String, Object> fieldValueMap) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, fieldValueMap);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * PO is inferred at the call site and is not checked against the entity the criteria targets.
	 */
	public <PO> List<PO> search(DetachedCriteria dc) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(dc);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Chosen for any String third argument, as noted for the Object overload; queryText reaches
	 * the DAO unchanged.
	 */
	public <PO> List<PO> search(Class<PO> clazz, String fieldName, String queryText) {
		TxController txCO = TxController.createInstance(schema);
		try {
			txID = txCO.initPersistence();
			EibsDAO eibsDao = new EibsDAO(txID);
			List<PO> result = eibsDao.search(clazz, fieldName, queryText);
			txCO.rollbackPersistence(txID);
			return result;
		} catch (PersistentLayerException e) {
			try {
				txCO.rollbackPersistence(txID);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}
}
