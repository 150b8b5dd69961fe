/*
 * Wraps one open SQLite connection as a cursor: execute runs a statement and, for queries, keeps
 * the whole result table in native memory behind tableHandle. The moveTo methods then set rowIndex
 * and atEnd, and getValue reads one cell of the current row from that table. Each new query or
 * freeTable releases the previous table, and the transaction helpers send their SQL through
 * execute.
 */
package com.milerel.kclientlibv36;

//----------------------------------------------------------------------

public class DbCursor
{
	boolean atEnd;
	/**
	 * Shares the connection's handle array itself, not a copy of its value.
	 */
	long[] dbHandle = null;
	int rowIndex = -1;
	/**
	 * The count and handle fields are one-element arrays so the native calls can write their
	 * outputs into them.
	 */
	int[] columnCounts = new int[1];
	int[] rowCounts = new int[1];
	long[] tableHandle = new long[1];
	SqliteDatabase connection;
	String lastError;

	//--------------------------------------------------------------------

	public DbCursor(SqliteDatabase connection)
	{
		this.connection = connection;
		dbHandle = connection.handle;
		tableHandle[0] = 0;
		columnCounts[0] = 0;
		rowCounts[0] = 0;
		lastError = "";
	}

	//--------------------------------------------------------------------

	@Override
	protected void finalize() throws Throwable
	{
		try {
			// Releases the native result table when the cursor is garbage collected without an
			// explicit freeTable.
			freeTable();
		} finally {
			super.finalize();
		}
	}

	//--------------------------------------------------------------------

	public boolean execute(String datastmt, boolean getTableData)
	{
		String srcCode;
		int errcode;
		boolean didSqlExecute = false;
		String msg;
		long[] zErrMsg = { 0 };

		lastError = "";
		if (connection.ready) {
			int loc;

			// Runs only when the connection is ready; each ';' must fall inside a quoted literal.
			// For "update t set a='x;y'", one quote comes before the ';', so the count is odd, the
			// text after the ';' is scanned for the next quote and then the next ';', none is
			// found and the loop ends. For "delete from t; drop", no quotes come first and the
			// statement is refused.
			loc = datastmt.indexOf(';');
			srcCode = datastmt;
			while (loc >= 0) {
				int numHits = 0;

				numHits = StringUtils.countChar(srcCode.substring(0, loc + 1), '\'');

				// an even number of quotes means the ';' lies outside a string literal
				if ((numHits % 2) == 0) {
					lastError = "Unauthorized SQL Injection detected!";
					return didSqlExecute;
				}

				srcCode = srcCode.substring(loc + 1);
				loc = srcCode.indexOf('\'');

				if (loc >= 0) {
					// skip past the next quote before looking for another ';'
					srcCode = srcCode.substring(loc + 1);
					loc = srcCode.indexOf(';');
				}
			}
		}

		if (!connection.isOpen())
			if (!connection.reopen()) {
				lastError = "Error connecting to database!\r\n" + datastmt;
				return didSqlExecute;
			}

		boolean doGetTable = false;

		srcCode = StringUtils.trimLeft(datastmt);
		if (getTableData)
			doGetTable = true;
		else if (StringUtils.left(srcCode, 6).equalsIgnoreCase("select"))
			doGetTable = true;
		else if (StringUtils.left(srcCode, 6).equalsIgnoreCase("pragma"))
			doGetTable = true;
		zErrMsg[0] = 0;
		rowCounts[0] = 0;

		// A previous result table is freed here so that the new query's handle does not leak it.
		if (tableHandle[0] != 0) {
			NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
			rowIndex = 0;
			tableHandle[0] = 0;
		}
		if (doGetTable) {
			atEnd = false;
			// After a query, rowIndex is -1, so a caller must call moveToFirst or moveToNext
			// before getValue returns anything.
			rowIndex = -1;
			errcode = NativeSqlite3.sqlite3GetTable(dbHandle[0], srcCode, tableHandle, rowCounts, columnCounts, zErrMsg);
			if (errcode != 0) {
				// Error text is the native message, the numeric code and the statement on separate
				// lines, and the native message buffer is freed after it is copied.
				msg = NativeSqlite3.GetErrorMsg(zErrMsg[0]) + "\r\n"
							+ StringUtils.intToString(errcode)
							+ "\r\n" + srcCode;
				lastError = msg;
				NativeSqlite3.sqlite3Free(zErrMsg[0]);
			} else {
				didSqlExecute = true;
				if (rowCounts[0] == 0)
					atEnd = true;
			}
		}
		else {
			errcode = NativeSqlite3.sqlite3Exec(dbHandle[0], srcCode, zErrMsg);
			if (errcode != 0) {
				msg = NativeSqlite3.GetErrorMsg(zErrMsg[0]) + "\r\n"
							+ StringUtils.intToString(errcode)
							+ "\r\n" + srcCode;
				lastError = msg;
				NativeSqlite3.sqlite3Free(zErrMsg[0]);
			} else {
				didSqlExecute = true;
			}
		}

		return didSqlExecute;
	}

	public boolean execute(String datastmt)
	{
		return execute(datastmt, false);
	}

	// Runs one statement that changes rows, with its ? marks bound to values in order
	public boolean execute(String datastmt, String[] values)
	{
		long[] zErrMsg = { 0 };

		lastError = "";
		if (!connection.isOpen() && !connection.reopen()) {
			lastError = "Error connecting to database!\r\n" + datastmt;
			return false;
		}
		// Values are handed to the native call with the statement and not spliced into the SQL
		// text, and the quote check in the other overload is not applied.
		int errcode = NativeSqlite3.sqlite3ExecBind(dbHandle[0], datastmt, values, zErrMsg);
		if (errcode != 0) {
			lastError = NativeSqlite3.GetErrorMsg(zErrMsg[0]) + "\r\n" + StringUtils.intToString(errcode) + "\r\n" + datastmt;
			NativeSqlite3.sqlite3Free(zErrMsg[0]);
			return false;
		}
		return true;
	}

	//--------------------------------------------------------------------

	public void freeTable()
	{
		if (tableHandle[0] != 0) {
			NativeSqlite3.sqlite3FreeTable(tableHandle[0]);
			// Only the handle is cleared; the row and column counts keep their last values until
			// the next query.
			rowIndex = 0;
			tableHandle[0] = 0;
		}
	}

	//--------------------------------------------------------------------

	public int getRowCount()
	{
		return rowCounts[0];
	}

	//--------------------------------------------------------------------

	public int getColumnCount()
	{
		return columnCounts[0];
	}

	//--------------------------------------------------------------------

	public boolean moveToFirst()
	{
		boolean didMove = false;

		if (tableHandle[0] == 0)
			atEnd = true;
		else {
			if (rowCounts[0] > 0) {
				atEnd = false;
				rowIndex = 0;
			} else {
				atEnd = true;
			}
			if (!atEnd) {
				didMove = true;
			}
		}
		return didMove;
	}

	//--------------------------------------------------------------------

	public boolean moveToNext()
	{
		boolean didMove = false;

		if (tableHandle[0] == 0)
			atEnd = true;
		else if (rowIndex == rowCounts[0]) {
			// already at end
			atEnd = true;
		} else {
			// With two rows, calls from -1 move to 0 and 1 and return true; a third call sets
			// rowIndex to 2, marks atEnd and returns false, and later calls stay there.
			rowIndex++;
			if (rowIndex == rowCounts[0])
				atEnd = true;
			else
				atEnd = false;
			if (!atEnd) {
				didMove = true;
			}
		}
		return didMove;
	}

	//--------------------------------------------------------------------

	public boolean moveToRow(int RowID)
	{
		boolean didMove = false;

		if (tableHandle[0] == 0)
			atEnd = true;
		else {
			// A negative RowID passes this test and becomes rowIndex, and getValue then returns ""
			// for it.
			if (rowCounts[0] <= 0 || RowID >= rowCounts[0])
				atEnd = true;
			else {
				atEnd = false;
				rowIndex = RowID;
			}
			if (!atEnd) {
				didMove = true;
			}
		}
		return didMove;
	}

	//--------------------------------------------------------------------

	public String getValue(int columnID)
	{
		String result;

		// Every out-of-range case, as well as a null from the native call, yields "" and not an
		// exception.
		if (tableHandle[0] == 0)
			result = "";
		else if (atEnd)
			result = "";
		else if (rowIndex < 0)
			result = "";
		else if (rowIndex >= rowCounts[0])
			result = "";
		else if (columnID < 0 || columnID >= columnCounts[0])
			result = "";
		else {
			result = NativeSqlite3.GetRowString(tableHandle[0],
					rowIndex + 1,
					columnID,
					columnCounts[0]);
			if (result == null)
				result = "";
		}
		return result;
	}

	//--------------------------------------------------------------------

	public boolean isAtEnd()
	{
		return atEnd;
	}

	//--------------------------------------------------------------------

	public boolean beginTransaction(String savePointName)
	{
		String sql;

		if (savePointName.equals(""))
			sql = "Begin Transaction";
		else
			sql = "Savepoint \"" + savePointName.replace("\"", "\"\"") + "\"";
		return execute(sql);
	}

	//--------------------------------------------------------------------

	public boolean commitTransaction(String savePointName)
	{
		String sql;

		if (savePointName.equals(""))
			sql = "Commit Transaction";
		else
			sql = "Release Savepoint \"" + savePointName.replace("\"", "\"\"") + "\"";
		return execute(sql);
	}

	//--------------------------------------------------------------------

	public boolean rollbackTransaction(String savePointName)
	{
		String quotedName;

		if (savePointName.equals(""))
			return execute("Rollback Transaction");
		quotedName = savePointName.replace("\"", "\"\"");
		// Rolling back to a savepoint leaves it open in SQLite, so it is then released to close
		// it; if the rollback fails, no release is tried.
		if (!execute("Rollback To Savepoint \"" + quotedName + "\""))
			return false;
		return execute("Release Savepoint \"" + quotedName + "\"");
	}

	//--------------------------------------------------------------------

	public boolean beginExclusiveTransaction()
	{
		return execute("Begin Exclusive Transaction");
	}

	//--------------------------------------------------------------------

	public boolean commitTransaction()
	{
		return execute("Commit Transaction");
	}
}
