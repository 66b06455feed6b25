/*
 * Reads and updates the VALUE column of AUDIT_RECORD_PARAMS, finding one row by audit id and
 * parameter name through prepared statements. Both methods take a Connection from the caller and
 * leave it open, closing only the statements and result sets they create.
 */
package com.hp.ov.activator.util;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AuditRecordParamBean implements Serializable {

	private static final long serialVersionUID = 1729724280149061983L;

	private static final String TABLENAME = "AUDIT_RECORD_PARAMS";

	private static final String NAME = "NAME";
	private static final String AUDITID = "AUDIT_ID";
	private static final String VALUE = "VALUE";
	/**
	 * The select binds the audit id and then the name; the update binds the value, the audit id
	 * and then the name.
	 */
	private static final String SELECT_QUERY = "SELECT VALUE FROM " +TABLENAME +" WHERE " +AUDITID +"=?"+" AND "+NAME +"=?";
	private static final String UPDATE_QUERY = "UPDATE "+TABLENAME +" SET "+VALUE +"=?" +" WHERE "+ AUDITID +"=?" 
												+" AND " +NAME +"=?";


	public static String getValue(Connection con, long id, String name) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = con.prepareStatement(SELECT_QUERY);
			pstmt.setLong(1, id);
			pstmt.setString(2,name);
			
			rs = pstmt.executeQuery();
			// A missing row raises a plain Exception instead of returning null, so callers can
			// tell a missing row apart from a stored SQL NULL.
			if (!rs.next()) {
				String message = "No matching Record Found";
				throw new Exception(message);
			}
			return rs.getString(1);
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
		}
	}
	
	
	
	public static void updateValue(Connection con, long id, String name, String value ) throws Exception{
		
		PreparedStatement  pstmt = null;
		
		try {
			  pstmt=con.prepareStatement(UPDATE_QUERY);
			  pstmt.setString(1, value);
			  pstmt.setLong(2, id);
			  pstmt.setString(3, name);
			  int count=pstmt.executeUpdate();
			  // A zero update count means no row matched the id and name; this method never
			  // inserts a row.
			  if(count==0)
			  {
				  String message= "AuditRecordParam Update Failed! "+"No matching Record Found";
				  throw new Exception(message);
			  }
	        }
		   catch (SQLException e)
	        {
	            throw e;
	        }
		    finally
	        {
		    	if(pstmt!=null){
		    		pstmt.close();
		    	}
		    }
	}
		
	
	
}
