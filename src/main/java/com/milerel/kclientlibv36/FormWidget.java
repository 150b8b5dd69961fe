package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class FormWidget extends ListView {
   CMyFormDlg form;
   int fieldId;
   int dataType;
   boolean visible;
   Typeface typeface;
   int fontStyle;
   int fontSize;
   String idp;
   int currentMode;
   boolean firstLoad, hasPending;
   int answerCount;
   String[] labels, values;
   int sourceKind, queryKind;
   String dbId, valueColumn, labelColumn, version;
   String whereClause, orderClause;
   String tableName, extraText;
   int pendingIndex;
   CacheSlot[] slots;
   String keyText, keyName, keyType, keyValue;
   String filterClause;
   String hintText, lastText;
   boolean flagUnused;
   int primaryFieldIndex, secondaryFieldIndex;
   int selectedIndex;
   int textColor;
   String backgroundColorName;
   int backgroundColor;
   AtomicInteger pendingSkips;
   boolean enabledFlag;
   boolean redrawFlag;
   boolean rangeActive;
   int rangeX1, rangeX2, rangeX3, rangeX4;
   int rangeStart;
   boolean rangeInclusive;
   boolean hasX1, hasX2, hasX3, hasX6, hasX7, hasX18;
   String[] searchArgs;
   boolean loading;
   
   public FormWidget(Context context)
   {
   	super(context);
   	
   	visible = true;
   	
   	idp = "";
   	firstLoad = true;
   	hasPending = true;
   	
   	answerCount = 0;
   	
   	labels = null;
   	values = null;
   	
   	sourceKind = 0;
   	queryKind = 0;
   	
   	dbId = "";
   	valueColumn = "";
   	labelColumn = "";
   	version = "";
   	whereClause = "";
   	orderClause = "";
   	tableName = "";
   	extraText = "";
   	pendingIndex = -1;
   	
   	keyText = "";
   	keyName = "";
   	keyType = "";
   	keyValue = "";
   	
   	filterClause = "";
   	
   	hintText = "";
   	flagUnused = false;
   	
   	primaryFieldIndex = -1;
   	secondaryFieldIndex = -1;
   	
   	selectedIndex = -1;
   	textColor = Color.rgb(255, 255, 255);
   	backgroundColorName = "000000000";
   	backgroundColor = 0;
   	pendingSkips = new AtomicInteger(0);
   	
   	enabledFlag = true;
   	redrawFlag = false;
   	
   	rangeActive = false;
   	rangeX1 = 0;
   	rangeX2 = 0;
   	rangeX3 = 0;
   	rangeX4 = 0;
   	rangeStart = 0;
   	rangeInclusive = false;
   	
   	hasX1 = true;
   	hasX2 = true;
   	hasX3 = true;
   	hasX6 = true;
   	hasX7 = true;
   	hasX18 = true;
   	
   	searchArgs = new String[2];
   	
   	loading = false;
   	
   	init();
   }
   
	public void init()
	{
		currentMode = 0;
		slots = new CacheSlot[2];
		slots[0] = new CacheSlot();
		slots[1] = new CacheSlot();
		lastText = "";
		setOnItemClickListener(new ItemClickHandler(this));
		setOnItemSelectedListener(new SpinnerSelectListener(this));
	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		if (form.running) return true;
		return super.onTouchEvent(event);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (form.running) return true;
		return super.onInterceptTouchEvent(event);
	}
	
	public void setRangeFilter(boolean active, int startY, int x1, int x2, int x3, int x4, boolean inclusive)
	{
		rangeActive = active;
		rangeX1 = x1;
		rangeX2 = x2;
		rangeX3 = x3;
		rangeX4 = x4;
		if (rangeActive && startY > 0) rangeStart = form.scaleDimension(startY, 2);
		rangeInclusive = inclusive;
	}
	
	public void setDisplayed(boolean displayed)
	{
		visible = displayed;
		if (visible && (currentMode == form.currentIndex || currentMode == 0)) setVisibility(View.VISIBLE);
		else setVisibility(View.INVISIBLE);
	}
	
	public void onIndexChanged(int slot)
	{
	}
	
	void selectIndex(int index, String triggerAction)
	{
		int oldIndex = selectedIndex;
		selectedIndex = index;
		((TextListAdapter) getAdapter()).notifyDataSetChanged();
		refreshDisplay(true);
		boolean handled = false;
		if (hasX6 && oldIndex != index)
		{
			if (pendingSkips.get() <= 0)
			{
				ActionHandler actionHandler = new ActionHandler(new Handler(), form);
				if (triggerAction.equals("")) actionHandler.dispatch(form.formId, fieldId, "X6");
				else actionHandler.dispatch(form.formId, fieldId, "X6", triggerAction);
				handled = true;
			}
			else pendingSkips.decrementAndGet();
		}
		if (!handled && !triggerAction.equals("")) (new ActionHandler(new Handler(), form)).dispatch(form.formId, fieldId, triggerAction);
	}
	
	void applyFlags(String flagList)
	{
		hasX1 = false;
		hasX2 = false;
		hasX3 = false;
		hasX6 = false;
		hasX7 = false;
		hasX18 = false;
		Tokenizer tokenizer = new Tokenizer(flagList, CDadosCarregados.separator);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if (token.equalsIgnoreCase("X1")) hasX1 = true;
			else if (token.equalsIgnoreCase("X2")) hasX2 = true;
			else if (token.equalsIgnoreCase("X3")) hasX3 = true;
			else if (token.equalsIgnoreCase("X6")) hasX6 = true;
			else if (token.equalsIgnoreCase("X7")) hasX7 = true;
			else if (token.equalsIgnoreCase("X18")) hasX18 = true;
		}
		if (hasX2 || hasX3) setOnFocusChangeListener(new FwFocusListener(this));
		if (hasX7 || hasX1 || hasX18)
		{
			GestureDetector gestureDetector = new GestureDetector(new FwGestureListener(this));
			setOnTouchListener(new FwTouchListener(this, gestureDetector));
		}
	}
	
	public void setEnabledState(boolean enabled)
	{
		enabledFlag = enabled;
		setEnabled(enabled);
	}
	
	public void setRedraw(boolean redraw)
	{
		redrawFlag = redraw;
		invalidate();
	}
	
	public void setForegroundColor(String colorName)
	{
		if (StringUtils.parseIntSafe(colorName) < 0) textColor = 0;
		else textColor = StringUtils.parseColor(colorName);
		TextListAdapter adapter = (TextListAdapter) getAdapter();
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	public void setBackgroundName(String colorName)
	{
		backgroundColorName = colorName;
		if (StringUtils.parseIntSafe(colorName) < 0) backgroundColor = 0;
		else backgroundColor = StringUtils.parseColor(colorName);
		try
		{
			if (StringUtils.parseIntSafe(colorName) < 0) setBackgroundColor(0);
			else setBackgroundColor(StringUtils.parseColor(colorName));
		}
		catch (Exception ex)
		{
		}
		TextListAdapter adapter = (TextListAdapter) getAdapter();
		if (adapter != null) adapter.notifyDataSetChanged();
	}
	
	public void setFont(String fontName, int size, int style)
	{
		fontStyle = 0;
		if (style == 2 || style == 5 || style == 6 || style == 7) fontStyle |= Typeface.BOLD;
		if (style == 4 || style == 5 || style == 7 || style == 8) fontStyle |= Typeface.ITALIC;
		if (fontName.equalsIgnoreCase("MONOSPACE")) typeface = Typeface.create(Typeface.MONOSPACE, fontStyle);
		else if (fontName.equalsIgnoreCase("SERIF")) typeface = Typeface.create(Typeface.SERIF, fontStyle);
		else if (fontName.equalsIgnoreCase("SANS_SERIF") || fontName.equalsIgnoreCase("SANS SERIF")) typeface = Typeface.create(Typeface.SANS_SERIF, fontStyle);
		else
		{
			// Font files in the data folder take precedence over the bundled fonts
			try
			{
				File f = new File(CDadosCarregados.fontsPath + "/" + fontName + ".otf");
				File g = new File(CDadosCarregados.fontsPath + "/" + fontName + ".ttf");
				if (f.exists()) typeface = Typeface.createFromFile(f);
				else if (g.exists()) typeface = Typeface.createFromFile(g);
				else if (fontName.equalsIgnoreCase("arial")) typeface = CDadosCarregados.arialTypeface;
				else if (fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")) typeface = CDadosCarregados.courierTypeface;
				else if (fontName.equalsIgnoreCase("tahoma")) typeface = CDadosCarregados.tahomaTypeface;
				else if (fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")) typeface = CDadosCarregados.timesTypeface;
				else typeface = Typeface.create(Typeface.DEFAULT, fontStyle);
			}
			catch (Exception ex)
			{
				if (fontName.equalsIgnoreCase("arial")) typeface = CDadosCarregados.arialTypeface;
				else if (fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew")) typeface = CDadosCarregados.courierTypeface;
				else if (fontName.equalsIgnoreCase("tahoma")) typeface = CDadosCarregados.tahomaTypeface;
				else if (fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman")) typeface = CDadosCarregados.timesTypeface;
				else typeface = Typeface.create(Typeface.DEFAULT, fontStyle);
			}
		}
		fontSize = size;
	}
	
	void updateFlags(boolean loaded, int source)
	{
		if (loaded) firstLoad = false;
		if (source == 1) hasPending = false;
		else if (source == 3 && getCount() <= 0) hasPending = false;
	}
	
	void resetAdapter(boolean immediate)
	{
		if (immediate) setAdapter(null);
		else StringUtils.runOnUiThread(true, form.uiHandler, new ClearAdapterTask(this));
	}
	
	String loadAnswers(boolean immediate)
	{
		pendingSkips.incrementAndGet();
		selectedIndex = -1;
		answerCount = 0;
		DbCursor cursor = new DbCursor(CDadosCarregados.projectDb);
		DbCursor mfodbCursor = new DbCursor(CDadosCarregados.projectDb);
		DbCursor mfsynCursor = new DbCursor(CDadosCarregados.projectDb);
		DbCursor tableCursor = new DbCursor(CDadosCarregados.dataDb);
		ExpressionEvaluator eval = new ExpressionEvaluator(form);
		if (sourceKind == 2 || sourceKind == 3)
		{
			String sql = "Select PGRRSP, PGRSCR, PGRPOS From MFPGR Where PGRIDJ = " + form.formId + " And PGRIDC = " + StringUtils.longToString((long) fieldId) + " Order By PGRPOS";
			if (!cursor.execute(sql))
			{
				cursor.freeTable();
				mfodbCursor.freeTable();
				mfsynCursor.freeTable();
				tableCursor.freeTable();
				resetAdapter(immediate);
				return "Error reading possible answers from the Data Base!\r\n" + cursor.lastError;
			}
			answerCount = cursor.getRowCount();
		}
		if (queryKind == 2 || queryKind == 3)
		{
			boolean useSqlite = true;
			String driverType = "";
			String serverName = "";
			String syncServer = "";
			String portStr = "";
			String timeoutConn = "";
			String timeoutTotal = "";
			String timeoutCmd = "";
			String password = "";
			String syncPassword = "";
			String dbName = "";
			String queryPrefix = "";
			boolean ltmFlag = false;
			boolean rtmFlag = false;
			boolean aclChar = false;
			boolean nolock = false;
			boolean brackets = true;
			if (queryKind == 2 || (queryKind == 3 && StringUtils.parseLongSafe(dbId) != -1))
			{
				String odbQuery;
				if (queryKind == 2) odbQuery = "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM From MFTAB, MFODB Where TABTAB = '" + tableName + "' And TABIDP = ODBIDP";
				else odbQuery = "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM From MFODB Where ODBIDP=" + dbId;
				if (!mfodbCursor.execute(odbQuery))
				{
					cursor.freeTable();
					mfodbCursor.freeTable();
					mfsynCursor.freeTable();
					tableCursor.freeTable();
					resetAdapter(immediate);
					return "Error reading the tables from the Data Base!\r\n" + mfodbCursor.lastError;
				}
				mfodbCursor.moveToNext();
				if (!mfodbCursor.isAtEnd())
				{
					useSqlite = mfodbCursor.getValue(3).equals("-1");
					driverType = mfodbCursor.getValue(0);
					serverName = mfodbCursor.getValue(1);
					password = StringUtils.decryptText(mfodbCursor.getValue(2), CDadosCarregados.cryptKey, true);
					ltmFlag = mfodbCursor.getValue(9).equals("1");
					rtmFlag = mfodbCursor.getValue(10).equals("1");
					brackets = mfodbCursor.getValue(4).equals("1");
					nolock = mfodbCursor.getValue(5).equals("1");
					queryPrefix = mfodbCursor.getValue(6);
					if (!queryPrefix.equals("")) queryPrefix += ".";
					if (useSqlite)
					{
						// Local databases always use quoted names and no table hints
						nolock = false;
						brackets = true;
						if (driverType.equals(""))
						{
							dbName = mfodbCursor.getValue(7);
							if (!CDadosCarregados.isDatabaseAttached(dbName))
							{
								String error = CDadosCarregados.attachDatabase(dbName, mfodbCursor.getValue(8), password);
								if (!error.equals(""))
								{
									cursor.freeTable();
									mfodbCursor.freeTable();
									mfsynCursor.freeTable();
									tableCursor.freeTable();
									resetAdapter(immediate);
									return "Error connecting to SQLite Database\r\n" + error;
								}
							}
							queryPrefix = dbName + ".";
						}
						else queryPrefix = "";
					}
					else
					{
						String mfsynSql = "Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL From MFSYN Where SYNNUM = " + mfodbCursor.getValue(3);
						if (!mfsynCursor.execute(mfsynSql))
						{
							cursor.freeTable();
							mfodbCursor.freeTable();
							mfsynCursor.freeTable();
							tableCursor.freeTable();
							resetAdapter(immediate);
							return "Error reading the tables from the Data Base!\r\n" + mfsynCursor.lastError;
						}
						if (!mfsynCursor.moveToNext())
						{
							cursor.freeTable();
							mfodbCursor.freeTable();
							mfsynCursor.freeTable();
							tableCursor.freeTable();
							resetAdapter(immediate);
							return "Error reading the tables from the Data Base!\r\n" + mfodbCursor.lastError;
						}
						syncServer = mfsynCursor.getValue(0);
						portStr = mfsynCursor.getValue(1);
						timeoutConn = mfsynCursor.getValue(2);
						timeoutTotal = mfsynCursor.getValue(3);
						timeoutCmd = mfsynCursor.getValue(4);
						syncPassword = StringUtils.decryptText(mfsynCursor.getValue(5), CDadosCarregados.cryptKey, true);
						aclChar = StringUtils.parseLongSafe(StringUtils.getFieldByChar(mfsynCursor.getValue(6), 0, '\u0002')) == 1;
					}
				}
			}
			String sql;
			boolean hasVals;
			if (queryKind == 2)
			{
				StringBuilder sb = new StringBuilder();
				if (valueColumn.equals("")) hasVals = false;
				else hasVals = true;
				if (brackets)
				{
					if (hasVals) sb.append("Select \"" + labelColumn + "\", \"" + valueColumn + "\"");
					else sb.append("Select \"" + labelColumn + "\"");
				}
				else
				{
					if (hasVals) sb.append("Select " + labelColumn + ", " + valueColumn);
					else sb.append("Select " + labelColumn);
				}
				if (brackets) sb.append(" From " + queryPrefix + "\"" + tableName + "\"");
				else sb.append(" From " + queryPrefix + tableName);
				if (nolock) sb.append(" (nolock)");
				StringHolder extraArgs = new StringHolder("");
				if (version.equals("2.4"))
				{
					extraArgs.value = sb.toString();
					String resolvedOrder = eval.expandFieldRefs(orderClause, extraArgs, brackets, nolock, queryPrefix, null);
					String resolvedWhere = eval.expandFieldRefs(whereClause, extraArgs, brackets, nolock, queryPrefix, null);
					sb.setLength(0);
					sb.append(extraArgs.value);
					if (!resolvedWhere.equals(""))
					{
						String cond = resolvedWhere.trim();
						if (StringUtils.left(cond, 8).equalsIgnoreCase("ORDER BY") || StringUtils.left(cond, 8).equalsIgnoreCase("GROUP BY") || StringUtils.left(cond, 9).equalsIgnoreCase("ORDER  BY") || StringUtils.left(cond, 9).equalsIgnoreCase("GROUP  BY")) sb.append(" " + cond);
						else sb.append(" Where " + cond);
					}
					if (!resolvedOrder.equals(""))
					{
						String ord = resolvedOrder.trim();
						sb.append(" Order By " + ord);
					}
				}
				else
				{
					if (!whereClause.equals(""))
					{
						extraArgs.value = sb.toString();
						String resolvedWhere = eval.evaluateConcat(whereClause, null, 1, 1, extraArgs, brackets, nolock, queryPrefix, null, 0, null, 0);
						sb.setLength(0);
						sb.append(extraArgs.value);
						if (!resolvedWhere.equals("")) sb.append(" Where " + resolvedWhere);
					}
					if (!orderClause.equals(""))
					{
						String ord = eval.evaluateConcat(orderClause, null, 1, 1, null, true, false, "", null, 0, null, 0);
						if (!ord.equals("")) sb.append(" Order By " + ord);
					}
				}
				sql = sb.toString();
			}
			else
			{
				hasVals = true;
				sql = eval.evaluateConcat(filterClause, null, 1, 1, null, true, false, "", null, 0, null, 0);
			}
			if (useSqlite)
			{
				if (!tableCursor.execute(sql))
				{
					cursor.freeTable();
					mfodbCursor.freeTable();
					mfsynCursor.freeTable();
					tableCursor.freeTable();
					resetAdapter(immediate);
					return "Error filling a combo box!\r\n" + tableCursor.lastError;
				}
				answerCount += tableCursor.getRowCount();
				if (answerCount > 0)
				{
					labels = new String[answerCount];
					values = new String[answerCount];
				}
				int index = 0;
				IntHolder rowCounter = new IntHolder(0);
				if (sourceKind == 2)
				{
					readRows(cursor, rowCounter);
					index = rowCounter.value;
				}
				tableCursor.moveToNext();
				while (!tableCursor.isAtEnd())
				{
					values[index] = tableCursor.getValue(0);
					if (hasVals) labels[index] = tableCursor.getValue(1);
					else labels[index] = tableCursor.getValue(0);
					index++;
					tableCursor.moveToNext();
				}
				if (sourceKind == 3)
				{
					rowCounter.value = index;
					readRows(cursor, rowCounter);
					index = rowCounter.value;
				}
			}
			else
			{
				StringHolder errorMsg = new StringHolder("");
				StringHolder tempHolder = new StringHolder("");
				IntHolder handleHolder = new IntHolder(0);
				int errCode = CDadosCarregados.remoteDb.connect(handleHolder, StringUtils.parseIntSafe(portStr), syncServer, StringUtils.parseIntSafe(timeoutConn), StringUtils.parseIntSafe(timeoutTotal), StringUtils.parseIntSafe(timeoutCmd), syncPassword, aclChar, "", StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), CDadosCarregados.terminalName, driverType, serverName, password, ltmFlag, rtmFlag, errorMsg, CDadosCarregados.sqlInjectionOn);
				int handle = handleHolder.value;
				if (errCode != 0)
				{
					cursor.freeTable();
					mfodbCursor.freeTable();
					mfsynCursor.freeTable();
					tableCursor.freeTable();
					resetAdapter(immediate);
					return errorMsg.value;
				}
				if (CDadosCarregados.remoteDb.executeQuery(handle, sql) != 0)
				{
					CDadosCarregados.remoteDb.getLastError(handle, tempHolder);
					errorMsg.value = tempHolder.value;
					errorMsg.value = "Error filling a combo box!\r\n" + errorMsg.value;
					CDadosCarregados.remoteDb.disconnect(handle);
					cursor.freeTable();
					mfodbCursor.freeTable();
					mfsynCursor.freeTable();
					tableCursor.freeTable();
					resetAdapter(immediate);
					return errorMsg.value;
				}
				answerCount += CDadosCarregados.remoteDb.getRowCount(handle);
				if (answerCount > 0)
				{
					labels = new String[answerCount];
					values = new String[answerCount];
				}
				int index = 0;
				IntHolder rowCounter = new IntHolder(0);
				if (sourceKind == 2)
				{
					readRows(cursor, rowCounter);
					index = rowCounter.value;
				}
				if (CDadosCarregados.remoteDb.moveFirst(handle))
				{
					do
					{
						CDadosCarregados.remoteDb.getColumn(handle, 0, tempHolder);
						values[index] = tempHolder.value;
						if (hasVals)
						{
							CDadosCarregados.remoteDb.getColumn(handle, 1, tempHolder);
							labels[index] = tempHolder.value;
						}
						else labels[index] = tempHolder.value;
						index++;
					}
					while (CDadosCarregados.remoteDb.moveNext(handle));
				}
				if (sourceKind == 3)
				{
					rowCounter.value = index;
					readRows(cursor, rowCounter);
					index = rowCounter.value;
				}
				CDadosCarregados.remoteDb.disconnect(handle);
			}
		}
		else if (sourceKind == 2 || sourceKind == 3)
		{
			if (answerCount > 0)
			{
				labels = new String[answerCount];
				values = new String[answerCount];
			}
			IntHolder rowIndex = new IntHolder(0);
			readRows(cursor, rowIndex);
			int idx = rowIndex.value;
		}
		if (immediate) setAdapter(new TextListAdapter(this));
		else StringUtils.runOnUiThread(true, form.uiHandler, new SetTextAdapterTask(this));
		cursor.freeTable();
		mfodbCursor.freeTable();
		mfsynCursor.freeTable();
		tableCursor.freeTable();
		return "";
	}
	
	void readRows(DbCursor cursor, IntHolder rowCounter)
	{
		cursor.moveToFirst();
		while (!cursor.isAtEnd())
		{
			values[rowCounter.value] = cursor.getValue(1);
			labels[rowCounter.value] = cursor.getValue(0);
			rowCounter.value++;
			cursor.moveToNext();
		}
	}
	
	int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	void selectItem(int index, boolean external)
	{
		selectedIndex = index;
		if (external)
		{
			if (getSelectedItemPosition() != index) pendingSkips.incrementAndGet();
			setSelection(index);
			refreshDisplay(true);
			((TextListAdapter) getAdapter()).notifyDataSetChanged();
		}
		else
		{
			StringUtils.runOnUiThread(true, form.uiHandler, new SelectPositionTask(this, index));
		}
	}
	
	boolean selectByValue(String value, boolean external)
	{
		boolean found = false;
		for (int i = 0; i < answerCount; i++)
		{
			if (labels[i].equals(value))
			{
				selectItem(i, external);
				found = true;
				break;
			}
		}
		return found;
	}
	
	boolean selectRelative(int target, boolean external)
	{
		boolean found = false;
		if (target <= answerCount && target >= 0)
		{
			selectItem(target - 1, external);
			found = true;
		}
		return found;
	}
	
	String getValue(boolean useZero)
	{
		return getEscapedValue(false, useZero);
	}
	
	String getEscapedValue(boolean flag, boolean useZero)
	{
		int idx = selectedIndex;
		String result;
		if (idx == -1)
		{
			if (dataType != 2) result = "";
			else result = "0";
			if (flag) result = result.replace("'", "''");
		}
		else
		{
			if (answerCount == 0 || labels == null) result = "";
			else result = labels[idx];
			if (flag) result = result.replace("'", "''");
		}
		return result;
	}
	
	String getQuotedValue(boolean flag)
	{
		int idx = selectedIndex;
		String result;
		if (idx == -1)
		{
			if (dataType != 2) result = "''";
			else result = "0";
		}
		else
		{
			if (answerCount == 0 || labels == null) result = "";
			else result = labels[idx];
			if (dataType != 2) result = "'" + result.replace("'", "''") + "'";
			else if (result.equals("")) result = "0";
		}
		return result;
	}
	
	String getText()
	{
		int idx = selectedIndex;
		String result;
		if (idx == -1) result = "";
		else
		{
			if (answerCount == 0 || labels == null) result = "";
			else result = values[idx];
		}
		return result;
	}
	
	void refreshDisplay(boolean useZero)
	{
		if (primaryFieldIndex >= 0 && primaryFieldIndex < 1000) CDadosCarregados.setVariable(null, null, primaryFieldIndex, getEscapedValue(false, useZero), true, dataType != 2);
		if (secondaryFieldIndex >= 0 && secondaryFieldIndex < 100) CDadosCarregados.setVariable(form, null, secondaryFieldIndex, getEscapedValue(false, useZero), true, dataType != 2);
	}
	
	int getAnswerCount()
	{
		return answerCount;
	}
	
	// Toggles between two states on the UI thread until stopped or the repeat limit is reached,
	// then restores the original background
	void loadInBackground()
	{
		loading = true;
		int tempAttempts = 0;
		String colorText = backgroundColorName;
		IntHolder temp = new IntHolder(0);
		while (true)
		{
			if (stopped) break;
			StringUtils.runOnUiThread(false, form.uiHandler, new SelectColumnTask(this, temp));
			tempAttempts++;
			StringUtils.sleepQuietly(timeoutMs);
			if (maxRetries > 0 && tempAttempts >= maxRetries) break;
			temp.value++;
			if (temp.value > 1) temp.value = 0;
		}
		StringUtils.runOnUiThread(false, form.uiHandler, new BackgroundColorTask(this, colorText));
		loading = false;
	}
	
	boolean stopped;
	int timeoutMs, maxRetries;
	
	void startLoad(boolean start, String firstArg, String secondArg, int timeout, int retries)
	{
		if (start)
		{
			searchArgs[0] = firstArg;
			searchArgs[1] = secondArg;
			this.timeoutMs = timeout;
			this.maxRetries = retries;
			if (maxRetries <= 0) maxRetries = -1;
			stopped = false;
			CDadosCarregados.executor.execute(new LoadAnswersTask(this));
		}
		else stopped = true;
	}
}
