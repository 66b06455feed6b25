/*
 * Sorts a SQLException into error categories so callers need not know which database is in use.
 * Each public check returns false for a null exception, then reads the current vendor from
 * DBVendor on every call and passes the exception to either the Oracle checks, which compare
 * numeric vendor error codes, or the PostgreSQL checks, which compare SQLSTATE strings. Because
 * the vendor is read on each call, a change to the configured vendor applies to the next check
 * with nothing to reset.
 */
package com.hp.ov.activator.util.db;

import com.hp.ov.activator.util.DBVendor;

import java.sql.SQLException;

/**
 * This class acts as a proxy to any vendor specific classes.
 *
 */
public class ErrorTypes {

    public static boolean isDBConnectionFailure(SQLException e) {
        // The null guard is needed because the vendor classes call getErrorCode or getSQLState on
        // the exception directly and would throw on null.
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        // Only Oracle is tested by name; every other result, including EnterpriseDB or a null
        // vendor, falls through to the PostgreSQL checks.
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isDBConnectionFailure(e);
        } else {
            return PostgreSQLErrorTypes.isDBConnectionFailure(e);
        }
    }

    public static boolean isUniqueConstraintViolation(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isUniqueConstraintViolation(e);
        } else {
            return PostgreSQLErrorTypes.isUniqueConstraintViolation(e);
        }
    }

    public static boolean isCheckConstraintViolation(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isCheckConstraintViolation(e);
        } else {
            return PostgreSQLErrorTypes.isCheckConstraintViolation(e);
        }
    }

    public static boolean isIntegrityConstraintViolation(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isIntegrityConstraintViolation(e);
        } else {
            return PostgreSQLErrorTypes.isIntegrityConstraintViolation(e);
        }
    }

    public static boolean isTableOrViewDoesNotExistsViolation(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isTableOrViewDoesNotExistsViolation(e);
        } else {
            return PostgreSQLErrorTypes.isTableOrViewDoesNotExistsViolation(e);
        }
    }
    
    /**
     * The checks are independent, so one exception can satisfy several of them; on Oracle, code
     * 942 returns true both here and in isTableOrViewDoesNotExistsViolation.
     */
    public static boolean isTableSpaceError(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isTableSpaceError(e);
        } else {
            return PostgreSQLErrorTypes.isTableSpaceError(e);
        }
    }

    public static boolean isResourceBusyCannotAcquireLockError(SQLException e) {
        if (e == null) {
            return false;
        }
        Vendor vendor = DBVendor.getVendor();
        if (vendor == Vendor.Oracle) {
            return OracleErrorTypes.isResourceBusyCannotAcquireLockError(e);
        } else {
            return PostgreSQLErrorTypes.isResourceBusyCannotAcquireLockError(e);
        }
    }
}
