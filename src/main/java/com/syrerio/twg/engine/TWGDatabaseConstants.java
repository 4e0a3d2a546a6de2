/*
 * Collects shared values for database administration: the database name, SQL joiners, access
 * modes, column type codes, per-tool return codes, service node names, null markers for each
 * primitive type, state codes, database kinds and JDBC driver settings. Nothing is computed here.
 * Callers compare against these values or concatenate them, so each number or string must stay in
 * step with whatever stores or sends it.
 */
package com.syrerio.twg.engine;

/**
 * Constants related to Database Administration.
 */
public class TWGDatabaseConstants {

    public static final String TWG_DB_NAME = "TWGSERVER";
    public static final String VERSION = "1.2";

    /**
     * Each joiner carries a space on both sides so clauses can be concatenated directly, e.g.
     * "a=1" + OR + "b=2" gives "a=1 OR b=2".
     */
    public static final String OR = " OR ";
    public static final String AND = " AND ";

    public static final int READONLY = 1;
    public static final int UPDATE = 2;
    public static final int TRANSACTION = 3;

    /**
     * Except DATETIME, these codes equal the matching java.sql.Types values (SMALLINT 5, INTEGER
     * 4, REAL 7, DOUBLE 8, CHAR 1, VARCHAR 12, DATE 91), so they compare directly with JDBC column
     * types.
     */
    public static final int SMALLINT = 5;
    public static final int INTEGER = 4;
    public static final int REAL = 7;
    public static final int DOUBLE = 8;
    public static final int CHAR = 1;
    public static final int VARCHAR = 12;
    public static final int DATE = 91;
    public static final int DATETIME = 101;

    // Define return codes for DatabaseInstall
    public static final int DB_INSTALL_RETURN_CODE_SUCCESS = 0;
    /**
     * Install codes rise in uneven steps (0, 2, 4, 8, 12), while the DeleteTables and uninstall
     * codes below count up by one from 0. The same number means different outcomes in each group:
     * 2 is a back key for install, an input error for DeleteTables and a cancel key for uninstall.
     * Read a code only against the tool that returned it.
     */
    public static final int DB_INSTALL_RETURN_CODE_BACKKEYPRESSED = 2;
    public static final int DB_INSTALL_RETURN_CODE_CANCELKEYPRESSED = 4;
    public static final int DB_INSTALL_RETURN_CODE_METHODFAILED = 8;
    public static final int DB_INSTALL_RETURN_CODE_INSTALLFAILED = 12;

    // Define return codes for DeleteTables
    public static final int DELETETABLES_RETURN_CODE_SUCCESS = 0;
    public static final int DELETETABLES_RETURN_CODE_USAGE_ERROR = 1;
    public static final int DELETETABLES_RETURN_CODE_INPUTERROR = 2;
    public static final int DELETETABLES_RETURN_CODE_CANCELLED = 3;
    public static final int DELETETABLES_RETURN_CODE_NO_SERVERPROP = 4;
    public static final int DELETETABLES_RETURN_CODE_NO_TABLESFILE = 5;
    public static final int DELETETABLES_RETURN_CODE_FILEIOERROR = 6;
    public static final int DELETETABLES_RETURN_CODE_NODRIVER = 7;
    public static final int DELETETABLES_RETURN_CODE_METHODFAILED = 8;

    // Define return codes for DatabaseUninstall
    public static final int DB_UNINSTALL_RETURN_CODE_SUCCESS = 0;
    public static final int DB_UNINSTALL_RETURN_CODE_BACKKEYPRESSED = 1;
    public static final int DB_UNINSTALL_RETURN_CODE_CANCELKEYPRESSED = 2;
    public static final int DB_UNINSTALL_RETURN_CODE_METHODFAILED = 3;
    public static final int DB_UNINSTALL_RETURN_CODE_NODBMETADATA = 4;
    public static final int DB_UNINSTALL_RETURN_CODE_COMPACTFAILED = 5;
    public static final int DB_UNINSTALL_RETURN_CODE_DELODBCENTRYFAILED = 6;

    /** The specified command is not valid */
    public static final long RETURN_CODE_INVALID_COMMAND = 1;
    /** The specified command name is not serializable */
    public static final long RETURN_CODE_NOT_SERIALIZABLE = 2;
    /** Catch-all condition error, some other exception occurred that means we could not complete processing */
    public static final long RETURN_CODE_EXCEPTION = 3;
    /** The specified command created an incorrect SQL command string */
    public static final long RETURN_CODE_SQL_ERROR = 4;
    /** Command is not supported in this version */
    public static final long RETURN_CODE_UNSUPPORTED_VERSION = 5;
    /** The specified user does not have rights to run the command */
    public static final long RETURN_CODE_USER_NOT_AUTHORIZED = 6;
    /** A database parameter is not valid. */
    public static final long RETURN_CODE_DATABASE_PARAMETER_ERROR = 102;

    /** Filter is not valid, invalid fields or values */
    public static final long RETURN_CODE_FILTER_ERROR = 200;
    /** Filter was not found on inventory service query. */
    public static final long RETURN_CODE_FILTER_NOT_FOUND = 201;

    /** Query not found */
    public static final long RETURN_CODE_QUERY_NOT_FOUND = 300;

    /**
     * Service return codes are grouped by hundreds: single digits for general command failures,
     * 102 for a database parameter, the 200s for filters, 300 for queries and 400 for an inactive
     * database.
     */
    public static final long RETURN_CODE_DATABASE_INACTIVE = 400;

    public final static String CONFIG_SERVICE_NODE_NAME = "TWGDbConfig";
    public final static String QUERY_SERVICE_NODE_NAME = "TWGDbQuery";
    public final static String UPDATE_SERVICE_NODE_NAME = "TWGDbUpdate";

    /**
     * Each null marker is the largest value of its type (Character.MAX_VALUE, Integer.MAX_VALUE,
     * Float.MAX_VALUE, Double.MAX_VALUE, Short.MAX_VALUE, Long.MAX_VALUE), so a stored value equal
     * to that maximum reads the same as the marker.
     */
    public static final String NULL_CHAR = "\uffff";
    public static final int NULL_INTEGER = 2147483647;
    public static final float NULL_REAL = 3.4028235E38f;
    public static final double NULL_DOUBLE = 1.7976931348623157E308;
    public static final short NULL_SMALLINT = 32767;
    public static final long NULL_LONG = 9223372036854775807L;

    public static final int SHORT_NAMES = 18;

    public static final String IPADDRESS = "IPAddress";

    /** DataAccess constant for a query on the distinct values of a column
     *   DCS.TWG_DB_GET_DISTINCT_COL_VALS
     */
    public static final int TWG_DB_GET_DISTINCT_COL_VALS = 131082;

    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;
    public static final int QUIESCING = 3;
    public static final int INITIALIZING = 4;

    /**
     * String and int forms of the same enabled flag, each 0 for disabled and 1 for enabled;
     * compare against the form in which the setting is held.
     */
    public static final String DATABASE_DISABLED = "0";
    public static final String DATABASE_ENABLED = "1";

    public static final int DB_DISABLED = 0;
    public static final int DB_ENABLED = 1;

    public static final String DATABASE_ROLE_NAME = "TWG_DB";

    public static final String MS_JET_DB = "ACCESS";
    public static final String MS_SQL_DB = "Microsoft SQL Server";
    public static final String IBM_DB2_DB = "DB2";
    public static final String ORACLE_DB = "Oracle";
    public static final String POSTGRESQL_DB = "PostgreSQL";
    public static final String MYSQL_DB = "MySQL";

    /**
     * Database kinds are numbered 0 to 9. SYBASE and INFORMIX have no product-name string above,
     * and NO_DATABASE and KEEP_CURRENT_DATABASE select no product at all.
     */
    public static final int IBM_DB2 = 0;
    public static final int MS_JET = 1;
    public static final int MS_SQL= 2;
    public static final int ORACLE = 3;
    public static final int SYBASE = 4;
    public static final int INFORMIX = 5;
    public static final int POSTGRESQL = 6;
    public static final int MYSQL = 7;
    public static final int NO_DATABASE = 8;
    public static final int KEEP_CURRENT_DATABASE = 9;

    /**
     * Each driver class pairs with a subprotocol, and a JDBC URL takes the form JDBC_DRIVER + ":"
     * + subprotocol + ":" + subname, e.g. "jdbc:postgresql:..." for the PostgreSQL driver.
     */
    public static final String JDBC_DRIVER = "jdbc";
    public static final String JDBC_ODBC_SUN_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
    public static final String JDBC_ODBC_SUN_SUBPROTOCOL = "odbc";
    public static final String JDBC_IBM_DB2_DRIVER = "COM.ibm.db2.jdbc.app.DB2Driver";
    public static final String JDBC_IBM_DB2_SUBPROTOCOL = "db2";
    public static final String JDBC_MYSQL_TYPE4_DRIVER = "org.gjt.mm.mysql.Driver";
    public static final String JDBC_MYSQL_SUBPROTOCOL = "mysql";
    public static final String JDBC_ORACLE_THIN_DRIVER = "oracle.jdbc.driver.OracleDriver";
    public static final String JDBC_ORACLE_SUBPROTOCOL = "oracle";
    public static final String JDBC_POSTGRESQL_TYPE4_DRIVER = "org.postgresql.Driver";
    public static final String JDBC_POSTGRESQL_SUBPROTOCOL = "postgresql";


    public static final String INVENTORY_QUERY = "InventoryQuery";

    public static final String ATTRIB_GROUP_NAME = "Database.QueryGroupName";
    public static final String DB_TABLES = "DBData.tables";


    /**
     * The default ODBC data source and the default database share one name, so a default setup
     * refers to both by the same string.
     */
    public static final String MS_JET_DEFAULT_ODBC_DATA_SOURCE_NAME = "IBMDirector";
    public static final String MS_JET_DEFAULT_DATABASE_NAME = "IBMDirector";

    public static final String DATABASE_DEFAULT_COMMENT = "IBM Director Database";

}
