/*
 * Lists data schemas, each pairing a module number and a suffix string (empty for most) with a
 * configuration file name and a description. BRANCH, GB_BRANCH and RDS_BRANCH all use module 101
 * and differ only by suffix or file, so MODULE alone does not identify a constant.
 */
package ibbl.remote.util;

public enum Schema {
	
	BRANCH				(101	, ""	, "branch.schema.xml"	, "This is ...."),
	GB_BRANCH			(101	, "_GB"	, "branch.schema.xml"	, "This is ...."),
	RDS_BRANCH			(101	, "_RDS"	, "rds.schema.xml"	, "This is ...."),
	INVESTMENT			(102	, ""	, "inv.schema.xml"		, "This is ...."),
	DEPOSIT				(103	, ""	, "deposit.schema.xml"	, "This is ...."),	
	LEGAL				(109	, ""	, "legal.cfg.xml"	, "This is ...."),
	CAS					(998	, ""	, "cas.cfg.xml"		, "This is ...."),
	CIB					(112	, ""	, "rtgs.cfg.xml"	, "This is ....")
	;
	
	public final int MODULE;
	public final String PROP_SUFFIX;
	public final String CFG_FILE;
	public final String DESCRIPTION;
	
	private Schema(int MODULE, String PROP_SUFFIX, String CFG_FILE,
			String DESCRIPTION) {
		this.MODULE = MODULE;
		this.PROP_SUFFIX = PROP_SUFFIX;
		this.CFG_FILE = CFG_FILE;
		this.DESCRIPTION = DESCRIPTION;
	}

	public static void main(String[] args) {
		// Prints the constant's declared name, "BRANCH".
		System.out.println(BRANCH.name());
	}

}
