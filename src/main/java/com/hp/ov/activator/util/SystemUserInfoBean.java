package com.hp.ov.activator.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class that represent a system user.
 * 
 */
public class SystemUserInfoBean
{
	private String userName = "";
	private String password = "";

	/**
	 * Constructor.
	 * 
	 * @param resultSet Results from database with all info about user.
	 * 
	 * @exception SQLException Thrown when accessing data values from a resultset.
	 */
	public SystemUserInfoBean(ResultSet resultSet) throws SQLException
	{
		userName = resultSet.getString("USERNAME");
		// A SQL NULL column yields null, replacing the empty-string defaults.
		password = resultSet.getString("PASSWORD");
	}
	
	/**
	 * Method to get the user name.
	 * 
	 * @return User Name.
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Method to get the password.
	 * 
	 * @return Password of the user.
	 */
	public String getPassword()
	{
		// Returns the column value as read; nothing in this class decrypts it.
		return password;
	}
	
	/**
	 * Method to get the user info.
	 * 
	 * @param connection Connection to database.
	 * 
	 * @return Bean which represent a Sys user info.
	 * 
	 * @exception SQLException Thrown when accessing data values from a resultset.
	 */
	public static SystemUserInfoBean getSystemUserInfo(Connection connection) throws SQLException
	{
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			preparedStatement = connection.prepareStatement(
					"SELECT USERNAME, PASSWORD from SYS_USERINFO");
			
		    resultSet = preparedStatement.executeQuery();
			
		    // Only the first row is used, and without an ORDER BY its choice is up to the
		    // database. An empty table gives null.
		    if (resultSet.next())
		    {
		    	// The bean copies its columns here, while the result set is still open; the
		    	// finally block runs afterwards.
		    	return new SystemUserInfoBean(resultSet);
		    }
		    else return null;
		}
        finally
		{    
        	if (preparedStatement != null)
        	{
	        	// Closing the statement also closes its result set, so the later close acts on an
	        	// already closed set.
	        	preparedStatement.close();
        	}
			if (resultSet != null)
			{
				resultSet.close();
			}
		}
	}
	
	/**
	 * Method to insert a new user record into database.
	 * 
	 * @param connection Connection to database.
	 * @param userName User Name.
	 * @param password Password of the user.
	 * 
	 * @exception SQLException Thrown when accessing the database.
	 * @exception EncryptDecryptException Thrown when there is any problem with the password.
	 */
	public static void insert(Connection   connection,
							  String       userName,
							  String       password) throws SQLException, EncryptDecryptException
	{
		PreparedStatement preparedStatement = null;
		
		try
		{
			preparedStatement = connection.prepareStatement(
					"INSERT INTO SYS_USERINFO (USERNAME, PASSWORD) VALUES (?,?)");
			
			preparedStatement.setString(1, userName);
			// The password is stored encrypted. If encryption throws, no row is written.
			preparedStatement.setString(2, EncryptDecrypt.encrypt(password));
	
			preparedStatement.executeUpdate();
		}
		finally
		{
			if (preparedStatement != null)
			{
				// Only the statement is closed. The connection and its transaction stay with the
				// caller.
				preparedStatement.close();
			}
		}
	}
	
	/**
	 * Method to update a user.
	 * 
	 * @param connection Connection to database.
	 * @param userName User Name.
	 * @param  password Password of the user.
	 * 
	 * @exception SQLException Thrown when accessing the database.
	 * @exception EncryptDecryptException Thrown when there is any problem with the password.
	 */
	public static void update(Connection   connection,
							  String       userName,
							  String       password) throws SQLException, EncryptDecryptException
	{
		PreparedStatement preparedStatement = null;
		
		try
		{
			preparedStatement = connection.prepareStatement(
					"UPDATE SYS_USERINFO SET PASSWORD = ? WHERE USERNAME = ?");
			
			// The update count is ignored, so an unknown userName changes no row and raises no
			// error.
			preparedStatement.setString(1, EncryptDecrypt.encrypt(password));
			preparedStatement.setString(2, userName);
	
			preparedStatement.executeUpdate();
		}
		finally
		{
			if (preparedStatement != null)
			{
				preparedStatement.close();
			}
		}
	}
}
