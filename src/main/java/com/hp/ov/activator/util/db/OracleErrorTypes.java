package com.hp.ov.activator.util.db;

import java.sql.SQLException;

/**
 * This class defines a number of common error types used by the rest of the Activator.
 * These are populated by Oracle error codes.
 */
public class OracleErrorTypes {

    /**
     * Matches on the vendor error code; a few causes are also matched by text in the message.
     */
    protected static boolean isDBConnectionFailure(SQLException e) {
        switch (e.getErrorCode()) {
            case 3113: // ORA-03113: end-of-file on communication channel
            case 3135: // ORA-03135: connection lost contact
            case 17001: // Java Exception: Internal error
            case 17002: // Java Exception: I/O exception
            case 17008: // Java Exception: Closed connection
            case 17009: // Java Exception: Closed statement
            case 17010: // Java Exception: Closed resultset
            case 17057: // Java Exception: Closed LOB
            case 17089:
            case 16456:
            case 12537: // ORA-12537: TNS connection closed
            case 17410: // Java Exception: No more data to read from socket
            case 1089: // ORA-01089: Immediate shutdown in progress
                return true;
            default:
                // Only reached for codes not listed; a null message would throw here.
                if (e.getMessage().contains("ORA-12500")) {
                    // ORA-12500: TNS listener failed to start a dedicated server process
                    return true;
                } else {
                    return false;
                }
        }
    }

    protected static boolean isUniqueConstraintViolation(SQLException e) {
        switch (e.getErrorCode()) {
            case 1: // ORA-00001: unique constraint violated
                return true;
            default:
                return false;
        }
    }

    protected static boolean isCheckConstraintViolation(SQLException e) {
        switch (e.getErrorCode()) {
            case 2290: // ORA-02290: check constraint violated
                return true;
            default:
                return false;
        }
    }

    protected static boolean isIntegrityConstraintViolation(SQLException e) {
        switch (e.getErrorCode()) {
            case 2291: // ORA-02291: integrity constraint violated - parent key not found
            case 2292: // ORA-02292: integrity constraint violated - child record found
                return true;
            default:
                return false;
        }
    }

    protected static boolean isTableOrViewDoesNotExistsViolation(SQLException e) {
        switch (e.getErrorCode()) {
            case 942: // ORA-00942: table or view does not exist
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Code 942 also counts as a table or view that does not exist, so both checks match it.
     */
    protected static boolean isTableSpaceError(SQLException e) {
        switch (e.getErrorCode()) {
            case 953:   // ORA-00953: missing or invalid index name
            case 904:   // ORA-00904 invalid identifier
            case 903:   // ORA-00903 invalid table name
            case 942:   // ORA-00942 table or view does not exist
                return true;
            default:
                return false;
        }
    }
    
    protected static boolean isResourceBusyCannotAcquireLockError(SQLException e) {
        switch (e.getErrorCode()) {
            case 54:    // ORA-00054: Resource busy and acquire with NOWAIT specified or timeout expired
            case 30006: // ORA-30006: resource busy; acquire with WAIT timeout expired
                return true;
            default:
                return false;
        }
    }
}
