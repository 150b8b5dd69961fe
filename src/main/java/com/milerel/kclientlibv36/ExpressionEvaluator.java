/*
 * Evaluates the expression strings of a form at run time and returns every result as a string, so
 * numbers, booleans ("1" or "0"), dates and times all travel as text. Expressions arrive already
 * split: each separator is control character 17, then a kind digit, then the nesting level written
 * with at least two digits. evaluateConcat, evaluateArithmetic, evaluateComparison and
 * evaluateCondition each split only on their own kind at their own level and pass each piece to
 * evaluateTerm. evaluateTerm resolves literals, variables, system values and the named functions,
 * recursing one level deeper for parentheses and function arguments; isNumeric decides whether
 * comparisons and lookups treat a token as a number or as text. The remaining methods turn FIELD,
 * VAR, LVAR, TVAR and CTRL references into SQL text and append any referenced tables to a
 * caller-owned StringHolder.
 */
package com.milerel.kclientlibv36;

import android.app.AlertDialog;
import android.os.Handler;
import android.util.Base64;

import java.util.Calendar;

/**
 * Besides the dialog and handler fields, no state survives between calls; every method builds its
 * own tokenizers and local variables, so one instance can be reused for any number of expressions
 * of the same form.
 */
public class ExpressionEvaluator {
	/**
	 * Form that supplies control text and kinds, local values and flags, record lookups, column
	 * sums and variable resolution; it is also passed to AlertDialog.Builder, so it must be an
	 * Android Context.
	 */
	CMyFormDlg dialog;
	/**
	 * Thread target for StringUtils.showMessage error boxes and for the YESNO dialog task; any
	 * method that reports an error or asks a question depends on it.
	 */
	Handler handler;
	
	/**
	 * Every separator starts with this character, followed by a kind digit and the level: "1" for
	 * concat and arithmetic operators, "2" for function arguments, "3" for comparison operators
	 * and "4" for AND/OR. Levels below 10 get a leading zero, so arguments at level 3 split on
	 * this character plus "203", and at level 12 on it plus "212".
	 */
	static final String delimiter = String.valueOf((char)17);
	
	/**
	 * Uses the dialog's own uiHandler, so messages and the YESNO dialog are posted through the
	 * form's handler.
	 */
	public ExpressionEvaluator( CMyFormDlg dialog ) {
		this.dialog = dialog;
		this.handler = dialog.uiHandler;
	}
	
	/**
	 * Lets the caller choose which Handler receives message boxes and the YESNO dialog task, in
	 * place of the dialog's uiHandler.
	 */
	public ExpressionEvaluator( CMyFormDlg dialog, Handler handler ) {
		this.dialog = dialog;
		this.handler = handler;
	}
	
	/**
	 * Splits aString on this level's operator separator and joins the terms left to right with
	 * "+"; text with no separator at all goes straight to evaluateTerm, and an empty string
	 * returns "". The table, prepend and list parameters are only passed through, so FIELD
	 * references inside the terms can register their tables and COL_EXPORT or RVAR can read the
	 * current list row.
	 */
	String evaluateConcat( String aString, ControlContext ctx, int hierarchyLevel, int calculateOrConcatOrCondition, StringHolder aTables, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend, DrawState[] aDbListFields, int nDbListCount, String[] sListRecord, int nRecordSize ) {
		String sTextToken;
		String sString;
		String sSeperator;
		
		// Returns "" without tokenizing, so an empty expression yields empty text and not an
		// error.
		if ( aString.equals("") ) {
			return "";
		}
		
		// Only text that contains the separator character can hold operators; anything else is a
		// single term.
		if ( aString.contains( delimiter ) ) {
			// Removes line breaks that sit between two separator characters before splitting, so
			// they never end up inside a term.
			aString = aString.replace(delimiter + "\r\n" + delimiter, "");
			
			// Builds this level's operator separator; at level 1 the text is split on the
			// separator character plus "101", which leaves operators of deeper levels inside the
			// terms.
			if ( hierarchyLevel < 10 ) {
				sSeperator = delimiter + "10" + StringUtils.intToString(hierarchyLevel);
			} else {
				sSeperator = delimiter + "1" + StringUtils.intToString(hierarchyLevel);
			}

			// The tokens alternate: term, operator, term, operator and so on, so each pass of the
			// loop below takes one operator and the term to its right.
			Tokenizer strTokenizer = new Tokenizer( aString, sSeperator ); 
			boolean bFirstToken = true;
			sString = "";
			sTextToken = "";
			
			// The running result lives in sTextToken; each pass combines it with the next term, so
			// "a" + "b" + "c" is folded left to right into one value.
			while ( true ) {
				if ( bFirstToken ) {
					sTextToken = strTokenizer.nextToken();
					bFirstToken = false;
				}
				
				// With nothing left after the current term, that term (or the quoted running
				// result) is evaluated and returned; this is the only exit of the loop.
				if ( strTokenizer.hasMoreTokens() == false ) {
					return evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListFields, nDbListCount, sListRecord, nRecordSize );
				}
				
				// The operator token is stored in sSeperator, which reuses the variable that held
				// the split separator; the tokenizer already has its own copy.
				sSeperator = strTokenizer.nextToken(); // operand
				
				// A trailing operator with no right term is treated as joining an empty string.
				if ( strTokenizer.hasMoreTokens() == true ) {
					sString = strTokenizer.nextToken(); // term2
				} else {
					sString ="";
				}
				
				if ( sSeperator.equals( "+" ) ) {
					sTextToken = evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListFields, nDbListCount, sListRecord, nRecordSize ) 
							   + evaluateTerm( sString, ctx, hierarchyLevel, calculateOrConcatOrCondition, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListFields, nDbListCount, sListRecord, nRecordSize );
					// The joined text is wrapped in double quotes so that the next evaluateTerm
					// call sees a text term and strips the quotes again; without this the joined
					// text would be parsed as a keyword or function name. Trace: "a" + "b" + "c"
					// gives "\"ab\"", which evaluateTerm turns back into "ab" before appending
					// "c".
					sTextToken = "\"" + sTextToken + "\"";
				} else {
					// Any operator other than "+" only shows a message; sTextToken keeps its value
					// and the loop continues with the next operator and term.
					StringUtils.showMessage( 
							"Error", 
							"Invalid string operation detected (" + sSeperator + ")!" + "\r\n" + "Please contact your software vendor to solve this problem!", 
							dialog, 
							handler );
				}
			}
		} else {
			// A term without separators is evaluated directly, which covers literals, variables
			// and function calls whose own arguments are nested one level deeper.
			return evaluateTerm( aString, ctx, hierarchyLevel, calculateOrConcatOrCondition, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListFields, nDbListCount, sListRecord, nRecordSize );
		}
	}
	
	/**
	 * Resolves one term: the first group of tests needs no argument splitting and returns at once;
	 * text and parenthesis terms drop the first and last character ("\"abc\"" gives "abc"). For
	 * function calls the argument separator for this level is built, and each argument is
	 * evaluated one level deeper as text (evaluateConcat, mode 1) or as a number
	 * (evaluateArithmetic, mode 2). calculateOrConcatOrCondition only steers parenthesis terms: 3
	 * evaluates them as a condition, 2 as arithmetic, anything else as text. A term that matches
	 * nothing is returned unchanged, which is how plain numbers and earlier results pass through.
	 */
	String evaluateTerm( String sString, ControlContext ctx, int hierarchyLevel, int calculateOrConcatOrCondition, StringHolder aTables, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend, DrawState[] aDbListfields, int nDbListCount, String[] sListRecord, int nRecordSize ) {
		String sSeperator;
		
		// CTRL returns the control's text from the dialog; VAR and LVAR index
		// CDadosCarregados.globalValues and dialog.values with the parsed number and, unlike RVAR,
		// do no range check, so the index has to exist in those arrays.
		if ( StringUtils.startsWithIgnoreCase( sString, "CTRL(" ) ) {

			// ControlName
			return dialog.getControlText( StringUtils.extractBetween( "CTRL(", sString, ")" ) );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "VAR(" ) ) {

			// Var Index
			return CDadosCarregados.globalValues[ StringUtils.parseIntSafe( 
					StringUtils.extractBetween( "VAR(", sString, ")" ) ) ];

		} else if ( StringUtils.startsWithIgnoreCase( sString, "LVAR(" ) ) {

			// Var Index
			return dialog.values[ StringUtils.parseIntSafe( 
					StringUtils.extractBetween( "LVAR(", sString, ")" ) ) ];

		} else if ( StringUtils.startsWithIgnoreCase( sString, "TVAR(" ) ) {

			// Var Index
			if ( ctx == null ) {
				// Without a ControlContext there are no table lines to read, so TVAR yields empty
				// text.
				return "";
			}
			
			// TVAR indexes ctx.lines with the parsed number and, like VAR and LVAR, relies on the
			// index being valid.
			return ctx.lines[ StringUtils.parseIntSafe( 
					StringUtils.extractBetween( "TVAR(", sString, ")" ) ) ];

		} else if ( StringUtils.startsWithIgnoreCase( sString, "RVAR(" ) ) {

			// Var Index
			if ( sListRecord == null ) {
				// RVAR reads a field of the current list record; with no record the result is
				// empty text.
				return "";
			}
			int index = StringUtils.parseIntSafe( 
					StringUtils.extractBetween( "RVAR(", sString, ")" ) );
			// Valid indexes are 0 to nRecordSize - 1; with nRecordSize 5, RVAR(5) or RVAR(-1)
			// return "" and RVAR(4) returns the last field.
			if ( index < 0 || index >= nRecordSize ) {
				return "";
			}
			return sListRecord[ index ];

		} else if ( StringUtils.startsWithIgnoreCase( sString, "(" ) ) {

			// Parenthesis term
			if ( calculateOrConcatOrCondition == 3 ) {
				// The inner text is evaluated at hierarchyLevel + 1 because its operators were
				// marked with the next level's separators; at level 1, "(a+b)" carries a level 2
				// "+" that the outer split never sees.
				if ( evaluateCondition( 
						StringUtils.extractBetween( "(", sString, ")" ), 
						ctx, 
						hierarchyLevel + 1,
						aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) {
					// Condition results are expressed as "1" or "0" so they can take part in
					// further arithmetic, comparisons or concatenation.
					return "1";
				} else {
					return "0";
				}
			} else if ( calculateOrConcatOrCondition == 2 ) {
				// Numeric mode keeps the parenthesised part numeric; evaluateArithmetic normalizes
				// only at level 1, so the inner result comes back as its raw text.
				return evaluateArithmetic( 
						StringUtils.extractBetween( "(", sString, ")" ), 
						ctx, 
						hierarchyLevel + 1,
						2,
						aDbListfields, nDbListCount, sListRecord, nRecordSize );
			} else {
				// Any other mode evaluates the inner text as concatenation and switches the inner
				// mode to 1, so deeper parentheses are no longer treated as conditions.
				return evaluateConcat( 
						StringUtils.extractBetween( "(", sString, ")" ), 
						ctx, 
						hierarchyLevel + 1,
						1,
						aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			}

		} else if ( StringUtils.startsWithIgnoreCase( sString, "\"" ) ) {

			// Text term
			return StringUtils.mid( sString, 1, sString.length() - 2 );

		} else if ( sString.equalsIgnoreCase( "TRUE" ) ) {

			// TRUE, YES and "1" map to "1", FALSE, NO and "0" map to "0", case-insensitively for
			// the words, so booleans enter arithmetic and conditions as plain numbers.
			return "1";

		} else if ( sString.equalsIgnoreCase( "FALSE" ) ) {

			return "0";
			
		} else if ( sString.equalsIgnoreCase( "YES" ) ) {

			return "1";

		} else if ( sString.equalsIgnoreCase( "NO" ) ) {

			return "0";
			
		} else if ( sString.equals( "1" ) ) {

			return "1";

		} else if ( sString.equals( "0" ) ) {

			return "0";

		} else if ( sString.equalsIgnoreCase( "ERRORCODE" ) ) {

			// The error keywords read ctx.info: ERRORCODE and ERRORACTIONID give numbers and fall
			// back to "0", ERRORMSG and IERRORCODE give text and fall back to "", whenever ctx or
			// ctx.info is missing.
			if ( ctx == null ) {
				return "0";
			}
			if ( ctx.info == null ) {
				return "0";
			}
			return StringUtils.intToString( ctx.info.index );

		} else if ( sString.equalsIgnoreCase( "ERRORMSG" ) ) {

			if ( ctx == null ) {
				return "";
			}
			if ( ctx.info == null ) {
				return "";
			}
			return ctx.info.name;

		} else if ( sString.equalsIgnoreCase( "IERRORCODE" ) ) {

			if ( ctx == null ) {
				return "";
			}
			if ( ctx.info == null ) {
				return "";
			}
			return ctx.info.path;

		} else if ( sString.equalsIgnoreCase( "ERRORACTIONID" ) ) {

			if ( ctx == null ) {
				return "0";
			}
			if ( ctx.info == null ) {
				return "0";
			}
			return StringUtils.intToString( ctx.info.selectedIndex );

		} else if ( sString.equalsIgnoreCase( "ENTER" ) ) {

			// ENTER yields carriage return plus line feed, while CR, LF, TAB and DQUOTE each yield
			// one character, so expressions can build text containing these characters without
			// quoting them.
			return "\r\n";

		} else if ( sString.equalsIgnoreCase( "PI" ) ) {

			// PI is printed with width 25 and 20 decimal places from the shared
			// CDadosCarregados.piValue, the same value the degree and radian conversions use.
			return StringUtils.formatNumber( CDadosCarregados.piValue, 25, 20);

		} else if ( sString.equalsIgnoreCase( "CR" ) ) {

			return String.valueOf( (char)13 );
			
		} else if ( sString.equalsIgnoreCase( "LF" ) ) {

			return String.valueOf( (char)10 );
			
		} else if ( sString.equalsIgnoreCase( "TAB" ) ) {

			return String.valueOf( (char)9 );
			
		} else if ( sString.equalsIgnoreCase( "DQUOTE" ) ) {

			return String.valueOf( (char)34 );
						
		} else if ( sString.equalsIgnoreCase( "RECORDCOUNT" ) ) {

			// RECORDCOUNT reads ctx.head.value and falls back to "0" when no ControlContext was
			// passed.
			if ( ctx == null ) {
				return "0";
			} else {
				return StringUtils.intToString( ctx.head.value );
			}
			
		} else if ( sString.equalsIgnoreCase( "CURRENTPLANE" ) ) {

			// CURRENTPLANE reports dialog.currentIndex as an integer string.
			return StringUtils.intToString( dialog.currentIndex );
			
		} else if ( sString.equalsIgnoreCase( "LASTPLANE" ) ) {

			// LASTPLANE reports the value of dialog.formWidth.
			return StringUtils.intToString( dialog.formWidth );
						
		} else if ( sString.equalsIgnoreCase( "KFOLDER" ) ) {

			return CDadosCarregados.basePath;
			
		} else if ( sString.equalsIgnoreCase( "PFOLDER" ) ) {

			return CDadosCarregados.projectPath;

		} else if ( sString.equalsIgnoreCase( "KEYPRESSED" ) ) {

			return StringUtils.intToString( CDadosCarregados.lastEventCode );

		} else if ( sString.equalsIgnoreCase( "CLICKEDCOLUMN" ) ) {

			return StringUtils.intToString( CDadosCarregados.clickedIndex );

		} else if ( sString.equalsIgnoreCase( "PRJ_VERSION" ) ) {

			// Each PRJ_VERSION use opens a cursor on the project database, reads the stored
			// parameter and frees the cursor before returning, so nothing stays open between
			// evaluations.
			DbCursor dbRecordSet = new DbCursor( CDadosCarregados.projectDb );
			sString = StringUtils.loadTerminalParam( dbRecordSet, "PRJ_VERSION", null );
			dbRecordSet.freeTable(); 
			return sString;
			
		} else if ( sString.equalsIgnoreCase( "PRJ_NAME" ) ) {

			return CDadosCarregados.projectName;
			
		} else if ( sString.equalsIgnoreCase( "DB_VERSION" ) ) {

			// DB_VERSION follows the same open, read and free sequence as PRJ_VERSION, only with a
			// different parameter name.
			DbCursor dbRecordSet = new DbCursor( CDadosCarregados.projectDb );
			sString = StringUtils.loadTerminalParam( dbRecordSet, "DB_VERSION", null );
			dbRecordSet.freeTable(); 
			return sString;
			
		} else if ( sString.equalsIgnoreCase( "K_VERSION" ) ) {

			// K_VERSION returns a fixed text held in the code, not a value read at run time.
			return "V3.6.0 2016-04-15";
			
		} else if ( sString.equalsIgnoreCase( "K_SIMULATOR" ) ) {

			// K_SIMULATOR is the constant "0" in this evaluator.
			return "0";
			
		} else if ( hierarchyLevel < 10 ) {

			// Reached only when none of the keywords above returned; the argument separator for
			// this level is kind "2", so at level 1 arguments split on the separator character
			// plus "201".
			sSeperator = delimiter + "20" + StringUtils.intToString( hierarchyLevel );
			
		} else {
			
			// From level 10 up the level already has two digits, so no zero is inserted: level 10
			// gives the separator character plus "210".
			sSeperator = delimiter + "2" + StringUtils.intToString( hierarchyLevel );

		}
		
		if ( StringUtils.startsWithIgnoreCase( sString, "FIELD(" ) ) {

			// FIELD takes its table and column names literally; neither argument is evaluated.
			String p = StringUtils.extractBetween( "FIELD(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sTable = pt.nextToken();
			String sField = pt.nextToken();

			// buildFieldRef returns the SQL column reference and, when aTables is given, appends
			// the table to the FROM list being built.
			return buildFieldRef( sTable, sField, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend ); 

		} else if ( StringUtils.startsWithIgnoreCase( sString, "COL_EXPORT(" ) ) {

			// COL_EXPORT needs the list's field descriptions; without them the result is empty
			// text.
			if ( aDbListfields == null ) {
				return "";
			}

			String p = StringUtils.extractBetween( "COL_EXPORT(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			int nColumn     = StringUtils.parseIntSafe( pt.nextToken() );
			int nDataOffset = StringUtils.parseIntSafe( pt.nextToken() );
			
			// Columns are numbered from 1; with nDbListCount 3, COL_EXPORT(0,...) and
			// COL_EXPORT(4,...) give "", COL_EXPORT(3,...) reads aDbListfields[2].
			if ( nColumn < 1 || nColumn > nDbListCount ) {
				return "";
			}

			// Both the column and the data offset are converted from 1-based to 0-based, so
			// COL_EXPORT(2,1) reads offset 0 of aDbListfields[1].
			return StringUtils.getValue( aDbListfields[ nColumn - 1 ], nDataOffset - 1 );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LEFT(" ) ) {

			String p = StringUtils.extractBetween( "LEFT(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();

			// LEFT evaluates its first argument as text and its second as a number, then keeps
			// that many characters from the start.
			return StringUtils.left( 
					evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ),
					StringUtils.parseIntSafe( 
						evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "MID(" ) ) {

			String p = StringUtils.extractBetween( "MID(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			String sExpr3 = pt.nextToken();

			// MID evaluates the source as text and both the start and length as numbers, each one
			// level deeper than this term.
			sString = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nOffset = StringUtils.parseIntSafe( 
						evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nLen = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr3, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
	
			nOffset--; // 1 based to 0 based
			
			// A negative length means "to the end"; MID("abcdef",3,-1) gives "cdef", while
			// MID("abcdef",2,3) gives "bcd".
			if ( nLen < 0 ) {
				return StringUtils.substringFrom( sString, nOffset );
			} else {
				return StringUtils.mid( sString, nOffset, nLen );
			}

		} else if ( StringUtils.startsWithIgnoreCase( sString, "RIGHT(" ) ) {

			String p = StringUtils.extractBetween( "RIGHT(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();

			// RIGHT mirrors LEFT, keeping the given number of characters from the end.
			return StringUtils.right( 
					evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ),
					StringUtils.parseIntSafe( 
							evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) );
		
		} else if ( StringUtils.startsWithIgnoreCase( sString, "REPLACE(" ) ) {

			String p = StringUtils.extractBetween( "REPLACE(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr = pt.nextToken();
			String sFrom = pt.nextToken();
			String sTo   = pt.nextToken();

			// REPLACE evaluates all three arguments as text, so the search and replacement strings
			// may themselves be expressions.
			String baseString = evaluateConcat( sExpr, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			String fromString =
					evaluateConcat( sFrom, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			String toString =
					evaluateConcat( sTo, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			// The branches choose between the char and CharSequence overloads of String.replace;
			// each replaces every occurrence, so REPLACE("a-b-c","-","") gives "abc".
			if ( fromString.length() == 1 ) {
				if ( toString.equals( "" ) ) {
					return baseString.replace( fromString, "" );
				} else if ( toString.length() == 1 ) {
					char c1 = fromString.charAt( 0 );
					char c2 = toString.charAt( 0 );
					return baseString.replace( c1 , c2 );
				} else {
					return baseString.replace( fromString , toString );
				}
			} else {
				return baseString.replace( fromString , toString );
			}

		} else if ( StringUtils.startsWithIgnoreCase( sString, "UPPERCASE(" ) ) {

			String p = StringUtils.extractBetween( "UPPERCASE(", sString, ")" );
			// toUpperCase and toLowerCase without a Locale use the device's default locale for the
			// case mapping.
			return evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ).toUpperCase();
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LOWERCASE(" ) ) {

			String p = StringUtils.extractBetween( "LOWERCASE(", sString, ")" );
			return evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ).toLowerCase();
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "EXTRACTSTRING(" ) ) {

			String p = StringUtils.extractBetween( "EXTRACTSTRING(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sString1 = pt.nextToken();
			String sLong    = pt.nextToken();
			String sString2 = pt.nextToken();

			// EXTRACTSTRING takes a source string, a 1-based field number and a separator, and
			// passes field number - 1 to getFieldByString.
			String sSourceString = evaluateConcat( sString1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nFieldNumber = StringUtils.parseIntSafe(
					evaluateArithmetic( sLong, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			String sSeparator = evaluateConcat( sString2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			if ( sSourceString == null ) {
				return "";
			} else {
				// A missing or empty separator falls back to a single space, so
				// EXTRACTSTRING(s,2,"") returns the second space-separated word.
				if ( sSeparator == null ) {
					sSeparator = " ";
				} else if ( sSeparator.equals( "" ) ) {
					sSeparator = " ";
				}
				return StringUtils.getFieldByString( sSourceString, nFieldNumber - 1, sSeparator );
			}
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "STRINGCOUNT(" ) ) {

			String p = StringUtils.extractBetween( "STRINGCOUNT(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sString1 = pt.nextToken();
			String sString2 = pt.nextToken();

			// STRINGCOUNT returns the number of occurrences of the second text in the first, as an
			// integer string.
			return StringUtils.intToString(
					StringUtils.countOccurrences( 
							evaluateConcat( sString1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ),
							evaluateConcat( sString2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "COMPLETE(" ) ) {

			String p = StringUtils.extractBetween( "COMPLETE(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			String sExpr3 = pt.nextToken();

			// COMPLETE pads the first argument with the second up to the width in the third; the
			// optional fourth and fifth arguments pick the side.
			String sExpr1Res = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			String sExpr2Res = evaluateConcat( sExpr2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nExpr3Res = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr3, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			// The fourth token is read only after the first three are evaluated, and the fifth
			// only when the fourth is not empty, so the tokenizer is consumed strictly in argument
			// order.
			String sExpr4 = pt.nextToken();
			int nRemoveStartRes = 0;
			int nRemoveEndRes = 0;
			if ( sExpr4.equals( "" ) ) { // pad on the right when no side is given
				nRemoveStartRes = 0;
				nRemoveEndRes   = 1; 
			} else {
				nRemoveStartRes = StringUtils.parseIntSafe(
						evaluateArithmetic( sExpr4, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
				nRemoveEndRes = StringUtils.parseIntSafe(
						evaluateArithmetic( pt.nextToken(), ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			}

			// An empty pad string is replaced by a space; otherwise the padding loops below would
			// never grow the string and would not end.
			if ( sExpr2Res.length() == 0 ) {
				sExpr2Res = " ";
			}

			// Strings already at or above the width are returned untouched, never shortened.
			if ( sExpr1Res.length() < nExpr3Res ) { // misssing chars
				// Fourth argument non-zero and fifth zero pads on the left;
				// COMPLETE("7","0",3,1,0) gives "07", then "007".
				if ( nRemoveStartRes != 0 && nRemoveEndRes == 0 ) { // left
					while ( sExpr1Res.length() < nExpr3Res ) {
						sExpr1Res = sExpr2Res + sExpr1Res;
					}
				} else if ( nRemoveStartRes == 0 && nRemoveEndRes != 0 ) { // right
					while ( sExpr1Res.length() < nExpr3Res ) {
						sExpr1Res = sExpr1Res + sExpr2Res;
					}
				} else if ( nRemoveStartRes != 0 && nRemoveEndRes != 0 ) { // both interchanged
					while ( sExpr1Res.length() < nExpr3Res ) {
						sExpr1Res = sExpr2Res + sExpr1Res;
						if ( sExpr1Res.length() >= nExpr3Res ) {
							break;
						}
						sExpr1Res = sExpr1Res + sExpr2Res;
					}
				}
				// Cutting to the width removes overshoot from multi-character pads: "7" padded
				// right with "ab" to 4 reaches "7abab" and returns "7aba".
				return StringUtils.left( sExpr1Res, nExpr3Res );
			} else {
				return sExpr1Res;
			}

		} else if ( StringUtils.startsWithIgnoreCase( sString, "TRIM(" ) ) {

			String p = StringUtils.extractBetween( "TRIM(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken(); // left trim
			String sExpr3 = pt.nextToken(); // right trim

			sExpr1 = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sExpr2 = evaluateConcat( sExpr2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sExpr3 = evaluateConcat( sExpr3, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// Trimming is switched on by TRUE, YES (any case) or exactly "1" in the second
			// argument for the left side and in the third for the right side; anything else leaves
			// that side untouched.
			if ( sExpr2.equalsIgnoreCase( "TRUE" ) 
			||	 sExpr2.equalsIgnoreCase( "YES" ) 
			||	 sExpr2.equals( "1" ) ) {
				sExpr1 = StringUtils.trimLeft( sExpr1 );
			}

			if ( sExpr3.equalsIgnoreCase( "TRUE" ) 
			||	 sExpr3.equalsIgnoreCase( "YES" ) 
			||	 sExpr3.equals( "1" ) ) {
				sExpr1 = StringUtils.trimRight( sExpr1 );
			}
			
			return sExpr1;
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "YEAR(" ) ) {

			String p = StringUtils.extractBetween( "YEAR(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // date
			String sExpr2 = pt.nextToken(); // number of digits

			// YEAR evaluates the date as text and the digit count as a number.
			sExpr1 = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nYearNum = StringUtils.parseIntSafe(
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
						
			// After padDate the date functions read the text as YYYYMMDD: year at positions 0-3,
			// month at 4-5, day at 6-7.
			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// The year is taken from its last nYearNum digits: 4 reads positions 0-3, 2 reads
			// positions 2-3.
			return StringUtils.mid( sExpr1, 4 - nYearNum, nYearNum );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "MONTH(" ) ) {

			String p = StringUtils.extractBetween( "MONTH(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// MONTH returns the two characters at positions 4-5 of the padded date, keeping any
			// leading zero.
			return StringUtils.mid( sExpr1, 4, 2 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DAY(" ) ) {

			String p = StringUtils.extractBetween( "DAY(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// DAY returns the two characters at positions 6-7 of the padded date.
			return StringUtils.mid( sExpr1, 6, 2 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "WDAY(" ) ) {

			String p = StringUtils.extractBetween( "WDAY(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// WDAY hands the padded date to StringUtils.dayOfWeek and returns its result
			// unchanged.
			return StringUtils.dayOfWeek( sExpr1 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ADDDAYS(" ) ) {

			String p = StringUtils.extractBetween( "ADDDAYS(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // date
			String sExpr2 = pt.nextToken(); // num of days
			
			sExpr1 = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int sExpr2Int = StringUtils.parseIntSafe(
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );

			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// ADDDAYS adds the evaluated day count to the padded date via StringUtils.addDays.
			return StringUtils.addDays( sExpr1, sExpr2Int );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "SUBDAYS(" ) ) {

			String p = StringUtils.extractBetween( "SUBDAYS(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // date
			String sExpr2 = pt.nextToken(); // num of days
			
			sExpr1 = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int sExpr2Int = StringUtils.parseIntSafe(
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );

			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// SUBDAYS reuses addDays with the count negated, so SUBDAYS(d,5) equals ADDDAYS(d,-5).
			return StringUtils.addDays( sExpr1, -sExpr2Int );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "DATEDIFF(" ) ) {

			String p = StringUtils.extractBetween( "DATEDIFF(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // date 1
			String sExpr2 = pt.nextToken(); // date 2
			
			sExpr1 = evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sExpr2 = evaluateConcat( sExpr2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			sExpr1 = StringUtils.padDate( sExpr1 );
			sExpr2 = StringUtils.padDate( sExpr2 );

			// Both dates are padded before StringUtils.daysBetween computes their difference.
			return StringUtils.daysBetween( sExpr1, sExpr2 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "JULIAN(" ) ) {

			String p = StringUtils.extractBetween( "JULIAN(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padDate( sExpr1 );
			
			// The first of January of the same year is built from the first four characters plus
			// "0101".
			String sFirstDayOfYear = StringUtils.left( sExpr1, 4 ) + "0101";
			
			sExpr1 = StringUtils.daysBetween( sExpr1, sFirstDayOfYear );
			
			// The day difference to that first of January is parsed and increased by one to give
			// the day number within the year.
			return StringUtils.intToString(
					StringUtils.parseIntSafe( sExpr1 ) + 1 );
								
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DATESYS()" ) ) {

			StringHolder sDateOut = new StringHolder( "" );
			
			// Only the date output is requested; the time holder is null.
			StringUtils.currentDateTime( sDateOut, null );

			return sDateOut.value;

		} else if ( StringUtils.startsWithIgnoreCase( sString, "DATETIMEDIFF(" ) ) {

			String p = StringUtils.extractBetween( "DATETIMEDIFF(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sDateTime1Param = pt.nextToken();
			String sDateTime2Param = pt.nextToken();
			String sIntervalParam  = pt.nextToken();

			sDateTime1Param = evaluateConcat( sDateTime1Param, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sDateTime2Param = evaluateConcat( sDateTime2Param, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sIntervalParam = evaluateConcat( sIntervalParam, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			// Each date-time is split into the first 8 characters (date) and the next 6 (time),
			// each padded, giving the 14-character form YYYYMMDDHHMMSS that the Calendar setup
			// below reads by position.
			sDateTime1Param = StringUtils.padDate( StringUtils.left( sDateTime1Param, 8 ) ) + StringUtils.padTime( StringUtils.mid( sDateTime1Param, 8, 6 ) );
			sDateTime2Param = StringUtils.padDate( StringUtils.left( sDateTime2Param, 8 ) ) + StringUtils.padTime( StringUtils.mid( sDateTime2Param, 8, 6 ) );
			
			Calendar cal1 = Calendar.getInstance();
			cal1.set(
					StringUtils.parseIntSafe( StringUtils.left( sDateTime1Param, 4 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime1Param, 4, 2 ) ) - 1, // java does january = 0
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime1Param, 6, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime1Param, 8, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime1Param, 10, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime1Param, 12, 2 ) )
					);

			Calendar cal2 = Calendar.getInstance();
			cal2.set(
					StringUtils.parseIntSafe( StringUtils.left( sDateTime2Param, 4 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime2Param, 4, 2 ) ) - 1, // java does january = 0
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime2Param, 6, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime2Param, 8, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime2Param, 10, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTime2Param, 12, 2 ) )
					);

			// The difference is taken as an absolute value, so the order of the two arguments does
			// not change the result.
			long lDiff = 0;
			if ( cal1.after( cal2 ) ) {
				lDiff = cal1.getTimeInMillis() - cal2.getTimeInMillis();
			} else {
				lDiff = cal2.getTimeInMillis() - cal1.getTimeInMillis();
			}
			
			// Integer division truncates each unit: a difference of 119 seconds reports 1 for "M",
			// "MM" or "MI".
			if ( sIntervalParam.equalsIgnoreCase( "S" ) || sIntervalParam.equalsIgnoreCase( "SS" ) ) {
				lDiff /= 1000;
				return StringUtils.longToString( lDiff );
			} else if ( sIntervalParam.equalsIgnoreCase( "M" ) || sIntervalParam.equalsIgnoreCase( "MM" ) || sIntervalParam.equalsIgnoreCase( "MI" ) ) {
				lDiff /= ( 1000 * 60 );
				return StringUtils.longToString( lDiff );
			} else if ( sIntervalParam.equalsIgnoreCase( "H" ) || sIntervalParam.equalsIgnoreCase( "HH" ) ) {
				lDiff /= ( 1000 * 60 * 60 );
				return StringUtils.longToString( lDiff );
			} else if ( sIntervalParam.equalsIgnoreCase( "D" ) || sIntervalParam.equalsIgnoreCase( "DD" ) ) {
				lDiff /= ( 1000 * 60 * 60 * 24 );
				return StringUtils.longToString( lDiff );
			} else if ( sIntervalParam.equalsIgnoreCase( "Time" ) || sIntervalParam.equalsIgnoreCase( "HHMMSS" ) ) {
				
				// The "Time"/"HHMMSS" form does not wrap hours at 24: a 30-hour difference gives
				// hours 30, then minutes and seconds, each padded to two digits.
				long hours = lDiff / (1000 * 60 * 60 );
				lDiff -= hours * (1000 * 60 * 60 );
				long minutes = lDiff / ( 1000 * 60 );
				long seconds = ( lDiff % ( 1000 * 60 ) ) / 1000;

				return StringUtils.padNumberInt( (int)hours, 2 ) + StringUtils.padNumberInt( (int)minutes, 2 ) + StringUtils.padNumberInt( (int)seconds, 2 );
			} else {
				
				// Any other interval string yields days, hours, minutes and seconds: 90061000 ms
				// splits into 1 day, 1 hour, 1 minute and 1 second, giving "01010101".
				long days = lDiff / ( 1000 * 60 * 60 * 24 );
				lDiff -= days * ( 1000 * 60 * 60 * 24 );
				long hours = lDiff / ( 1000 * 60 * 60 );
				lDiff -= hours * ( 1000 * 60 * 60 );
				long minutes = lDiff / ( 1000 * 60 );
				long seconds = ( lDiff % ( 1000 * 60 ) ) / 1000;

				return StringUtils.padNumberInt( (int)days, 2 ) + StringUtils.padNumberInt( (int)hours, 2 ) + StringUtils.padNumberInt( (int)minutes, 2 ) + StringUtils.padNumberInt( (int)seconds, 2 );
			
			}
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DATETIMEADD(" ) 
		||			StringUtils.startsWithIgnoreCase( sString, "DATETIMESUB(" ) ) {

			// The first 12 characters distinguish DATETIMEADD( from DATETIMESUB(, since both
			// prefixes have that length.
			boolean bIsAdd = StringUtils.left( sString, 12 ).equalsIgnoreCase( "DATETIMEADD(" );

			String p = "";
			if ( bIsAdd ) {
				p = StringUtils.extractBetween( "DATETIMEADD(", sString, ")" );
			} else {
				p = StringUtils.extractBetween( "DATETIMESUB(", sString, ")" );
			}

			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sDateTimeParam  = pt.nextToken();
			String sIntervalParam  = pt.nextToken();
			String sNumberParam    = pt.nextToken();

			sDateTimeParam = evaluateConcat( sDateTimeParam, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sIntervalParam = evaluateConcat( sIntervalParam, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sNumberParam = evaluateConcat( sNumberParam, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// Characters 14 to 16 of the input are kept as a milliseconds suffix padded to three
			// digits and appended to the result unchanged, because the Calendar arithmetic below
			// works in whole seconds.
			String sMs = StringUtils.padNumber( StringUtils.mid( sDateTimeParam, 14, 3), 3 );
						
			sDateTimeParam = StringUtils.padDate( StringUtils.left( sDateTimeParam, 8 ) ) + StringUtils.padTime( StringUtils.mid( sDateTimeParam, 8, 6 ) );
			
			Calendar cal1 = Calendar.getInstance();
			cal1.set(
					StringUtils.parseIntSafe( StringUtils.left( sDateTimeParam, 4 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTimeParam, 4, 2 ) ) - 1, // java does january = 0
					StringUtils.parseIntSafe( StringUtils.mid( sDateTimeParam, 6, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTimeParam, 8, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTimeParam, 10, 2 ) ),
					StringUtils.parseIntSafe( StringUtils.mid( sDateTimeParam, 12, 2 ) )
					);
			
			// The base instant in milliseconds; the amount to add or subtract is computed
			// separately and applied once at the end.
			long dTodayInMillis = cal1.getTimeInMillis();
			long dAddingInMillis = 0;

			if ( sIntervalParam.equalsIgnoreCase( "S" ) || sIntervalParam.equalsIgnoreCase( "SS" ) ) {
				dAddingInMillis = StringUtils.parseIntSafe( sNumberParam );
				// dAddingInMillis is a long, so multiplying the parsed int by 1000, 60, 60 and 24
				// happens in long arithmetic and large day counts do not overflow int.
				dAddingInMillis *= 1000;
			} else if ( sIntervalParam.equalsIgnoreCase( "M" ) || sIntervalParam.equalsIgnoreCase( "MM" ) || sIntervalParam.equalsIgnoreCase( "MI" ) ) {
				dAddingInMillis = StringUtils.parseIntSafe( sNumberParam );
				dAddingInMillis *= 1000;
				dAddingInMillis *= 60;
			} else if ( sIntervalParam.equalsIgnoreCase( "H" ) || sIntervalParam.equalsIgnoreCase( "HH" ) ) {
				dAddingInMillis = StringUtils.parseIntSafe( sNumberParam );
				dAddingInMillis *= 1000;
				dAddingInMillis *= 60;
				dAddingInMillis *= 60;
			} else if ( sIntervalParam.equalsIgnoreCase( "D" ) || sIntervalParam.equalsIgnoreCase( "DD" ) ) {
				dAddingInMillis = StringUtils.parseIntSafe( sNumberParam );
				dAddingInMillis *= 1000;
				dAddingInMillis *= 60;
				dAddingInMillis *= 60;
				dAddingInMillis *= 24;
			} else if ( sIntervalParam.equalsIgnoreCase( "TIME" ) || sIntervalParam.equalsIgnoreCase( "HHMMSS" ) ) {
				// param is HHMMSS
				String sSeconds = StringUtils.mid( sNumberParam, 4, 2 );
				// The "TIME"/"HHMMSS" amount is read by position: "013000" is 1 hour and 30
				// minutes, 5400000 ms.
				String sMinutes = StringUtils.mid( sNumberParam, 2, 2 );
				String sHours =  StringUtils.left( sNumberParam, 2 );
				
				dAddingInMillis += ( StringUtils.parseLongSafe( sHours ) * 60*60*1000 );
				dAddingInMillis += ( StringUtils.parseLongSafe( sMinutes ) * 60*1000 );
				dAddingInMillis += ( StringUtils.parseLongSafe( sSeconds ) * 1000 );
			} else {
				// Any other interval reads the amount as DDHHMMSS: "01020304" is 1 day, 2 hours, 3
				// minutes and 4 seconds, 93784000 ms.
				String sDays = StringUtils.left( sNumberParam, 2 );
				String sTime = StringUtils.mid( sNumberParam, 2, 6 );
				
				// param is DDHHMMSS
				String sSeconds = StringUtils.mid( sTime, 4, 2 );
				String sMinutes = StringUtils.mid( sTime, 2, 2 );
				String sHours =  StringUtils.left( sTime, 2 );
				
				// 24*60*60*1000 is 86400000 and fits in int; the product with the long from
				// parseLongSafe is then computed as long.
				dAddingInMillis += ( StringUtils.parseLongSafe( sDays ) * 24*60*60*1000 );
				dAddingInMillis += ( StringUtils.parseLongSafe( sHours ) * 60*60*1000 );
				dAddingInMillis += ( StringUtils.parseLongSafe( sMinutes ) * 60*1000 );
				dAddingInMillis += ( StringUtils.parseLongSafe( sSeconds ) * 1000 );
			}

			// Add and subtract share all the parsing above and differ only in the sign applied
			// here.
			if ( bIsAdd ) {	
				cal1.setTimeInMillis( dTodayInMillis + dAddingInMillis );
			} else {
				cal1.setTimeInMillis( dTodayInMillis - dAddingInMillis );
			}
					
			// formatDateTimeCalendar with false formats the adjusted date and time, then the
			// preserved milliseconds are appended.
			return StringUtils.formatDateTimeCalendar( cal1, false ) + sMs;
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "TIMEDIFF(" ) ) {

			String p = StringUtils.extractBetween( "TIMEDIFF(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sTime1Param  = pt.nextToken();
			String sTime2Param  = pt.nextToken();

			sTime1Param = evaluateConcat( sTime1Param, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sTime2Param = evaluateConcat( sTime2Param, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
						
			// Both times are padded to six-digit HHMMSS first, so the string comparison below
			// orders them chronologically.
			sTime1Param = StringUtils.padTime( sTime1Param );
			sTime2Param = StringUtils.padTime( sTime2Param );

			String sFrom = sTime1Param;
			String sTo   = sTime2Param;
						
			// Equal-length digit strings compare like numbers, so after the swap sTo holds the
			// later time; equal times swap harmlessly.
			if ( sTime1Param.compareTo( sTime2Param ) >= 0 ) {
				sFrom = sTime2Param;
				sTo = sTime1Param;
			}

			// timeDifference receives the later time first, so the reported difference does not
			// depend on argument order.
			return StringUtils.timeDifference( sTo, sFrom );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "HOUR(" ) ) {

			String p = StringUtils.extractBetween( "HOUR(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padTime( sExpr1 );
			
			// HOUR, MINUTE and SECOND read positions 0-1, 2-3 and 4-5 of the padded HHMMSS text.
			return StringUtils.left( sExpr1, 2 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "MINUTE(" ) ) {

			String p = StringUtils.extractBetween( "MINUTE(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padTime( sExpr1 );
			
			return StringUtils.mid( sExpr1, 2, 2 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "SECOND(" ) ) {

			String p = StringUtils.extractBetween( "SECOND(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			sExpr1 = StringUtils.padTime( sExpr1 );
			
			return StringUtils.mid( sExpr1, 4, 2 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "TIMESYS()" ) ) {

			StringHolder sTimeOut = new StringHolder("");

			// Only the time output is requested; the date holder is null.
			StringUtils.currentDateTimeMs( null, sTimeOut );

			return sTimeOut.value;
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "UTCTOLOCALTIME(" ) ) {

			String p = StringUtils.extractBetween( "UTCTOLOCALTIME(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			// The input is read as YYYYMMDDHHMMSS: the first 8 characters are the date, the next 6
			// the time, and anything after them is dropped.
			String sDateIn = StringUtils.left( sExpr1, 8 );
			String sTimeIn = StringUtils.mid( sExpr1, 8, 6 );

			StringHolder sDateOut = new StringHolder( "" );
			StringHolder sTimeOut = new StringHolder( "" );
			
			StringUtils.gmtToLocal( sDateIn, sTimeIn, sDateOut, sTimeOut );
			
			// Date and time outputs are joined back into one 14-character style value.
			return sDateOut.value + sTimeOut.value;
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LOCALTOUTCTIME(" ) ) {

			String p = StringUtils.extractBetween( "LOCALTOUTCTIME(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			String sDateIn = StringUtils.left( sExpr1, 8 );
			String sTimeIn = StringUtils.mid( sExpr1, 8, 6 );

			StringHolder sDateOut = new StringHolder( "" );
			StringHolder sTimeOut = new StringHolder( "" );
			
			// LOCALTOUTCTIME mirrors UTCTOLOCALTIME, only converting in the other direction via
			// localToGmt.
			StringUtils.localToGmt( sDateIn, sTimeIn, sDateOut, sTimeOut );
			
			return sDateOut.value + sTimeOut.value;
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "TICKCOUNT()" ) ) {

			// TICKCOUNT reports StringUtils.uptimeMillis as a decimal string, useful only for
			// measuring intervals.
			return StringUtils.longToString( StringUtils.uptimeMillis() );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "GETGUID()" ) ) {

			return StringUtils.newUuid();

		} else if ( StringUtils.startsWithIgnoreCase( sString, "ROUND(" ) ) {

			String p = StringUtils.extractBetween( "ROUND(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // number to round
			String sExpr2 = pt.nextToken(); // number of decimal places

			double dExpr1Dbl = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nExpr2Int = StringUtils.parseIntSafe(
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// ROUND formats with the evaluated number of decimal places and a width of 25.
			return StringUtils.formatNumber( dExpr1Dbl, 25, nExpr2Int );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "FLOOR(" ) ) {

			String p = StringUtils.extractBetween( "FLOOR(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // number to floor

			double dExpr1Dbl = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// FLOOR and CEILING round with Math.floor or Math.ceil and print with zero decimals:
			// FLOOR(2.7) gives "2", CEILING(2.1) gives "3".
			return StringUtils.formatNumber( Math.floor( dExpr1Dbl ), 25, 0 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "CEILING(" ) ) {

			String p = StringUtils.extractBetween( "CEILING(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // number to ceiling

			double dExpr1Dbl = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber( Math.ceil( dExpr1Dbl ), 25, 0 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DECPART(" ) ) {

			String p = StringUtils.extractBetween( "DECPART(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();

			sExpr1 = evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			// DECPART works on the text of the number, not by arithmetic: "3.25" gives "25", and
			// text without a point gives "0".
			int nPos = sExpr1.indexOf( '.' );
			
			if ( nPos < 0 ) {
				return "0";
			}
			
			sExpr1 = StringUtils.substringFrom( sExpr1, nPos + 1 );
			
			// A number ending in a point, such as "3.", has nothing after it and reports "0".
			if ( sExpr1.equals( "" ) ) {
				return "0";
			}
			
			return sExpr1;
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "INTPART(" ) ) {

			String p = StringUtils.extractBetween( "INTPART(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();

			sExpr1 = evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			int nPos = sExpr1.indexOf( '.' );
			
			if ( nPos >= 0 ) {
				// INTPART keeps the text before the first point: "3.25" gives "3"; ".5" leaves
				// nothing and reports "0".
				sExpr1 = StringUtils.left( sExpr1, nPos );
			}
			
			if ( sExpr1.equals( "" ) ) {
				return "0";
			}
			
			return sExpr1;
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "POWER(" ) ) {

			String p = StringUtils.extractBetween( "POWER(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();

			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			double dRes2 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );			

			// POWER, NROOT, EXP, LOG and the trigonometric functions print with width 25 and 10
			// decimal places.
			return StringUtils.formatNumber(
					Math.pow( dRes1, dRes2 ),
					25,
					10 );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "NROOT(" ) ) {

			String p = StringUtils.extractBetween( "NROOT(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			// The root degree is parsed as an int, so NROOT(27,3.7) uses degree 3.
			int nRes1 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );			

			return StringUtils.formatNumber(
					StringUtils.nthRoot(dRes1, nRes1), 
					25, 
					10 );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "EXP(" ) ) {

			String p = StringUtils.extractBetween( "EXP(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.exp( dRes1 ), 
					25, 
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LOG(" ) ) {

			String p = StringUtils.extractBetween( "LOG(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// LOG is the natural logarithm from Math.log; LOG10 below uses base 10.
			return StringUtils.formatNumber(
					Math.log( dRes1 ),
					25, 
					10 );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LOG10(" ) ) {

			String p = StringUtils.extractBetween( "LOG10(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.log10( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "COS(" ) ) {

			String p = StringUtils.extractBetween( "COS(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// The trigonometric functions take and return radians, as java.lang.Math does;
			// DEGREETORADIAN and RADIANTODEGREE convert.
			return StringUtils.formatNumber(
					Math.cos( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "SIN(" ) ) {

			String p = StringUtils.extractBetween( "SIN(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.sin( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "TAN(" ) ) {

			String p = StringUtils.extractBetween( "TAN(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.tan( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ACOS(" ) ) {

			String p = StringUtils.extractBetween( "ACOS(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.acos( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ASIN(" ) ) {

			String p = StringUtils.extractBetween( "ASIN(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.asin( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ATAN(" ) ) {

			String p = StringUtils.extractBetween( "ATAN(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					Math.atan( dRes1 ),
					25,
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DEGREETORADIAN(" ) ) {

			String p = StringUtils.extractBetween( "DEGREETORADIAN(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// Conversion uses CDadosCarregados.piValue, not Math.PI, so it agrees with the PI
			// keyword.
			return StringUtils.formatNumber( 
					dRes1 * CDadosCarregados.piValue / 180.0,
					25, 
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "RADIANTODEGREE(" ) ) {

			String p = StringUtils.extractBetween( "RADIANTODEGREE(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			
			double dRes1 = StringUtils.parseDoubleSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.formatNumber(
					dRes1 * 180.0 / CDadosCarregados.piValue,
					25, 
					10 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "RANDOM(" ) ) {

			String p = StringUtils.extractBetween( "RANDOM(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			
			long lRes1 = StringUtils.parseLongSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			long lRes2 = StringUtils.parseLongSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// Both bounds are parsed as long and handed to StringUtils.randomLong in argument
			// order.
			return StringUtils.longToString( StringUtils.randomLong( lRes1, lRes2 ) );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "SUM(" ) ) {
			
			String p = StringUtils.extractBetween( "SUM(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken(); // Control name
			String sExpr2 = pt.nextToken(); // Column index

			// The control name is taken literally from CTRL(...) and is not evaluated, so it must
			// be written as a plain control name.
			sExpr1 = StringUtils.extractBetween( "CTRL(", sExpr1, ")" );
			// Only the contents of COL_IND(...) are evaluated, as arithmetic, to get the column
			// index passed to sumValues.
			sExpr2 = StringUtils.extractBetween( "COL_IND(", sExpr2, ")" );

			int nColIndex = StringUtils.parseIntSafe(
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );

			double dVal = dialog.sumValues( sExpr1,  nColIndex );
			
			// The sum comes back from the dialog as a double and is printed with 10 decimal
			// places.
			return StringUtils.formatNumber( dVal, 25, 10 );
				
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LENGTH(" ) ) {

			String p = StringUtils.extractBetween( "LENGTH(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
						
			// LENGTH counts UTF-16 code units of the evaluated text, as String.length does.
			return StringUtils.intToString( nExpr1Int.length() );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "FIND(" ) ) {

			String p = StringUtils.extractBetween( "FIND(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			String sExpr3 = pt.nextToken();

			String sExpr1Res =
					evaluateConcat( sExpr1, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			String sExpr2Res =
					evaluateConcat( sExpr2, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			// The third argument is a 1-based start position; FIND("hello","l",1) searches from
			// index 0, finds index 2 and returns "3".
			int nExpr3Res = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr3, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			if ( sExpr2Res.length() == 1 && sExpr2Res.charAt( 0 ) == '\0' ) { // ASCII 0 character
				return StringUtils.intToString( sExpr1Res.indexOf( '\0', nExpr3Res - 1 ) + 1 ); // not found gives 0, else 1-based
			}

			// An empty search text reports not found ("0") rather than a match at the start
			// position.
			if ( sExpr2Res.equals( "" ) ) {
				return "0";
			}
			
			return StringUtils.intToString( sExpr1Res.indexOf( sExpr2Res, nExpr3Res - 1 ) + 1 ); // not found gives 0, else 1-based
							
		} else if ( StringUtils.startsWithIgnoreCase( sString, "CHARACT(" ) ) {

			String p = StringUtils.extractBetween( "CHARACT(", sString, ")" );

			int nASCII = StringUtils.parseIntSafe(
					evaluateArithmetic( p, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// Codes outside 0-255 become 0, so CHARACT(300) returns the NUL character and
			// CHARACT(65) returns "A".
			if ( nASCII < 0 || nASCII > 255 ) {
				nASCII = 0;
			}
			
			return String.valueOf( (char)nASCII );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "ASCII(" ) ) {

			String p = StringUtils.extractBetween( "ASCII(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			// ASCII of empty text is "0"; otherwise it returns the UTF-16 code of the first
			// character, which can exceed 255.
			if ( sExpr1.length() <= 0 ) {
				return "0";
			}
			return StringUtils.intToString( (int)sExpr1.charAt( 0 ) );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "HEXTOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "HEXTOSTRING(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			// The hex, decimal and binary conversions below take text input through evaluateConcat
			// and numeric input through evaluateArithmetic.
			return StringUtils.hexToString( nExpr1Int, false ); 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "STRINGTOHEX(" ) ) {

			String p = StringUtils.extractBetween( "STRINGTOHEX(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			return StringUtils.stringToHex( nExpr1Int ); 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "HEXTODECIMAL(" ) ) {

			String p = StringUtils.extractBetween( "HEXTODECIMAL(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			return StringUtils.longToString( StringUtils.hexToLong( nExpr1Int ) );
	
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DECIMALTOHEX(" ) ) {

			String p = StringUtils.extractBetween( "DECIMALTOHEX(", sString, ")" );

			String nExpr1Int = evaluateArithmetic( p, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			return StringUtils.longToHex( StringUtils.parseLongSafe( nExpr1Int ) );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "BINTODECIMAL(" ) ) {

			String p = StringUtils.extractBetween( "BINTODECIMAL(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			return StringUtils.longToString( StringUtils.binaryToLong( nExpr1Int ) );
	
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DECIMALTOBIN(" ) ) {

			String p = StringUtils.extractBetween( "DECIMALTOBIN(", sString, ")" );

			String nExpr1Int = evaluateArithmetic( p, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// The decimal value is parsed as an int and then widened, so DECIMALTOBIN is limited
			// to int range while DECIMALTOHEX parses a long.
			return StringUtils.longToBinary( (long)StringUtils.parseIntSafe( nExpr1Int ) );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "BINTOHEX(" ) ) {

			String p = StringUtils.extractBetween( "BINTOHEX(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			return StringUtils.binaryToHex( nExpr1Int );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "HEXTOBIN(" ) ) {

			String p = StringUtils.extractBetween( "HEXTOBIN(", sString, ")" );

			String nExpr1Int = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			
			return StringUtils.hexToBinary( nExpr1Int );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "BITAND(" ) ) {

			String p = StringUtils.extractBetween( "BITAND(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			
			int nRes1 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nRes2 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			// The bit functions parse both arguments as int and return the int result, so
			// BITAND(12,10) gives "8", BITOR gives "14" and BITXOR gives "6".
			return StringUtils.intToString(
					nRes2 & nRes1 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "BITOR(" ) ) {

			String p = StringUtils.extractBetween( "BITOR(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			
			int nRes1 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nRes2 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.intToString(
					nRes2 | nRes1 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "BITXOR(" ) ) {

			String p = StringUtils.extractBetween( "BITXOR(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr1 = pt.nextToken();
			String sExpr2 = pt.nextToken();
			
			int nRes1 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr1, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nRes2 = StringUtils.parseIntSafe( 
					evaluateArithmetic( sExpr2, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			
			return StringUtils.intToString(
					nRes2 ^ nRes1 );
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "UTF8TOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "UTF8TOSTRING(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			// The UTF-8, UTF-7 and ANSI pairs hand the evaluated text to the matching StringUtils
			// conversion and return its result unchanged.
			return StringUtils.decodeUtf8String( sExpr1 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "STRINGTOUTF8(" ) ) {

			String p = StringUtils.extractBetween( "STRINGTOUTF8(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			return StringUtils.toUtf8CharString( sExpr1 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "UTF7TOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "UTF7TOSTRING(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			return StringUtils.decodeUtf7String( sExpr1 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "STRINGTOUTF7(" ) ) {

			String p = StringUtils.extractBetween( "STRINGTOUTF7(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			return StringUtils.toUtf7CharString( sExpr1 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ANSITOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "ANSITOSTRING(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
	
			return StringUtils.decodeLatin1String( sExpr1 );

		} else if ( StringUtils.startsWithIgnoreCase( sString, "STRINGTOANSI(" ) ) {

			String p = StringUtils.extractBetween( "STRINGTOANSI(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			return StringUtils.toLatin1CharString( sExpr1 );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "ENCODE(" ) ) {

			String p = StringUtils.extractBetween( "ENCODE(", sString, ")" );

			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// ENCODE and FULLENCODE both call escapeChars and differ only in its boolean flag;
			// DECODE reverses them with unescapeChars.
			return StringUtils.escapeChars( sExpr1, false ); 

		} else if ( StringUtils.startsWithIgnoreCase( sString, "FULLENCODE(" ) ) {

			String p = StringUtils.extractBetween( "FULLENCODE(", sString, ")" );
	
			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			return StringUtils.escapeChars( sExpr1, true ); 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DECODE(" ) ) {

			String p = StringUtils.extractBetween( "DECODE(", sString, ")" );
	
			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			return StringUtils.unescapeChars( sExpr1 ); 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "BASE64ENCODE(" ) ) {

			String p = StringUtils.extractBetween( "BASE64ENCODE(", sString, ")" );
	
			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// The text is turned into bytes by StringUtils.stringToBytes; NO_WRAP keeps the Base64
			// output on one line with no line breaks.
			byte[] bytes = StringUtils.stringToBytes( sExpr1 ); 
			return Base64.encodeToString( bytes, Base64.NO_WRAP ); 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "BASE64DECODE(" ) ) {

			String p = StringUtils.extractBetween( "BASE64DECODE(", sString, ")" );
	
			String sExpr1 = evaluateConcat( p, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			byte[] bytes;
			try {
				// Android's Base64.decode throws IllegalArgumentException on bad input; any
				// exception here makes the result empty text.
				bytes = Base64.decode( sExpr1, Base64.DEFAULT );
			} catch ( Exception dontCare ) {
				return "";
			}
			
			// Decoded bytes are turned back into characters by StringUtils.bytesToChars over the
			// full array length.
			sExpr1 = StringUtils.bytesToChars( bytes, bytes.length );
			return sExpr1; 
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "NUMTOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "NUMTOSTRING(", sString, ")" );

			String sExpr1 = evaluateArithmetic( p, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
						
			// NUMTOSTRING reports "0" for an empty arithmetic result and otherwise returns the
			// number text unchanged.
			if ( sExpr1.equals( "" ) ) {
				return "0";
			} else {
				return sExpr1;
			}
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "MASKNUMBER(" ) ) {

			String p = StringUtils.extractBetween( "MASKNUMBER(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sNumberExp      = pt.nextToken();
			String sSignExp        = pt.nextToken();
			String sUseThousandExp = pt.nextToken();
			String sThousandExp    = pt.nextToken();
			String sRoundExp       = pt.nextToken();
			String sDecPlExp       = pt.nextToken();
			String sDecPointExp    = pt.nextToken();
			String sZerosExp       = pt.nextToken();

			// MASKNUMBER arguments in order: number, sign mode, use-thousands flag, thousands
			// separator, round flag, decimal places, decimal point text and zero-fill flag,
			// evaluated as number or text to suit each.
			sNumberExp = evaluateArithmetic( sNumberExp, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sSignExp = evaluateConcat( sSignExp, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nUseThousand = StringUtils.parseIntSafe( 
					evaluateArithmetic( sUseThousandExp, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			sThousandExp = evaluateConcat( sThousandExp, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nRound = StringUtils.parseIntSafe( 
					evaluateArithmetic( sRoundExp, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			int nDecPlaces = StringUtils.parseIntSafe( 
					evaluateArithmetic( sDecPlExp, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			sDecPointExp = evaluateConcat( sDecPointExp, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			int nZeros = StringUtils.parseIntSafe( 
					evaluateArithmetic( sZerosExp, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );

			// The sign mode is trimmed so that spaces around "Allways" or "Never" still match.
			sSignExp = StringUtils.trimBoth( sSignExp );
			
			double dVal = 0.0;
			// Rounding to the decimal places happens only when the round flag is non-zero;
			// otherwise the value is printed as it is.
			if ( nRound != 0 ) {
				dVal = StringUtils.roundTo( StringUtils.parseDoubleSafe( sNumberExp ), nDecPlaces );
			} else {
				dVal = StringUtils.parseDoubleSafe( sNumberExp );
			}
			// The number is printed with a "." point before any separator substitution; the later
			// steps rely on that single point.
			sString = StringUtils.formatNumber( dVal, 30, 10 );
			
			// "Allways" adds "+" only to values above zero; "Never" strips a leading "-"; any
			// other mode leaves the sign as printed.
			if ( sSignExp.equalsIgnoreCase( "Allways" ) ) {
				if ( dVal > 0.0 ) {
					sString = "+" + sString;
				}
			} else if ( sSignExp.equalsIgnoreCase( "Never" ) ) {
				if ( StringUtils.left( sString, 1 ).equals( "-" ) ) {
					sString = StringUtils.substringFrom( sString, 1 );
				}
			}

			// With zero-fill on, decimals are padded with "0" to the requested places: "12.5"
			// becomes "12.50" and "12" becomes "12.00" for two places.
			if ( nZeros != 0 ) {
				String sDecDigits = "";
				
				if ( sString.indexOf( '.' ) < 0 ) {
					sDecDigits = "";
				} else {
					sDecDigits = StringUtils.getFieldByChar( sString, 1, '.' );
				}

				
				// The padding only lengthens; decimals already longer than nDecPlaces are kept as
				// they are.
				while ( sDecDigits.length() < nDecPlaces ) {
					sDecDigits = sDecDigits + "0";
				}
				
				if ( sString.indexOf( '.' ) < 0 ) {
					sString = sString + "." + sDecDigits;
				} else {
					String sAux = StringUtils.getFieldByChar( sString, 0, '.' );
					sString = sAux + "." + sDecDigits;
				}
			}
			
			if ( nUseThousand != 0 ) {

				// A leading sign is set aside so it does not take part in the three-digit grouping
				// and is put back in front afterwards.
				String sSignPart = StringUtils.left( sString, 1 );
				String sAux = "";
				if ( sSignPart.equals( "-" ) || sSignPart.equals( "+" ) ) {
					sString = StringUtils.substringFrom( sString, 1 );
				} else {
					sSignPart = "";
				}
				
				String sDecPart = "";
				if ( sString.indexOf( '.' ) < 0 ) {
					sAux = sString;
				} else {
					sAux = StringUtils.getFieldByChar( sString, 0, '.' ); 
					sDecPart = StringUtils.getFieldByChar( sString, 1, '.' ); 
				}
				
				String sThouSep = "";
				// Digits are taken three at a time from the right of the integer part: with "," as
				// separator, "1234567" becomes "567", then "234,567", then "1,234,567".
				while ( !sAux.equals( "" ) ) {
					if ( sThouSep.equals( "" ) ) {
						sThouSep = StringUtils.right( sAux, 3 );
					} else {
						sThouSep = StringUtils.right( sAux, 3 ) + sThousandExp + sThouSep;
					}
					sAux = StringUtils.left( sAux, sAux.length() - 3 );
				}
				
				if ( sDecPart.equals( "" ) ) {
					sString = sSignPart + sThouSep;	
				} else {
					// The decimal part is joined with the caller's decimal point text, not with
					// ".", so "1234.5" with "." grouping and "," point becomes "1.234,5".
					sString = sSignPart + sThouSep + sDecPointExp + sDecPart;	
				}
				
			} else {
			
				// Without grouping the "." from formatNumber is simply replaced by the chosen
				// decimal point text.
				sString = sString.replace( ".", sDecPointExp );
				
			}
			
			return sString;
						
		} else if ( StringUtils.startsWithIgnoreCase( sString, "VAL(" ) ) {

			String sExpr = StringUtils.extractBetween( "VAL(", sString, ")" );

			sExpr = evaluateConcat( sExpr, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// VAL evaluates its argument as text and hands it to StringUtils.normalizeNumber,
			// returning the normalized number text.
			return StringUtils.normalizeNumber( sExpr );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "DATETOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "DATETOSTRING(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sDatePar     = pt.nextToken();
			String sOutMaskPar  = pt.nextToken();

			sDatePar    = evaluateConcat( sDatePar   , ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sOutMaskPar = evaluateConcat( sOutMaskPar, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// An empty mask returns the date unchanged; otherwise formatDate applies the mask.
			if ( !sOutMaskPar.equals( "" ) ) {
				return StringUtils.formatDate( sDatePar, sOutMaskPar );
			} else {
				return sDatePar;
			}
								
		} else if ( StringUtils.startsWithIgnoreCase( sString, "TIMETOSTRING(" ) ) {

			String p = StringUtils.extractBetween( "TIMETOSTRING(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sTimePar     = pt.nextToken();
			String sOutMaskPar  = pt.nextToken();

			sTimePar    = evaluateConcat( sTimePar   , ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sOutMaskPar = evaluateConcat( sOutMaskPar, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			// TIMETOSTRING follows the same rule: an empty mask returns the time unchanged.
			if ( !sOutMaskPar.equals( "" ) ) {
				return StringUtils.formatTime( sTimePar, sOutMaskPar );
			} else {
				return sTimePar;
			}
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "MLTEXT(" ) ) {

			String p = StringUtils.extractBetween( "MLTEXT(", sString, ")" );

			String sExpr = evaluateArithmetic( p, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
						
			// An empty text ID is treated as ID 0 before the label lookup.
			if ( sExpr.equals("") ) {
				sExpr = "0";
			} 

			return getMultiLanguageText( sExpr );
			
		} else if ( StringUtils.startsWithIgnoreCase( sString, "LOOKUP(" ) ) {

			String p = StringUtils.extractBetween( "LOOKUP(", sString, ")" );

			// Counting separators gives the number of arguments: TBL plus two triplets is 7
			// arguments.
			int n = StringUtils.countOccurrences( p, sSeperator ) + 1;
				
			if ( n < 4 ) { // table spec plus at least one triplet
				return "";
			}
			
			if ( ( n - 1 ) % 3 != 0 ) { // one less than divisible by 3, as we have Table, triplets ...
				return "";
			}
							
			// Dropping the table argument and dividing by three gives the number of column
			// conditions: (7 - 1) / 3 = 2.
			n--; // 1st token is table spec ( TBL(...) )
			n /= 3;
			
			String[] sTable = new String[n];
			String[] sField = new String[n];
			boolean[] bNumField = new boolean[n];
			String[] sFieldSearchFor = new String[n];
				
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sExpr = pt.nextToken(); // table
			// The table name is taken literally from TBL(...) and not evaluated.
			sExpr = StringUtils.extractBetween( "TBL(", sExpr, ")" );
			String sTableName = sExpr;

			for ( int x = 0; x < n; x++ ) {
				
				sExpr = pt.nextToken(); // the column spec
				sExpr = StringUtils.extractBetween( "COL(", sExpr, ")" );
				// The column name is taken literally from COL(...).
				sField[x] = sExpr;

				sExpr = pt.nextToken();
				// The middle token of each triplet is passed to checkRecordExists unevaluated.
				sTable[x] = sExpr;
				
				sExpr = pt.nextToken(); // the search for value
				// isNumeric chooses both how the search value is evaluated and which flag
				// checkRecordExists receives, so numeric and text values can be matched
				// differently.
				bNumField[x] = isNumeric( sExpr, ctx );
				
				if ( bNumField[x] ) {
					sExpr = evaluateArithmetic( sExpr, ctx, hierarchyLevel + 1, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize );
				} else {
					sExpr = evaluateConcat( sExpr, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
				}
				
				sFieldSearchFor[x] = sExpr;
			}

			
			// The dialog checks for a matching record; the answer is mapped to "1" or "0" like the
			// other boolean results.
			if ( dialog.checkRecordExists( sTableName, n, sField, sTable, bNumField, sFieldSearchFor ) ) {
				return "1";
			} else {
				return "0";
			}
							
		} else if ( StringUtils.startsWithIgnoreCase( sString, "YESNO(" ) ) {

			String p = StringUtils.extractBetween( "YESNO(", sString, ")" );
			Tokenizer pt = new Tokenizer( p, sSeperator );

			String sQuestionPar     = pt.nextToken();
			String sCaptionPar      = pt.nextToken();
			String sMssgPar         = pt.nextToken();

			sQuestionPar = evaluateConcat( sQuestionPar, ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sCaptionPar  = evaluateConcat( sCaptionPar , ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );
			sMssgPar     = evaluateConcat( sMssgPar    , ctx, hierarchyLevel + 1, 1, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, aDbListfields, nDbListCount, sListRecord, nRecordSize );

			AlertDialog.Builder alertBuilder = new AlertDialog.Builder( dialog );

			alertBuilder.setIcon( android.R.drawable.ic_menu_help );

			// An empty caption becomes a single space so the dialog still gets a title.
			if ( sCaptionPar.equals( "" ) ) {
				alertBuilder.setTitle( " " );
			} else {
				alertBuilder.setTitle( sCaptionPar );
			}

			alertBuilder.setMessage( sMssgPar );
			// The dialog cannot be cancelled, so only a button press ends the wait below.
			alertBuilder.setCancelable( false );

			// -1 marks "no button yet"; DialogButtonsTask stores a non-negative value once a
			// button is pressed.
			IntHolder btnPressed = new IntHolder( -1 );
			
			// The dialog is built and shown through the handler by DialogButtonsTask while this
			// thread continues to the wait loop.
			StringUtils.runOnUiThread( 
					false, 
					handler, 
					new DialogButtonsTask( this, alertBuilder, btnPressed ) );
			
			// Now, we will wait until any button is pressed
			while ( btnPressed.value < 0 ) {
				// The calling thread checks every 100 ms with no timeout, so evaluation of the
				// whole expression pauses until a button is pressed.
				StringUtils.sleepQuietly( 100 );
			}

			return StringUtils.intToString( btnPressed.value );

		} else if ( sString.compareToIgnoreCase( "POPUP" ) == 0 ) {
			
			// POPUP reports ctx.tail.value and falls back to "0" without a ControlContext.
			if ( ctx == null ) {
				return "0";
			}
			
			return StringUtils.intToString( 
					ctx.tail.value );
			
		} else {
			// Unmatched terms, including plain numbers, bare words and results of earlier
			// operators, are returned exactly as given.
			return sString;
		}
	}

	/**
	 * Combines comparisons with AND and OR, splitting on the kind "4" separator for this level and
	 * folding strictly left to right with no precedence: "A OR B AND C" is evaluated as (A OR B)
	 * AND C. Each comparison result is read as an integer and counts as true when non-zero.
	 */
	boolean evaluateCondition( String aString, ControlContext ctx, int hierarchyLevel, DrawState[] aDbListfields, int nDbListCount, String[] sListRecord, int nRecordSize ) {
		String sTextToken;
		String sString;
		String sSeperator;
		
		// An empty condition is false.
		if ( aString.equals("") ) {
			return false;
		}

		// Line breaks wrapped in separator characters are removed before splitting, as in
		// evaluateConcat.
		aString = aString.replace(delimiter + "\r\n" + delimiter, "");

		if ( hierarchyLevel < 10 ) {
			sSeperator = delimiter + "40" + StringUtils.intToString(hierarchyLevel);
		} else {
			sSeperator = delimiter + "4" + StringUtils.intToString(hierarchyLevel);
		}
		
		sTextToken = "";
		Tokenizer strTokenizer = new Tokenizer( aString, sSeperator );
		boolean bFirstToken = true;
		
		while ( true ) {
			if ( bFirstToken ) { 
				sTextToken = strTokenizer.nextToken();
				bFirstToken = false;
			}

			if ( strTokenizer.hasMoreTokens() == false ) {
				// A lone comparison, or the last folded result, decides the outcome; a result of
				// "1" becomes true.
				boolean b = ( StringUtils.parseIntSafe( 
						evaluateComparison( sTextToken, ctx, hierarchyLevel, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) ) != 0;
				return b;
			}

			sSeperator = strTokenizer.nextToken(); // operand

			if ( strTokenizer.hasMoreTokens() == true ) {
				sString = strTokenizer.nextToken(); // logical term2
			} else {
				sString = "";
			}

			// Both sides are evaluated before the operator is looked at, so no short-circuiting
			// happens: a YESNO or LOOKUP on the right runs even when the left side already decides
			// the answer.
			boolean bLeft  = ( StringUtils.parseIntSafe( 	
					evaluateComparison( sTextToken, ctx, hierarchyLevel, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) ) != 0;
			boolean bRight = ( StringUtils.parseIntSafe( 
					evaluateComparison( sString, ctx, hierarchyLevel, aDbListfields, nDbListCount, sListRecord, nRecordSize ) ) ) != 0;

			// The combined value is stored as "1" or "0" so the next pass can evaluate it again as
			// a comparison term.
			if ( sSeperator.equalsIgnoreCase( "AND" ) ) {
				if ( bLeft && bRight ) {
					sTextToken = "1";
				} else {
					sTextToken = "0";
				}
			} else if ( sSeperator.equalsIgnoreCase( "OR" ) ) {
				if ( bLeft || bRight ) {
					sTextToken = "1";
				} else {
					sTextToken = "0";
				}
			}
		}
	}
	
	/**
	 * Evaluates + - * / and % on this level, folding strictly left to right with no operator
	 * precedence: "2 + 3 * 4" gives (2 + 3) * 4 = 20, so precedence has to come from parentheses
	 * in the input. Terms are resolved through evaluateTerm without table tracking. At level 1 the
	 * final result is normalized so callers get a number text; deeper levels return raw term text.
	 */
	String evaluateArithmetic( String aString, ControlContext ctx, int hierarchyLevel, int calculateOrConcatOrCondition, DrawState[] aDbListfields, int nDbListCount, String[] sListRecord, int nRecordSize ) {
		String sTextToken;
		String sString;
		String sSeperator;
		String sRes;
		
		// Empty input counts as zero; "0", "1" and "2" are returned at once without tokenizing.
		if ( aString.equals("") ) {
			return "0";
		}
		if ( aString.equals("0") ) {
			return "0";
		}
		if ( aString.equals("1") ) {
			return "1";
		}
		if ( aString.equals("2") ) {
			return "2";
		}
		
		if (aString.contains(delimiter)) {
			// Line breaks wrapped in separator characters are removed before splitting, as in
			// evaluateConcat.
			aString = aString.replace(delimiter + "\r\n" + delimiter, "");

			// Arithmetic shares kind "1" with concatenation; the caller's choice of method decides
			// whether "+" adds numbers or joins text.
			if ( hierarchyLevel < 10 ) {
				sSeperator = delimiter + "10" + StringUtils.intToString(hierarchyLevel);
			} else {
				sSeperator = delimiter + "1" + StringUtils.intToString(hierarchyLevel);
			}
			
			Tokenizer strTokenizer = new Tokenizer( aString, sSeperator ); 
			boolean bFirstToken = true;
			sTextToken = "";
			
			while ( true ) {
				if ( bFirstToken ) {
					sTextToken = strTokenizer.nextToken();
					bFirstToken = false;
				}

				if ( strTokenizer.hasMoreTokens() == false ) {
					// only the outermost level is normalized to a number
					if ( hierarchyLevel == 1 ) {
						// evaluateTerm gets no table holder, quoting enabled and no prefix, so a
						// FIELD reference inside arithmetic yields a quoted column reference and
						// registers no table.
						sTextToken = evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						// Normalization: empty becomes "0"; fully numeric text that neither starts
						// nor ends with "." is kept, so "42" stays "42" while "5." and ".5" are
						// reformatted through formatNumber with 10 decimals.
						if ( sTextToken.equals( "" ) ) {
							return "0";
						} else if ( StringUtils.isNumericPrefix( sTextToken, sTextToken.length() ) 
						&&			!StringUtils.left( sTextToken, 1 ).equals( "." ) 
						&&		    !StringUtils.right( sTextToken, 1 ).equals( "." ) ) {
							return sTextToken;
						} else {
							return StringUtils.formatNumber( StringUtils.parseDoubleSafe(sTextToken), 30, 10 );
						}
					} else {
						// Below level 1 the final term is returned unnormalized, since the
						// enclosing level normalizes the overall result.
						return evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
					}
				} else {
					sSeperator = strTokenizer.nextToken(); // operand

					if ( strTokenizer.hasMoreTokens() == true ) {
						sString = strTokenizer.nextToken(); // term2
					} else {
						sString = "";
					}

					if ( sSeperator.equals( "+" ) 
					||	 sSeperator.equals( "-" )
					||	 sSeperator.equals( "*" ) ) {
						// Both operands are evaluated fresh for each operator, so the running
						// result in sTextToken goes back through evaluateTerm as a plain number
						// text.
						String sLeft = evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						String sRight = evaluateTerm( sString, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );

						// Operands with a point, an exponent or five or more characters are
						// computed as doubles; shorter ones stay in int, where even 9999 * 9999 =
						// 99980001 fits. So "12" + "30" gives "42", while "12345" + "1" goes
						// through formatNumber.
						if ( sLeft.indexOf( '.' ) >= 0 
						||   sLeft.indexOf( 'e' ) >= 0 
						||   sLeft.indexOf( 'E' ) >= 0 
						||   sRight.indexOf( '.' ) >= 0 
						||   sRight.indexOf( 'e' ) >= 0 
						||   sRight.indexOf( 'E' ) >= 0
						||   sLeft.length() >= 5 
						||   sRight.length() >= 5 ) {

							double dLeft = StringUtils.parseDoubleSafe( sLeft );
							double dRight = StringUtils.parseDoubleSafe( sRight );
							
							if ( sSeperator.equals("+") ) {
								dRight += dLeft;
							} else if ( sSeperator.equals("-") ) {
									// Subtraction keeps operand order: dLeft - dRight, even though
									// the result is stored back in dRight.
									dRight = dLeft - dRight;
							} else {
								dRight *= dLeft;
							}
							
							// Double results are printed with 10 decimal places and width 30.
							sTextToken = StringUtils.formatNumber(dRight, 30, 10);			
							
						} else {
							
							int nLeft = StringUtils.parseIntSafe( sLeft );
							int nRight = StringUtils.parseIntSafe( sRight );

							if ( sSeperator.equals("+") ) {
								nRight += nLeft;
							} else if ( sSeperator.equals("-") ) {
									nRight = nLeft - nRight;
							} else {
									nRight *= nLeft;
							}

							sTextToken = StringUtils.intToString( nRight );	
						}
						
					} else if ( sSeperator.equals( "/" ) ) {
						String sRight;
						// The divisor is evaluated first so that a zero divisor stops before the
						// dividend is evaluated.
						sRight = evaluateTerm( sString, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						double dRight = StringUtils.parseDoubleSafe( sRight );
						if ( dRight == 0.0 ) {
							StringUtils.showMessage( 
									"Error", 
									"Division By Zero Detected!" + "\r\n" + "Please contact your software vendor to solve this problem!", 
									dialog, 
									handler );
							// A zero divisor shows a message and returns this marker text for the
							// whole arithmetic expression, discarding the rest of it.
							return "#K_DIVISON_BY_ZERO_K#";
						}
						sRight = evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						double dLeft = StringUtils.parseDoubleSafe( sRight );
						// Division runs in double, so the result goes through formatNumber even
						// when both operands are whole numbers.
						sTextToken = StringUtils.formatNumber( 
								dLeft / dRight,
								30, 10 );
					} else if ( sSeperator.equals( "%" ) ) {
						// Modulo runs on ints; Java's % takes the sign of the dividend, so -7 % 3
						// gives -1.
						String sRight;
						sRight = evaluateTerm( sString, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						int nRight = StringUtils.parseIntSafe( sRight );
						if ( nRight == 0 ) {
							StringUtils.showMessage( 
									"Error", 
									"Division By Zero Detected!" + "\r\n" + "Please contact your software vendor to solve this problem!", 
									dialog, 
									handler );
							return "#K_DIVISON_BY_ZERO_K#";
						}
						sRight = evaluateTerm( sTextToken, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
						int nLeft = StringUtils.parseIntSafe( sRight );
						sTextToken = StringUtils.intToString(
								nLeft % nRight );
					}
				}
			}
			
		} else if ( hierarchyLevel == 1 ) {
			// Without separators the input is a single term; at level 1 it gets the same
			// normalization as the tokenized path above.
			sRes = evaluateTerm( aString, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
			if ( sRes.equals( "" ) ) {
				sRes = "0";
			} else if ( StringUtils.isNumericPrefix( sRes, sRes.length() ) 
					&&  !StringUtils.left( sRes, 1 ).equals( "." ) 
					&&  !StringUtils.right( sRes, 1 ).equals( "." ) ) {
				
			} else {
				sRes = StringUtils.formatNumber( StringUtils.parseDoubleSafe(sRes), 30, 10 );
			}
		} else {
			// At deeper levels the single term is returned as evaluateTerm produced it.
			sRes = evaluateTerm( aString, ctx, hierarchyLevel, calculateOrConcatOrCondition, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
		}
		
		return sRes;
	}

	/**
	 * Evaluates comparison operators on this level (kind "3" separator), folding left to right.
	 * For each pair, isNumeric on the left token decides whether both sides are compared as
	 * doubles or as text. After the first pair the left token is "1" or "0", which isNumeric
	 * classes as numeric, so "a > b = 1" compares the first result numerically with 1.
	 */
	String evaluateComparison( String aString, ControlContext ctx, int hierarchyLevel, DrawState[] aDbListfields, int nDbListCount, String[] sListRecord, int nRecordSize ) {
		String sSeperator;
		
		// Empty input gives empty text, which evaluateCondition then reads as an integer.
		if ( aString.equals("") ) {
			return "";
		}

		if ( hierarchyLevel < 10 ) {
			sSeperator = delimiter + "30" + StringUtils.intToString(hierarchyLevel);
		} else {
			sSeperator = delimiter + "3" + StringUtils.intToString(hierarchyLevel);
		}

		Tokenizer strTokenizer = new Tokenizer( aString, sSeperator ); 
		boolean bFirstToken = true;
		String sTextToken = "";
		String sString = "";
		String sAuxLeft = "";
		double dLeft = 0.0;
		double dRight = 0.0;
		
		
		while ( true ) {
			if ( bFirstToken ) {
				sTextToken = strTokenizer.nextToken();
				bFirstToken = false;
			}

			boolean c;
			
			// The type decision depends only on the left operand; "10" against "9" compares as
			// numbers (10 > 9), whereas text comparison would put "10" before "9".
			c = isNumeric( sTextToken, ctx ); 
			
			// A term with no comparison operator is evaluated with mode 3, so parentheses inside
			// it are evaluated as nested conditions.
			if ( strTokenizer.hasMoreTokens() == false ) {
				if ( c ) {
					return evaluateArithmetic( sTextToken, ctx, hierarchyLevel, 3, aDbListfields, nDbListCount, sListRecord, nRecordSize );
				} else {
					return evaluateConcat( sTextToken, ctx, hierarchyLevel, 3, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
				}
			}

			sSeperator = strTokenizer.nextToken(); // operand

			if ( strTokenizer.hasMoreTokens() == true ) {
				sString = strTokenizer.nextToken(); // term2
			} else {
				sString = "";
			}

			if ( c ) {
				// Numeric comparisons parse both sides from evaluateArithmetic at this level as
				// doubles.
				dLeft = StringUtils.parseDoubleSafe( 
						evaluateArithmetic( sTextToken, ctx, hierarchyLevel, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
				dRight = StringUtils.parseDoubleSafe( 
						evaluateArithmetic( sString, ctx, hierarchyLevel, 2, aDbListfields, nDbListCount, sListRecord, nRecordSize ) );
			} else {
				// Text comparisons evaluate both sides as concatenations in mode 1 and compare
				// them with String.compareTo, which is case-sensitive and orders by UTF-16 code
				// units.
				sAuxLeft = evaluateConcat( sTextToken, ctx, hierarchyLevel, 1, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
				sString = evaluateConcat( sString, ctx, hierarchyLevel, 1, null, true, false, "", aDbListfields, nDbListCount, sListRecord, nRecordSize );
			}

			// Each operator writes "1" or "0" back into sTextToken; an operator not listed here
			// leaves the left value unchanged.
			if ( sSeperator.equals( ">" ) ) {
				if ( c ) {
					if ( dLeft > dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) > 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			} else if ( sSeperator.equals( "<" ) ) {
				if ( c ) {
					if ( dLeft < dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) < 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			} else if ( sSeperator.equals( ">=" ) ) {
				if ( c ) {
					if ( dLeft >= dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) >= 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			} else if ( sSeperator.equals( "<=" ) ) {
				if ( c ) {
					if ( dLeft <= dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) <= 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			} else if ( sSeperator.equals( "=" ) ) {
				if ( c ) {
					// Numeric "=" and "<>" compare the parsed doubles exactly, with no tolerance.
					if ( dLeft ==  dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) == 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			} else if ( sSeperator.equals( "<>" ) ) {
				if ( c ) {
					if ( dLeft !=  dRight ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				} else {
					if ( sAuxLeft.compareTo( sString ) != 0 ) {
						sTextToken = "1";
					} else {
						sTextToken = "0";
					}
				}
			}
		}
	}
	
	/**
	 * Classifies a term as numeric (true) or text (false) from its form alone, without evaluating
	 * it; only CTRL kinds and the VAR, LVAR and TVAR flag arrays are consulted. evaluateComparison
	 * and LOOKUP depend on it. Anything not listed, including plain numbers and bare words, counts
	 * as numeric, so a function added to evaluateTerm is compared numerically unless it is also
	 * listed here.
	 */
	boolean isNumeric( String aString, ControlContext ctx ) {

		boolean c = false;
		
		if ( StringUtils.startsWithIgnoreCase( aString, "(" ) ) {

			// Leading parentheses are peeled one at a time, so "((CTRL(x)" is classified by its
			// CTRL part.
			c = isNumeric( StringUtils.substringFrom( aString, 1 ), ctx );
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "CTRL(" ) ) {

			// ControlName
			int nKind = dialog.getControlKind( StringUtils.extractBetweenOpt( "CTRL(", aString, ")", false ) );
			// Only controls of kind 2 count as numeric; every other kind is compared as text.
			if ( nKind == 2  ) {
				c = true;
			}

		} else if ( StringUtils.startsWithIgnoreCase( aString, "VAR(" ) ) {

			// Var Index
			c = !CDadosCarregados.globalFlags[ StringUtils.parseIntSafe( 
					StringUtils.extractBetweenOpt( "VAR(", aString, ")", false ) ) ];

		} else if ( StringUtils.startsWithIgnoreCase( aString, "LVAR(" ) ) {

			// Var Index
			c = !dialog.flags[ StringUtils.parseIntSafe( 
					StringUtils.extractBetweenOpt( "LVAR(", aString, ")", false ) ) ];

		} else if ( StringUtils.startsWithIgnoreCase( aString, "TVAR(" ) ) {

			// Var Index
			if ( ctx != null ) {
				// For VAR, LVAR and TVAR a set flag marks the variable as text, so the result is
				// the negated flag.
				c = !ctx.selected[ StringUtils.parseIntSafe( 
						StringUtils.extractBetweenOpt( "TVAR(", aString, ")", false ) ) ];
			} else {
				// Without a ControlContext a TVAR is classed as text, matching the empty text
				// evaluateTerm returns for it.
				c = false;
			}
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "RVAR(" ) ) {

			// Var Index

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "\"" ) ) {

			// Quoted literals are text, so "\"10\"" against "\"9\"" compares lexically.
			c = false;
			
		} else if ( aString.equalsIgnoreCase( "TRUE" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "FALSE" ) ) {

			c = true;
			
		} else if ( aString.equalsIgnoreCase( "YES" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "NO" ) ) {

			c = true;
			
		} else if ( aString.equals( "1" ) ) {

			c = true;

		} else if ( aString.equals( "0" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "ERRORCODE" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "ERRORMSG" ) ) {

			c = false;

		} else if ( aString.equalsIgnoreCase( "IERRORCODE" ) ) {

			c = false;

		} else if ( aString.equalsIgnoreCase( "ERRORACTIONID" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "ENTER" ) ) {

			c = false;

		} else if ( aString.equalsIgnoreCase( "PI" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "CR" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "LF" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "TAB" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "DQUOTE" ) ) {

			c = false;
						
		} else if ( aString.equalsIgnoreCase( "RECCONFIDENCE" ) ) {

			c = true;
			
		} else if ( aString.equalsIgnoreCase( "RECACCURACY" ) ) {

			c = true;
			
		} else if ( aString.equalsIgnoreCase( "RECORDCOUNT" ) ) {

			c = true;
			
		} else if ( aString.equalsIgnoreCase( "CURRENTPLANE" ) ) {

			c = true;
			
		} else if ( aString.equalsIgnoreCase( "LASTPLANE" ) ) {

			c = true;
						
		} else if ( aString.equalsIgnoreCase( "KFOLDER" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "PFOLDER" ) ) {

			c = false;

		} else if ( aString.equalsIgnoreCase( "KEYPRESSED" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "CLICKEDCOLUMN" ) ) {

			c = true;

		} else if ( aString.equalsIgnoreCase( "PRJ_VERSION" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "PRJ_NAME" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "DB_VERSION" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "K_VERSION" ) ) {

			c = false;
			
		} else if ( aString.equalsIgnoreCase( "K_SIMULATOR" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "FIELD(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "COL_EXPORT(" ) ) {
			
			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LEFT(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "MID(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "RIGHT(" ) ) {

			c = false;
		
		} else if ( StringUtils.startsWithIgnoreCase( aString, "REPLACE(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "UPPERCASE(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LOWERCASE(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "EXTRACTSTRING(" ) ) {

			c = false;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "STRINGCOUNT(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "COMPLETE(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "TRIM(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "YEAR(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "MONTH(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DAY(" ) ) {

			c = false;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "WDAY(" ) ) {

			c = true;			
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ADDDAYS(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "SUBDAYS(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DATEDIFF(" ) ) {

			c = true;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "DATESYS()" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DATETIMEDIFF(" ) ) {

			c = false;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DATETIMEADD(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "DATETIMESUB(" ) ) {

			c = false;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "TIMEDIFF(" ) ) {

			c = false;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "HOUR(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "MINUTE(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "SECOND(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "TIMESYS()" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "UTCTOLOCALTIME(" ) ) {

			c = false;
					
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LOCALTOUTCTIME(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "TICKCOUNT()" ) ) {

			c = true;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "GETGUID()" ) ) {

			c = false;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ROUND(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "FLOOR(" ) ) {

			c = true;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "CEILING(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DECPART(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "INTPART(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "POWER(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "NROOT(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "EXP(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LOG(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LOG10(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "COS(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "SIN(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "TAN(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ACOS(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ASIN(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ATAN(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DEGREETORADIAN(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "RADIANTODEGREE(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "RANDOM(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "SUM(" ) ) {

			c = true;
				
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LENGTH(" ) ) {

			c = true;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "FIND(" ) ) {

			c = true;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "CHARACT(" ) ) {

			c = false;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "ASCII(" ) ) {

			c = true;
						
		} else if ( StringUtils.startsWithIgnoreCase( aString, "HEXTOSTRING(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "STRINGTOHEX(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "HEXTODECIMAL(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DECIMALTOHEX(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "BINTODECIMAL(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DECIMALTOBIN(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "BINTOHEX(" )
		||			StringUtils.startsWithIgnoreCase( aString, "HEXTOBIN(" ) ) {

			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "BITAND(" ) ) {

			c = true;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "BITOR(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "BITXOR(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "UTF8TOSTRING(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "STRINGTOUTF8(" )
		||			StringUtils.startsWithIgnoreCase( aString, "UTF7TOSTRING(" )
		||			StringUtils.startsWithIgnoreCase( aString, "STRINGTOUTF7(" )
		||			StringUtils.startsWithIgnoreCase( aString, "ANSITOSTRING(" )
		||			StringUtils.startsWithIgnoreCase( aString, "STRINGTOANSI(" )
		||			StringUtils.startsWithIgnoreCase( aString, "ENCODE(" )
		||			StringUtils.startsWithIgnoreCase( aString, "FULLENCODE(" )
		||			StringUtils.startsWithIgnoreCase( aString, "DECODE(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "BASE64ENCODE(" )
		||		    StringUtils.startsWithIgnoreCase( aString, "BASE64DECODE(" )
		||		    StringUtils.startsWithIgnoreCase( aString, "NUMTOSTRING(" )
		||		    StringUtils.startsWithIgnoreCase( aString, "MASKNUMBER(" ) ) {
		
			c = false;

		} else if ( StringUtils.startsWithIgnoreCase( aString, "VAL(" ) ) {

			c = true;
										
		} else if ( StringUtils.startsWithIgnoreCase( aString, "DATETOSTRING(" ) 
		||			StringUtils.startsWithIgnoreCase( aString, "TIMETOSTRING(" )
		||			StringUtils.startsWithIgnoreCase( aString, "MLTEXT(" ) ) {

			c = false;
									
		} else if ( StringUtils.startsWithIgnoreCase( aString, "LOOKUP(" ) ) {

			c = true;
			
		} else if ( StringUtils.startsWithIgnoreCase( aString, "YESNO(" ) ) {

			c = true;

		} else if ( aString.compareToIgnoreCase( "POPUP" ) == 0 ) {

			c = true;
			
		} else {
			// Simple Text
			c = true;
		}
		
		// The single result feeds the numeric or text choice of the caller; nothing is cached
		// between calls.
		return c;
	}

	
	/**
	 * Appends a table to the FROM list in aTables unless it already appears after the last " FROM
	 * " of the upper-cased text. Matching ignores case, while the appended name keeps the caller's
	 * spelling; sFieldPrepend goes in front of the name and "(nolock)" directly after it when
	 * allowed.
	 */
	void addTable( StringHolder aTables, String sFieldTable, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend ) {

		if ( aTables == null ) { 
			return;
		}
		
		String sTablesUC = aTables.value.toUpperCase();
		String sTable = sFieldTable.toUpperCase();

		int nLastFrom = 0;
		// Finds the start of the last " FROM " so the search below only covers the final FROM
		// list; with no FROM, nLastFrom stays 0 and the search starts at index 1.
		int nPos = sTablesUC.indexOf( " FROM " );
		while ( nPos >= 0 ) {
			nLastFrom = nPos;
			nPos = sTablesUC.indexOf( " FROM ", nPos + 1 );
		}
		
		// In the quoted form the table must appear wrapped in double quotes to count as present.
		if ( bIncludeSysTables ) {
			String st = "\"" + sTable + "\"";
			if ( sTablesUC.indexOf( st, nLastFrom + 1 ) < 0 ) {
				// Each addition is written as ", " plus the name, so aTables must already end with
				// a table for the list to stay valid.
				if ( bCanUseNoLock ) {
					aTables.value += ", " + sFieldPrepend + "\"" + sFieldTable + "\"(nolock)";
				} else {
					aTables.value += ", " + sFieldPrepend + "\"" + sFieldTable + "\"";
				}
			}
		} else {
			// In the plain form a table counts as present when its name follows a space, a comma
			// or a point; for "SELECT A.X FROM A" and table "b", none of the three searches
			// succeeds and ", b" is appended.
			nPos = sTablesUC.indexOf( " " + sTable, nLastFrom + 1 );
			if ( nPos < 0 ) {
				nPos = sTablesUC.indexOf( "," + sTable, nLastFrom + 1 );
			}
			if ( nPos < 0 ) {
				nPos = sTablesUC.indexOf( "." + sTable, nLastFrom + 1 );
				if ( nPos < 0 ) {
					if ( bCanUseNoLock ) {
						aTables.value += ", " + sFieldPrepend + sFieldTable + "(nolock)";
					} else {
						aTables.value += ", " + sFieldPrepend + sFieldTable;
					}
				}
			}
		}
	}

	/**
	 * Turns a SQL fragment into text for execution: a single VAR, LVAR or TVAR reference returns
	 * the raw variable value, otherwise the fragment is split on spaces and each token is expanded
	 * by expandSqlToken, with FIELD(...) kept together even when it contains spaces.
	 */
	String expandFieldRefs( String aString, StringHolder aTables, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend, ControlContext ctx ) {
		String res = StringUtils.trimBoth( aString );
		
		if ( res.equals( "" ) ) {
			return "";
		}
		
		// Character 5 in the input is turned into a single quote before any matching.
		res = res.replace( (char)5, '\'' );

		// The shortcut applies only to a single token without spaces whose first ")" is its last
		// character: "VAR(3)" has ")" at index 5, length 6, so mid(4,1) gives "3" and
		// globalValues[3] is returned.
		if ( res.indexOf( ' ' ) < 0 ) {
			if ( StringUtils.startsWithIgnoreCase( res, "VAR" ) ) {
				int nPos = res.indexOf( ")" );
				if ( nPos == res.length() - 1 ) {
					res = StringUtils.mid( res, 4, nPos - 4 );
					return CDadosCarregados.globalValues[ StringUtils.parseIntSafe(res) ];
				} 
			} else if ( StringUtils.startsWithIgnoreCase( res, "LVAR" ) ) {
				int nPos = res.indexOf( ")" );
				if ( nPos == res.length() - 1 ) {
					res = StringUtils.mid( res, 5, nPos - 5 );
					return dialog.values[ StringUtils.parseIntSafe(res) ];
				}
			} else if ( StringUtils.startsWithIgnoreCase( res, "TVAR" ) ) {
				int nPos = res.indexOf( ")" );
				if ( nPos == res.length() - 1 ) {
					res = StringUtils.mid( res, 5, nPos - 5 );
					if ( ctx != null ) {
						return ctx.lines[ StringUtils.parseIntSafe(res) ];
					} else {
						return "";
					}
				}
			}
		}
		
		// The tokenizer splits on spaces but treats FIELD( up to ")" as one quoted unit, so a
		// FIELD reference with a space inside is not cut apart.
		DelimitedTokenizer pt = new DelimitedTokenizer( res );
		

		pt.setDelimiter( " " );
		pt.m_strQuoteStart = "FIELD(";
		pt.m_strQuoteEnd = ")";

		res = "";
		// Expanded tokens are joined without separators; expandSqlToken adds its own spaces around
		// plain words.
		while ( pt.hasMoreTokens() ) {
			String auxRes = expandSqlToken( pt.nextToken(), aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend, ctx );
			res += auxRes;
		}

		return res;
	}
	
	/**
	 * Expands one SQL token: FIELD(table,column) becomes a column reference and registers its
	 * table, VAR, LVAR and TVAR go through dialog.resolveVariable with flags naming the scope,
	 * CTRL goes through resolveControl, and any other token is padded with one space on each side.
	 */
	String expandSqlToken( String aToken, StringHolder aTables, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend, ControlContext ctx ) {
		String res = "";
		String sSeperator = ",";
		
		if ( aToken.equals( "" ) ) {
			return "";
		}

		// Names are cut by position: for "FIELD(ORD,QTY)" the comma is at 9, the table is mid(6,3)
		// = "ORD" and the column runs from 10 up to the ")" at 13, giving "QTY".
		if ( StringUtils.startsWithIgnoreCase( aToken, "FIELD" ) ) {
			int nPos    = aToken.indexOf( sSeperator );
			String sTableName  = StringUtils.mid( aToken, 6, nPos - 6 );
			String sColumnName = StringUtils.mid( aToken, nPos + 1, aToken.indexOf( ")" ) - nPos - 1 );
			res = buildFieldRef( sTableName, sColumnName, aTables, bIncludeSysTables, bCanUseNoLock, sFieldPrepend );
		} else if ( StringUtils.startsWithIgnoreCase( aToken, "VAR" ) ) {
			// The first boolean picks local variables and the second table variables, which also
			// get the ControlContext; plain VAR passes false for both.
			int nPos    = aToken.indexOf( ")" );
			String sVarName  = StringUtils.mid( aToken, 4, nPos - 4 );
			res = dialog.resolveVariable( sVarName, false, false, null );
		} else if ( StringUtils.startsWithIgnoreCase( aToken, "LVAR" ) ) {
			int nPos    = aToken.indexOf( ")" );
			String sVarName  = StringUtils.mid( aToken, 5, nPos - 5 );
			res = dialog.resolveVariable( sVarName, true, false, null );
		} else if ( StringUtils.startsWithIgnoreCase( aToken, "TVAR" ) ) {
			int nPos    = aToken.indexOf( ")" );
			String sVarName  = StringUtils.mid( aToken, 5, nPos - 5 );
			res = dialog.resolveVariable( sVarName, false, true, ctx );
		} else if ( StringUtils.startsWithIgnoreCase( aToken, "CTRL" ) ) {
			int nPos    = aToken.indexOf( ")" );
			String sVarName  = StringUtils.mid( aToken, 5, nPos - 5 );
			res = dialog.resolveControl( sVarName );
		} else {
			// The surrounding spaces keep plain words apart once the tokens are joined back
			// together: "AND" becomes " AND ".
			res = " " + aToken + " ";
		}
		
		return res;
	}	
	
	/**
	 * Builds a column reference and, when aTables is given, registers the table. With
	 * bIncludeSysTables and an empty prefix, "ORD" and "QTY" give "\"ORD\".\"QTY\""; otherwise
	 * they give "ORD.QTY". The quoting chosen here matches the quoting addTable searches for.
	 */
	String buildFieldRef( String sTableName, String sColumnName, StringHolder aTables, boolean bIncludeSysTables, boolean bCanUseNoLock, String sFieldPrepend ) {
		String sRes = "";
		
		if ( bIncludeSysTables ) {
			sRes = sRes + sFieldPrepend + "\"" + sTableName + "\".";
			sRes = sRes + "\"" + sColumnName + "\"";
		} else {
			sRes = sRes + sFieldPrepend + sTableName + ".";
			sRes = sRes + sColumnName;
		}
		
		if ( aTables != null ) {
			addTable( aTables, sTableName, bIncludeSysTables, bCanUseNoLock, sFieldPrepend );
		}
		
		return sRes;
	}
	
    /**
     * Reads the label text for an ID in the default language from MFLBL in the project database
     * and returns the first row's value. The ID is inserted into the SQL text as given, so it must
     * be numeric text, as MLTEXT supplies.
     */
    String getMultiLanguageText( String sIDTxt ) {
		DbCursor dbRecordSet = new DbCursor( CDadosCarregados.projectDb );

        // A failed query frees the cursor and returns a marker text containing the ID, so a
        // missing label shows up in the form instead of an error.
        if ( !dbRecordSet.execute( "Select LBLVAL From MFLBL Where LBLIDL=" + CDadosCarregados.defaultLanguage + " And LBLIDR=" + sIDTxt ) ) {
            dbRecordSet.freeTable();
            return "#MultiLanguageText(" + sIDTxt + ")#";
        }

        // The cursor is advanced once before reading, which moves it onto the first result row.
        dbRecordSet.moveToNext();
        
        String sRes = "";
        
        // No matching label gives empty text; only the first row is ever read.
        if ( !dbRecordSet.isAtEnd() ) {
        	sRes = dbRecordSet.getValue( 0 );
        }
        
        // The cursor is freed on both exits, so no cursor stays open after the lookup.
        dbRecordSet.freeTable();
        return sRes;
    }
}
