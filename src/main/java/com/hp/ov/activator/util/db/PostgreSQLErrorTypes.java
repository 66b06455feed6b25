/*
 * Classifies PostgreSQL errors by the five-character SQLSTATE on the exception rather than by a
 * numeric vendor code. Each check first rejects a missing or short state through validSyntax. It
 * then either tests the two-character class prefix or compares the whole state against fixed
 * codes.
 */
package com.hp.ov.activator.util.db;

import java.sql.SQLException;

/**
 * This class defines a number of common error types used by the rest of the Activator.
 * These are populated by PostgreSQL SQL states.
 */
public class PostgreSQLErrorTypes {

    protected static boolean isDBConnectionFailure(SQLException e) {
        String sqlstate = e.getSQLState();

        // validSyntax must run first, because inErrorClass calls substring(0, 2), which throws on
        // a null or too-short string; this way a null state or "0800" returns false instead of
        // throwing.
        if (!validSyntax(sqlstate))
            return false;

        // Only the class prefix is compared, so any state in classes 08, 25, 53 or 58 counts;
        // "08006" gives "08" and returns true, while "23505" gives "23", misses all four classes
        // and returns false.
        if (inErrorClass(sqlstate, "08")) {
            return true;
        }
        if (inErrorClass(sqlstate, "25")) {
            return true;
        }
        if (inErrorClass(sqlstate, "53")) {
            return true;
        }
        if (inErrorClass(sqlstate, "58")) {
            return true;
        }
        return false;
    }

    protected static boolean isUniqueConstraintViolation(SQLException e) {
        String sqlstate = e.getSQLState();

        if (!validSyntax(sqlstate))
            return false;

        if (sqlstate.equals("23505")) {
            return true;
        }
        return false;
    }

    protected static boolean isCheckConstraintViolation(SQLException e) {
        String sqlstate = e.getSQLState();

        if (!validSyntax(sqlstate))
            return false;

        if (sqlstate.equals("23514")) {
            return true;
        }
        return false;
    }

    protected static boolean isIntegrityConstraintViolation(SQLException e) {
        String sqlstate = e.getSQLState();

        if (!validSyntax(sqlstate))
            return false;

        if (sqlstate.equals("23503")) {
            return true;
        }
        return false;
    }

    protected static boolean isTableOrViewDoesNotExistsViolation(SQLException e) {
        String sqlstate = e.getSQLState();

        if (!validSyntax(sqlstate))
            return false;

        if (sqlstate.equals("42P01")) {
            return true;
        }
        return false;
    }
    
    public static boolean isTableSpaceError(SQLException e) {
        String sqlstate = e.getSQLState();
        
        if (!validSyntax(sqlstate))
            return false;
        
        // One exception can match more than one check: "42P01" returns true both here and in
        // isTableOrViewDoesNotExistsViolation.
        if (sqlstate.equals("42P01") || sqlstate.equals("42P15") || sqlstate.equals("42P16") || sqlstate.equals("42611")) { 
            return true;
        }
        return false;           
    }
    
    protected static boolean isResourceBusyCannotAcquireLockError(SQLException e) {
        String sqlstate = e.getSQLState();
        
        if (!validSyntax(sqlstate))
            return false;
        
        if (sqlstate.equals("55P03") || sqlstate.equals("57014")) { 
            return true;
        }
        return false;           
    }

    private static boolean validSyntax(final String sqlstate) {
        if (sqlstate == null)
            return false;

        // Only a minimum length is enforced, so a longer state passes and can still match a class
        // prefix but never equals any of the fixed five-character codes.
        if (sqlstate.length() < 5)
            return false;

        return true;
    }

    private static boolean inErrorClass(final String sqlstate, final String errorClass) {
        return sqlstate.substring(0, 2).equals(errorClass);
    }
}
