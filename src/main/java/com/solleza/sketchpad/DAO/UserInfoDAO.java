/*
 * Reads and writes the user_info table, whose identifier and ulock columns are stored encrypted
 * through EncryptionUtil. isUnlocked decrypts both values, derives a code from the identifier and
 * compares it with the stored lock. getUUID returns the decrypted identifier, and updateUnlock
 * stores a new encrypted lock on every row.
 */
package com.solleza.sketchpad.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.solleza.sketchpad.util.EncryptionUtil;

public class UserInfoDAO {
	
	/**
	 * Returns false when the codes differ or when an SQLException is raised inside the try.
	 * Building the code needs an identifier of at least 22 characters; a shorter one makes
	 * substring throw an exception that this catch does not handle.
	 */
	public static boolean isUnlocked(Context context) {
		boolean result = false;
		
		try	{
			
			String uuid = "";
			String lock = "";
			String qry = "select identifier, ulock from user_info";

			SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
			dbf.openDataBase();

			Cursor cur = dbf.execute_query(qry);

			while (cur.moveToNext()) {
				uuid = EncryptionUtil.DecryptStringFromString(cur.getString(0));
				lock = EncryptionUtil.DecryptStringFromString(cur.getString(1));
			}
			
			// The unlock code is built from fixed character positions of the identifier
			String ulock = uuid.substring(1, 2) + uuid.substring(21, 22) + uuid.substring(6, 7) + uuid.substring(3, 4) + uuid.substring(19, 20) + uuid.substring(4, 5) + uuid.substring(7, 8);
			
			if(ulock.equals(lock)){
				result = true;
			}

		} catch (SQLException e) {
			
		}

		return result;
	}
	
	/**
	 * Returns "Not Found" when the table has no row. If there are several rows, the last
	 * identifier read wins.
	 */
	public static String getUUID(Context context) {
		String uuid = "Not Found";

		String qry = "select identifier from user_info";

		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
		dbf.openDataBase();

		Cursor cur = dbf.execute_query(qry);

		while (cur.moveToNext()) {
			uuid = EncryptionUtil.DecryptStringFromString(cur.getString(0));
		}

		return uuid;
	}
	
	public static void updateUnlock(Context context, String lock) {
		// An empty lock leaves the table unchanged. The update has no where clause, so every row
		// receives the newly encrypted lock.
		if(lock.length() > 0){
			String qry = "Update user_info set ulock ='" + EncryptionUtil.EncryptStringToString(lock) + "';";
		
			SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(context);
			dbf.openDataBase();
			
			dbf.execute_sql(qry);
			dbf.close();
		}
	}
}
