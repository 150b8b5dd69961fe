package com.milerel.kclientlibv36;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Spinner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import cds.CDS.Milkrun.R;

/////////////////////////////////
//   class FormSpinner             
/////////////////////////////////
public class FormSpinner extends Spinner {

    CMyFormDlg dialog;
    boolean visible = true;
    boolean firstLoad = true;
    boolean emptyAllowed = true;

    int itemCount = 0;
    String[] values = null;
    String[] labels = null;

    int mode;
    int sourceType = 0;
    int linkType = 0;
    String linkKey = "";
    String valueField = "";
    String labelField = "";
    String dbVersion = "";
    String filterSql = "";			// raw lookup filter
    String orderSql = "";			// raw lookup order
    String tableName = "";
    String tableAlias = "";
    int selectedIndex = -1;
    String sqlTable = "";
    String sqlField = "";
    String sqlParam = "";
    String connString = "";
    String customSql = "";
    int valueType;
    String sqliteName = "";
    String label;

    boolean loading = false;

    // variables updated when the selection changes:
    int onChangeFormId = -1;
    int onChangeLinkId = -1;

    String defaultText = "";
    int textColor = Color.rgb(255, 255, 255);
    String bgColor = "000000000";
    int textSize;
    Typeface typeface;
    int textStyle;
    AtomicInteger refreshCounter = new AtomicInteger(0);
    boolean enabledFlag = true;
    boolean clickableFlag = true;
    boolean noSelection = false;
    boolean hasFocusFlag = true;
    boolean hasKeyFlag = true;
    boolean hasClickFlag = true;
    int retryDelay, retryCount;
    String[] refreshArgs = new String[2];
    boolean refreshing = false;
    boolean stopRequested;
    int recordId;

    CacheSlot[] slots;

    Rect padRect = new Rect();

    public FormSpinner(Context context) {
        super(context);

        this.initView();
    }

    public void initView() {
        StateListDrawable drawable = new StateListDrawable();
        Resources resources = this.getResources();

        Bitmap bitmapPressed = BitmapFactory.decodeResource(resources, R.drawable.my_btn_dropdown_pressed);
        NinePatchDrawable ninePatchDrawable1 = new NinePatchDrawable(resources, new NinePatch(bitmapPressed, bitmapPressed.getNinePatchChunk(), null));
        drawable.addState(new int[]{android.R.attr.state_pressed}, ninePatchDrawable1);

        Bitmap bitmapSelected = BitmapFactory.decodeResource(resources, R.drawable.my_btn_dropdown_selected);
        NinePatchDrawable ninePatchDrawable2 = new NinePatchDrawable(resources, new NinePatch(bitmapSelected, bitmapSelected.getNinePatchChunk(), null));
        drawable.addState(new int[]{android.R.attr.state_selected}, ninePatchDrawable2);

        Bitmap bitmapDisabledFocused = BitmapFactory.decodeResource(resources, R.drawable.my_btn_dropdown_disabled_focused);
        NinePatchDrawable ninePatchDrawable3 = new NinePatchDrawable(resources, new NinePatch(bitmapDisabledFocused, bitmapDisabledFocused.getNinePatchChunk(), null));
        drawable.addState(new int[]{android.R.attr.state_focused, -android.R.attr.state_enabled}, ninePatchDrawable3);

        Bitmap bitmapDisabled = BitmapFactory.decodeResource(resources, R.drawable.my_btn_dropdown_disabled);
        NinePatchDrawable ninePatchDrawable4 = new NinePatchDrawable(resources, new NinePatch(bitmapDisabled, bitmapDisabled.getNinePatchChunk(), null));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, ninePatchDrawable4);

        Bitmap bitmapNormal = BitmapFactory.decodeResource(resources, R.drawable.my_btn_dropdown_normal);
        NinePatchDrawable ninePatchDrawable5 = new NinePatchDrawable(resources, new NinePatch(bitmapNormal, bitmapNormal.getNinePatchChunk(), null));
        drawable.addState(StateSet.WILD_CARD, ninePatchDrawable5);

        super.setBackgroundDrawable(drawable);

        this.setPadding(5, 0, 33, 0);

        mode = 0;

        slots = new CacheSlot[2];
        slots[0] = new CacheSlot();
        slots[1] = new CacheSlot();

        label = "";
    }

    ////////////////////////////////////////////////////////////
    // Block touches while the dialog is busy.
    ////////////////////////////////////////////////////////////
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dialog.running) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dialog.running) return true;
        return super.onInterceptTouchEvent(ev);
    }

    public void setShown(boolean flag) {
        visible = flag;

        if (visible && (mode == dialog.currentIndex || mode == 0))
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.INVISIBLE);
    }

    public void setPlaceholderIndex(int index) {

    }

    ////////////////////////////////////////
    //   parseFlags                       //
    ////////////////////////////////////////
    void parseFlags(String theFlags) {

        hasFocusFlag = false;
        hasKeyFlag = false;
        hasClickFlag = false;

        Tokenizer tk = new Tokenizer(theFlags, CDadosCarregados.separator);
        while (tk.hasMoreTokens()) {
            String flag = tk.nextToken();
            if (flag.equalsIgnoreCase("X2"))
                hasFocusFlag = true;
            else if (flag.equalsIgnoreCase("X3"))
                hasKeyFlag = true;
            else if (flag.equalsIgnoreCase("X6"))
                hasClickFlag = true;
        }


        setOnTouchListener(new TouchListener(this));

        if (hasFocusFlag || hasKeyFlag)
            setOnFocusChangeListener(new FocusListener(this));

        setOnItemSelectedListener(new ItemSelectedListener(this));
    }

    ////////////////////////////////////////////
    // setEnabledState                        //
    ////////////////////////////////////////////
    public void setEnabledState(boolean b) {
        setEnabled(b);
        enabledFlag = b;
    }

    ////////////////////////////////////////////
    // setEditable                            //
    ////////////////////////////////////////////
    public void setEditable(boolean b) {
        clickableFlag = b;
    }

    ////////////////////////////////////////////
    // setTextColor                           //
    ////////////////////////////////////////////
    public void setTextColor(String theColor) {

        if (StringUtils.parseIntSafe(theColor) < 0)
            textColor = 0;
        else
            textColor = StringUtils.parseColor(theColor);

        BaseAdapter adapter = (BaseAdapter) getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    ////////////////////////////////////////////
    // setBackgroundTint                      //
    ////////////////////////////////////////////
    public void setBackgroundTint(String color) {
        bgColor = color;
        if (StringUtils.parseIntSafe(color) >= 0)
            this.getBackground().setColorFilter(StringUtils.parseColor(color), PorterDuff.Mode.MULTIPLY);
    }

    ///////////////////////////////////////////////////
    // applyFont                                     //
    ///////////////////////////////////////////////////
    public void applyFont(String fontName, int fontSize, int fontStyle) {

        textStyle = Typeface.NORMAL;
        if (fontStyle == 2 || fontStyle == 5 || fontStyle == 6 || fontStyle == 7)
            textStyle = textStyle | Typeface.BOLD;
        if (fontStyle == 4 || fontStyle == 5 || fontStyle == 7 || fontStyle == 8)
            textStyle = textStyle | Typeface.ITALIC;


        if (fontName.equalsIgnoreCase("MONOSPACE"))
            typeface = Typeface.create(Typeface.MONOSPACE, textStyle);
        else if (fontName.equalsIgnoreCase("SERIF"))
            typeface = Typeface.create(Typeface.SERIF, textStyle);
        else if (fontName.equalsIgnoreCase("SANS_SERIF") || fontName.equalsIgnoreCase("SANS SERIF"))
            typeface = Typeface.create(Typeface.SANS_SERIF, textStyle);
        else {
            try {
                File fileOtf = null;
                File fileTtf = null;
                fileOtf = new File(CDadosCarregados.fontsPath + "/" + fontName + ".otf");
                fileTtf = new File(CDadosCarregados.fontsPath + "/" + fontName + ".ttf");
                if (fileOtf.exists())
                    typeface = Typeface.createFromFile(fileOtf);
                else if (fileTtf.exists())
                    typeface = Typeface.createFromFile(fileTtf);
                else if (fontName.equalsIgnoreCase("arial"))
                    typeface = CDadosCarregados.arialTypeface;
                else if (fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew"))
                    typeface = CDadosCarregados.courierTypeface;
                else if (fontName.equalsIgnoreCase("tahoma"))
                    typeface = CDadosCarregados.tahomaTypeface;
                else if (fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman"))
                    typeface = CDadosCarregados.timesTypeface;
                else
                    typeface = Typeface.create(Typeface.DEFAULT, textStyle);
            } catch (Exception e) {
                if (fontName.equalsIgnoreCase("arial"))
                    typeface = CDadosCarregados.arialTypeface;
                else if (fontName.equalsIgnoreCase("courier new") || fontName.equalsIgnoreCase("couriernew"))
                    typeface = CDadosCarregados.courierTypeface;
                else if (fontName.equalsIgnoreCase("tahoma"))
                    typeface = CDadosCarregados.tahomaTypeface;
                else if (fontName.equalsIgnoreCase("times new roman") || fontName.equalsIgnoreCase("timesnewroman"))
                    typeface = CDadosCarregados.timesTypeface;
                else
                    typeface = Typeface.create(Typeface.DEFAULT, textStyle);

            }
        }
        textSize = fontSize;
    }

    ////////////////////////////////
    // updateLoadState            //
    ////////////////////////////////
    void updateLoadState(boolean isFirstLoad, int whichLoad) {
        if (isFirstLoad)
            firstLoad = false;
        if (whichLoad == 1) {
            emptyAllowed = false;
        } else if (whichLoad == 3 && getCount() <= 0) {
            emptyAllowed = false;
        }
    }


    ////////////////////////////////
    // fillDefaultOptions         //
    ////////////////////////////////
    void fillDefaultOptions(boolean mainThread) {
        if (mainThread) {
            String[] combo;
            combo = new String[1];
            combo[0] = "";
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialog, android.R.layout.simple_spinner_item, combo);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            setAdapter(adapter);
        } else
            StringUtils.runOnUiThread(true, dialog.uiHandler, new ReloadCallback(this));
    }

    ////////////////////////////////
    // loadOptions                //
    ////////////////////////////////
    String loadOptions(boolean mainThread) {
        DbCursor table1, table2, syn, twoField;
        String sql;
        boolean hasValue, hasLtm = false, hasRtm = false;
        boolean isMonsNb = true, isNolock = false, isAlias = true;
        String odbName = "", odbUser = "", odbPwd = "", prefix = "";
        String synServer = "", synPort = "", synTimeOut = "", synTimeOutNT = "", synTimeOutWait = "", synMasterPwd = "";
        boolean isMasterPwdHex = false;
        int i;
        IntHolder _i = new IntHolder(0);
        StringHolder sqlHolder;
        ExpressionEvaluator eval;
        String retval = "";

        refreshCounter.incrementAndGet();

        itemCount = 0;

        table1 = new DbCursor(CDadosCarregados.projectDb);
        table2 = new DbCursor(CDadosCarregados.projectDb);
        syn = new DbCursor(CDadosCarregados.projectDb);
        twoField = new DbCursor(CDadosCarregados.dataDb);

        eval = new ExpressionEvaluator(dialog);

        if (sourceType == 2 || sourceType == 3) {
            /////////////////////////////////////
            // Fetch static option list from db
            /////////////////////////////////////
            sql = "Select PGRRSP, PGRSCR, PGRPOS From MFPGR Where PGRIDJ = " + dialog.formId + " And PGRIDC = " +
                    StringUtils.longToString((long) recordId) + " Order By PGRPOS";

            if (!table1.execute(sql)) {
                table1.freeTable();
                table2.freeTable();
                syn.freeTable();
                twoField.freeTable();
                fillDefaultOptions(mainThread);

                retval = "Error reading possible answers from the Data Base!\r\n" + table1.lastError;
                return retval;
            }

            itemCount = table1.getRowCount();
        }


        if (linkType != 2 && linkType != 3) {
            if (sourceType == 2 || sourceType == 3) {
                if (itemCount > 0) {
                    values = new String[itemCount];
                    labels = new String[itemCount];
                }
                readOptions(table1, _i);
            }
        } else {
            //////////////////////////////////////
            // Read the connection settings of the lookup table
            //////////////////////////////////////
            if (linkType == 2 || (linkType == 3 && StringUtils.parseLongSafe(linkKey) != -1)) {
                sql = "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM " +
                        "From MFTAB, MFODB Where TABTAB = '" + tableName + "' And TABIDP = ODBIDP";

                if (linkType == 3)
                    sql = "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM " +
                            "From MFODB Where ODBIDP=" + linkKey;

                if (!table2.execute(sql)) {
                    table1.freeTable();
                    table2.freeTable();
                    syn.freeTable();
                    twoField.freeTable();
                    fillDefaultOptions(mainThread);

                    retval = "Error reading the tables from the Data Base!\r\n" + table2.lastError;
                    return retval;
                }

                table2.moveToNext();
                if (!table2.isAtEnd()) {
                    isMonsNb = table2.getValue(3).equals("-1");
                    odbName = table2.getValue(0);
                    odbUser = table2.getValue(1);
                    odbPwd = table2.getValue(2);

                    odbPwd = StringUtils.decryptText(odbPwd, CDadosCarregados.cryptKey, true);

                    hasLtm = table2.getValue(9).equals("1");
                    hasRtm = table2.getValue(10).equals("1");
                    isAlias = table2.getValue(4).equals("1");
                    isNolock = table2.getValue(5).equals("1");
                    prefix = table2.getValue(6);
                    if (prefix.equals(""))
                        prefix = "";
                    else
                        prefix += ".";

                    if (!isMonsNb) {
                        if (!syn.execute("Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL " +
                                "From MFSYN Where SYNNUM = " + table2.getValue(3))) {
                            table1.freeTable();
                            table2.freeTable();
                            syn.freeTable();
                            twoField.freeTable();
                            fillDefaultOptions(mainThread);

                            retval = "Error reading the tables from the Data Base!\r\n" + syn.lastError;
                            return retval;
                        } else {
                            if (syn.moveToNext()) {
                                synServer = syn.getValue(0);
                                synPort = syn.getValue(1);
                                synTimeOut = syn.getValue(2);
                                synTimeOutNT = syn.getValue(3);
                                synTimeOutWait = syn.getValue(4);
                                synMasterPwd = syn.getValue(5);
                                synMasterPwd = StringUtils.decryptText(synMasterPwd, CDadosCarregados.cryptKey, true);
                                if (StringUtils.parseLongSafe(StringUtils.getFieldByChar(syn.getValue(6), 0, '\u0002')) == 1)
                                    isMasterPwdHex = true;
                            } else {
                                table1.freeTable();
                                table2.freeTable();
                                syn.freeTable();
                                twoField.freeTable();
                                fillDefaultOptions(mainThread);

                                retval = "Error reading the tables from the Data Base!\r\n" + table2.lastError;
                                return retval;

                            }
                        }
                    } else if (odbName.equals("")) {
                        String sqliteDbName = table2.getValue(7);
                        if (!CDadosCarregados.isDatabaseAttached(sqliteDbName)) {
                            retval = CDadosCarregados.attachDatabase(sqliteDbName, table2.getValue(8), odbPwd);
                            if (!retval.equals("")) {
                                table1.freeTable();
                                table2.freeTable();
                                syn.freeTable();
                                twoField.freeTable();
                                fillDefaultOptions(mainThread);

                                retval = "Error connecting to SQLite Database\r\n" + retval;
                                return retval;
                            }
                        }
                        prefix = sqliteDbName + ".";
                        isNolock = false;
                        isAlias = true;
                    } else {
                        isNolock = false;
                        isAlias = true;
                        prefix = "";
                    }
                }
            }

            hasValue = false;
            if (!valueField.equals(""))
                hasValue = true;

            if (linkType == 2) {
                ///////////////////////////////////////
                // Build the lookup query
                ///////////////////////////////////////
                if (isAlias) {
                    if (hasValue)
                        sql = "Select \"" + labelField + "\", \"" + valueField + "\"";
                    else
                        sql = "Select \"" + labelField + "\"";
                } else {
                    if (hasValue)
                        sql = "Select " + labelField + ", " + valueField;
                    else
                        sql = "Select " + labelField;
                }

                if (isAlias)
                    sql += " From " + prefix + "\"" + tableName + "\"";
                else
                    sql += " From " + prefix + tableName;

                if (isNolock)
                    sql += " (nolock)";

                sqlHolder = new StringHolder("");

                if (dbVersion.equals("2.4")) {
                    sqlHolder.value = sql;
                    String orderBy = eval.expandFieldRefs(orderSql, sqlHolder, isAlias, isNolock, prefix, null);
                    String where = eval.expandFieldRefs(filterSql, sqlHolder, isAlias, isNolock, prefix, null);
                    sql = sqlHolder.value;

                    if (!where.equals("")) {
                        String temp = where.trim();
                        if (StringUtils.left(temp, 8).equalsIgnoreCase("ORDER BY") ||
                                StringUtils.left(temp, 8).equalsIgnoreCase("GROUP BY") ||
                                StringUtils.left(temp, 9).equalsIgnoreCase("ORDER  BY") ||
                                StringUtils.left(temp, 9).equalsIgnoreCase("GROUP  BY"))
                            sql += " " + temp;
                        else
                            sql += " Where " + temp;
                    }

                    if (!orderBy.equals("")) {
                        String temp = orderBy.trim();
                        sql += " Order By " + temp;
                    }
                } else {
                    if (!filterSql.equals("")) {
                        sqlHolder.value = sql;
                        String where = eval.evaluateConcat(filterSql, null, 1, 1, sqlHolder, isAlias, isNolock, prefix, null, 0, null, 0);
                        sql = sqlHolder.value;

                        if (!where.equals(""))
                            sql += " Where " + where;
                    }

                    if (!orderSql.equals("")) {
                        String orderBy = eval.evaluateConcat(orderSql, null, 1, 1, null, true, false, "", null, 0, null, 0);
                        if (!orderBy.equals(""))
                            sql += " Order By " + orderBy;
                    }
                }
            } else {
                sql = eval.evaluateConcat(customSql, null, 1, 1, null, true, false, "", null, 0, null, 0);
                hasValue = true;
            }

            if (isMonsNb) {
                if (!twoField.execute(sql)) {
                    table1.freeTable();
                    table2.freeTable();
                    syn.freeTable();
                    twoField.freeTable();
                    fillDefaultOptions(mainThread);

                    retval = "Error filling a combo box!\r\n" + twoField.lastError;
                    return retval;
                }

                itemCount += twoField.getRowCount();
                if (itemCount > 0) {
                    values = new String[itemCount];
                    labels = new String[itemCount];
                }

                i = 0;

                if (sourceType == 2) {
                    table1.moveToFirst();
                    while (!table1.isAtEnd()) {
                        labels[i] = table1.getValue(1);
                        values[i] = table1.getValue(0);
                        i++;
                        table1.moveToNext();
                    }
                }

                twoField.moveToNext();
                while (!twoField.isAtEnd()) {
                    labels[i] = twoField.getValue(0);
                    if (hasValue)
                        values[i] = twoField.getValue(1);
                    else
                        values[i] = twoField.getValue(0);
                    i++;
                    twoField.moveToNext();
                }

                if (sourceType == 3) {
                    _i.value = i;
                    readOptions(table1, _i);
                }
            } else {
                StringHolder fieldHolder = new StringHolder("");
                IntHolder cursorHolder = new IntHolder(0);
                StringHolder connectError = new StringHolder("");

                // open a cursor on the synchronisation server
                int result = CDadosCarregados.remoteDb.connect(cursorHolder, StringUtils.parseIntSafe(synPort), synServer,
                        StringUtils.parseIntSafe(synTimeOut), StringUtils.parseIntSafe(synTimeOutNT),
                        StringUtils.parseIntSafe(synTimeOutWait), synMasterPwd, isMasterPwdHex, "",
                        StringUtils.parseIntSafe(CDadosCarregados.terminalNumber), CDadosCarregados.terminalName,
                        odbName, odbUser, odbPwd, hasLtm, hasRtm, connectError, CDadosCarregados.sqlInjectionOn);
                int cursor = cursorHolder.value;

                if (result != 0) {
                    table1.freeTable();
                    table2.freeTable();
                    syn.freeTable();
                    twoField.freeTable();
                    fillDefaultOptions(mainThread);

                    retval = connectError.value;
                    return retval;
                }

                if (CDadosCarregados.remoteDb.executeQuery(cursor, sql) != 0) {
                    CDadosCarregados.remoteDb.getLastError(cursor, fieldHolder);
                    retval = "Error filling a combo box!\r\n" + fieldHolder.value;
                    CDadosCarregados.remoteDb.disconnect(cursor);
                    table1.freeTable();
                    table2.freeTable();
                    syn.freeTable();
                    twoField.freeTable();
                    fillDefaultOptions(mainThread);

                    return retval;
                }

                itemCount += CDadosCarregados.remoteDb.getRowCount(cursor);
                if (itemCount > 0) {
                    values = new String[itemCount];
                    labels = new String[itemCount];
                }

                i = 0;

                if (sourceType == 2) {
                    readOptions(table1, _i);
                    i = _i.value;
                }

                if (CDadosCarregados.remoteDb.moveFirst(cursor)) {
                    do {
                        CDadosCarregados.remoteDb.getColumn(cursor, 0, fieldHolder);
                        labels[i] = fieldHolder.value;
                        if (hasValue) {
                            CDadosCarregados.remoteDb.getColumn(cursor, 1, fieldHolder);
                            values[i] = fieldHolder.value;
                        } else
                            values[i] = fieldHolder.value;
                        i++;
                    } while (CDadosCarregados.remoteDb.moveNext(cursor));
                }

                if (sourceType == 3) {
                    _i.value = i;
                    readOptions(table1, _i);
                }

                CDadosCarregados.remoteDb.disconnect(cursor);
            }
        }


        if (itemCount > 0) {
            if (mainThread) {
                SpinnerItemAdapter adapter = new SpinnerItemAdapter(this, dialog, R.layout.spinner_item, labels);
                adapter.setDropDownViewResource(R.layout.spinner_item);
                noSelection = true;
                setAdapter(adapter);
                setSelection(itemCount);
            } else
                StringUtils.runOnUiThread(true, dialog.uiHandler, new FillCallback(this));
        }

        table1.freeTable();
        table2.freeTable();
        syn.freeTable();
        twoField.freeTable();

        return "";
    }

    ////////////////////////
    // readOptions        //
    ////////////////////////
    void readOptions(DbCursor table, IntHolder _i) {
        table.moveToFirst();
        while (!table.isAtEnd()) {
            labels[_i.value] = table.getValue(1);
            values[_i.value] = table.getValue(0);
            _i.value++;
            table.moveToNext();
        }
    }

    ////////////////////////////
    // selectByValue          //
    ////////////////////////////
    boolean selectByValue(String theValue, boolean mainThread) {
        int i;
        boolean found = false;

        for (i = 0; i < itemCount; i++) {
            if (values[i].equals(theValue)) {
                selectIndex(i, mainThread);
                found = true;
                break;
            }
        }

        return found;
    }

    //////////////////////////////
    // selectByIndex            //
    //////////////////////////////
    boolean selectByIndex(int theItem, boolean mainThread) {
        boolean found = false;
        if (theItem <= itemCount && theItem >= 0) {
            selectIndex(theItem - 1, mainThread);
            found = true;
        }
        return found;
    }

    ////////////////////////////////////////
    // getText                            //
    ////////////////////////////////////////
    String getText() {
        IntHolder _i = new IntHolder(0);

        _i.value = getSelectedItemPosition();
        if (_i.value == -1 || noSelection)
            return "";
        else if (itemCount == 0 || labels == null)
            return "";
        else
            return labels[_i.value];
    }

    ////////////////////////////////////////
    // getSelectedValue                   //
    ////////////////////////////////////////
    String getSelectedValue(boolean mainThread) {
        return getSelectedValueSql(false, mainThread);
    }

    ////////////////////////////////////////
    // getSelectedValueSql                //
    ////////////////////////////////////////
    String getSelectedValueSql(boolean replaceQuote, boolean mainThread) {
        String theValue;
        IntHolder _i = new IntHolder(0);

        if (!noSelection) {
            if (mainThread)
                _i.value = getSelectedItemPosition();
            else
                StringUtils.runOnUiThread(true, dialog.uiHandler, new SelectCallback(this, _i));
        }

        if (_i.value == -1 || noSelection) {
            if (valueType != 2)
                theValue = "";
            else
                theValue = "0";
            if (replaceQuote)
                theValue = theValue.replace("'", "''");
            return theValue;
        } else if (itemCount == 0 || values == null)
            theValue = "";
        else
            theValue = values[_i.value];

        if (replaceQuote)
            theValue = theValue.replace("'", "''");

        return theValue;
    }

    ////////////////////////////////////////
    // getSelectedValueQuoted             //
    ////////////////////////////////////////
    String getSelectedValueQuoted(boolean mainThread) {
        String theValue;
        IntHolder _i = new IntHolder(0);

        if (!noSelection) {
            if (mainThread)
                _i.value = getSelectedItemPosition();
            else
                StringUtils.runOnUiThread(true, dialog.uiHandler, new QuotedSelectCallback(this, _i));
        }

        if (_i.value == -1 || noSelection) {
            if (valueType != 2)
                theValue = "''";
            else
                theValue = "0";
            return theValue;
        } else if (itemCount == 0 || values == null)
            theValue = "";
        else
            theValue = values[_i.value];

        if (valueType != 2)
            theValue = "'" + theValue.replace("'", "''") + "'";
        else if (theValue.equals(""))
            theValue = "0";

        return theValue;
    }

    ////////////////////////////////////////
    // notifyLinkedFields                 //
    ////////////////////////////////////////
    void notifyLinkedFields(boolean mainThread) {
        if (onChangeFormId >= 0 && onChangeFormId < 1000)
            CDadosCarregados.setVariable(null, null, onChangeFormId,
                    getSelectedValueSql(false, mainThread), true, valueType != 2);

        if (onChangeLinkId >= 0 && onChangeLinkId < 100)
            CDadosCarregados.setVariable(dialog, null, onChangeLinkId,
                    getSelectedValueSql(false, mainThread), true, valueType != 2);
    }

    ////////////////////////////////////////
    // getSelectedIndex                   //
    ////////////////////////////////////////
    int getSelectedIndex(boolean mainThread) {
        if (noSelection)
            return -1;
        IntHolder _i = new IntHolder(0);
        if (mainThread) {
            _i.value = getSelectedItemPosition();
        } else {
            StringUtils.runOnUiThread(true, dialog.uiHandler, new IndexCallback(this, _i));
        }
        return _i.value;
    }

    ////////////////////////////
    // selectIndex            //
    ////////////////////////////
    void selectIndex(int theItem, boolean mainThread) {
        if (mainThread) {
            if (noSelection) {
                if (theItem != -1) refreshCounter.incrementAndGet();
            } else {
                if (getSelectedItemPosition() != theItem) refreshCounter.incrementAndGet();
            }
            boolean oldNoSelection = noSelection;
            if (theItem == -1) {
                noSelection = true;
                this.setSelection(itemCount);
            } else {
                noSelection = false;
                this.setSelection(theItem);
            }
            if (oldNoSelection != noSelection) {
                ArrayAdapter<String> adapter = (ArrayAdapter<String>) this.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            notifyLinkedFields(true);
        } else {
            StringUtils.runOnUiThread(true, dialog.uiHandler, new SelectIndexCallback(this, theItem));
        }
    }

    ////////////////////////////////////
    // getItemCount                   //
    ////////////////////////////////////
    int getItemCount() {
        return itemCount;
    }

    ////////////////////////////////////
    // runRefreshLoop                 //
    ////////////////////////////////////
    void runRefreshLoop() {
        refreshing = true;
        String theValue = bgColor;
        IntHolder _i = new IntHolder(0);
        int id = 0;

        while (!stopRequested) {
            StringUtils.runOnUiThread(false, dialog.uiHandler, new RefreshTask(this, _i));

            id++;
            StringUtils.sleepQuietly(retryDelay);
            if (retryCount > 0 && id >= retryCount) break;
            _i.value++;
            if (_i.value > 1) _i.value = 0;
        }

        StringUtils.runOnUiThread(false, dialog.uiHandler, new RestoreTask(this, theValue));
        refreshing = false;
    }

    ////////////////////////////////////
    // startRefresh                   //
    ////////////////////////////////////
    void startRefresh(boolean start, String value1, String value2, int retryD, int retryC) {
        if (start) {
            refreshArgs[0] = value1;
            refreshArgs[1] = value2;
            retryDelay = retryD;
            retryCount = retryC;
            if (retryCount <= 0) retryCount = -1;
            stopRequested = false;
            CDadosCarregados.executor.execute(new RefreshRunnable(this));
        } else stopRequested = true;
    }

}
