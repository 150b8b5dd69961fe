package com.milerel.kclientlibv36;

/**
 * JNI bindings over SQLite. Native handles and pointers are passed as longs, and out-values come
 * back through one-element arrays.
 */
public class NativeSqlite3 
{

	static
	{
		System.loadLibrary("NativeSqlite3");
	}
	
	// Opens a database, returning the handle in an array of longs
	public static native int sqlite3Open(String filename, long[] handle);
	
	// Closes a database handle
	public static native int sqlite3Close(long handle);
	
	// Runs a query and returns the result table, its size and any error message through arrays
	public static native int sqlite3GetTable(long handle, String sql, long[] table, int[] nrows, int[] ncols, long[] errMsg);
	
	// Frees memory returned by the native side, like an error message
	public static native int sqlite3Free(long errMsg);
	
	// Executes a statement, returning an error message in an array of longs
	public static native int sqlite3Exec(long handle, String sql, long[] errMsg);
	
	// Sets the busy timeout
	// Runs one statement with its ? marks bound to values, in order (the form's record actions)
	public static native int sqlite3ExecBind(long handle, String sql, String[] values, long[] errMsg);

	public static native int sqlite3BusyTimeout(long handle, int timeout);

	// Sets the database key
	public static native int sqlite3Key(long handle, String key);

	public static native String sqlite3MyField1(int iIndex);

	// Changes the database key
	public static native int sqlite3Rekey(long handle, String key);

	// Sets the project key
	public static native int sqlite3KeyPrj(long handle);
	
	// Frees a result table
	public static native int sqlite3FreeTable(long handle);
	
	// Function that retrieves a string from a result table
	public static native String GetRowString(long table, int nRow, int nCol, int Utf);

	// Returns the last error message
	public static native String GetErrorMsg(long handle);

	// Starts a backup
	public static native long sqlite3BackupInit(long handlePara, String paraName, long handleSub, String SubName);

	// Copies pages of a backup
	public static native int sqlite3BackupStep(long handlePara, int nPages);

	// Returns the total page count of a backup
	public static native int sqlite3BackupPagecount(long handlePara);

	// Returns the pages still to copy in a backup
	public static native int sqlite3BackupRemaining(long handlePara);

	// Ends a backup
	public static native int sqlite3BackupFinish(long handlePara);
	
	// Function that registers user functions at a database
	public static native boolean RegisterUserFunctions(long handle);
}
