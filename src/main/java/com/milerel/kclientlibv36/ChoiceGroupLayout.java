package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;

public class ChoiceGroupLayout extends TableLayout
{
	CMyFormDlg dialog;
	Typeface typeface;
	int textStyle;
	int textSizeLevel;
	String caption;
	int answerMode;
	int count = 0;
	boolean readOnly = false;
	int primaryActionId = -1;
	int secondaryActionId = -1;
	int selectedIndex = -1;
	RadioOption[] radioButtons = null;
	int refreshDelay;
	int maxRefreshCount;
	boolean visible = true;
	CacheSlot[] itemStates;
	int mode;
	String backColor;
	int textColor;
	int lineColor;
	int columns;
	int questionId;
	String source = "";
	boolean ignoreEmpty = true;
	boolean allowEmpty = true;
	String[] values = null;
	String[] labels = null;
	int sourceType = 0;
	int dataSource = 0;
	String parentId = "";
	String valueColumn = "";
	String labelColumn = "";
	String version = "";
	String whereClause = "";
	String orderClause = "";
	String tableName = "";
	String extraSql = "";
	int initialIndex = -1;
	String note = "";
	String hint = "";
	String prefix = "";
	String suffix = "";
	String comboQuery = "";
	String defaultText = "";
	boolean sorted = false;
	boolean enabled = true;
	boolean running= false;
	boolean stopped;
	boolean focusEnabled = true;
	boolean hintEnabled = true;
	boolean notifyEnabled = true;
	String[] queuedArgs = new String[2];

	public ChoiceGroupLayout(Context context)
    {
        super(context);

		initialize();
    }
	
	public void initialize()
	{
		mode = 0;
		itemStates = new CacheSlot[2];
		itemStates[0] = new CacheSlot();
		itemStates[1] = new CacheSlot();
		caption = "";
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev)
    {
		if (dialog.running)
			return true;
		else
			return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (dialog.running)
        	return true;
        else
        	return super.onInterceptTouchEvent(ev);
    }
    
    public void setGroupVisible(boolean v)
    {
    	this.visible = v;
    	
    	if (this.visible && (mode == dialog.currentIndex || mode == 0))
    		setVisibility(View.VISIBLE);
    	else
    		setVisibility(View.INVISIBLE);
    	
    	for (int i = 0; i < count; i++)
    	{
    		if (this.visible && (mode == dialog.currentIndex || mode == 0))
    			radioButtons[i].setVisibility(View.VISIBLE);
    		else
    			radioButtons[i].setVisibility(View.INVISIBLE);
    	}
    }
    
    @Override
    public void setVisibility(int visibility)
    {
    	super.setVisibility(visibility);
    	
    	for (int i = 0; i < count; i++)
    		radioButtons[i].setVisibility(visibility);
    }
    
    public void setLineColor(int c)
    {
    	lineColor = c;
    }
    
    public void setTextColorName(String name)
    {
		if (StringUtils.parseIntSafe(name) < 0)
			textColor = 0;
		else
			textColor = StringUtils.parseColor(name);
		
		for (int i = 0; i < count; i++)
			radioButtons[i].setTextColor(textColor);
    }
    
    public void setBackColorName(String name)
    {
    	int c;
    	backColor = name;
    	
		if (StringUtils.parseIntSafe(name) < 0)
			c = Color.TRANSPARENT;
		else
			c = StringUtils.parseColor(name);
    	
    	for (int i = 0; i < count; i++)
    	{
    		try
    		{
    			radioButtons[i].setBackgroundColor(c);
    		}
    		catch (Exception ex)
    		{ }
    	}
    }
    
    void fireActions(boolean block)
	{
		if (primaryActionId >= 0 && primaryActionId < 1000)
			CDadosCarregados.setVariable(null, null, primaryActionId, this.quotedValue(false, block),
					true, answerMode != 2);
		
		if (secondaryActionId >= 0 && secondaryActionId < 100)
			CDadosCarregados.setVariable(dialog, null,
					secondaryActionId, this.quotedValue(false, block), true, answerMode != 2);
	}
    
    public void applyFont(String fontName, int tamanhoFonte, int flags)
    {
    	textStyle = 0;
    	
    	if (flags == 2 || flags == 5 || flags == 6 || flags == 7)
    		textStyle |= Typeface.BOLD;
    	
    	if (flags == 4 || flags == 5 || flags == 7 || flags == 8)
    		textStyle |= Typeface.ITALIC;
    	
    	if (fontName.equalsIgnoreCase("MONOSPACE"))
    		typeface = Typeface.create(Typeface.MONOSPACE, textStyle);
    	else if (fontName.equalsIgnoreCase("SERIF"))
    		typeface = Typeface.create(Typeface.SERIF, textStyle);
    	else if (fontName.equalsIgnoreCase("SANS_SERIF") ||
				fontName.equalsIgnoreCase("SANS SERIF"))
    		typeface = Typeface.create(Typeface.SANS_SERIF, textStyle);
    	else
    	{
    		try
    		{
    			String linkExt = ".otf";
    			
    			File fontLink;
    			fontLink = new File(CDadosCarregados.fontsPath + "/" + fontName + linkExt);
    			File fontLink1;
    			fontLink1 = new File(CDadosCarregados.fontsPath + "/" + fontName + ".ttf");

    			if (fontLink.exists())
    				typeface = Typeface.createFromFile(fontLink);
    			else if (fontLink1.exists())
    				typeface = Typeface.createFromFile(fontLink1);
    			else if (fontName.equalsIgnoreCase("arial"))
    				typeface = CDadosCarregados.arialTypeface;
    			else if (fontName.equalsIgnoreCase("courier new") ||
						fontName.equalsIgnoreCase("couriernew"))
    				typeface = CDadosCarregados.courierTypeface;
    			else if (fontName.equalsIgnoreCase("tahoma"))
    				typeface = CDadosCarregados.tahomaTypeface;
    			else if (fontName.equalsIgnoreCase("times new roman") ||
						fontName.equalsIgnoreCase("timesnewroman"))
    				typeface = CDadosCarregados.timesTypeface;
    			else
    				typeface = Typeface.create(Typeface.DEFAULT, textStyle);
    		}
    		catch (Exception ex)
    		{
    			if (fontName.equalsIgnoreCase("arial"))
    				typeface = CDadosCarregados.arialTypeface;
    			else if (fontName.equalsIgnoreCase("courier new") ||
						fontName.equalsIgnoreCase("couriernew"))
    				typeface = CDadosCarregados.courierTypeface;
    			else if (fontName.equalsIgnoreCase("tahoma"))
    				typeface = CDadosCarregados.tahomaTypeface;
    			else if (fontName.equalsIgnoreCase("times new roman") ||
						fontName.equalsIgnoreCase("timesnewroman"))
    				typeface = CDadosCarregados.timesTypeface;
    			else
    				typeface = Typeface.create(Typeface.DEFAULT, textStyle);
    		}
    	}
    	
    	textSizeLevel = tamanhoFonte;
    }
    
    public void setItemsEnabled(boolean enable)
    {
    	for (int i = 0; i < count; i++)
    		radioButtons[i].setEnabled(enable);
    	
    	this.enabled = enable;
    }
    
    public void setReadOnly(boolean b)
    {
    	readOnly = b;
    }
    
    void parseFlags(String flags)
    {
    	focusEnabled = false;
    	hintEnabled = false;
    	notifyEnabled = false;
    	
    	if (!flags.equals(""))
    	{
    		Tokenizer ts;
    		ts = new Tokenizer(flags, CDadosCarregados.separator);
    		
    		while (ts.hasMoreTokens())
    		{
    			String token = ts.nextToken();
				
    			if (token.equalsIgnoreCase("X2"))
    				focusEnabled = true;
    			else if (token.equalsIgnoreCase("X3"))
    				hintEnabled = true;
    			else if (token.equalsIgnoreCase("X6"))
    				notifyEnabled = true;
    		}
    	}
    }
    
    boolean checkByValue(String value, boolean runOnThisThread)
    {
    	boolean retVal;
    	retVal = false;
    	
    	if (values != null)
    	{
	    	final String newValue = value;
	    	final BooleanBox found;

	    	found = new BooleanBox(false);
	    	
	    	if (runOnThisThread)
	    	{
		    	for (int i = 0; i < count; i++)
		    	{
		    		if (values[i].equals(newValue))
		    		{
		    			radioButtons[i].setChecked(true);
		    			found.value = true;
		    		}
		    		else
		    		{
		    			radioButtons[i].setChecked(false);
		    		}
		    	}
	    	}
	    	else
	    	{
	    		StringUtils.runOnUiThread(true, dialog.uiHandler, new ChoiceCheckTask(this, newValue, found));
	    	}
	    	
	    	retVal = found.value;
    	}
    	
    	return retVal;
    }
    
    boolean checkByIndex(int row, boolean runOnThisThread)
    {
    	int index;
    	boolean retVal;
    	retVal = false;
    	
    	index = row - 1;
    	
    	if (index >= -1 && index < count)
    	{
	    	final int anIndex = index;
	    	
	    	if (runOnThisThread)
	    	{
	    		if (anIndex == -1)
	    		{
	    			selectedIndex = -1;
	    			
		    		for (int i = 0; i < count; i++)
		    			radioButtons[i].setChecked(false);
	    		}
	    		else
	    		{
	    			for (int i = 0; i < count; i++)
	    			{
	    		    	if (i == anIndex)
	    		    		radioButtons[i].setChecked(true);
	    		    	else
	    		    		radioButtons[i].setChecked(false);
	    			}
	    		}
	    	}
	    	else
	    	{
	    		StringUtils.runOnUiThread(true, dialog.uiHandler, new ChoiceSelectTask(this, anIndex));
	    	}

	    	retVal = true;
    	}
    	
    	return retVal;
    }
    
    String getSelectedValue(boolean duplicateApostrophes)
    {
    	return quotedValue(false, duplicateApostrophes);
    }
    
    String quotedValue(boolean includeApostrophes, boolean duplicateApostrophes)
    {
    	String retVal;
    	retVal = "";
	    	
    	if (selectedIndex >= 0 && selectedIndex < count)
    		retVal = values[selectedIndex];
    	
    	if (includeApostrophes)
    		retVal = retVal.replace("'", "''");
    	
    	return retVal;
    }
    
    String sqlValue(boolean duplicateApostrophes)
    {
    	String retVal;
    	retVal = "";
	    	
    	if (selectedIndex >= 0 && selectedIndex < count)
    		retVal = values[selectedIndex];
    	
    	if (answerMode == 1)
    		retVal = "'" + retVal.replace("'", "''") + "'";
    	else if (answerMode == 2 && !retVal.equals(""))
    	{
    	}
    	else
    		retVal = "";
    	
    	return retVal;
    }
    
    String getText()
    {
    	String retVal;
    	retVal = "";
    	
    	if (selectedIndex >= 0 && selectedIndex < count)
    		retVal = labels[selectedIndex];
    	
    	return retVal;
    }
    
    void applyFlags(boolean mandatory, int emptyMode)
    {
    	if (mandatory)
    		ignoreEmpty = false;
    	
    	if (emptyMode == 1)
    		allowEmpty = false;
    	else if (emptyMode == 3)
    	{
    		if (count <= 0)
    			allowEmpty = false;
    	}
    }
    
    // Preenche a lista a partir do resultado de uma query
    void fillFromQuery(final DbCursor fromTable, final IntHolder index)
    {
		fromTable.moveToNext();
		
		while (!fromTable.isAtEnd())
		{
			labels[index.value] = fromTable.getValue(1);
			values[index.value] = fromTable.getValue(0);

			index.value++;
			fromTable.moveToNext();
		}
	}
    
    String loadOptions(boolean runOnThisThread)
    {
    	final DbCursor odbQuery;
    	final DbCursor odbDataSet;
    	final DbCursor sony;
    	final DbCursor tklib;
    	
    	if (runOnThisThread)
    	{
    		removeAllViews();
    	}
    	else
    	{
    		StringUtils.runOnUiThread(true, dialog.uiHandler, new ChoiceClearTask(this));
    	}
    	
    	count = 0;
    	selectedIndex = -1;
    	
    	tklib = new DbCursor(CDadosCarregados.projectDb);
    	odbQuery = new DbCursor(CDadosCarregados.projectDb);
    	odbDataSet = new DbCursor(CDadosCarregados.projectDb);
    	sony = new DbCursor(CDadosCarregados.dataDb);
    	
    	ExpressionEvaluator evaluator;
    	evaluator = new ExpressionEvaluator(dialog);

    	if (sourceType == 2 || sourceType == 3)
	    {
	    	if (!tklib.execute(
	    			"Select PGRRSP, PGRSCR, PGRPOS From MFPGR Where PGRIDJ = " +
    				dialog.formId + " And PGRIDC = " + StringUtils.intToString(questionId) + " Order By PGRPOS"))
	    	{
	    		tklib.freeTable();
	    		odbQuery.freeTable();
	    		odbDataSet.freeTable();
	    		sony.freeTable();
	    		return "Error reading possible answers from the Data Base!\r\n" + tklib.lastError;
	    	}
	    	
	    	count = tklib.getRowCount();
	    }
    	
    	if (dataSource == 2 || dataSource == 3)
    	{
    		boolean noLock = false;
    		boolean quoteNames = true;
    		boolean hintNoLock = false;
    		boolean lockMode = false;
    		boolean ownDB = true;
    		boolean useAcl = false;
    		String odbName = "";
    		String username = "";
    		String password = "";
    		String schemaName = "";
    		String server = "";
    		String port = "";
    		String timeout = "";
    		String tries = "";
    		String waitTime = "";
    		String syncPassword = "";

    		if (dataSource == 2 || dataSource == 3 && StringUtils.parseIntSafe(parentId) != -1)
    		{
    	    	if (dataSource == 2)
    	    	{
    	    		if (!odbQuery.execute(
    	    				"Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM" +
    	    				" From MFTAB, MFODB Where TABTAB = '" + this.tableName.replace("'", "''") + "' And TABIDP = ODBIDP"))
    		    	{
    		    		tklib.freeTable();
    		    		odbQuery.freeTable();
    		    		odbDataSet.freeTable();
    		    		sony.freeTable();
    		    		return "Error reading the tables from the Data Base!\r\n" + odbQuery.lastError;
    		    	}
    	    	}
    	    	else
    	    	{
    	    		if (!odbQuery.execute(
    	    				"Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM" +
    	    				" From MFODB Where ODBIDP=" + StringUtils.intToString(StringUtils.parseIntSafe(parentId))))
    		    	{
    		    		tklib.freeTable();
    					odbQuery.freeTable();
    					odbDataSet.freeTable();
    					sony.freeTable();
    					return "Error reading the tables from the Data Base!\r\n" + odbQuery.lastError;
    		    	}
    	    	}
    	    	
    	    	odbQuery.moveToNext();
    	    	
    	    	if (!odbQuery.isAtEnd())
    	    	{
    	    		ownDB = odbQuery.getValue(3).equals("-1");
    	    		odbName = odbQuery.getValue(0);
    	    		username = odbQuery.getValue(1);
    	    		password = StringUtils.decryptText(odbQuery.getValue(2), CDadosCarregados.cryptKey, true);
    	    		hintNoLock = odbQuery.getValue(9).equals("1");
    	    		lockMode = odbQuery.getValue(10).equals("1");
    	    		quoteNames = odbQuery.getValue(4).equals("1");
    	    		noLock = odbQuery.getValue(5).equals("1");
    	    		schemaName = odbQuery.getValue(6);
    	    		
    	    		if (!schemaName.equals(""))
    	    			schemaName = schemaName + ".";
    	    		
    	    		if (ownDB == false)
    	    		{
    	    			if (!odbDataSet.execute(
    	    					"Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL From MFSYN Where SYNNUM = " +
			    				odbQuery.getValue(3)))
        		    	{
        		    		tklib.freeTable();
        		    		odbQuery.freeTable();
        		    		odbDataSet.freeTable();
        		    		sony.freeTable();
        		    		return "Error reading the tables from the Data Base!\r\n" + odbDataSet.lastError;
        		    	}
    	    			
    	    			if (!odbDataSet.moveToNext())
    	    			{
    	    				tklib.freeTable();
    	    				odbQuery.freeTable();
    	    				odbDataSet.freeTable();
    	    				sony.freeTable();
    	    				return "Error reading the tables from the Data Base!\r\n" + odbQuery.lastError;
    	    			}
    	    			else
    	    			{
    	    				server = odbDataSet.getValue(0);
    	    				port = odbDataSet.getValue(1);
    	    				timeout = odbDataSet.getValue(2);
    	    				tries = odbDataSet.getValue(3);
    	    				waitTime = odbDataSet.getValue(4);
    	    				syncPassword = StringUtils.decryptText(odbDataSet.getValue(5), CDadosCarregados.cryptKey, true);
    	    				useAcl = StringUtils.parseIntSafe(StringUtils.getFieldByChar(odbDataSet.getValue(6), 0,
    	    						'\u0002')) == 1;
    	    			}
    	    		}
    	    		else if (odbName.equals(""))
    	    		{
    	    			String dbName = odbQuery.getValue(7);
    	    			
    	    			// Liga a base de dados SQLite se ainda nao estiver ligada
    	    			if (!CDadosCarregados.isDatabaseAttached(dbName))
    	    			{
    	    				String s = CDadosCarregados.attachDatabase(dbName, odbQuery.getValue(8), password);
    	    				
    	    				if (!s.equals(""))
    	    				{
    	    					tklib.freeTable();
    	    					odbQuery.freeTable();
    	    					odbDataSet.freeTable();
    	    					sony.freeTable();
    	    					return "Error connecting to SQLite Database\r\n" + s;
    	    				}
    	    			}
    	    			
    	    			schemaName = dbName + ".";
    	    			noLock = false;
    	    			quoteNames = true;
    	    		}
    	    		else
    	    		{
    	    			noLock = false;
    	    			quoteNames = true;
    	    			schemaName = "";
    	    		}
    	    	}
    		}
    		
    		String sql;
    		boolean hasDataColumn;
    		
    		if (dataSource == 2)
			{
    			StringHolder sqlHolder;

    			if (valueColumn.equals(""))
    				hasDataColumn = false;
    			else
    				hasDataColumn = true;
    			
    			if (quoteNames)
    			{
    				if (hasDataColumn)
        				sql = "Select \"" + labelColumn + "\", \"" + valueColumn + "\"";
        			else
        				sql = "Select \"" + labelColumn + "\"";
    			}
    			else
    			{
    				if (hasDataColumn)
        				sql = "Select " + labelColumn + ", " + valueColumn;
        			else
        				sql = "Select " + labelColumn;
    			}
    			
    			if (quoteNames)
					sql += " From " + schemaName + "\"" + tableName + "\"";
				else
					sql += " From " + schemaName + tableName;

    			if (noLock)
    				sql += " (nolock)";

				sqlHolder = new StringHolder("");

				if (this.version.equals("2.4"))
				{
					sqlHolder.value = sql;
					String order = evaluator.expandFieldRefs(this.orderClause, sqlHolder, quoteNames, noLock, schemaName, null);
					String where = evaluator.expandFieldRefs(this.whereClause, sqlHolder, quoteNames, noLock, schemaName, null);
					sql = sqlHolder.value;

					if (!where.equals(""))
					{
						where = where.trim();

						if (StringUtils.left(where, 8).equalsIgnoreCase("ORDER BY") ||
								StringUtils.left(where, 8).equalsIgnoreCase("GROUP BY") ||
								StringUtils.left(where,9).equalsIgnoreCase("ORDER  BY") ||
								StringUtils.left(where,9).equalsIgnoreCase("GROUP  BY"))
						{
							sql += " " + where;
						}
						else
							sql += " Where " + where;
					}

					if (!order.equals(""))
					{
						order = order.trim();
						sql += " Order By " + order;
					}
				}
				else
				{
					if (!this.whereClause.equals(""))
					{
						sqlHolder.value = sql;
						String where = evaluator.evaluateConcat
								(this.whereClause, null, 1, 1, sqlHolder, quoteNames, noLock, schemaName, null, 0, null, 0);
						sql = sqlHolder.value;

						if (!where.equals(""))
							sql += " Where " + where;
					}

					if (!this.orderClause.equals(""))
					{
						String order = evaluator.evaluateConcat
								(this.orderClause, null, 1, 1, null, true, false, "", null, 0, null, 0);

						if (!order.equals(""))
							sql += " Order By " + order;
					}
				}
			}
    		else
    		{
				sql = evaluator.evaluateConcat
						(this.comboQuery, null, 1, 1, null, true, false, "", null, 0, null, 0);
				hasDataColumn = true;
    		}
    		
    		if (ownDB)
    		{
    			// Preenche os itens a partir do resultado da consulta
    			int qindex;
    			int rowCount;
    			
    			if (!sony.execute(sql))
    			{
    				String s = "Error filling the radio button group!\r\n" + sony.lastError;
    				odbQuery.freeTable();
    				tklib.freeTable();
    				odbDataSet.freeTable();
    				sony.freeTable();
    				return s;
    			}
    	    	
    			rowCount = sony.getRowCount();
    			this.count += rowCount;

    			if (count > 0)
    			{
    				values = new String[count];
    				labels = new String[count];
    			}

    			qindex = 0;
    			
    			final IntHolder index;
    			index = new IntHolder(0);

    			if (sourceType == 2)
    			{
	    			fillFromQuery(tklib, index);
	    			qindex = index.value;
    			}

    			sony.moveToNext();
    			
    			while (!sony.isAtEnd())
    			{
    				this.labels[qindex] = sony.getValue(0);
    				if (hasDataColumn)
    					this.values[qindex] = sony.getValue(1);
    				else
    					this.values[qindex] = sony.getValue(0);
    				
    				qindex++;
    				sony.moveToNext();
    			}
    			
    			if (sourceType == 3)
    			{
    				index.value = qindex;
    				fillFromQuery(tklib, index);
    				qindex = index.value;
    			}
    		}
    		else
    		{
    			int handle;
        	    	
    			StringHolder columnValue;
    			columnValue = new StringHolder("");
    			
    			IntHolder dbHandle;
    			dbHandle = new IntHolder(0);
    			
    			StringHolder error = new StringHolder("");
    			int odbResult;
    			odbResult = CDadosCarregados.remoteDb.connect(dbHandle, StringUtils.parseIntSafe(port), server,
    					StringUtils.parseIntSafe(timeout), StringUtils.parseIntSafe(tries), StringUtils.parseIntSafe(waitTime), syncPassword,
    					useAcl, "", StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), CDadosCarregados.terminalName,
    					odbName, username, password, hintNoLock, lockMode, error, CDadosCarregados.sqlInjectionOn);
    			handle = dbHandle.value;
    			
    			if (odbResult != 0)
				{
    				odbQuery.freeTable();
    				tklib.freeTable();
    				odbDataSet.freeTable();
    				sony.freeTable();
					return error.value;
				}
    			
    			// Executa a query
    			if (CDadosCarregados.remoteDb.executeQuery(handle, sql) != 0)
    			{
    				CDadosCarregados.remoteDb.getLastError(handle, columnValue);
    				String s = "Error filling a combo box!\r\n" + columnValue.value;
    				CDadosCarregados.remoteDb.disconnect(handle);
    				odbQuery.freeTable();
    				tklib.freeTable();
    				odbDataSet.freeTable();
    				sony.freeTable();
    				return s;
    			}
    			else
    			{
    				int qindex;
        			int rowCount;
        			
        			rowCount = CDadosCarregados.remoteDb.getRowCount(handle);
        	    	this.count += rowCount;
        	    	
        	    	if (count > 0)
        			{
        				values = new String[count];
        				labels = new String[count];
        			}

        			qindex = 0;
        			
        			final IntHolder index;
        			index = new IntHolder(0);

        			if (sourceType == 2)
        			{
        				fillFromQuery(tklib, index);
    	    			qindex = index.value;
        			}
        			
        			if (CDadosCarregados.remoteDb.moveFirst(handle))
        			{
        	        	while (true)
        	        	{
        	        		CDadosCarregados.remoteDb.getColumn(handle, 0, columnValue);
        	        		this.labels[qindex] = columnValue.value;
        	        		
        	        		if (hasDataColumn)
        	        		{
        	        			CDadosCarregados.remoteDb.getColumn(handle, 1, columnValue);
        	        			this.values[qindex] = columnValue.value;
        	        		}
        	        		else
        	        		{
        	        			this.values[qindex] = columnValue.value;
        	        		}
        	        		
        	        		qindex++;
        	        		
        	        		if (!CDadosCarregados.remoteDb.moveNext(handle))
        	        			break;
        	        	}
        			}
        			
        			if (sourceType == 3)
        			{
        				index.value = qindex;
        				fillFromQuery(tklib, index);
    	    			qindex = index.value;
        			}
        			
        	    	CDadosCarregados.remoteDb.disconnect(handle);
    			}
    		}
    	}
    	else if (sourceType == 2 || sourceType == 3)
    	{
	    	if (count > 0)
			{
				values = new String[count];
				labels = new String[count];
			}

			final IntHolder index;
			index = new IntHolder(0);

			fillFromQuery(tklib, index);
    	}
    	
    	// Cria os radio buttons
    	if (runOnThisThread)
    		this.layoutButtons();
    	else
    		StringUtils.runOnUiThread(true, dialog.uiHandler, new ChoiceLayoutTask(this));
    	
    	tklib.freeTable();
    	odbQuery.freeTable();
    	odbDataSet.freeTable();
    	sony.freeTable();
    	return "";
    }
    
    void rebuildButtons()
    {
    	this.removeAllViews();
    	this.layoutButtons();
    }
    
    void layoutButtons()
    {
    	final TableLayout canvas;
    	canvas = this;
    	
    	AbsoluteLayout.LayoutParams lt;
        lt = (AbsoluteLayout.LayoutParams) getLayoutParams();
        
    	int myWidth = lt.width;
    	int myHeight = lt.height;
        
    	radioButtons = new RadioOption[count];
    	
    	int index;
    	index = 0;
    	while (index < count)
    	{
	    	TableRow line;
	    	line = new TableRow(dialog);
	    	
	    	for (int column=0; column<columns && index < count; column++, index++)
	    	{
	    		radioButtons[index] = new RadioOption(dialog);
		        radioButtons[index].index = index;
		        radioButtons[index].setText(labels[index]);
		        radioButtons[index].setWidth(myWidth / columns);
		        radioButtons[index].setHeight(
		        		myHeight / (int)Math.ceil((double)count / (double)columns));
		        radioButtons[index].setFocusable(true);
		        radioButtons[index].setTypeface(typeface, textStyle);
		        radioButtons[index].setTextSize(CDadosCarregados.scaleFontSize(textSizeLevel));
		        radioButtons[index].setTextColor(textColor);
		        
		    	try
		    	{
		    		if (StringUtils.parseIntSafe(backColor) < 0)
		    			radioButtons[index].setBackgroundColor(Color.TRANSPARENT);
		    		else
		    			radioButtons[index].setBackgroundColor(StringUtils.parseColor(backColor));
		    	}
		    	catch (Exception ex)
		    	{ }
		    	
		    	if (visible && (mode == dialog.currentIndex || mode == 0))
		    		radioButtons[index].setVisibility(View.VISIBLE);
		    	else
		    		radioButtons[index].setVisibility(View.INVISIBLE);
		    	
		    	radioButtons[index].setOnCheckedChangeListener(new ChoiceCheckListener(this));
		    	
		    	if (focusEnabled || hintEnabled)
		    		radioButtons[index].setOnFocusChangeListener(new FocusSoundListener(this));
		    	
		    	line.addView(radioButtons[index]);
	    	}
	    	
	        canvas.addView(line);
    	}
    }
    
    int getCount()
    {
    	return count;
    }
    
    void runPolling()
    {
		running = true;

		String reference = this.backColor;
		int count = 0;
		IntHolder flashCycle = new IntHolder(0);

		while(!stopped)
		{
			StringUtils.runOnUiThread(false, dialog.uiHandler, new ListItemAction(this, flashCycle));

			count++;
			
			StringUtils.sleepQuietly(refreshDelay);

			if (this.maxRefreshCount > 0 && count >= this.maxRefreshCount)
				break;
			
			flashCycle.value++;
			if (flashCycle.value > 1)
				flashCycle.value = 0;
		}
		
		StringUtils.runOnUiThread(false, dialog.uiHandler, new TextAction(this, reference));

		running = false;
    }
    
    void startPolling(boolean enable, String firstArg, String secondArg, int delay, int maxCount)
    {
    	if (enable)
    	{
    		queuedArgs[0] = firstArg;
    		queuedArgs[1] = secondArg;
    		refreshDelay = delay;
    		maxRefreshCount = maxCount;
    		
    		if (maxRefreshCount <= 0)
    			maxRefreshCount = -1;
    		
    		stopped = false;
    		
    		CDadosCarregados.executor.execute(new RefreshRunnable2(this));
    	}
    	else
    		stopped = true;
    }
}
