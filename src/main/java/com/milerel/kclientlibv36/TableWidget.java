package com.milerel.kclientlibv36;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Horizontally scrollable list control that shows the rows of a query in columns.
 */
public class TableWidget extends HorizontalScrollView {
    static int MODE_ROW = 1;
    static int MODE_COLUMN = 2;
    static int MODE_CELL = 2;
    static int MODE_RANGE = 3;
    Typeface typeface;
    int fontStyle;
    int textSize;
    boolean hasHeader;
    int columnCount;
    int page;
    int[] columnVarIds;
    int[] columnLocalVarIds;
    boolean[] columnIsText;
    int[] columnAlign;
    int[] columnWidths;
    String[] columnTitles;
    Button[] headerButtons;
    int[] columnKind;
    int[] columnDecimals;
    int[] columnMaxLength;
    String[] columnMask;
    String[] columnMaskValue;
    int[] columnAggregate;
    String[] columnFooter;
    double[] columnTotal;
    boolean[] columnCheckable;
    int defaultTextColor;
    int evenRowColor;
    int oddRowColor;
    int selectionColor;
    int selectionTextColor;
    int[] columnOrder;
    int[] columnIndexMap;
    String[][] cells;
    CMyFormDlg dialog;
    String backgroundColorText;
    int backgroundColor;
    int totalWidth;
    int blinkDelay;
    int blinkCount;
    boolean blinkStopped;
    CacheSlot[] layouts;
    String caption;
    int controlId;
    boolean visible = true;
    String label = "";
    boolean active = true;
    boolean firstLoad = true;
    int viewMode = 0;
    String providerId = "";
    String dbVersion = "";
    String filterExpression = "";
    String orderExpression = "";
    String queryExpression = "";
    boolean tablesLoaded = false;
    String tablesVersion = "";
    int connectionId = -1;
    int queryOffset = 0;
    String lastQuery = "";
    String joinClause = "";
    String fromClause = "";
    String selectColumns = "";
    String pagedQuery = "";
    String pageSize = StringUtils.intToString(200);
    boolean quoteIdentifiers = true;
    boolean useNoLock = false;
    boolean needsAttach = false;
    String dbPath = "";
    String dbName = "";
    String dbPassword = "";
    volatile boolean busyLoading = false;
    volatile boolean cancelLoad = false;
    volatile boolean loading = false;
    boolean hasCellColors = false;
    boolean customHeader = false;
    int modeSelector = 0;
    boolean gridLines = false;
    boolean verticalLines = false;
    boolean horizontalLines = false;
    boolean transparentBackground = false;
    AtomicInteger rowsLoaded = new AtomicInteger(0);
    AtomicInteger rowsShown = new AtomicInteger(0);
    volatile int bufferCapacity = 0;
    boolean hasCheckColumns = false;
    int selectedRow = -1;
    int lastRow = -1;
    int anchorRow = -1;
    int selectedColumn = -1;
    int pendingColumn = -1;
    boolean hasAggregate = false;
    boolean isLocal = true;
    String tablePrefix = "";
    String syncPassword = "";
    boolean syncOption = false;
    String syncWaitTime = "0";
    String syncRetries = "3";
    String syncTimeout = "10";
    String syncPort = "";
    String syncServer = "";
    String remotePassword = "";
    boolean useLocalTime = false;
    boolean useRemoteTime = false;
    String remoteUser = "";
    String remoteDatabase = "";
    DbCursor dataCursor = null;
    boolean autoAdvance = true;
    int[][] cellBackColors = null;
    boolean[][] cellBackColorSet = null;
    int[][] cellTextColors = null;
    boolean[][] cellTextColorSet = null;
    int headerHeight = 40;
    boolean controlEnabled = true;
    boolean featureX1 = true;
    boolean featureX2 = true;
    boolean featureX3 = true;
    boolean featureX6 = true;
    boolean featureX7 = true;
    boolean featureX15 = true;
    boolean featureX16 = true;
    boolean featureX17 = true;
    boolean featureX18 = true;
    ListView listView = null;
    int scrollOffset = 0;
    boolean fitsWidth = false;
    AbsoluteLayout headerLayout = null;
    String[] blinkColors = new String[2];
    boolean blinking = false;

    public TableWidget(Context context) {
        super(context);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (dialog.running) {
            handled = true;
        } else if (!fitsWidth) {
            try {
                handled = super.onTouchEvent(event);
            } catch (Exception e) {}
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dialog.running ? true : fitsWidth ? false : super.onInterceptTouchEvent(event);
    }

    public void init() {
        setHorizontalScrollBarEnabled(true);
        page = 0;
        layouts = new CacheSlot[2];
        layouts[0] = new CacheSlot();
        layouts[1] = new CacheSlot();
        caption = "";
        backgroundColorText = "000000000";
        backgroundColor = 0;
        selectionColor = Color.rgb(0, 0, 255);
        selectionTextColor = Color.rgb(255, 255, 255);
    }

    public void setVisibleState(boolean visible) {
        this.visible = visible;
        if (this.visible && (page == dialog.currentIndex || page == 0)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    void applyFlags(String events) {
        featureX1 = false;
        featureX2 = false;
        featureX3 = false;
        featureX6 = false;
        featureX7 = false;
        featureX15 = false;
        featureX16 = false;
        featureX17 = false;
        featureX18 = false;
        if (!events.equals("")) {
            Tokenizer tokenizer = new Tokenizer(events, CDadosCarregados.separator);
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.equalsIgnoreCase("X1")) {
                    featureX1 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X2")) {
                    featureX2 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X3")) {
                    featureX3 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X6")) {
                    featureX6 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X7")) {
                    featureX7 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X15")) {
                    featureX15 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X16")) {
                    featureX16 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X17")) {
                    featureX17 = true;
                    continue;
                }
                if (token.equalsIgnoreCase("X18")) {
                    featureX18 = true;
                }
            }
        }
    }

    void setLayoutOptions(boolean enabled, boolean customHeader, int rowHeight, boolean transparent, int evenRowColor,
            int oddRowColor, int selectionColor, int selectionTextColor, int selectionMode, boolean gridLines,
            boolean verticalLines, boolean horizontalLines) {
        if (enabled) {
            hasCellColors = enabled;
            this.customHeader = customHeader;
            this.evenRowColor = evenRowColor;
            this.oddRowColor = oddRowColor;
            this.selectionColor = selectionColor;
            this.selectionTextColor = selectionTextColor;
            this.modeSelector = selectionMode;
            this.gridLines = gridLines;
            this.verticalLines = verticalLines;
            this.horizontalLines = horizontalLines;
            if (hasCellColors && rowHeight > 0) {
                this.scrollOffset = dialog.scaleDimension(rowHeight, 2);
            }
            transparentBackground = transparent;
        }
    }

    public void setEnabledState(boolean enabled) {
        controlEnabled = enabled;
        setEnabled(enabled);
        if (listView != null) {
            listView.setEnabled(enabled);
        }
    }

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void setForeColor(String color) {
        if (StringUtils.parseIntSafe(color) < 0) {
            defaultTextColor = 0;
        } else {
            defaultTextColor = StringUtils.parseColor(color);
        }
        if (listView != null) {
            RowAdapter adapter = (RowAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setBackgroundColorText(String backgroundColorText) {
        this.backgroundColorText = backgroundColorText;
        if (StringUtils.parseIntSafe(backgroundColorText) < 0) {
            backgroundColor = 0;
        } else {
            backgroundColor = StringUtils.parseColor(backgroundColorText);
        }
        try {
            if (transparentBackground) {
                setBackgroundColor(0);
            } else {
                setBackgroundColor(backgroundColor);
            }
            if (listView != null) {
                if (transparentBackground) {
                    listView.setBackgroundColor(0);
                } else {
                    listView.setBackgroundColor(backgroundColor);
                }
                RowAdapter adapter = (RowAdapter) listView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {}
    }

    public void setFont(String fontName, int size, int style) {
        fontStyle = 0;
        if (style == 2 || style == 5 || style == 6 || style == 7) {
            fontStyle |= 1;
        }
        if (style == 4 || style == 5 || style == 7 || style == 8) {
            fontStyle |= 2;
        }
        if (fontName.equalsIgnoreCase("MONOSPACE")) {
            typeface = Typeface.create(Typeface.MONOSPACE, fontStyle);
        } else if (fontName.equalsIgnoreCase("SERIF")) {
            typeface = Typeface.create(Typeface.SERIF, fontStyle);
        } else if (!fontName.equalsIgnoreCase("SANS_SERIF") && !fontName.equalsIgnoreCase("SANS SERIF")) {
            try {
                // A font file in the fonts folder takes precedence over the bundled typefaces
                File otfFile = new File(new StringBuilder(String.valueOf(CDadosCarregados.fontsPath)).append("/")
                        .append(fontName).append(".otf").toString());
                File ttfFile = new File(new StringBuilder(String.valueOf(CDadosCarregados.fontsPath)).append("/")
                        .append(fontName).append(".ttf").toString());
                if (otfFile.exists()) {
                    typeface = Typeface.createFromFile(otfFile);
                } else if (ttfFile.exists()) {
                    typeface = Typeface.createFromFile(ttfFile);
                } else if (fontName.equalsIgnoreCase("arial")) {
                    typeface = CDadosCarregados.arialTypeface;
                } else if (!fontName.equalsIgnoreCase("courier new") && !fontName.equalsIgnoreCase("couriernew")) {
                    if (fontName.equalsIgnoreCase("tahoma")) {
                        typeface = CDadosCarregados.tahomaTypeface;
                    } else if (!fontName.equalsIgnoreCase("times new roman")
                            && !fontName.equalsIgnoreCase("timesnewroman")) {
                        typeface = Typeface.create(Typeface.DEFAULT, fontStyle);
                    } else {
                        typeface = CDadosCarregados.timesTypeface;
                    }
                } else {
                    typeface = CDadosCarregados.courierTypeface;
                }
            } catch (Exception e) {
                if (fontName.equalsIgnoreCase("arial")) {
                    typeface = CDadosCarregados.arialTypeface;
                } else if (!fontName.equalsIgnoreCase("courier new") && !fontName.equalsIgnoreCase("couriernew")) {
                    if (fontName.equalsIgnoreCase("tahoma")) {
                        typeface = CDadosCarregados.tahomaTypeface;
                    } else if (!fontName.equalsIgnoreCase("times new roman")
                            && !fontName.equalsIgnoreCase("timesnewroman")) {
                        typeface = Typeface.create(Typeface.DEFAULT, fontStyle);
                    } else {
                        typeface = CDadosCarregados.timesTypeface;
                    }
                } else {
                    typeface = CDadosCarregados.courierTypeface;
                }
            }
        } else {
            typeface = Typeface.create(Typeface.SANS_SERIF, fontStyle);
        }
        textSize = size;
    }

    public void setHeaderEnabled(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public int getSelectedIndex() {
        return selectedRow;
    }

    void loadColumns() {
        String countQuery = "Select PTDLBL From MFPTD Where PTDIDC = " + StringUtils.intToString(this.controlId)
                + " And PTDVSB = 1";
        DbCursor countCursor = new DbCursor(CDadosCarregados.projectDb);
        if (countCursor.execute(countQuery)) {
            columnCount = countCursor.getRowCount();
            if (viewMode == 3) {
                columnOrder = new int[columnCount];
            }
            cells = new String[columnCount][];
            if (hasCellColors) {
                cellBackColors = new int[columnCount][];
                cellBackColorSet = new boolean[columnCount][];
                cellTextColors = new int[columnCount][];
                cellTextColorSet = new boolean[columnCount][];
            }
            columnIndexMap = new int[columnCount];
            for (int i = 0; i < columnCount; i++) {
                cells[i] = null;
                columnIndexMap[i] = i;
                if (hasCellColors) {
                    cellBackColors[i] = null;
                    cellBackColorSet[i] = null;
                    cellTextColors[i] = null;
                    cellTextColorSet[i] = null;
                }
            }
            bufferCapacity = 0;
            DbCursor cursor = new DbCursor(CDadosCarregados.projectDb);
            if (columnCount != 0) {
                columnVarIds = new int[columnCount];
                columnLocalVarIds = new int[columnCount];
                columnIsText = new boolean[columnCount];
                columnAlign = new int[columnCount];
                columnWidths = new int[columnCount];
                columnTitles = new String[columnCount];
                headerButtons = new Button[columnCount];
                columnKind = new int[columnCount];
                columnDecimals = new int[columnCount];
                columnMaxLength = new int[columnCount];
                columnMask = new String[columnCount];
                columnMaskValue = new String[columnCount];
                columnAggregate = new int[columnCount];
                columnFooter = new String[columnCount];
                columnTotal = new double[columnCount];
                columnCheckable = new boolean[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    columnVarIds[i] = -1;
                    columnLocalVarIds[i] = -1;
                }
            }
            if (!cursor.execute(viewMode == 2
                    ? "Select PTDLBL, PTDWDT, PTDORD, PTDVAR, TBCTYP, PTDALI, PTDRND, PTDTXT, PTDCAL, PTDCAT, PTDLVR, PTDIND, PTDIPT, PTDMXL, PTDMSK, PTDMKV, PTDACL From MFPTD, MFTBC, MFTAB Where PTDIDC = "
                    + StringUtils.intToString(this.controlId)
                    + " And PTDVSB = 1 And PTDSCI = TBCCOL And TABTAB = PTDIDP And TBCIDO = TABIDO Order By PTDORD Asc"
                    : "Select PTDLBL, PTDWDT, PTDORD, PTDVAR, '1', PTDALI, PTDRND, PTDTXT, PTDCAL, PTDCAT, PTDLVR, PTDIND, PTDIPT, PTDMXL, PTDMSK, PTDMKV, PTDACL From MFPTD Where PTDIDC = "
                    + StringUtils.intToString(this.controlId) + " And PTDVSB = 1 Order By PTDORD Asc")) {
                StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog, dialog.uiHandler);
                cursor.freeTable();
                return;
            }
            cursor.moveToNext();
            int column = 0;
            hasCheckColumns = false;
            while (!cursor.isAtEnd()) {
                columnAlign[column] = StringUtils.parseIntSafe(cursor.getValue(5));
                columnWidths[column] = dialog.scaleDimension(StringUtils.parseIntSafe(cursor.getValue(1)), 1);
                columnTitles[column] = cursor.getValue(7);
                columnVarIds[column] = StringUtils.parseIntSafe(cursor.getValue(3));
                columnLocalVarIds[column] = StringUtils.parseIntSafe(cursor.getValue(10));
                int columnType = StringUtils.parseIntSafe(cursor.getValue(4));
                columnIsText[column] = columnType != 2 && columnType != 3;
                columnKind[column] = StringUtils.parseIntSafe(cursor.getValue(12));
                if (columnKind[column] == 1) {
                    columnDecimals[column] = 0;
                    String maxLength = cursor.getValue(13);
                    if (maxLength.equals("")) {
                        columnMaxLength[column] = -1;
                    } else {
                        columnMaxLength[column] = StringUtils.parseIntSafe(maxLength);
                    }
                    columnMask[column] = "";
                    columnMaskValue[column] = "";
                } else if (columnKind[column] == 2) {
                    columnDecimals[column] = StringUtils.parseIntSafe(cursor.getValue(6));
                    columnMaxLength[column] = -1;
                    columnMask[column] = "";
                    columnMaskValue[column] = "";
                } else if (columnKind[column] == 3) {
                    columnDecimals[column] = 0;
                    columnMaxLength[column] = -1;
                    columnMask[column] = cursor.getValue(14);
                    columnMaskValue[column] = cursor.getValue(15);
                } else if (columnKind[column] == 4) {
                    columnDecimals[column] = 0;
                    columnMaxLength[column] = -1;
                    columnMask[column] = cursor.getValue(14);
                    columnMaskValue[column] = cursor.getValue(15);
                } else if (columnKind[column] == 8) {
                    columnDecimals[column] = 0;
                    columnMaxLength[column] = -1;
                    columnMask[column] = cursor.getValue(14);
                    columnMaskValue[column] = cursor.getValue(15);
                } else {
                    columnDecimals[column] = 0;
                    columnMaxLength[column] = -1;
                    columnMask[column] = "";
                    columnMaskValue[column] = "";
                }
                columnAggregate[column] = StringUtils.parseIntSafe(cursor.getValue(8));
                columnFooter[column] = cursor.getValue(9);
                columnTotal[column] = 0.0;
                columnCheckable[column] = StringUtils.getFieldByChar(cursor.getValue(16), 0, '\u0002').equals("1");
                if (columnCheckable[column]) {
                    hasCheckColumns = true;
                }
                if (viewMode == 3) {
                    columnOrder[column] = StringUtils.parseIntSafe(cursor.getValue(11)) - 1;
                }
                column++;
                cursor.moveToNext();
            }
            totalWidth = 0;
            for (int i = 0; i < columnCount; i++) {
                if (columnVarIds[i] >= 0 && columnVarIds[i] < 1000) {
                    CDadosCarregados.setVariable(null, null, columnVarIds[i], "", false, true);
                }
                if (columnLocalVarIds[i] >= 0 && columnLocalVarIds[i] < 100) {
                    CDadosCarregados.setVariable(dialog, null, columnLocalVarIds[i], "", false, true);
                }
                totalWidth += columnWidths[i];
            }
            listView = new ListView(dialog);
            if (transparentBackground) {
                listView.setBackgroundColor(0);
            } else {
                listView.setBackgroundColor(backgroundColor);
            }
            listView.setEnabled(controlEnabled);
            listView.setOnItemClickListener(new TableItemClickListener(this));
            listView.setOnItemSelectedListener(new TableSelectionListener(this));
            if (featureX2 || featureX3) {
                listView.setOnFocusChangeListener(new TableFocusListener(this));
            }
            if (featureX7 || featureX1 || featureX18) {
                GestureDetector detector = new GestureDetector(dialog, new TapGestureListener(this));
                listView.setOnTouchListener(new TouchDetectorListener(this, detector));
            }
            if (hasHeader) {
                int left = 0;
                headerLayout = new AbsoluteLayout(dialog);
                headerLayout.setBackgroundColor(0);
                for (int i = 0; i < columnCount; i++) {
                    Button button = new Button(dialog);
                    button.setText(columnTitles[i]);
                    button.setTypeface(typeface, fontStyle);
                    button.setTextSize(CDadosCarregados.scaleFontSize(textSize));
                    if (columnAlign[i] == 2) {
                        button.setGravity(17);
                    } else if (columnAlign[i] == 3) {
                        button.setGravity(21);
                    } else {
                        button.setGravity(19);
                    }
                    button.setTextColor(-1);
                    button.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.title_bar));
                    if (i == 0) {
                        // The header height follows the height of the font's tallest glyphs
                        Rect rect = new Rect();
                        button.getPaint().getTextBounds("XIJPxijp09", 0, "XIJPxijp09".length(), rect);
                        headerHeight = (int) (rect.height() * 1.6);
                    }
                    if (featureX16) {
                        button.setOnClickListener(new CellClickListener(this, i));
                    }
                    headerLayout.addView(button, i,
                            new AbsoluteLayout.LayoutParams(Math.max(columnWidths[i] - 1, 0), headerHeight, left, 0));
                    left += columnWidths[i];
                    headerButtons[i] = button;
                }
                headerLayout.addView(listView, columnCount, new AbsoluteLayout.LayoutParams(totalWidth,
                        dialog.scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2) - headerHeight, 0,
                        headerHeight));
                addView(headerLayout, 0, new AbsoluteLayout.LayoutParams(totalWidth,
                        dialog.scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2), 0, 0));
            } else {
                addView(listView, 0, new AbsoluteLayout.LayoutParams(totalWidth,
                        dialog.scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2), 0, 0));
            }
            cursor.freeTable();
            updateVisibility();
            return;
        }
        StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog, dialog.uiHandler);
        countCursor.freeTable();
    }

    void selectRow(int row, String event) {
        int previousRow = this.selectedRow;
        int previousColumn = this.selectedColumn;
        this.selectedRow = row;
        this.selectedColumn = pendingColumn;
        RowAdapter adapter = (RowAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshRowLinks(row);
        boolean eventFired = false;
        if (featureX6 && (previousRow != row
                || hasCellColors && modeSelector == MODE_COLUMN && this.selectedColumn != previousColumn)) {
            eventFired = true;
            ActionHandler handler = new ActionHandler(new Handler(), dialog);
            if (event.equals("")) {
                handler.dispatch(dialog.formId, controlId, "X6");
            } else {
                handler.dispatch(dialog.formId, controlId, "X6", event);
            }
        }
        if (!eventFired && !event.equals("")) {
            new ActionHandler(new Handler(), dialog).dispatch(dialog.formId, controlId, event);
        }
    }

    String loadRows(int fillMode, boolean synchronous) {
        while (loading) {
            StringUtils.sleepQuietly(100);
        }
        loading = true;
        if (viewMode != 1 && viewMode != 0) {
            lastQuery = "";
            if (busyLoading) {
                cancelLoad = true;
            }
            while (busyLoading) {
                StringUtils.sleepQuietly(100);
            }
            cancelLoad = false;
            if (columnCount == 0) {
                loading = false;
                return "";
            }
            rowsLoaded.set(0);
            if (synchronous) {
                rowsShown.set(0);
                listView.setAdapter(null);
            } else {
                StringUtils.runOnUiThread(true, dialog.uiHandler, new ClearCountTask(this));
            }
            anchorRow = -1;
            lastRow = -1;
            selectedRow = -1;
            releaseColumnRefs();
            loadQueryTables();
            ExpressionEvaluator evaluator = new ExpressionEvaluator(dialog);
            StringHolder queryHolder = new StringHolder("");
            String query;
            if (viewMode == 2) {
                query = "Select " + selectColumns + " From " + this.fromClause;
                if (!joinClause.equals("")) {
                    if (dbVersion.equals("2.4")) {
                        query = new StringBuilder(String.valueOf(query)).append(" Where ").append(joinClause).toString();
                        String order = evaluator.expandFieldRefs(orderExpression, null, quoteIdentifiers, false,
                                tablePrefix, null);
                        String filter = evaluator.expandFieldRefs(filterExpression, null, quoteIdentifiers, false,
                                tablePrefix, null);
                        if (!filter.equals("")) {
                            String trimmed = filter.trim();
                            if (!StringUtils.left(trimmed, 8).equalsIgnoreCase("ORDER BY")
                                    && !StringUtils.left(trimmed, 8).equalsIgnoreCase("GROUP BY")
                                    && !StringUtils.left(trimmed, 9).equalsIgnoreCase("ORDER  BY")
                                    && !StringUtils.left(trimmed, 9).equalsIgnoreCase("GROUP  BY")) {
                                query = new StringBuilder(String.valueOf(query)).append(" And ").append(trimmed)
                                        .toString();
                            } else {
                                query = new StringBuilder(String.valueOf(query)).append(" ").append(trimmed).toString();
                            }
                        }
                        if (!order.equals("")) {
                            String trimmed = order.trim();
                            query = new StringBuilder(String.valueOf(query)).append(" Order By ").append(trimmed)
                                    .toString();
                        }
                    } else {
                        queryHolder.value = query;
                        String filter = evaluator.evaluateConcat(filterExpression, null, 1, 1, queryHolder,
                                quoteIdentifiers, useNoLock, tablePrefix, null, 0, null, 0);
                        String baseQuery = queryHolder.value;
                        String trimmed = filter.trim();
                        query = new StringBuilder(String.valueOf(baseQuery)).append(" Where ").append(joinClause)
                                .toString();
                        if (!trimmed.equals("")) {
                            query = new StringBuilder(String.valueOf(query)).append(" And ").append(trimmed).toString();
                        }
                        String order = evaluator
                                .evaluateConcat(orderExpression, null, 1, 1, null, true, false, "", null, 0, null, 0)
                                .trim();
                        if (!order.equals("")) {
                            query = new StringBuilder(String.valueOf(query)).append(" Order By ").append(order)
                                    .toString();
                        }
                    }
                } else if (dbVersion.equals("2.4")) {
                    String order = evaluator.expandFieldRefs(orderExpression, null, quoteIdentifiers, false,
                            tablePrefix, null);
                    String filter = evaluator.expandFieldRefs(filterExpression, null, quoteIdentifiers, false,
                            tablePrefix, null);
                    if (!filter.equals("")) {
                        String trimmed = filter.trim();
                        if (!StringUtils.left(trimmed, 8).equalsIgnoreCase("ORDER BY")
                                && !StringUtils.left(trimmed, 8).equalsIgnoreCase("GROUP BY")
                                && !StringUtils.left(trimmed, 9).equalsIgnoreCase("ORDER  BY")
                                && !StringUtils.left(trimmed, 9).equalsIgnoreCase("GROUP  BY")) {
                            query = new StringBuilder(String.valueOf(query)).append(" Where ").append(trimmed)
                                    .toString();
                        } else {
                            query = new StringBuilder(String.valueOf(query)).append(" ").append(trimmed).toString();
                        }
                    }
                    if (!order.equals("")) {
                        String trimmed = order.trim();
                        query = new StringBuilder(String.valueOf(query)).append(" Order By ").append(trimmed)
                                .toString();
                    }
                } else {
                    queryHolder.value = query;
                    String filter = evaluator.evaluateConcat(filterExpression, null, 1, 1, queryHolder,
                            quoteIdentifiers, useNoLock, tablePrefix, null, 0, null, 0);
                    query = queryHolder.value;
                    String trimmed = filter.trim();
                    if (!trimmed.equals("")) {
                        query = new StringBuilder(String.valueOf(query)).append(" Where ").append(trimmed).toString();
                    }
                    String order = evaluator
                            .evaluateConcat(orderExpression, null, 1, 1, null, true, false, "", null, 0, null, 0)
                            .trim();
                    if (!order.equals("")) {
                        query = new StringBuilder(String.valueOf(query)).append(" Order By ").append(order)
                                .toString();
                    }
                }
            } else {
                query = evaluator.evaluateConcat(queryExpression, null, 1, 1, null, true, false, "", null, 0, null, 0);
            }
            for (int column = 0; column < columnCount; column++) {
                if (cells[column] != null) {
                    cells[column] = null;
                }
                if (hasCellColors && cellBackColors != null) {
                    if (cellBackColors[column] != null) {
                        cellBackColors[column] = null;
                    }
                    if (cellBackColorSet[column] != null) {
                        cellBackColorSet[column] = null;
                    }
                }
                if (hasCellColors && cellTextColors != null) {
                    if (cellTextColors[column] != null) {
                        cellTextColors[column] = null;
                    }
                    if (cellTextColorSet[column] != null) {
                        cellTextColorSet[column] = null;
                    }
                }
            }
            bufferCapacity = 0;
            hasAggregate = false;
            for (int column = 0; column < columnCount; column++) {
                if (columnAggregate[column] > 1) {
                    columnTotal[column] = 0.0;
                    hasAggregate = true;
                }
            }
            if (isLocal) {
                if (needsAttach && !CDadosCarregados.isDatabaseAttached(dbName)) {
                    String error = CDadosCarregados.attachDatabase(dbName, dbPath, dbPassword);
                    if (!error.equals("")) {
                        loading = false;
                        return "Error connecting to SQLite Database\r\n" + error;
                    }
                }
                if (dataCursor != null) {
                    dataCursor.freeTable();
                }
                dataCursor = new DbCursor(CDadosCarregados.dataDb);
                lastQuery = query;
                queryOffset = 0;
                // Rows are read in pages; pragma statements cannot be paged
                if (!StringUtils.left(lastQuery, 6).equalsIgnoreCase("pragma")) {
                    pagedQuery = new StringBuilder(String.valueOf(lastQuery)).append(" LIMIT ").append(pageSize)
                            .append(" OFFSET ").append(StringUtils.intToString(queryOffset)).toString();
                } else {
                    pagedQuery = lastQuery;
                }
                if (!dataCursor.execute(pagedQuery)) {
                    String error = "Error executing query!\r\n" + dataCursor.lastError;
                    loading = false;
                    return error;
                }
            } else {
                StringHolder errorHolder = new StringHolder("");
                IntHolder connectionHolder = new IntHolder(connectionId);
                int result = CDadosCarregados.remoteDb.connect(connectionHolder,
                        StringUtils.parseIntSafe(syncPort), syncServer, StringUtils.parseIntSafe(syncTimeout),
                        StringUtils.parseIntSafe(syncRetries), StringUtils.parseIntSafe(syncWaitTime), syncPassword,
                        syncOption, "", StringUtils.parseIntSafe(CDadosCarregados.terminalNumber),
                        CDadosCarregados.terminalName, remoteDatabase, remoteUser, remotePassword, useLocalTime,
                        useRemoteTime, errorHolder, CDadosCarregados.sqlInjectionOn);
                connectionId = connectionHolder.value;
                if (result != 0) {
                    loading = false;
                    return "Error connecting to remote database!\r\n" + errorHolder.value;
                }
                lastQuery = query;
                if (CDadosCarregados.remoteDb.executeQuery(connectionId, lastQuery) != 0) {
                    StringHolder queryError = new StringHolder("");
                    CDadosCarregados.remoteDb.getLastError(connectionId, queryError);
                    CDadosCarregados.remoteDb.disconnect(connectionId);
                    loading = false;
                    return "Error executing query!\r\n" + queryError.value;
                }
            }
            if (fillMode == 1) {
                CDadosCarregados.executor.execute(new ReloadTask(this, fillMode));
                StringUtils.sleepQuietly(50);
            } else if (!fillRows(fillMode, synchronous)) {
                loading = false;
                return "Error adding records to table control!";
            }
            loading = false;
            return "";
        }
        loading = false;
        return "";
    }

    void releaseColumnRefs() {
        for (int i = 0; i < columnCount; i++) {
            if (columnVarIds[i] >= 0 && columnVarIds[i] < 1000) {
                CDadosCarregados.setVariable(null, null, columnVarIds[i], "", true, columnIsText[i]);
            }
            if (columnLocalVarIds[i] >= 0 && columnLocalVarIds[i] < 100) {
                CDadosCarregados.setVariable(dialog, null, columnLocalVarIds[i], "", true, columnIsText[i]);
            }
        }
    }

    void loadQueryTables() {
        if (tablesLoaded && !tablesVersion.equals(CDadosCarregados.configVersion)) {
            tablesLoaded = false;
        }
        if (columnCount != 0 && !tablesLoaded && viewMode != 1) {
            this.joinClause = "";
            this.fromClause = "";
            selectColumns = "";
            dbPath = "";
            dbName = "";
            dbPassword = "";
            DbCursor cursor = new DbCursor(CDadosCarregados.projectDb);
            if (!cursor.execute(viewMode == 2
                    ? "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM From MFPTD, MFTAB, MFODB Where PTDIDC = "
                    + StringUtils.intToString(this.controlId)
                    + " And PTDIDP = TABTAB And TABIDP = ODBIDP Group By ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ"
                    : "Select ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ, ODBNLO, ODBPRF, ODBDBN, ODBPTH, ODBLTM, ODBRTM From MFODB Where ODBIDP = "
                    + providerId + " Group By ODBODB, ODBOUS, ODBOPW, ODBNUM, ODBUAQ")) {
                StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog, dialog.uiHandler);
                cursor.freeTable();
            } else {
                cursor.moveToNext();
                if (!cursor.isAtEnd()) {
                    needsAttach = false;
                    isLocal = cursor.getValue(3).equals("-1");
                    remoteDatabase = cursor.getValue(0);
                    remoteUser = cursor.getValue(1);
                    remotePassword = StringUtils.decryptText(cursor.getValue(2), CDadosCarregados.cryptKey, true);
                    useLocalTime = cursor.getValue(9).equals("1");
                    useRemoteTime = cursor.getValue(10).equals("1");
                    quoteIdentifiers = cursor.getValue(4).equals("1");
                    useNoLock = cursor.getValue(5).equals("1");
                    this.tablePrefix = cursor.getValue(6);
                    if (!this.tablePrefix.equals("")) {
                        String prefix = this.tablePrefix;
                        this.tablePrefix = new StringBuilder(String.valueOf(prefix)).append(".").toString();
                    }
                    if (!isLocal) {
                        DbCursor syncCursor = new DbCursor(CDadosCarregados.projectDb);
                        if (!syncCursor.execute(
                                "Select SYNSRV, SYNPRT, SYNTMO, SYNTNT, SYNTMW, SYNMPW, SYNACL From MFSYN Where SYNNUM = "
                                        + cursor.getValue(3))) {
                            StringUtils.showMessage("Error", "Error reading the tables from the Data Base!", dialog,
                                    dialog.uiHandler);
                            cursor.freeTable();
                            syncCursor.freeTable();
                            return;
                        }
                        if (!syncCursor.moveToNext()) {
                            StringUtils.showMessage("Error", "Error reading the tables from the Data Base!", dialog,
                                    dialog.uiHandler);
                            cursor.freeTable();
                            syncCursor.freeTable();
                            return;
                        }
                        syncServer = syncCursor.getValue(0);
                        syncPort = syncCursor.getValue(1);
                        syncTimeout = syncCursor.getValue(2);
                        syncRetries = syncCursor.getValue(3);
                        syncWaitTime = syncCursor.getValue(4);
                        syncPassword = StringUtils.decryptText(syncCursor.getValue(5), CDadosCarregados.cryptKey, true);
                        syncOption = StringUtils.parseIntSafe(
                                StringUtils.getFieldByChar(syncCursor.getValue(6), 0, '\u0002')) == 1;
                    } else {
                        quoteIdentifiers = true;
                        useNoLock = false;
                        if (remoteDatabase.equals("")) {
                            // A local database other than the main one has to be attached first
                            dbName = cursor.getValue(7);
                            dbPath = cursor.getValue(8);
                            dbPassword = remotePassword;
                            this.tablePrefix = new StringBuilder(String.valueOf(dbName)).append(".").toString();
                            needsAttach = true;
                        } else {
                            this.tablePrefix = "";
                        }
                    }
                    cursor.moveToNext();
                    while (!cursor.isAtEnd()) {
                        if (!isLocal) {
                            StringUtils.showMessage("Error", "Impossible to show tables from two diferent connections!",
                                    dialog, dialog.uiHandler);
                            cursor.freeTable();
                            return;
                        }
                        if (!cursor.getValue(3).equals("-1")) {
                            StringUtils.showMessage("Error", "Impossible to show tables from two diferent connections!",
                                    dialog, dialog.uiHandler);
                            cursor.freeTable();
                            return;
                        }
                        cursor.moveToNext();
                    }
                } else {
                    isLocal = true;
                    quoteIdentifiers = true;
                    useNoLock = false;
                    this.tablePrefix = "";
                    needsAttach = false;
                }
                if (viewMode == 2) {
                    if (!cursor.execute("Select PTDIDP, PTDSCI, PTDORD From MFPTD Where PTDIDC = "
                            + StringUtils.intToString(this.controlId) + " And PTDVSB = 1 Order By PTDORD Asc")) {
                        StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog,
                                dialog.uiHandler);
                        cursor.freeTable();
                        return;
                    }
                    cursor.moveToNext();
                    int columnIndex = 0;
                    while (!cursor.isAtEnd()) {
                        if (columnIndex != 0) {
                            selectColumns = new StringBuilder(String.valueOf(selectColumns)).append(", ").toString();
                        }
                        if (cursor.getValue(1).equals("")) {
                            selectColumns = new StringBuilder(String.valueOf(selectColumns)).append("''").toString();
                        } else if (quoteIdentifiers) {
                            selectColumns = new StringBuilder(String.valueOf(selectColumns)).append(this.tablePrefix)
                                    .append("\"").append(cursor.getValue(0)).append("\".\"").append(cursor.getValue(1))
                                    .append("\"").toString();
                        } else {
                            selectColumns = new StringBuilder(String.valueOf(selectColumns)).append(this.tablePrefix)
                                    .append(cursor.getValue(0)).append(".").append(cursor.getValue(1)).toString();
                        }
                        columnIndex++;
                        cursor.moveToNext();
                    }
                    if (!cursor.execute("Select PTDIDP From MFPTD Where PTDIDC = "
                            + StringUtils.intToString(this.controlId) + " And PTDIDP<>'' Group By PTDIDP")) {
                        StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog,
                                dialog.uiHandler);
                        cursor.freeTable();
                        return;
                    }
                    cursor.moveToNext();
                    int tableIndex = 0;
                    while (!cursor.isAtEnd()) {
                        if (tableIndex != 0) {
                            this.fromClause = new StringBuilder(String.valueOf(this.fromClause)).append(", ")
                                    .toString();
                        }
                        if (quoteIdentifiers) {
                            if (useNoLock) {
                                this.fromClause = new StringBuilder(String.valueOf(this.fromClause))
                                        .append(this.tablePrefix).append("\"").append(cursor.getValue(0))
                                        .append("\"(nolock)").toString();
                            } else {
                                this.fromClause = new StringBuilder(String.valueOf(this.fromClause))
                                        .append(this.tablePrefix).append("\"").append(cursor.getValue(0)).append("\"")
                                        .toString();
                            }
                        } else if (useNoLock) {
                            this.fromClause = new StringBuilder(String.valueOf(this.fromClause))
                                    .append(this.tablePrefix).append(cursor.getValue(0)).append("(nolock)").toString();
                        } else {
                            this.fromClause = new StringBuilder(String.valueOf(this.fromClause))
                                    .append(this.tablePrefix).append(cursor.getValue(0)).toString();
                        }
                        tableIndex++;
                        cursor.moveToNext();
                    }
                    if (!cursor.execute("Select PTDIDP, PTDSCI, PTDPAR, PTDORD From MFPTD Where PTDIDC = "
                            + StringUtils.intToString(this.controlId) + " And PTDPAR > 0 Order By PTDPAR, PTDORD")) {
                        StringUtils.showMessage("Error", "Error reading the columns from the ListView!", dialog,
                                dialog.uiHandler);
                        cursor.freeTable();
                        return;
                    }
                    cursor.moveToNext();
                    // Columns of the same PTDPAR group are joined to the previous column of that group
                    String previousColumn = "";
                    int previousGroup = 0;
                    int joinCount = 0;
                    while (!cursor.isAtEnd()) {
                        if (previousGroup == StringUtils.parseIntSafe(cursor.getValue(2))) {
                            if (joinCount != 0) {
                                this.joinClause = new StringBuilder(String.valueOf(this.joinClause)).append(" And ")
                                        .toString();
                            }
                            if (quoteIdentifiers) {
                                this.joinClause = new StringBuilder(String.valueOf(this.joinClause))
                                        .append(this.tablePrefix).append("\"").append(cursor.getValue(0))
                                        .append("\".\"").append(cursor.getValue(1)).append("\" = ")
                                        .append(previousColumn).toString();
                            } else {
                                this.joinClause = new StringBuilder(String.valueOf(this.joinClause))
                                        .append(this.tablePrefix).append(cursor.getValue(0)).append(".")
                                        .append(cursor.getValue(1)).append(" = ").append(previousColumn).toString();
                            }
                            joinCount++;
                        }
                        previousGroup = StringUtils.parseIntSafe(cursor.getValue(2));
                        if (quoteIdentifiers) {
                            previousColumn = new StringBuilder(String.valueOf(this.tablePrefix)).append("\"")
                                    .append(cursor.getValue(0)).append("\".\"").append(cursor.getValue(1)).append("\"")
                                    .toString();
                        } else {
                            previousColumn = new StringBuilder(String.valueOf(this.tablePrefix))
                                    .append(cursor.getValue(0)).append(".").append(cursor.getValue(1)).toString();
                        }
                        cursor.moveToNext();
                    }
                }
                tablesLoaded = true;
                tablesVersion = CDadosCarregados.configVersion;
                cursor.freeTable();
            }
        }
    }

    void waitWhileBusy() {
        while (busyLoading) {
            StringUtils.sleepQuietly(100);
        }
    }

    boolean fillRows(int fillMode, boolean synchronous) {
        int pendingRows;
        int row;
        if (isLocal) {
            int pageRows = dataCursor.getRowCount();
            bufferCapacity = pageRows + 2 + 100;
            for (int column = 0; column < columnCount; column++) {
                cells[column] = new String[bufferCapacity];
            }
            if (synchronous) {
                RowAdapter adapter = new RowAdapter(this);
                listView.setAdapter(adapter);
                pendingRows = 0;
                row = 0;
            } else {
                StringUtils.runOnUiThread(true, this.dialog.uiHandler, new SetTableAdapterTask(this));
                pendingRows = 0;
                row = 0;
            }
            while (pageRows > 0 && !cancelLoad) {
                dataCursor.moveToNext();
                while (!dataCursor.isAtEnd() && !cancelLoad) {
                    if (fillMode == 1) {
                        StringUtils.sleepQuietly(1);
                    }
                    if (row >= bufferCapacity) {
                        updateRowCount(synchronous, pendingRows);
                        pendingRows = 0;
                        String error = growBuffers(true);
                        if (!error.equals("")) {
                            StringUtils.showMessage("Error", "Error filling a ListView!\r\n" + error, this.dialog,
                                    this.dialog.uiHandler);
                            return false;
                        }
                    }
                    for (int column = 0; column < columnCount; column++) {
                        int source;
                        if (this.viewMode == 3) {
                            source = columnOrder[column];
                        } else {
                            source = column;
                        }
                        if (columnKind[column] == 1) {
                            if (columnMaxLength[column] < 0) {
                                cells[column][row] = dataCursor.getValue(source);
                            } else {
                                cells[column][row] = StringUtils.left(dataCursor.getValue(source),
                                        columnMaxLength[column]);
                            }
                        } else if (columnKind[column] == 2) {
                            if (columnDecimals[column] < 0) {
                                cells[column][row] = dataCursor.getValue(source);
                            } else {
                                cells[column][row] = StringUtils.formatFixed(
                                        StringUtils.parseDoubleSafe(dataCursor.getValue(source)), 12,
                                        columnDecimals[column], true);
                            }
                        } else if (columnKind[column] == 3) {
                            if (columnMaskValue[column].equals("")) {
                                cells[column][row] = dataCursor.getValue(source);
                            } else {
                                cells[column][row] = StringUtils.parseDateFormat(dataCursor.getValue(source),
                                        columnMaskValue[column]);
                            }
                            if (!columnMask[column].equals("")) {
                                cells[column][row] = StringUtils.formatDate(cells[column][row], columnMask[column]);
                            }
                        } else if (columnKind[column] == 4) {
                            if (columnMaskValue[column].equals("")) {
                                cells[column][row] = dataCursor.getValue(source);
                            } else {
                                cells[column][row] = StringUtils.parseTimeFormat(dataCursor.getValue(source),
                                        columnMaskValue[column]);
                            }
                            if (!columnMask[column].equals("")) {
                                cells[column][row] = StringUtils.formatTime(cells[column][row], columnMask[column]);
                            }
                        } else if (columnKind[column] == 8) {
                            if (columnMaskValue[column].equals("")) {
                                cells[column][row] = dataCursor.getValue(source);
                            } else {
                                cells[column][row] = StringUtils.parseDateTimeFormat(dataCursor.getValue(source),
                                        columnMaskValue[column]);
                            }
                            if (!columnMask[column].equals("")) {
                                cells[column][row] = StringUtils.formatDateTime(cells[column][row],
                                        columnMask[column]);
                            }
                        } else {
                            cells[column][row] = dataCursor.getValue(source);
                        }
                        if (columnAggregate[column] == 5) {
                            double number = StringUtils.parseDoubleSafe(cells[column][row]);
                            if (row == 0 || number < columnTotal[column]) {
                                columnTotal[column] = number;
                            }
                        } else if (columnAggregate[column] == 6) {
                            double number = StringUtils.parseDoubleSafe(cells[column][row]);
                            if (row == 0 || number > columnTotal[column]) {
                                columnTotal[column] = number;
                            }
                        } else if (columnAggregate[column] > 1) {
                            columnTotal[column] = columnTotal[column]
                                    + StringUtils.parseDoubleSafe(cells[column][row]);
                        }
                        if (column == 0) {
                            pendingRows++;
                        }
                    }
                    if (cancelLoad) {
                        break;
                    }
                    row++;
                    if (row % 50 == 0) {
                        if (fillMode != 3) {
                            updateRowCount(synchronous, pendingRows);
                            pendingRows = 0;
                        }
                        if (fillMode == 1) {
                            StringUtils.sleepQuietly(50);
                        }
                    }
                    dataCursor.moveToNext();
                }
                if (cancelLoad) {
                    break;
                }
                // A page shorter than 200 rows, or an unpaged pragma result, is the last one
                if (pageRows < 200 || StringUtils.left(lastQuery, 6).equalsIgnoreCase("pragma")) {
                    pageRows = 0;
                    continue;
                }
                queryOffset += 200;
                pagedQuery = new StringBuilder(String.valueOf(lastQuery)).append(" LIMIT ").append(pageSize)
                        .append(" OFFSET ").append(StringUtils.longToString((long) queryOffset)).toString();
                if (!dataCursor.execute(pagedQuery)) {
                    StringUtils.showMessage("Error", "Error filling a ListView!", this.dialog, this.dialog.uiHandler);
                    return false;
                }
                pageRows = dataCursor.getRowCount();
            }
            if (fillMode != 3) {
                updateRowCount(synchronous, pendingRows);
                pendingRows = 0;
            }
        } else {
            String[] records = CDadosCarregados.remoteDb.getRows(connectionId);
            int recordCount = CDadosCarregados.remoteDb.getRowCount(connectionId);
            bufferCapacity = recordCount + 2 + 100;
            for (int column = 0; column < columnCount; column++) {
                cells[column] = new String[bufferCapacity];
            }
            if (synchronous) {
                RowAdapter adapter = new RowAdapter(this);
                listView.setAdapter(adapter);
                pendingRows = 0;
                row = 0;
            } else {
                StringUtils.runOnUiThread(true, this.dialog.uiHandler, new ResetAdapterCallback(this));
                pendingRows = 0;
                row = 0;
            }
            while (!cancelLoad && recordCount != 0) {
                if (fillMode == 1) {
                    StringUtils.sleepQuietly(1);
                }
                for (int column = 0; column < columnCount; column++) {
                    int source = this.viewMode == 3 ? columnOrder[column] : column;
                    String value = StringUtils.getFieldByChar(records[row], source, '\u0005');
                    if (!columnIsText[column]) {
                        value = StringUtils.normalizeNumber(value);
                    }
                    if (columnKind[column] == 1) {
                        if (columnMaxLength[column] < 0) {
                            cells[column][row] = value;
                        } else {
                            cells[column][row] = StringUtils.left(value, columnMaxLength[column]);
                        }
                    } else if (columnKind[column] == 2) {
                        if (columnDecimals[column] < 0) {
                            cells[column][row] = value;
                        } else {
                            cells[column][row] = StringUtils.formatFixed(StringUtils.parseDoubleSafe(value), 12,
                                    columnDecimals[column], true);
                        }
                    } else if (columnKind[column] == 3) {
                        if (columnMaskValue[column].equals("")) {
                            cells[column][row] = value;
                        } else {
                            cells[column][row] = StringUtils.parseDateFormat(value, columnMaskValue[column]);
                        }
                        if (!columnMask[column].equals("")) {
                            cells[column][row] = StringUtils.formatDate(cells[column][row], columnMask[column]);
                        }
                    } else if (columnKind[column] == 4) {
                        if (columnMaskValue[column].equals("")) {
                            cells[column][row] = value;
                        } else {
                            cells[column][row] = StringUtils.parseTimeFormat(value, columnMaskValue[column]);
                        }
                        if (!columnMask[column].equals("")) {
                            cells[column][row] = StringUtils.formatTime(cells[column][row], columnMask[column]);
                        }
                    } else if (columnKind[column] == 8) {
                        if (columnMaskValue[column].equals("")) {
                            cells[column][row] = value;
                        } else {
                            cells[column][row] = StringUtils.parseDateTimeFormat(value, columnMaskValue[column]);
                        }
                        if (!columnMask[column].equals("")) {
                            cells[column][row] = StringUtils.formatDateTime(cells[column][row], columnMask[column]);
                        }
                    } else {
                        cells[column][row] = value;
                    }
                    if (columnAggregate[column] == 5) {
                        double number = StringUtils.parseDoubleSafe(cells[column][row]);
                        if (row == 0 || number < columnTotal[column]) {
                            columnTotal[column] = number;
                        }
                    } else if (columnAggregate[column] == 6) {
                        double number = StringUtils.parseDoubleSafe(cells[column][row]);
                        if (row == 0 || number > columnTotal[column]) {
                            columnTotal[column] = number;
                        }
                    } else if (columnAggregate[column] > 1) {
                        columnTotal[column] = columnTotal[column] + StringUtils.parseDoubleSafe(cells[column][row]);
                    }
                    if (column == 0) {
                        pendingRows++;
                    }
                }
                if (cancelLoad) {
                    break;
                }
                row++;
                if (row % 50 == 0) {
                    if (fillMode != 3) {
                        updateRowCount(synchronous, pendingRows);
                        pendingRows = 0;
                    }
                    if (fillMode == 1) {
                        StringUtils.sleepQuietly(50);
                    }
                }
                if (row >= recordCount) {
                    break;
                }
            }
            if (fillMode != 3) {
                updateRowCount(synchronous, pendingRows);
                pendingRows = 0;
            }
            CDadosCarregados.remoteDb.disconnect(connectionId);
        }
        if (hasAggregate) {
            // An empty row followed by the totals row
            for (int column = 0; column < columnCount; column++) {
                cells[column][rowsLoaded.get() + pendingRows] = "";
            }
            int totalsOffset = pendingRows + 1;
            int totalsRow = row + 1;
            for (int column = 0; column < columnCount; column++) {
                cells[column][rowsLoaded.get() + totalsOffset] = "";
                if (columnAggregate[column] > 1) {
                    if (columnAggregate[column] == 3) {
                        if (row > 0) {
                            columnTotal[column] = columnTotal[column] / row;
                        }
                    } else if (columnAggregate[column] == 4) {
                        columnTotal[column] = row;
                    }
                    if (columnAggregate[column] == 7) {
                        cells[column][rowsLoaded.get() + totalsOffset] = columnFooter[column];
                    } else if (columnKind[column] == 1) {
                        if (columnMaxLength[column] >= 0) {
                            cells[column][rowsLoaded.get() + totalsOffset] = StringUtils.left(
                                    StringUtils.formatFixed(columnTotal[column], 12, 9, false), columnMaxLength[column]);
                        } else {
                            cells[column][rowsLoaded.get() + totalsOffset] = StringUtils
                                    .formatFixed(columnTotal[column], 12, 9, false);
                        }
                    } else if (columnKind[column] == 2) {
                        if (columnDecimals[column] < 0) {
                            cells[column][rowsLoaded.get() + totalsOffset] = StringUtils
                                    .formatFixed(columnTotal[column], 12, 9, false);
                        } else {
                            cells[column][rowsLoaded.get() + totalsOffset] = StringUtils
                                    .formatFixed(columnTotal[column], 12, columnDecimals[column], true);
                        }
                    } else {
                        cells[column][rowsLoaded.get() + totalsOffset] = StringUtils.formatFixed(columnTotal[column],
                                12, 9, false);
                    }
                }
            }
            pendingRows = totalsOffset + 1;
            int nextRow = totalsRow + 1;
        }
        updateRowCount(synchronous, pendingRows);
        return true;
    }

    void updateRowCount(boolean synchronous, int count) {
        rowsLoaded.addAndGet(count);
        if (synchronous) {
            rowsShown.addAndGet(count);
            RowAdapter adapter = (RowAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            StringUtils.runOnUiThread(false, dialog.uiHandler, new AddOffsetTask(this, count));
        }
    }

    String growBuffers(boolean useLoadedCount) {
        String error;
        try {
            String[][] newCells = new String[columnCount][];
            boolean copyBackColors = hasCellColors && cellBackColorSet != null && cellBackColorSet[0] != null;
            int[][] newBackColors = (int[][]) null;
            boolean[][] newBackColorSet = (boolean[][]) null;
            if (copyBackColors) {
                newBackColors = new int[columnCount][];
                newBackColorSet = new boolean[columnCount][];
            }
            boolean copyTextColors = hasCellColors && cellTextColorSet != null && cellTextColorSet[0] != null;
            int[][] newTextColors = (int[][]) null;
            boolean[][] newTextColorSet = (boolean[][]) null;
            if (copyTextColors) {
                newTextColors = new int[columnCount][];
                newTextColorSet = new boolean[columnCount][];
            }
            for (int column = 0; column < columnCount; column++) {
                newCells[column] = new String[bufferCapacity * 2 + 1000];
                if (copyBackColors) {
                    newBackColors[column] = new int[bufferCapacity * 2 + 1000];
                    newBackColorSet[column] = new boolean[bufferCapacity * 2 + 1000];
                }
                if (copyTextColors) {
                    newTextColors[column] = new int[bufferCapacity * 2 + 1000];
                    newTextColorSet[column] = new boolean[bufferCapacity * 2 + 1000];
                }
            }
            int rows = useLoadedCount ? rowsLoaded.get() : getRowCount();
            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columnCount; column++) {
                    newCells[column][row] = cells[column][row];
                    if (copyBackColors) {
                        newBackColors[column][row] = cellBackColors[column][row];
                        newBackColorSet[column][row] = cellBackColorSet[column][row];
                    }
                    if (copyTextColors) {
                        newTextColors[column][row] = cellTextColors[column][row];
                        newTextColorSet[column][row] = cellTextColorSet[column][row];
                    }
                }
            }
            cells = newCells;
            if (copyBackColors) {
                cellBackColors = newBackColors;
                cellBackColorSet = newBackColorSet;
            }
            if (copyTextColors) {
                cellTextColors = newTextColors;
                cellTextColorSet = newTextColorSet;
            }
            bufferCapacity = bufferCapacity * 2 + 1000;
            return "";
        } catch (Exception e) {
            error = e.toString();
        } catch (Error e) {
            error = e.toString();
        }
        return error;
    }

    void shiftRowsFrom(int index) {
        for (int row = getRowCount(); row > index; row--) {
            for (int column = 0; column < columnCount; column++) {
                cells[column][row] = cells[column][row - 1];
                if (hasCellColors && cellBackColors != null && cellBackColorSet[column] != null) {
                    cellBackColors[column][row] = cellBackColors[column][row - 1];
                    cellBackColorSet[column][row] = cellBackColorSet[column][row - 1];
                }
                if (hasCellColors && cellTextColors != null && cellTextColorSet[column] != null) {
                    cellTextColors[column][row] = cellTextColors[column][row - 1];
                    cellTextColorSet[column][row] = cellTextColorSet[column][row - 1];
                }
            }
        }
    }

    int getRowCount() {
        while (busyLoading) {
            StringUtils.sleepQuietly(250);
        }
        return rowsLoaded.get();
    }

    String appendRow(int index, boolean refresh) {
        int count = getRowCount();
        String error;
        if (index >= 0 && index < count) {
            if (count >= bufferCapacity) {
                error = growBuffers(false);
                if (!error.equals("")) {
                    return error;
                }
            }
            shiftRowsFrom(index);
            for (int column = 0; column < columnCount; column++) {
                setCellValue(index, column, "", false, refresh);
                if (hasCellColors && cellBackColorSet != null && cellBackColorSet[column] != null) {
                    cellBackColorSet[column][index] = false;
                }
                if (hasCellColors && cellTextColorSet != null && cellTextColorSet[column] != null) {
                    cellTextColorSet[column][index] = false;
                }
            }
            rowsLoaded.incrementAndGet();
        } else {
            if (count >= bufferCapacity) {
                error = growBuffers(false);
                if (!error.equals("")) {
                    return error;
                }
            }
            rowsLoaded.incrementAndGet();
            for (int column = 0; column < columnCount; column++) {
                setCellValue(count, column, "", false, refresh);
                if (hasCellColors && cellBackColorSet != null && cellBackColorSet[column] != null) {
                    cellBackColorSet[column][count] = false;
                }
                if (hasCellColors && cellTextColorSet != null && cellTextColorSet[column] != null) {
                    cellTextColorSet[column][count] = false;
                }
            }
        }
        StringUtils.runOnUiThread(true, dialog.uiHandler, new IncrementCountTask(this, count));
        return "";
    }

    void removeRowAt(int index) {
        if (index != -1) {
            int count = getRowCount();
            for (; index < count - 1; index++) {
                for (int column = 0; column < columnCount; column++) {
                    cells[column][index] = cells[column][index + 1];
                    if (hasCellColors && cellBackColors != null && cellBackColorSet[column] != null) {
                        cellBackColors[column][index] = cellBackColors[column][index + 1];
                        cellBackColorSet[column][index] = cellBackColorSet[column][index + 1];
                    }
                    if (hasCellColors && cellTextColors != null && cellTextColorSet[column] != null) {
                        cellTextColors[column][index] = cellTextColors[column][index + 1];
                        cellTextColorSet[column][index] = cellTextColorSet[column][index + 1];
                    }
                }
            }
            for (int column = 0; column < columnCount; column++) {
                cells[column][count - 1] = "";
                if (hasCellColors && cellBackColors != null && cellBackColorSet[column] != null) {
                    cellBackColors[column][count - 1] = Color.rgb(0, 0, 0);
                    cellBackColorSet[column][count - 1] = false;
                }
                if (hasCellColors && cellTextColors != null && cellTextColorSet[column] != null) {
                    cellTextColors[column][count - 1] = Color.rgb(0, 0, 0);
                    cellTextColorSet[column][count - 1] = false;
                }
            }
            rowsLoaded.decrementAndGet();
            StringUtils.runOnUiThread(true, dialog.uiHandler, new DecrementCountTask(this));
            return;
        }
        // -1 clears all rows
        rowsLoaded.set(0);
        StringUtils.runOnUiThread(true, dialog.uiHandler, new ClearAdapterCallback(this));
        anchorRow = -1;
        lastRow = -1;
        selectedRow = -1;
    }

    boolean setCellValue(int row, int column, String value, boolean refreshSelection, boolean refresh) {
        boolean done = false;
        if (row + 10 > rowsLoaded.get()) {
            while (busyLoading && row + 10 > rowsLoaded.get()) {
                StringUtils.sleepQuietly(250);
            }
        }
        if ((row < rowsLoaded.get() || row < getRowCount()) && column >= 0 && column < columnCount) {
            if (columnKind[column] == 3) {
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.parseDateFormat(value, columnMaskValue[column]);
                }
                if (!columnMask[column].equals("")) {
                    value = StringUtils.formatDate(value, columnMask[column]);
                }
            } else if (columnKind[column] == 4) {
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.parseTimeFormat(value, columnMaskValue[column]);
                }
                if (!columnMask[column].equals("")) {
                    value = StringUtils.formatTime(value, columnMask[column]);
                }
            } else if (columnKind[column] == 8) {
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.parseDateTimeFormat(value, columnMaskValue[column]);
                }
                if (!columnMask[column].equals("")) {
                    value = StringUtils.formatDateTime(value, columnMask[column]);
                }
            }
            cells[column][row] = value;
            if (refreshSelection) {
                StringUtils.runOnUiThread(true, dialog.uiHandler, new RefreshTableTask(this));
            }
            if (refresh) {
                StringUtils.runOnUiThread(true, dialog.uiHandler, new NotifyDataChangedTask(this));
            }
            done = true;
        }
        return done;
    }

    String getCellValue(int row, int column) {
        if (row + 10 > rowsLoaded.get()) {
            while (busyLoading && row + 10 > rowsLoaded.get()) {
                StringUtils.sleepQuietly(250);
            }
        }
        String value;
        if (row < rowsLoaded.get()) {
            value = cells[column][row];
            if (value == null) {
                value = "";
            } else if (columnKind[column] == 3) {
                if (!columnMask[column].equals("")) {
                    value = StringUtils.parseDateFormat(value, columnMask[column]);
                }
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.formatDate(value, columnMaskValue[column]);
                }
            } else if (columnKind[column] == 4) {
                if (!columnMask[column].equals("")) {
                    value = StringUtils.parseTimeFormat(value, columnMask[column]);
                }
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.formatTime(value, columnMaskValue[column]);
                }
            } else if (columnKind[column] == 8) {
                if (!columnMask[column].equals("")) {
                    value = StringUtils.parseDateTimeFormat(value, columnMask[column]);
                }
                if (!columnMaskValue[column].equals("")) {
                    value = StringUtils.formatDateTime(value, columnMaskValue[column]);
                }
            }
        } else {
            value = "";
        }
        return value;
    }

    int findCellIndex(int start, int column, boolean caseSensitive, String text) {
        while (busyLoading) {
            StringUtils.sleepQuietly(250);
        }
        if (column < columnCount) {
            if (columnKind[column] == 3) {
                if (!columnMaskValue[column].equals("")) {
                    text = StringUtils.parseDateFormat(text, columnMaskValue[column]);
                }
            } else if (columnKind[column] == 4) {
                if (!columnMaskValue[column].equals("")) {
                    text = StringUtils.parseTimeFormat(text, columnMaskValue[column]);
                }
            } else if (columnKind[column] == 8 && !columnMaskValue[column].equals("")) {
                text = StringUtils.parseDateTimeFormat(text, columnMaskValue[column]);
            }
            for (; start < rowsLoaded.get(); start++) {
                String value = cells[column][start];
                if (columnKind[column] == 3) {
                    if (!columnMask[column].equals("")) {
                        value = StringUtils.parseDateFormat(value, columnMask[column]);
                    }
                } else if (columnKind[column] == 4) {
                    if (!columnMask[column].equals("")) {
                        value = StringUtils.parseTimeFormat(value, columnMask[column]);
                    }
                } else if (columnKind[column] == 8 && !columnMask[column].equals("")) {
                    value = StringUtils.parseDateTimeFormat(value, columnMask[column]);
                }
                if (caseSensitive ? value.equals(text) : value.equalsIgnoreCase(text)) {
                    return start;
                }
            }
            return -1;
        }
        return -1;
    }

    int findNumericIndex(int start, int column, double number) {
        while (busyLoading) {
            StringUtils.sleepQuietly(250);
        }
        if (column < columnCount) {
            for (; start < rowsLoaded.get(); start++) {
                if (StringUtils.parseDoubleSafe(cells[column][start]) == number) {
                    return start;
                }
            }
            return -1;
        }
        return -1;
    }

    boolean selectRowIndex(int row, boolean scroll, boolean fireEvent) {
        if (scroll) {
            listView.setSelection(row);
        }
        int previousRow = this.selectedRow;
        this.selectedRow = row;
        if (scroll) {
            RowAdapter adapter = (RowAdapter) listView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (row == -1) {
            releaseColumnRefs();
        } else {
            if (row + 10 >= rowsLoaded.get()) {
                while (busyLoading && row + 10 >= rowsLoaded.get()) {
                    StringUtils.sleepQuietly(250);
                }
            }
            if (row >= rowsLoaded.get()) {
                this.selectedRow = -1;
                releaseColumnRefs();
            } else {
                refreshRowLinks(row);
                if (scroll) {
                    listView.setSelection(row);
                }
            }
        }
        if (fireEvent && previousRow != this.selectedRow && featureX6 && previousRow != this.selectedRow) {
            new ActionHandler(new Handler(), dialog).dispatch(dialog.formId, controlId, "X6");
        }
        return true;
    }

    boolean setCellColorRange(int row, int column, boolean setBackColor, int backColor, boolean setTextColor,
            int textColor, boolean refresh) {
        boolean done = false;
        if (hasCellColors) {
            int count = getRowCount();
            if (row < count && column < columnCount) {
                // A negative row or column stands for all rows or columns
                int firstRow;
                if (row < 0) {
                    row = count - 1;
                    firstRow = 0;
                } else {
                    firstRow = row;
                }
                int firstColumn;
                if (column < 0) {
                    column = columnCount - 1;
                    firstColumn = 0;
                } else {
                    firstColumn = column;
                }
                if (setBackColor) {
                    if (cellBackColorSet[firstColumn] == null) {
                        for (int c = 0; c < columnCount; c++) {
                            cellBackColors[c] = new int[bufferCapacity];
                            cellBackColorSet[c] = new boolean[bufferCapacity];
                            for (int r = 0; r < count; r++) {
                                cellBackColorSet[c][r] = false;
                            }
                        }
                    }
                    for (int c = firstColumn; c <= column; c++) {
                        for (int r = firstRow; r <= row; r++) {
                            cellBackColors[c][r] = backColor;
                            cellBackColorSet[c][r] = true;
                        }
                    }
                }
                if (setTextColor) {
                    if (cellTextColorSet[firstColumn] == null) {
                        for (int c = 0; c < columnCount; c++) {
                            cellTextColors[c] = new int[bufferCapacity];
                            cellTextColorSet[c] = new boolean[bufferCapacity];
                            for (int r = 0; r < count; r++) {
                                cellTextColorSet[c][r] = false;
                            }
                        }
                    }
                    for (; firstColumn <= column; firstColumn++) {
                        for (int r = firstRow; r <= row; r++) {
                            cellTextColors[firstColumn][r] = textColor;
                            cellTextColorSet[firstColumn][r] = true;
                        }
                    }
                }
                if (refresh) {
                    StringUtils.runOnUiThread(true, dialog.uiHandler, new RefreshAdapterTask(this));
                }
                done = true;
            }
        }
        return done;
    }

    boolean getCellColors(int row, int column, IntHolder backColor, IntHolder textColor) {
        boolean found = false;
        if (hasCellColors && row < getRowCount() && column < columnCount && row >= 0 && column >= 0) {
            if (backColor != null) {
                if (cellBackColorSet[column] == null) {
                    backColor.value = row % 2 != 0 ? oddRowColor : evenRowColor;
                } else if (cellBackColorSet[column][row]) {
                    backColor.value = cellBackColors[column][row];
                } else {
                    backColor.value = row % 2 != 0 ? oddRowColor : evenRowColor;
                }
            }
            if (textColor != null) {
                if (cellTextColorSet[column] == null) {
                    textColor.value = defaultTextColor;
                } else if (cellTextColorSet[column][row]) {
                    textColor.value = cellTextColors[column][row];
                } else {
                    textColor.value = defaultTextColor;
                }
            }
            found = true;
        }
        return found;
    }

    void refreshRowLinks(int row) {
        for (int column = 0; column < columnCount; column++) {
            boolean linked = false;
            if (columnVarIds[column] >= 0 && columnVarIds[column] < 1000) {
                linked = true;
            }
            if (columnLocalVarIds[column] >= 0 && columnLocalVarIds[column] < 100) {
                linked = true;
            }
            if (linked) {
                String value;
                if (row < 0) {
                    value = "";
                } else {
                    value = cells[column][row];
                    if (value == null) {
                        value = "";
                    }
                }
                if (columnKind[column] == 3) {
                    if (!columnMask[column].equals("")) {
                        value = StringUtils.parseDateFormat(value, columnMask[column]);
                    }
                    if (!columnMaskValue[column].equals("")) {
                        value = StringUtils.formatDate(value, columnMaskValue[column]);
                    }
                } else if (columnKind[column] == 4) {
                    if (!columnMask[column].equals("")) {
                        value = StringUtils.parseTimeFormat(value, columnMask[column]);
                    }
                    if (!columnMaskValue[column].equals("")) {
                        value = StringUtils.formatTime(value, columnMaskValue[column]);
                    }
                } else if (columnKind[column] == 8) {
                    if (!columnMask[column].equals("")) {
                        value = StringUtils.parseDateTimeFormat(value, columnMask[column]);
                    }
                    if (!columnMaskValue[column].equals("")) {
                        value = StringUtils.formatDateTime(value, columnMaskValue[column]);
                    }
                }
                if (columnVarIds[column] >= 0 && columnVarIds[column] < 1000) {
                    CDadosCarregados.setVariable(null, null, columnVarIds[column], value, true, columnIsText[column]);
                }
                if (columnLocalVarIds[column] >= 0 && columnLocalVarIds[column] < 100) {
                    CDadosCarregados.setVariable(dialog, null, columnLocalVarIds[column], value, true,
                            columnIsText[column]);
                }
            }
        }
    }

    void updateFlagI(int mode) {
        if (mode == 1) {
            this.firstLoad = false;
        } else if (mode == 3 && getRowCount() <= 0) {
            this.firstLoad = false;
        }
    }

    void autoSizeColumn(int column, int width) {
        int index = 0;
        if (width < 0) {
            // -1 fits the contents, -2 also fits the title
            RowAdapter adapter = (RowAdapter) listView.getAdapter();
            TextView measureView = new TextView(dialog);
            measureView.setSingleLine(true);
            measureView.setTypeface(typeface, fontStyle);
            measureView.setTextSize(CDadosCarregados.scaleFontSize(textSize));
            int padding = (int) (headerHeight * 0.6);
            int maxWidth = 0;
            for (int row = 0; row < rowsLoaded.get(); row++) {
                int cellWidth = 0;
                try {
                    cellWidth = (int) measureView.getPaint().measureText(cells[column][row]) + padding;
                } catch (Exception e) {}
                maxWidth = Math.max(maxWidth, cellWidth);
            }
            if (width == -2) {
                int titleWidth = 0;
                try {
                    titleWidth = (int) measureView.getPaint().measureText(columnTitles[column]) + padding;
                } catch (Exception e) {}
                maxWidth = Math.max(maxWidth, titleWidth);
            }
            columnWidths[column] = maxWidth;
            if (column == columnCount - 1) {
                // The last column fills the rest of the control
                int otherWidth = 0;
                for (; index < columnCount - 1; index++) {
                    otherWidth += columnWidths[index];
                }
                int controlWidth = getLayoutParams().width;
                if (columnWidths[column] + otherWidth < controlWidth) {
                    columnWidths[column] = controlWidth - otherWidth;
                }
                return;
            }
            return;
        }
        columnWidths[column] = dialog.scaleDimension(width, 1);
    }

    void refreshAll() {
        StringUtils.runOnUiThread(true, dialog.uiHandler, new LayoutColumnsTask(this));
    }

    void refreshAllLater() {
        StringUtils.runOnUiThread(true, dialog.uiHandler, new LayoutColumnsInsetTask(this));
    }

    void updateVisibility() {
        int availableWidth = (int) (dialog.scaleDimension(layouts[dialog.layoutIndex].getWidth(), 1) * 1.01);
        fitsWidth = totalWidth <= availableWidth;
    }

    void updateLayoutHeight() {
        updateVisibility();
        if (hasHeader) {
            listView.getLayoutParams().height = dialog.scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2)
                    - headerHeight;
            ((AbsoluteLayout) listView.getParent()).getLayoutParams().height = dialog
                    .scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2);
        } else {
            listView.getLayoutParams().height = dialog.scaleDimension(layouts[dialog.layoutIndex].getHeight(), 2);
        }
    }

    void runPolling() {
        blinking = true;
        String originalColor = this.backgroundColorText;
        IntHolder phase = new IntHolder(0);
        int count = 0;
        while (!blinkStopped) {
            StringUtils.runOnUiThread(false, dialog.uiHandler, new SelectItemTask(this, phase));
            count++;
            StringUtils.sleepQuietly(blinkDelay);
            if (blinkCount > 0 && count >= blinkCount) {
                break;
            }
            phase.value++;
            if (phase.value > 1) {
                phase.value = 0;
            }
        }
        StringUtils.runOnUiThread(false, dialog.uiHandler, new SelectTextTask(this, originalColor));
        blinking = false;
    }

    void startPolling(boolean start, String firstColor, String secondColor, int blinkDelay, int blinkCount) {
        if (start) {
            blinkColors[0] = firstColor;
            blinkColors[1] = secondColor;
            this.blinkDelay = blinkDelay;
            this.blinkCount = blinkCount;
            if (this.blinkCount <= 0) {
                this.blinkCount = -1;
            }
            blinkStopped = false;
            CDadosCarregados.executor.execute(new TablePollTask(this));
        } else {
            blinkStopped = true;
        }
    }

    public void setSortKey(int selectedColumn) {
        this.selectedColumn = selectedColumn;
        RowAdapter adapter = (RowAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
