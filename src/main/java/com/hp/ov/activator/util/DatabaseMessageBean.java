package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import oracle.sql.BLOB;

/**
 * This class provides static JDBC access to the DATABASE_MESSAGE table, where each row holds one
 * message as bytes or as a Java-serialized object. Callers own the Connection and its transaction,
 * and no method here commits or closes it.
 */
public class DatabaseMessageBean implements Serializable
{

	/**
     * This Attribute is generated for serialization
     */
    private static final long   serialVersionUID               = 5401185236887889479L;

	private static final String TABLENAME = "DATABASE_MESSAGE";

	private static final String SEQUENCENAME = "MESSAGE_ID_SEQUENCE";

	private static final String MESSAGEID = "MESSAGE_ID";

	private static final String MESSAGE = "MESSAGE";

	private static final String HOSTNAME = "HOSTNAME";

	private static final String JOBID = "JOB_ID";

	private static final String MODULENAME = "MODULE_NAME";

	private static final String IDENTIFIER = "IDENTIFIER";

	private static final String DESCRIPTION = "DESCRIPTION";

	private static final String TIMESTAMP = "TIMESTAMP";

	private static final String DATA_TYPE = "DATA_TYPE";

	private static final int DEFAULT_DATA_POS = -1;

	private static final int DEFAULT_DATA_LENGTH = -1;

	/**
	 * DATA_TYPE is last in the select list, so construct reads it by name while the other columns
	 * are read by position 1 to 7.
	 */
	private static final String DB_QUERY = "SELECT " + MESSAGEID + ", " + MESSAGE + ", " + HOSTNAME + ", " + JOBID+ "," + MODULENAME + ", " + IDENTIFIER + ", " + DESCRIPTION + ", "+DATA_TYPE + " FROM " + TABLENAME;

	private static final String INSERT_QUERY = "INSERT INTO " + TABLENAME + " (" + MESSAGEID + ", " + MESSAGE + ", " + HOSTNAME + ", " + JOBID + ", " + MODULENAME + ", " + IDENTIFIER + ", " + DESCRIPTION + ", "+DATA_TYPE +") "+ " VALUES (?,?,?,?,?,?,?,?)";

	private static final String UPDATE_JOB = "UPDATE " + TABLENAME + " SET " + JOBID + "=?" + " WHERE " + MESSAGEID + "=?";
	
	private static final String MSG_ID_QUERY = DB_QUERY + " WHERE " + MESSAGEID + "=?";
	
	private static final String MSGS_ID_QUERY = DB_QUERY + " WHERE " + MESSAGEID + " IN (";

	private static final String JOB_ID_QUERY = DB_QUERY + " WHERE " + JOBID + "=?";

	private static final String HOSTNAME_QUERY = DB_QUERY + " WHERE " + HOSTNAME + "=?";

	private static final String IDENTIFIER_QUERY = DB_QUERY + " WHERE " + IDENTIFIER + "=?";

	private static final String MODNAME_QUERY = DB_QUERY + " WHERE " + MODULENAME + "=?";

	private static final String MODNAME_AND_HOSTNAME_QUERY = DB_QUERY + " WHERE " + HOSTNAME + "=? AND " + MODULENAME + "=?";

	/**
	 * Despite its name, this query filters on IDENTIFIER and MODULE_NAME, not HOSTNAME.
	 */
	private static final String IDENT_AND_HOSTNAME_QUERY = DB_QUERY + " WHERE " + IDENTIFIER + "=? AND " + MODULENAME + "=?";

	private static final String MSG_ID_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + MESSAGEID + "=?";
	
	private static final String MSG_IDS_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + MESSAGEID + " IN (";

	private static final String IDENTIFIER_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + IDENTIFIER + "=?";

	private static final String JOB_ID_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + JOBID + "=?";

	private static final String HOSTNAME_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + HOSTNAME + "=?";

	private static final String MODNAME_DELETE = "DELETE FROM " + TABLENAME + " WHERE " + MODULENAME + "=?";
	
	private static final String MODNAME_AND_HOSTNAME_JOB_NULL_QUERY = DB_QUERY + " WHERE " + HOSTNAME + "=? AND " + MODULENAME + "=? AND " + JOBID + " IS NULL";

	private static final String UPDATE_OWNER = "UPDATE " + TABLENAME + " SET " + HOSTNAME + "=? WHERE " + MESSAGEID + "=?";
	
	private static final String MODULE_NAME_UPDATE = "UPDATE " + TABLENAME + " SET " + MODULENAME + "=? WHERE " + MESSAGEID + "=?";
	
	private static final String SEQ_QUERY = "SELECT " + SEQUENCENAME + ".NEXTVAL FROM DUAL";

	/**
	 * The row is selected FOR UPDATE, which locks it for the rest of the transaction so the BLOB
	 * locator returned can be written in place.
	 */
	private static final String SELECT_BLOB = "SELECT " + MESSAGE + " FROM " + TABLENAME + " WHERE " + MESSAGEID + "=? FOR UPDATE";

	private static final String UPDATE_BLOB = "UPDATE " + TABLENAME + " SET "+ MESSAGE +" = ? WHERE " + MESSAGEID + "=?";
	
	/**
	 * MESSAGE_ID is the only column selected here, so this query cannot be passed to construct.
	 */
	private static final String MSG_IDS_QUERY = "SELECT " + MESSAGEID + " FROM " + TABLENAME + " WHERE " + HOSTNAME + "=? AND " + MODULENAME + "=?" + " ORDER BY " + MESSAGEID;
	
	private static final String UPDATE_OWNER_FOR_FAILED_NODE = "UPDATE " + TABLENAME + " SET " + HOSTNAME + "=? WHERE " + HOSTNAME + "=? AND " + MODULENAME + "=?";

	/**
	 * The column order here differs from DB_QUERY, so rows from this query are read by column name
	 * in constructDatabaseMessagesDescriptor and must not go through construct.
	 */
	private static final String IDENTIFIER_TIMESTAMP_QUERY = "SELECT "+IDENTIFIER+", "+JOBID+", "+TIMESTAMP+", "+DESCRIPTION+", "+MESSAGE+", "+MESSAGEID+" FROM "+TABLENAME
	+" WHERE "+IDENTIFIER+"=? ORDER BY "+MESSAGEID+" ASC";
	
	/**
	 * Updates the job id in the database
	 * 
	 * @param con
	 *            connection to the Database
	 * @param messageId
	 *            message id to uniquely identify the record
	 * @param jobId
	 *            job id to be updated
	 */
	public static void updateJobId( Connection con, long messageId, long jobId ) throws SQLException
	{
		PreparedStatement pStmt = null;
		try
		{
			pStmt = con.prepareStatement( UPDATE_JOB );
			// set parameters to be passed
			pStmt.setLong( 1, jobId );
			pStmt.setLong( 2, messageId );
			pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Returns a bean filled with the data from the DB for the unique messageId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param messageId
	 *            message id to uniquely identify the record
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return filled object
	 */
	public static DatabaseMessagesDescriptor getDBMsgByMessageId( Connection con, long messageId, String className ) throws
			SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			pStmt = con.prepareStatement( MSG_ID_QUERY );
			// set parameters to be passed
			pStmt.setLong( 1, messageId );
			rs = pStmt.executeQuery();
			if( rs.next() )
				return construct( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	
	/**
	 * Returns a bean filled with the data from the DB for the unique messageId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param messageId
	 *            message id to uniquely identify the record
	 * @param position
	 *            1-based offset of the bytes to be read
	 * @param length
	 *            number of bytes to be read
	 * @return filled object
	 */
	public static DatabaseMessagesDescriptor getDBMsgByMessageId( Connection con, long messageId, long position,
			int length ) throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		DatabaseMessagesDescriptor dbMsg = null;
		try
		{
			pStmt = con.prepareStatement( MSG_ID_QUERY );
			// set parameters to be passed
			pStmt.setLong( 1, messageId );
			rs = pStmt.executeQuery();
			if( rs.next() )
				dbMsg = construct( rs, position, length, null );
		}
		catch( ClassNotFoundException e )
		{/* ignored */}
		catch( IOException e )
		{/* ignored */}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return dbMsg;
	}


	/**
	 * Returns beans filled with the data from the DB for the given identifier
	 * 
	 * @param con
	 *            connection to the Database
	 * @param identifier
	 *            to be used for search
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByIdentifier( Connection con, String identifier, String className )
			throws SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			pStmt = con.prepareStatement( IDENTIFIER_QUERY );
			// set parameters to be passed
			pStmt.setString( 1, identifier );
			rs = pStmt.executeQuery();
			// isBeforeFirst returns false for an empty result, so this method returns null rather
			// than an empty array when nothing matches.
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Returns beans filled with the data from the DB for the given identifier
	 * 
	 * @param con
	 *            connection to the Database
	 * @param identifier
	 *            to be used for search
	 * @param position
	 *            1-based offset of the bytes to be read
	 * @param length
	 *            number of bytes to be read
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByIdentifier( Connection con, String identifier, long position,
			int length ) throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		DatabaseMessagesDescriptor[] dbMsg = null;
		try
		{
			pStmt = con.prepareStatement( IDENTIFIER_QUERY );
			// set parameters to be passed
			pStmt.setString( 1, identifier );
			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				dbMsg = constructArray( rs, position, length, null );
		}
		catch( ClassNotFoundException e )
		{/* ignored */}
		catch( IOException e )
		{/* ignored */}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return dbMsg;
	}

	/**
	 * Returns beans filled with the data from the DB for the given jobId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param jobId
	 *            to be used for search
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByJobId( Connection con, long jobId, String className ) throws
			SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			pStmt = con.prepareStatement( JOB_ID_QUERY );
			// set parameters to be passed
			pStmt.setLong( 1, jobId );
			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Returns beans filled with the data from the DB for the given jobId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param jobId
	 *            to be used for search
	 * @param position
	 *            1-based offset of the bytes to be read
	 * @param length
	 *            number of bytes to be read
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByJobId( Connection con, long jobId, long position, int length )
			throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		DatabaseMessagesDescriptor[] dbMsg = null;
		try
		{
			pStmt = con.prepareStatement( JOB_ID_QUERY );

			// set parameters to be passed
			pStmt.setLong( 1, jobId );

			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				dbMsg = constructArray( rs, position, length, null );

		}
		catch( ClassNotFoundException e )
		{/* ignored */}
		catch( IOException e )
		{/* ignored */}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return dbMsg;
	}

	/**
	 * Returns beans filled with the data from the DB for the given hostname
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            to be used for search
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByHostName( Connection con, String hostName, String className )
			throws SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			pStmt = con.prepareStatement( HOSTNAME_QUERY );

			// set parameters to be passed
			pStmt.setString( 1, hostName );

			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Returns beans filled with the data from the DB for the given modName
	 * 
	 * @param con
	 *            connection to the Database
	 * @param modName
	 *            to be used for search
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByModuleName( Connection con, String modName, String className )
			throws SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		DatabaseMessagesDescriptor[] dbMsg = null;
		try
		{
			pStmt = con.prepareStatement( MODNAME_QUERY );

			// set parameters to be passed
			pStmt.setString( 1, modName );

			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				dbMsg = constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return dbMsg;
	}


	/**
	 * Returns the sorted message IDs from the DB for the given hostName and modName
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            to be used for search
	 * @param modName
	 *            to be used for search
	 * @return array of message IDs, or null if none found
	 */
	public static long[] getDBMsgIdsByHostNameAndModName( Connection con, String hostName, String modName )
			throws SQLException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		long[] msgIds = null;

		try
		{
			Vector<Long> vec = new Vector<Long>();
			pStmt = con.prepareStatement( MSG_IDS_QUERY );

			// set parameters to be passed
			pStmt.setString( 1, hostName );
			pStmt.setString( 2, modName );

			rs = pStmt.executeQuery();
			long msgId = 0;
			while (rs.next())
			{
				msgId = rs.getLong(MESSAGEID);
				vec.addElement(new Long(msgId));
			}

			if (vec.size() > 0)
			{
				msgIds = new long[vec.size()];
				int len = vec.size();
				for (int i=0; i<len; i++)
				{
					msgIds[i] = vec.elementAt(i).longValue();
				}
				// The query already orders by MESSAGE_ID. The sort gives the same order regardless
				// of how the database orders the rows.
				Arrays.sort(msgIds);
			}
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return msgIds;
	}

	
	/**
	 * Returns beans filled with the data from the DB for the given hostName and
	 * modName
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            to be used for search
	 * @param modName
	 *            to be used for search
	 * @param onlyNullJob
	 *            specifies if only null jobs are to be returned or all jobs
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByHostNameAndModName( Connection con, String hostName,
			String modName, boolean onlyNullJob, String className ) throws SQLException, ClassNotFoundException,
			IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			if( onlyNullJob )
				pStmt = con.prepareStatement( MODNAME_AND_HOSTNAME_JOB_NULL_QUERY + " ORDER BY "+MESSAGEID );
			else
				pStmt = con.prepareStatement( MODNAME_AND_HOSTNAME_QUERY + " ORDER BY "+MESSAGEID );
			// set parameters to be passed
			pStmt.setString( 1, hostName );
			pStmt.setString( 2, modName );
			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Retrieves messages from DB for the input identifier and modName.
	 * 
	 * @param con
	 *            The connection to the database to be used for the query
	 * @param identifier
	 *            The identifier to be searched for
	 * @param modName
	 *            The module to which the messages are to be searched for
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects, or null if none found
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgByIdentifierAndModName( Connection con, String identifier,
			String modName, String className ) throws SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			pStmt = con.prepareStatement( IDENT_AND_HOSTNAME_QUERY );
			// set parameters to be passed
			pStmt.setString( 1, identifier );
			pStmt.setString( 2, modName );
			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Updates the hostname for all messages in the database table
	 * against the supplied modName and previous hostname
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            current hostname
	 * @param modName
	 *            module name
	 * @param newHostName
	 *            new hostname
	 */
	public static void takeoverMessages( Connection con, String hostName, String modName, String newHostName )
			throws SQLException
	{
		// Every row with the old host and module is reassigned in one statement. Nothing is read
		// back.
		PreparedStatement pStmt = null;
		try
		{
			pStmt = con.prepareStatement( UPDATE_OWNER_FOR_FAILED_NODE );
			// set parameters to be passed
			pStmt.setString( 1, newHostName );
			pStmt.setString( 2, hostName );
			pStmt.setString( 3, modName );
			pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}
	
	
	/**
	 * Updates the hostname for all messages in the database table
	 * against the supplied modName and previous hostname
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            current hostname
	 * @param modName
	 *            module name
	 * @param newHostName
	 *            new hostname
	 * @param onlyNullJob
	 *            specifies if only null jobs are to be taken over or all jobs
	 * @return the messages that were taken over
	 */
	public static DatabaseMessagesDescriptor[] takeoverMessages( Connection con, String hostName, String modName, String newHostName, boolean onlyNullJob )
			throws SQLException
	{
		DatabaseMessagesDescriptor[] dbMsgArr = null;
		PreparedStatement pStmtSel = null;
		PreparedStatement pStmtUpd = null;
		ResultSet rs = null;
		try
		{
			pStmtUpd = con.prepareStatement( UPDATE_OWNER );
			
			if (onlyNullJob)
			{
				pStmtSel = con.prepareStatement( MODNAME_AND_HOSTNAME_JOB_NULL_QUERY );
			}
			else
			{
				pStmtSel = con.prepareStatement( MODNAME_AND_HOSTNAME_QUERY );
			}
			// set parameters to be passed
			pStmtSel.setString( 1, hostName );
			pStmtSel.setString( 2, modName );
			
			rs = pStmtSel.executeQuery();
			// isBeforeFirst is true only when the result has rows, so an empty result leaves the
			// array null rather than empty.
			if( rs.isBeforeFirst() )
				dbMsgArr = constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, null );
			if( dbMsgArr != null )
			{
				for( int i = 0; i < dbMsgArr.length; i++ )
				{
					pStmtUpd.setString( 1, newHostName );
					pStmtUpd.setLong( 2, dbMsgArr[i].getMessageId() );
					pStmtUpd.addBatch();
				}
				// All ownership changes are sent as a single batch. The rows being changed are the
				// ones already read, and each is matched again only by its MESSAGE_ID.
				if( dbMsgArr.length > 0) pStmtUpd.executeBatch();
			}
		}
		catch( ClassNotFoundException e )
		{
			// a message that cannot be read back fails the takeover instead of hiding it
			throw new SQLException( e.toString(), e );
		}
		catch( IOException e )
		{
			throw new SQLException( e.toString(), e );
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmtSel != null )
			{
				pStmtSel.close();
			}			
			if( pStmtUpd != null )
			{
				pStmtUpd.close();
			}
		}
		return dbMsgArr;
	}

	/**
	 * Update an existing record to the module name as identified by the supplied
	 * message id.
	 * 
	 * @param con
	 *            connection to the Database
	 * @param msgId
	 *            message id to uniquely identify the record
	 * @param modName
	 *            module name
	 */
	public static void updateModuleName( Connection con, long msgId, String modName ) throws SQLException
	{
		PreparedStatement pStmt = null;
		try
		{
			pStmt = con.prepareStatement( MODULE_NAME_UPDATE );
			// set parameters to be passed
			pStmt.setString( 1, modName );
			pStmt.setLong( 2, msgId );
			pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * Writes the given message data to the database. 
	 * To insert a new row in the DB the messageId in <code>dbMsg</code> is left 0. 
	 * To append the data to an existing row in the DB the messageId in <code>dbMsg</code> is 
	 * set with the messageId of row in the DB. 
	 *
	 * @param con
	 *            database connection
	 * @param dbMsg
	 *            object containing the data to be put in DB
	 * @param position
	 *            position at which the data is written into an existing row
	 * @return messageId for the unique row
	 */

	public static long writeDataToDb( Connection con, DatabaseMessagesDescriptor dbMsg, long position )
			throws SQLException, WFDBSequenceException, IOException
	{
		PreparedStatement insertPrepStmt = null;
		PreparedStatement selectPrepStmt = null;
		Statement stmt = null;
		ResultSet rs = null;
		// A messageId of 0 means a new row is inserted. Any other value means the row with that id
		// is written to.
		long messageId = dbMsg.getMessageId();
		byte[] dataBytes = null;

		try
		{
			// insert a new row incase of messageId is not available in the DatabaseMessageDescriptor
			if( messageId == 0 )
			{
				stmt = con.createStatement();			
				rs = stmt.executeQuery( SEQ_QUERY );
				if( rs.next() )
					messageId = rs.getInt(1);
				else
					throw (new WFDBSequenceException(MsgHandler.getString("188", "Message ID Sequence generation failed")));
				
				insertPrepStmt = con.prepareStatement( INSERT_QUERY );
				
				if( dbMsg.getMessageIsObject() ) 
				{
					dataBytes = convertToBytes( dbMsg.getMessageObject() );
					// Parameter 8 is DATA_TYPE, and construct relies on its value.
					insertPrepStmt.setInt( 8, ActivatorConstants.DATA_TYPE_SERIALIZED_OBJECT );
				}
				else 
				{
					dataBytes = dbMsg.getDatabaseMessage();
					insertPrepStmt.setInt( 8, ActivatorConstants.DATA_TYPE_BYTE_ARRAY );
				}

				insertPrepStmt.setLong( 1, messageId );
				DBUtils.setByteArrayStream( 2, insertPrepStmt, dataBytes );
				insertPrepStmt.setString( 3, dbMsg.getHostName() );
				// A job id of 0 is stored as NULL, so such rows are matched by
				// MODNAME_AND_HOSTNAME_JOB_NULL_QUERY.
				if( dbMsg.getJobId() != 0 )
					insertPrepStmt.setLong( 4, dbMsg.getJobId() );
				else
					insertPrepStmt.setNull( 4, java.sql.Types.INTEGER );	
				insertPrepStmt.setString( 5, dbMsg.getModuleName() );
				if( dbMsg.getIdentifier() != null )
					insertPrepStmt.setString( 6, dbMsg.getIdentifier() );
				else
					insertPrepStmt.setNull( 6, java.sql.Types.VARCHAR );
				if( dbMsg.getDescription() != null )
					insertPrepStmt.setString( 7, dbMsg.getDescription() );
				else
					insertPrepStmt.setNull( 7, java.sql.Types.VARCHAR );
				insertPrepStmt.executeUpdate();
			}	
			// write the data into the existing row with the messageId
			else
			{			
				// When the existing row is updated, DATA_TYPE is left unchanged, so the kind of
				// data written should match the kind the row was inserted with.
				if( dbMsg.getMessageIsObject() )
					dataBytes = convertToBytes( dbMsg.getMessageObject() );
				else
					dataBytes = dbMsg.getDatabaseMessage();
				
				selectPrepStmt = con.prepareStatement( SELECT_BLOB );
				selectPrepStmt.setLong( 1, messageId );
				rs = selectPrepStmt.executeQuery();
				
				// If no row has this messageId, nothing is written and the id is still returned.
				if( rs.next() ) 
				{
					Object dbObj = rs.getObject(1);
					// A driver that returns an Oracle BLOB locator lets the bytes be written in
					// place at position, overwriting existing content from that offset. There is
					// no separate UPDATE.
					if(dbObj instanceof BLOB)
					{
						// BLOB offsets start at 1, so a position of 0 is moved to the first byte. A
						// position of 0 replaces the stored data, so it is emptied first.
						if(position == 0) {
							((BLOB)dbObj).truncate(0);
							position++; // Due limitation of setBytes to start from 1.
						}
						((BLOB)dbObj).setBytes(position, dataBytes);
					}
					else
					{
						byte[] byteArr, prevByteArr;
						// replace the stored data
						if( position == 0 ) 
							byteArr = dataBytes;
						// append to the stored data
						else 
						{
							prevByteArr = (byte[])dbObj;
							byteArr = new byte[prevByteArr.length + dataBytes.length];
							System.arraycopy( prevByteArr, 0 , byteArr, 0, prevByteArr.length );
							System.arraycopy( dataBytes, 0 , byteArr, prevByteArr.length, dataBytes.length );	            
						}
						// The select statement is closed before the variable is reused, so that
						// the finally block closes only the update statement.
						selectPrepStmt.close();
						selectPrepStmt = con.prepareStatement( UPDATE_BLOB );
						DBUtils.setByteArrayStream( 1, selectPrepStmt, byteArr );
						selectPrepStmt.setLong( 2, messageId );
						selectPrepStmt.executeUpdate();
					}
				}
			}
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( insertPrepStmt != null )
			{
				insertPrepStmt.close();
			}
			if( selectPrepStmt != null )
			{
				selectPrepStmt.close();
			}
			if( stmt != null )
			{
				stmt.close();
			}
		}
		return messageId;
	}

	/**
	 * Deletes all the database messages from db for given messageId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param msgId
	 *            message id to be deleted from table
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByMessageId( Connection con, long msgId ) throws SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		try
		{
			pStmt = con.prepareStatement( MSG_ID_DELETE );

			// set parameters to be passed
			pStmt.setLong( 1, msgId );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}
	
	/**
	 * Deletes records with the corresponding messageIds
	 * 
	 * @param con
	 *            connection to the Database
	 * @param dbMsgs
	 *            DatabaseMessagesDescriptor array containing messageIds of the records to be deleted
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByMessageId( Connection con, DatabaseMessagesDescriptor[] dbMsgs ) throws
			SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		StringBuffer query = new StringBuffer(MSG_IDS_DELETE);
		// A null or empty array returns 0 before any SQL is built, because an empty IN () list
		// would be invalid.
		if(dbMsgs == null || dbMsgs.length == 0) return count;
		try
		{
			for(int i=0; i< dbMsgs.length; i++)
			{
				// The ids are longs, so they are concatenated directly into the IN list. Each id
				// adds one value to a single statement, and the database's limit on the size of an
				// IN list applies.
				query.append( dbMsgs[i].getMessageId()).append(",");
			}
			int len = query.length();
			// The trailing comma is replaced with the closing parenthesis. For example, "IN (3,7,"
			// becomes "IN (3,7)".
			query.replace(len - 1, len, ")");
			
			pStmt = con.prepareStatement( query.toString() );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}

	/**
	 * Deletes database messages from db for given identifier
	 * 
	 * @param con
	 *            connection to the Database
	 * @param identifier
	 *            used for deletion of records
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByIdentifier( Connection con, String identifier ) throws SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		try
		{
			pStmt = con.prepareStatement( IDENTIFIER_DELETE );

			// set parameters to be passed
			pStmt.setString( 1, identifier );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}

	/**
	 * Deletes all the database messages from db for given jobId
	 * 
	 * @param con
	 *            connection to the Database
	 * @param jobId
	 *            job id to be deleted
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByJobId( Connection con, long jobId ) throws SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		try
		{
			pStmt = con.prepareStatement( JOB_ID_DELETE );

			// set parameters to be passed
			pStmt.setLong( 1, jobId );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}

	/**
	 * Deletes all the database messages from db for given hostName
	 * 
	 * @param con
	 *            connection to the Database
	 * @param hostName
	 *            host name of the server whoes data is to be deleted from table
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByHostName( Connection con, String hostName ) throws SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		try
		{
			pStmt = con.prepareStatement( HOSTNAME_DELETE );

			// set parameters to be passed
			pStmt.setString( 1, hostName );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}

	/**
	 * Deletes all the database messages from db for given modName
	 * 
	 * @param con
	 *            connection to the Database
	 * @param modName
	 *            module name whose messages are to be dropped from table
	 * @return no of resords deleted
	 */
	public static int deleteDBMsgByModuleName( Connection con, String modName ) throws SQLException
	{
		PreparedStatement pStmt = null;
		int count = 0;
		try
		{
			pStmt = con.prepareStatement( MODNAME_DELETE );
			// set parameters to be passed
			pStmt.setString( 1, modName );
			count = pStmt.executeUpdate();
		}
		finally
		{
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
		return count;
	}

	/**
	 * Populates data to be sent outside from the queried resultset row; prefills
	 * the output JavaBean
	 * 
	 * @param rs
	 *            resultset to be used for retrieval
	 * @param pos
	 *            1-based offset of the bytes to be read, -1 for the whole message
	 * @param length
	 *            number of bytes to be read
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return filled DatabaseMessagesDescriptor object
	 */
	private static DatabaseMessagesDescriptor construct( ResultSet rs, long pos, int length, String className )
			throws SQLException, ClassNotFoundException, IOException
	{
		DatabaseMessagesDescriptor dbMsg = new DatabaseMessagesDescriptor();
		// The column indexes here follow the column order of DB_QUERY, and every query passed to
		// construct must start with that select list.
		dbMsg.setMessageId( rs.getLong( 1 ) );

		int dataType = rs.getInt(DATA_TYPE);

		byte[] bytes = DBUtils.getByteArrayFromBinaryStream( rs.getBinaryStream( 2 ) );
		Object obj = null;
		// The whole MESSAGE column is read before any slicing, so a partial read still loads the
		// full stored value into memory.
		if( pos == DEFAULT_DATA_POS )
		{
			dbMsg.setDatabaseMessage( bytes );
			// DATA_TYPE_SERIALIZED_OBJECT marks a Java-serialized object written by writeDataToDb.
			// In that case the raw bytes set just above are replaced by the deserialized object.
			if (dataType == ActivatorConstants.DATA_TYPE_SERIALIZED_OBJECT)
			{
				obj = convertToObject( bytes );
				dbMsg.setDatabaseMessage( obj );
			}
			if( className != null )
			{
				Class cls = Class.forName( className );
				if (obj == null)
					obj = convertToObject( bytes );
				// The result of the cast is discarded. It only makes a type mismatch throw
				// ClassCastException before the object is stored.
				cls.cast( obj );
				dbMsg.setDatabaseMessage( obj );
			}
			else
			{
				// With no class name, the bytes are tried as a serialized String and replaced with
				// its UTF-8 bytes. Any failure, including plain bytes that are not a serialization
				// stream, leaves the message already set above unchanged.
				try
				{
					dbMsg.setDatabaseMessage( ((String) convertToObject( bytes )).getBytes( "UTF-8" ) );
				}
				catch( ClassNotFoundException e )
				{}
				catch( ClassCastException e )
				{}
				catch( Throwable e )
				{}
			}

			dbMsg.setPartial( false );
		}
		else
		{
			byte[] part;
			// A position of 0 is treated the same as 1, matching how writeDataToDb handles
			// position 0 on a BLOB.
			if( pos == 0 )
				pos = 1; // Due limitation of setBytes to start from 1.
			// The length is clamped to the bytes left from pos, so pos 5 with length 10 on 10
			// stored bytes reads the last 6.
			if( length > bytes.length - (pos - 1) )
				length = bytes.length - (int)(pos - 1);
			part = new byte[length];
			// The position is 1-based, so it is shifted to a 0-based array index.
			System.arraycopy( bytes, (int)pos - 1, part, 0, length );
			dbMsg.setDatabaseMessage( part );
			// For a serialized object, only the slice is deserialized, so a partial read of a
			// serialized object fails unless the slice holds a complete stream.
			if (dataType == ActivatorConstants.DATA_TYPE_SERIALIZED_OBJECT)
				dbMsg.setDatabaseMessage( convertToObject( part ) );
			dbMsg.setPartial( true );
		}
		dbMsg.setHostName( rs.getString( 3 ) );
		// getInt returns 0 for a NULL JOB_ID, which matches the 0 that writeDataToDb stores as
		// NULL. Values above the int range would be truncated.
		dbMsg.setJobId( rs.getInt( 4 ) );
		dbMsg.setModuleName( rs.getString( 5 ) );
		dbMsg.setIdentifier( rs.getString( 6 ) );
		dbMsg.setDescription( rs.getString( 7 ) );
		return dbMsg;
	}
	
	/**
	 * Populates data to be sent outside from the queried result set; prefills
	 * the output JavaBean for array
	 * 
	 * @param rs
	 *            resultset to be used for retrieval
	 * @param pos
	 *            1-based offset of the bytes to be read, -1 for the whole message
	 * @param length
	 *            number of bytes to be read
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled DatabaseMessagesDescriptor beans
	 */
	private static DatabaseMessagesDescriptor[] constructArray( ResultSet rs, long pos, int length, String className )
			throws SQLException, ClassNotFoundException, IOException
	{
		Vector<DatabaseMessagesDescriptor> vec = new Vector<DatabaseMessagesDescriptor>();
		while( rs.next() )
			vec.add( construct( rs, pos, length, className ) );
		// Returns an empty array when the cursor has no more rows. Callers check isBeforeFirst
		// first and return null in that case instead.
		return vec.toArray( new DatabaseMessagesDescriptor[0] );
	}

	/**
	 * Converts the object to array of bytes for storage in DB
	 * 
	 * @param obj
	 *            object to be converted
	 * @return array of bytes representing the object
	 */
	private static byte[] convertToBytes( Object obj ) throws IOException
	{
		byte[] byteArr = null;
		ByteArrayOutputStream byteOutArr = null;
		ObjectOutputStream obOutStream = null;
		try
		{
			byteOutArr = new ByteArrayOutputStream();
			obOutStream = new ObjectOutputStream( byteOutArr );
			obOutStream.writeObject( obj );
			// The stream is flushed before toByteArray so that buffered object data is included in
			// the result.
			obOutStream.flush();
			byteArr = byteOutArr.toByteArray();
		}
		finally
		{
			if( obOutStream != null )
			{
				obOutStream.close();
			}
			if( byteOutArr != null )
			{
				byteOutArr.close();
			}
		}
		return byteArr;
	}

	/**
	 * Converts the array of bytes to Object
	 * 
	 * @param byteArr
	 *            array of bytes
	 * @return reconstructed object
	 */
	private static Object convertToObject( byte[] byteArr ) throws ClassNotFoundException, IOException
	{
		ByteArrayInputStream byteInArr = null;
		ObjectInputStream obInStream = null;
		Object obj = null;
		try
		{
			byteInArr = new ByteArrayInputStream( byteArr );
			obInStream = new ObjectInputStream( byteInArr );
			obj = obInStream.readObject();
		}
		finally
		{
			// The byte stream is closed before the object stream. Closing either one has no effect
			// on an in-memory byte array.
			if( byteInArr != null )
			{
				byteInArr.close();
			}
			if( obInStream != null )
			{
				obInStream.close();
			}
		}
		return obj;
	}

	/**
	 * Returns beans filled with the data from the DB for the unique messageIds
	 * 
	 * @param con
	 *            connection to the Database
	 * @param msgIds
	 *            message ids to uniquely identify the records
	 * @param className
	 *            if stored message is in form of java class name parameter
	 *            carries that class name or will be null
	 * @return array of filled objects
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgsByMessageId( Connection con, long[] msgIds, 
			String className ) throws SQLException, ClassNotFoundException, IOException
	{
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try
		{
			StringBuffer query = new StringBuffer( MSGS_ID_QUERY );
			// Unlike the delete variant, there is no guard for an empty array. An empty array
			// turns "IN (" into "IN )", and a null array throws NullPointerException.
			for(int i=0; i<msgIds.length; i++)
			{
				query.append( msgIds[i] ).append( "," );
			}
			int len = query.length();
			query.replace( len - 1, len, ")" );
			
			pStmt = con.prepareStatement( query.toString() );
			rs = pStmt.executeQuery();
			if( rs.isBeforeFirst() )
				return constructArray( rs, DEFAULT_DATA_POS, DEFAULT_DATA_LENGTH, className );
			return null;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( pStmt != null )
			{
				pStmt.close();
			}
		}
	}

	/**
	 * It returns the message and timestamp of messages ordered according to ascending messageId based on the identifier
	 * @param con
	 *            connection to the Database
	 * @param identifier
	 *            to be used for search
	 * @return array of filled objects, or null if none found
	 * @throws SQLException
	 */
	public static DatabaseMessagesDescriptor[] getDBMsgAndTimestampByIdentifier(
			Connection con, String identifier)
			throws SQLException {

		PreparedStatement pStmt = null;
		ResultSet rs = null;
		try {
			pStmt = con.prepareStatement( IDENTIFIER_TIMESTAMP_QUERY );
			pStmt.setString( 1, identifier );
			rs = pStmt.executeQuery();
			if(rs.isBeforeFirst()) {
				return constructDatabaseMessagesDescriptorArray(rs);
			}
			return null;
		}finally {
			if (rs != null) {
				rs.close();
			}
			if (pStmt != null) {
				pStmt.close();
			}
		}
	}

	/**
	 * Populates data to be sent outside from the queried result set; prefills
	 * the output JavaBean for array
	 * 
	 * @param resultSet
	 *            resultset to be used for retrieval
	 *               e.g. IDENTIFIER, MESSAGE_ID, TIMESTAMP and MESSAGE
	 * @return array of filled DatabaseMessagesDescriptor beans
	 */

	private static DatabaseMessagesDescriptor[] constructDatabaseMessagesDescriptorArray(
			ResultSet resultSet) throws SQLException {
		Vector<DatabaseMessagesDescriptor> vec = new Vector<DatabaseMessagesDescriptor>();
		while(resultSet.next()) {
			vec.add(constructDatabaseMessagesDescriptor(resultSet));
		}
		return vec.toArray(new DatabaseMessagesDescriptor[0]);
	}

	/**
	 * Convenience method to construct a single DatabaseMessagesDescriptor object from DB 
	 * @param rs ResultSet containing the data with fields
	 * e.g. IDENTIFIER, MESSAGE_ID, TIMESTAMP and MESSAGE
	 * @return filled DatabaseMessagesDescriptor object
	 */

	private static DatabaseMessagesDescriptor constructDatabaseMessagesDescriptor(
			ResultSet rs) throws SQLException {
		DatabaseMessagesDescriptor dbMsg = new DatabaseMessagesDescriptor();
		
		dbMsg.setIdentifier(rs.getString(IDENTIFIER));
		// As in construct, a NULL JOB_ID comes back as 0.
		dbMsg.setJobId(rs.getInt(JOBID));
		dbMsg.setTimestamp(rs.getTimestamp(TIMESTAMP));
		dbMsg.setDescription(rs.getString(DESCRIPTION));
		dbMsg.setDatabaseMessage(DBUtils.getByteArrayFromBinaryStream(rs.getBinaryStream(MESSAGE)));
		dbMsg.setPartial(false);
		dbMsg.setMessageId(rs.getLong(MESSAGEID));
		return dbMsg;

	}

	/**
	 * Deletes all the database messages from db for given hostName and time interval
	 * 
	 * @param con
	 *            Connection to the Database
	 * @param startTime
	 *            Starting time 
	 * @param endTime
	 *            Ending time 
	 * @param hostName
	 *            Host name for which messages are to be deleted. If empty, messages from all the hosts are deleted.
	 * @return No of records deleted
	 */
	public static int deleteDBMsgByHostNameAndTimestamp(Connection con, Date startTime, Date endTime, String hostName) throws SQLException
	{
		
		// The formatted values are truncated to the minute, and BETWEEN includes both ends. For
		// example, an end time of 10:30:45 matches rows stamped up to 10:30:00 exactly.
		SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		String startTimeStr = "";
		// A null start time falls back to a fixed early date, so only messages up to endTime are
		// limited. endTime must not be null.
		if (startTime == null)
			startTimeStr = "01.01.1980 00:00";
		else
			startTimeStr =fmt.format(startTime);
		
		int count = 0;
		PreparedStatement stmt = null;
		// The times are inlined as literals in the Java pattern. The Oracle format mask must name
		// the same fields in the same order: day, month, year, 24-hour hour and minute.
		String query = "DELETE FROM " + TABLENAME + " WHERE " + TIMESTAMP + " BETWEEN to_date ('"+startTimeStr
				+"', 'dd.mm.yyyy  HH24:MI') AND to_date ('"+fmt.format(endTime)
				+"', 'dd.mm.yyyy  HH24:MI')";
				
		// hostName must not be null. An empty string deletes across all hosts.
		boolean byHost = !hostName.equals("");
		if (byHost)
			query+= " AND "+HOSTNAME+"=?";

		try
		{
			stmt = con.prepareStatement(query);
			if (byHost)
				stmt.setString(1, hostName);
			count = stmt.executeUpdate();
		}
		finally
		{
			if( stmt != null )
			{
				stmt.close();
			}
		}
		return count;
	}
}
