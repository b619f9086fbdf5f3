package ibbl.remote.util;

/* 
 * Represents which datasource we want to use. 
 */

public enum Type {
	CBS		,	
	RDS
}
