/*
 * Synchronizes a project between its metadata database, its data databases and a remote
 * connection. transferFiles starts a DeviceConnection configured from the dialog.
 * integrateSyncFile applies record changes from the incoming file to the metadata tables, named MF
 * plus a three-letter name. createTables rebuilds the user data tables described in MFTAB, MFTBC
 * and MFIND, and importData loads rows into them from a second file. Both readers parse records
 * framed by char 2 and char 3, holding an operation letter, a table name and values separated by
 * char 8. The constructor's parallel per-table arrays, indexed by table number, drive the parser
 * and the SQL builders, and each database pass runs in one named transaction rolled back on the
 * first fatal error.
 */
package com.milerel.kclientlibv36;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * One instance holds the table dictionary and the dialog it reports to; hadErrors and counter live
 * on the instance, so they carry over between calls made on the same object.
 */
public class ProjectSynchronizer {

	/**
	 * Framing characters are kept both as chars, for comparing with what the reader returns, and
	 * as one-character strings.
	 */
	char recordStart;
	String recordStartStr;
	char recordEnd;
	String recordEndStr;
	char fieldSep;
	String fieldSepStr;
	/**
	 * Source of every connection setting and the target of log lines, message boxes and progress
	 * display; every error report in this class goes through it.
	 */
	CSincronizarDlg dialog;
	int tableCount;
	/**
	 * Three-letter names; the database table is MF plus the name, and every column is the name
	 * plus a three-letter suffix, which updateRecord and columnType rely on when they rebuild full
	 * column names.
	 */
	String[] tableNames;
	/**
	 * One comma-joined column list per table, in the order the values of an A record arrive and
	 * the order used in Insert statements.
	 */
	String[] fieldLists;
	/**
	 * Per table and column position, 'S' for text or 'I' for integer; rows are 80 wide because
	 * PGD, the widest table, has 80 columns.
	 */
	char[][] fieldTypes;
	/**
	 * Must equal the number of names in the table's list; an A record with a different value count
	 * is logged and not inserted.
	 */
	int[] fieldCounts;
	int[] autoIndex;
	/**
	 * Number of leading columns of fieldLists that form the key used by updateRecord and
	 * deleteRecord.
	 */
	int[] keyCounts;
	/**
	 * Key suffixes per table, up to four each; the SQL builders take key columns by position from
	 * fieldLists instead, and in every table here these entries name exactly those leading
	 * columns.
	 */
	String[][] keyNames = new String[21][4];
	/**
	 * Progress tick shared by the two file readers; each resets it before its loop starts.
	 */
	int counter;
	/**
	 * Set when a record is skipped or its statement fails while processing goes on; only the
	 * constructor clears it, so it accumulates over calls.
	 */
	boolean hadErrors = false;
	/**
	 * Builds the fixed dictionary of the 21 metadata tables; no file or database is touched here.
	 */
	public ProjectSynchronizer(CSincronizarDlg dialog)
	{
		counter=0;
		hadErrors = false;
		// control characters that delimit the records and fields of the sync files
		fieldSep = (char)8;
		fieldSepStr = String.valueOf(fieldSep);
		this.dialog = dialog;

		recordStart = (char)2;
		recordStartStr = String.valueOf(recordStart);
		recordEnd = (char)3;
		recordEndStr = String.valueOf(recordEnd);
		// Every per-table array below is sized from this count, except keyNames, whose 21 rows are
		// written into its declaration.
		tableCount = 21;
		tableNames = new String[tableCount];
		tableNames[0] = "ACC";
		tableNames[1] = "ACT";
		tableNames[2] = "IND";
		tableNames[3] = "LBL";
		tableNames[4] = "PAG";
		tableNames[5] = "PGD";
		tableNames[6] = "PGR";
		tableNames[7] = "PRJ";
		tableNames[8] = "PTD";
		tableNames[9] = "SYN";
		tableNames[10] = "TAB";
		tableNames[11] = "TBC";
		tableNames[12] = "TER";
		tableNames[13] = "SPH";
		tableNames[14] = "SPD";
		tableNames[15] = "PRF";
		tableNames[16] = "PRT";
		tableNames[17] = "ODB";
		tableNames[18] = "VAR";
		tableNames[19] = "LVR";
		tableNames[20] = "MLV";

		fieldLists = new String[tableCount];
		fieldCounts = new int[tableCount];
		autoIndex = new int[tableCount];
		keyCounts = new int[tableCount];
		// Slots past a table's column count keep the char default 0, which is neither 'S' nor 'I'.
		fieldTypes = new char[tableCount][80];

		// column types ('S' text, 'I' integer), column lists and primary key columns of each table
		fieldTypes[0][0] = 'S';
		fieldTypes[0][1] = 'S';
		fieldTypes[0][2] = 'I';
		fieldTypes[0][3] = 'I';
		fieldTypes[0][4] = 'I';
		fieldTypes[0][5] = 'S';
		// Index i of this list pairs with fieldTypes[0][i]; for example the third value of an ACC
		// record goes to ACCVPJ and is typed 'I' by fieldTypes[0][2].
		fieldLists[0] = "ACCIDU" + ","
		+ "ACCIDF" +  ","   +
		"ACCVPJ" +  ","   +
		"ACCMPJ" +  ","   +
		"ACCDPJ" +  ","   +
		"ACCACL" ;
		fieldCounts[0] = 6;
		autoIndex[0] = -1;
		// Key columns are the first two names of the list, ACCIDU and ACCIDF.
		keyCounts[0] = 2;
		keyNames[0][0] = "IDU" ;
		keyNames[0][1] = "IDF" ;

		fieldTypes[1][0] = 'I';
		fieldTypes[1][1] = 'S';
		fieldTypes[1][2] = 'I';
		fieldTypes[1][3] = 'I';
		fieldTypes[1][4] = 'S';
		fieldTypes[1][5] = 'I';
		fieldTypes[1][6] = 'S';
		fieldTypes[1][7] = 'I';
		fieldTypes[1][8] = 'S';
		fieldLists[1] = "ACTIDA" + ","    +
		"ACTIDF" + ","    +
		"ACTIDJ" + ","    +
		"ACTIDC" + ","    +
		"ACTEVN" + ","    +
		"ACTACT" + ","    +
		"ACTPAR" + ","    +
		"ACTORD" + ","    +
		"ACTACL" ;
		fieldCounts[1] = 9;
		autoIndex[1] = -1;
		keyCounts[1] = 2;
		keyNames[1][0] = "IDA" ;
		keyNames[1][1] = "IDF" ;

		fieldTypes[2][0] = 'I';
		fieldTypes[2][1] = 'I';
		fieldTypes[2][2] = 'S';
		fieldTypes[2][3] = 'S';
		fieldTypes[2][4] = 'S';
		fieldTypes[2][5] = 'I';
		fieldTypes[2][6] = 'S';
		fieldTypes[2][7] = 'I';
		fieldTypes[2][8] = 'S';
		fieldTypes[2][9] = 'S';
		fieldLists[2] = "INDIDI" + ","    +
		"INDORD" + ","    +
		"INDIDF" + ","    +
		"INDNOM" + ","    +
		"INDDSC" + ","    +
		"INDIDO" + ","    +
		"INDCOL" + ","    +
		"INDWAY" + ","    +
		"INDTBL" + ","    +
		"INDACL" ;
		fieldCounts[2] = 10;
		autoIndex[2] = -1;
		keyCounts[2] = 3;
		keyNames[2][0] = "IDI" ;
		keyNames[2][1] = "ORD" ;
		keyNames[2][2] = "IDF" ;

		fieldTypes[3][0] = 'I';
		fieldTypes[3][1] = 'I';
		fieldTypes[3][2] = 'I';
		fieldTypes[3][3] = 'S';
		fieldTypes[3][4] = 'I';
		fieldTypes[3][5] = 'I';
		fieldTypes[3][6] = 'I';
		fieldTypes[3][7] = 'I';
		fieldTypes[3][8] = 'S';
		fieldTypes[3][9] = 'S';
		fieldTypes[3][10] = 'S';
		fieldTypes[3][11] = 'S';
		fieldLists[3] = "LBLIDU" + ","    +
		"LBLIDR" + ","    +
		"LBLIDL" + ","    +
		"LBLIDF" + ","    +
		"LBLIDJ" + ","    +
		"LBLIDC" + ","    +
		"LBLPTD" + ","    +
		"LBLPGR" + ","    +
		"LBLFLD" + ","    +
		"LBLDSC" + ","    +
		"LBLVAL" + ","    +
		"LBLACL" ;
		fieldCounts[3] = 12;
		autoIndex[3] = -1;
		keyCounts[3] = 1;
		keyNames[3][0] = "IDU" ;

		fieldTypes[4][0] = 'I';
		fieldTypes[4][1] = 'S';
		fieldTypes[4][2] = 'I';
		fieldTypes[4][3] = 'I';
		fieldTypes[4][4] = 'I';
		fieldTypes[4][5] = 'S';
		fieldTypes[4][6] = 'I';
		fieldTypes[4][7] = 'S';
		fieldTypes[4][8] = 'I';
		fieldTypes[4][9] = 'I';
		fieldTypes[4][10] = 'I';
		fieldTypes[4][11] = 'S';
		fieldTypes[4][12] = 'S';
		fieldTypes[4][13] = 'S';
		fieldTypes[4][14] = 'S';
		fieldTypes[4][15] = 'I';
		fieldTypes[4][16] = 'I';
		fieldTypes[4][17] = 'I';
		fieldTypes[4][18] = 'I';
		fieldTypes[4][19] = 'I';
		fieldTypes[4][20] = 'I';

		fieldTypes[4][21] = 'S';
		fieldTypes[4][22] = 'I';
		fieldTypes[4][23] = 'I';
		fieldTypes[4][24] = 'I';
		fieldTypes[4][25] = 'I';
		fieldTypes[4][26] = 'I';
		fieldTypes[4][27] = 'I';
		fieldTypes[4][28] = 'S';

		// PAG has 29 columns, matching type slots 0 to 28 set above.
		fieldLists[4] = "PAGIDJ" +  ","   +
		"PAGIDF" +  ","   +
		"PAGFSC" +  ","   +
		"PAGWDT" +  ","   +
		"PAGHGT" +  ","   +
		"PAGDSC" +  ","   +
		"PAGFPG" +  ","   +
		"PAGTIT" +  ","   +
		"PAGPOS" +  ","   +
		"PAGXPS" +  ","   +
		"PAGYPS" +  ","   +
		"PAGBCR" +  ","   +
		"PAGSQL" +  ","   +
		"PAGIMG" +  ","   +
		"PAGPTH" +  ","   +
		"PAGBIX" +  ","   +
		"PAGBIY" +  ","   +
		"PAGBIW" +  ","   +
		"PAGBIH" +  ","   +
		"PAGHDD" +  ","   +
		"PAGBIM" +  ","   +
		"PAGEVN" +  ","   +
		"PAGXP2" +  ","   +
		"PAGYP2" +  ","   +
		"PAGWD2" +  ","   +
		"PAGHG2" +  ","   +
		"PAGVSC" +  ","   +
		"PAGHSC" +  ","   +
		"PAGACL" ;

		autoIndex[4] = -1;
		fieldCounts[4] = 29;
		keyCounts[4] = 2;
		keyNames[4][0] = "IDJ" ;
		keyNames[4][1] = "IDF" ;

		fieldTypes[5][0] = 'I';
		fieldTypes[5][1] = 'S';
		fieldTypes[5][2] = 'I';
		fieldTypes[5][3] = 'S';
		fieldTypes[5][4] = 'I';
		fieldTypes[5][5] = 'I';
		fieldTypes[5][6] = 'I';
		fieldTypes[5][7] = 'I';
		fieldTypes[5][8] = 'I';
		fieldTypes[5][9] = 'I';
		fieldTypes[5][10] = 'I';
		fieldTypes[5][11] = 'S';
		fieldTypes[5][12] = 'S';
		fieldTypes[5][13] = 'I';
		fieldTypes[5][14] = 'S';
		fieldTypes[5][15] = 'I';
		fieldTypes[5][16] = 'I';
		fieldTypes[5][17] = 'S';
		fieldTypes[5][18] = 'S';
		fieldTypes[5][19] = 'I';
		fieldTypes[5][20] = 'S';
		fieldTypes[5][21] = 'S';
		fieldTypes[5][22] = 'S';
		fieldTypes[5][23] = 'S';
		fieldTypes[5][24] = 'S';
		fieldTypes[5][25] = 'S';
		fieldTypes[5][26] = 'I';
		fieldTypes[5][27] = 'I';
		fieldTypes[5][28] = 'I';
		fieldTypes[5][29] = 'I';
		fieldTypes[5][30] = 'S';
		fieldTypes[5][31] = 'S';
		fieldTypes[5][32] = 'S';
		fieldTypes[5][33] = 'I';
		fieldTypes[5][34] = 'S';
		fieldTypes[5][35] = 'S';
		fieldTypes[5][36] = 'S';
		fieldTypes[5][37] = 'S';
		fieldTypes[5][38] = 'S';
		fieldTypes[5][39] = 'S';
		fieldTypes[5][40] = 'I';
		fieldTypes[5][41] = 'S';
		fieldTypes[5][42] = 'S';
		fieldTypes[5][43] = 'I';
		fieldTypes[5][44] = 'I';
		fieldTypes[5][45] = 'S';
		fieldTypes[5][46] = 'I';
		fieldTypes[5][47] = 'S';
		fieldTypes[5][48] = 'I';
		fieldTypes[5][49] = 'S';
		fieldTypes[5][50] = 'S';
		fieldTypes[5][51] = 'S';
		fieldTypes[5][52] = 'S';
		fieldTypes[5][53] = 'S';
		fieldTypes[5][54] = 'I';
		fieldTypes[5][55] = 'I';
		fieldTypes[5][56] = 'I';
		fieldTypes[5][57] = 'I';
		fieldTypes[5][58] = 'S';
		fieldTypes[5][59] = 'S';
		fieldTypes[5][60] = 'I';
		fieldTypes[5][61] = 'I';
		fieldTypes[5][62] = 'I';
		fieldTypes[5][63] = 'I';
		fieldTypes[5][64] = 'I';
		fieldTypes[5][65] = 'I';
		fieldTypes[5][66] = 'I';
		fieldTypes[5][67] = 'I';
		fieldTypes[5][68] = 'I';
		fieldTypes[5][69] = 'S';
		fieldTypes[5][70] = 'I';
		fieldTypes[5][71] = 'I';
		fieldTypes[5][72] = 'I';
		fieldTypes[5][73] = 'I';
		fieldTypes[5][74] = 'S';
		fieldTypes[5][75] = 'S';
		fieldTypes[5][76] = 'S';
		fieldTypes[5][77] = 'I';
		fieldTypes[5][78] = 'I';
		fieldTypes[5][79] = 'S';

		// PGD fills all 80 slots of its fieldTypes row, which is why the rows are 80 wide.
		fieldLists[5] = "PGDIDC" +  ","   +
		"PGDIDF" +  ","   +
		"PGDIDJ" +  ","   +
		"PGDNOM" +  ","   +
		"PGDTIP" +  ","   +
		"PGDXPS" +  ","   +
		"PGDYPS" +  ","   +
		"PGDWDT" +  ","   +
		"PGDHGT" +  ","   +
		"PGDHDD" +  ","   +
		"PGDEDT" +  ","   +
		"PGDIM1" +  ","   +
		"PGDFNT" +  ","   +
		"PGDFNS" +  ","   +
		"PGDFNC" +  ","   +
		"PGDFNP" +  ","   +
		"PGDJTF" +  ","   +
		"PGDFCR" +  ","   +
		"PGDBCR" +  ","   +
		"PGDSTP" +  ","   +
		"PGDMSK" +  ","   +
		"PGDDFV" +  ","   +
		"PGDMNL" +  ","   +
		"PGDMXL" +  ","   +
		"PGDMNV" +  ","   +
		"PGDMXV" +  ","   +
		"PGDLHG" +  ","   +
		"PGDIPT" +  ","   +
		"PGDMND" +  ","   +
		"PGDFOR" +  ","   +
		"PGDTXT" +  ","   +
		"PGDDSC" +  ","   +
		"PGDFCE" +  ","   +
		"PGDSVR" +  ","   +
		"PGDSID" +  ","   +
		"PGDSFD" +  ","   +
		"PGDDFD" +  ","   +
		"PGDTID" +  ","   +
		"PGDTFD" +  ","   +
		"PGDPTH" +  ","   +
		"PGDPLN" +  ","   +
		"PGDMKV" +  ","   +
		"PGDDEC" +  ","   +
		"PGDSHD" +  ","   +
		"PGDSLV" +  ","   +
		"PGDEVN" +  ","   +
		"PGDTOS" +  ","   +
		"PGDSQA" +	","   +
		"PGDOPT" +  ","   +	
		"PGDCTB" +	","   +
		"PGDCCL" +	","   +
		"PGDORB" +	","   +
		"PGDFLT" +	","   +
		"PGDLEP" +	","   +
		"PGDIDP" +	","   +
		"PGDBDR" +	","   +
		"PGDBDE" +	","   +
		"PGDTPM" +	","   +
		"PGDIM2" +	","   +
		"PGDTPC" +	","   +
		"PGDLNS" +	","   +
		"PGDIMX" +	","   + 
		"PGDIMY" +	","   + 
		"PGDXP2" +	","   + 
		"PGDYP2" +	","   + 
		"PGDWD2" +	","   + 
		"PGDHG2" +	","   + 
		"PGDANE" +	","   +
		"PGDATF" +	","   +
		"PGDFVR" +	","   +
		"PGDSGL" +	","   +
		"PGDADS" +	","   +
		"PGDRHT" +	","   +
		"PGDTPB" +	","   +
		"PGDORC" +	","   +
		"PGDERC" +	","   +
		"PGDSRB" +	","   +
		"PGDSLT" +	","   +
		"PGDDET" +	","   +
		"PGDACL" ;

		autoIndex[5] = -1;
		fieldCounts[5] = 80;
		keyCounts[5] = 2;
		keyNames[5][0] = "IDC" ;
		keyNames[5][1] = "IDF" ;

		fieldTypes[6][0] = 'S';
		fieldTypes[6][1] = 'I';
		fieldTypes[6][2] = 'I';
		fieldTypes[6][3] = 'I';
		fieldTypes[6][4] = 'S';
		fieldTypes[6][5] = 'S';
		fieldTypes[6][6] = 'S';
		fieldLists[6] = "PGRIDF" +  ","    +
		"PGRIDJ" +  ","    +
		"PGRIDC" +  ","    +
		"PGRPOS" +  ","    +
		"PGRRSP" +  ","    +
		"PGRSCR" +  ","    +
		"PGRACL" ;
		fieldCounts[6] = 7;
		autoIndex[6] = -1;
		// PGR and PTD use all four key slots, the most a keyNames row holds.
		keyCounts[6] = 4;
		keyNames[6][0] = "IDF" ;
		keyNames[6][1] = "IDJ" ;
		keyNames[6][2] = "IDC" ;
		keyNames[6][3] = "POS" ;

		fieldTypes[7][0] = 'S';
		fieldTypes[7][1] = 'S';
		fieldTypes[7][2] = 'S';
		fieldLists[7] = "PRJIDF" +  ","    +
		"PRJDSC" +  ","    + 
		"PRJACL" ;
		fieldCounts[7] = 3;
		autoIndex[7] = -1;
		keyCounts[7] = 1;
		keyNames[7][0] = "IDF" ;

		fieldTypes[8][0] = 'S';
		fieldTypes[8][1] = 'I';
		fieldTypes[8][2] = 'I';
		fieldTypes[8][3] = 'I';
		fieldTypes[8][4] = 'S';
		fieldTypes[8][5] = 'S';
		fieldTypes[8][6] = 'S';

		fieldTypes[8][7] = 'I';
		fieldTypes[8][8] = 'I';
		fieldTypes[8][9] = 'I';
		fieldTypes[8][10] = 'I';

		fieldTypes[8][11] = 'I';
		fieldTypes[8][12] = 'S';
		fieldTypes[8][13] = 'I';

		fieldTypes[8][14] = 'S';
		fieldTypes[8][15] = 'I';
		fieldTypes[8][16] = 'I';
		fieldTypes[8][17] = 'S';
		fieldTypes[8][18] = 'S';
		fieldTypes[8][19] = 'S';
		fieldTypes[8][20] = 'I';
		fieldTypes[8][21] = 'S';
		fieldLists[8] = "PTDIDF" +  ","    +
		"PTDIDC" +  ","    +
		"PTDPAR" +  ","    +
		"PTDORD" +  ","    +
		"PTDIDP" +  ","    +
		"PTDSCI" +  ","    +
		"PTDLBL" +  ","    +
		"PTDWDT" +  ","    +
		"PTDVSB" +  ","    +
		"PTDVAR" +  ","    +
		"PTDALI" +  ","    +
		"PTDRND" +  ","    +
		"PTDTXT" +  ","    +
		"PTDCAL" +  ","    +
		"PTDCAT" +  ","    +
		"PTDLVR" +  ","    +
		"PTDIND" +  ","    +
		"PTDMSK" +  ","    +
		"PTDMKV" +  ","    +
		"PTDMXL" +  ","    +
		"PTDIPT" +  ","    +
		"PTDACL" ;

		autoIndex[8] = -1;
		fieldCounts[8] = 22;
		keyCounts[8] = 4;
		keyNames[8][0] = "IDF" ;
		keyNames[8][1] = "IDC" ;
		keyNames[8][2] = "PAR" ;
		keyNames[8][3] = "ORD" ;

		fieldTypes[9][0] = 'I';
		fieldTypes[9][1] = 'S';
		fieldTypes[9][2] = 'S';
		fieldTypes[9][3] = 'I';
		fieldTypes[9][4] = 'I';
		fieldTypes[9][5] = 'I';
		fieldTypes[9][6] = 'I';
		fieldTypes[9][7] = 'I';
		fieldTypes[9][8] = 'I';
		fieldTypes[9][9] = 'I';
		fieldTypes[9][10] = 'I';
		fieldTypes[9][11] = 'I';
		fieldTypes[9][12] = 'I';
		fieldTypes[9][13] = 'S';
		fieldTypes[9][14] = 'S';
		fieldTypes[9][15] = 'S';
		fieldTypes[9][16] = 'S';
		fieldTypes[9][17] = 'S';
		fieldTypes[9][18] = 'S';
		fieldTypes[9][19] = 'S';
		fieldTypes[9][20] = 'S';
		fieldTypes[9][21] = 'I';
		fieldTypes[9][22] = 'S';
		fieldLists[9] = "SYNNUM" + "," +
		"SYNIDF" + "," +
		"SYNDSC" + "," +
		"SYNTIP" + "," +
		"SYNPRT" + "," +
		"SYNBDR" + "," +
		"SYNPAR" + "," +
		"SYNDTB" + "," +
		"SYNSTB" + "," +
		"SYNFLX" + "," +
		"SYNTMO" + "," +
		"SYNTNT" + "," +
		"SYNTMW" + "," +
		"SYNREC" + "," +
		"SYNALT" + "," +
		"SYNNOM" + "," +
		"SYNSRV" + "," +
		"SYNTEL" + "," +
		"SYNUSR" + "," +
		"SYNPWD" + "," +
		"SYNMPW" + "," +
		"SYNCMG" + "," +
		"SYNACL" ;

		autoIndex[9] = -1;
		fieldCounts[9] = 23;
		keyCounts[9] = 2;
		keyNames[9][0] = "NUM" ;
		keyNames[9][1] = "IDF" ;

		fieldTypes[10][0] = 'I';
		fieldTypes[10][1] = 'S';
		fieldTypes[10][2] = 'S';
		fieldTypes[10][3] = 'S';
		fieldTypes[10][4] = 'S';
		fieldTypes[10][5] = 'I';
		fieldTypes[10][6] = 'I';
		fieldTypes[10][7] = 'I';
		fieldTypes[10][8] = 'S';
		fieldTypes[10][9] = 'S';
		fieldLists[10] = "TABIDO" +  ","   +
		"TABIDF" +  ","   +
		"TABTAB" +  ","   +
		"TABDSC" +  ","   +
		"TABFLT" +  ","   +
		"TABSOR" +  ","   +
		"TABORD" +  ","   +
		"TABIDP" +  ","   +
		"TABFVR" +  ","   +
		"TABACL";
		autoIndex[10] = -1;
		fieldCounts[10] = 10;
		keyCounts[10] = 2;
		keyNames[10][0] = "IDO" ;
		keyNames[10][1] = "IDF" ;

		fieldTypes[11][0] = 'I';
		fieldTypes[11][1] = 'S';
		fieldTypes[11][2] = 'I';
		fieldTypes[11][3] = 'I';
		fieldTypes[11][4] = 'S';
		fieldTypes[11][5] = 'I';
		fieldTypes[11][6] = 'I';
		fieldTypes[11][7] = 'I';
		fieldTypes[11][8] = 'I';
		fieldTypes[11][9] = 'I';
		fieldTypes[11][10] = 'I';
		fieldTypes[11][11] = 'I';
		fieldTypes[11][12] = 'S';
		fieldTypes[11][13] = 'S';
		fieldLists[11] = "TBCIDR" +  ","   +
		"TBCIDF" +  ","   +
		"TBCIDO" +  ","   +
		"TBCORD" +  ","   +
		"TBCCOL" +  ","   +
		"TBCTYP" +  ","   +
		"TBCSIZ" +  ","   +
		"TBCDEC" +  ","   +
		"TBCKEY" +  ","   +
		"TBCIND" +  ","   +
		"TBCTPD" +  ","   +
		"TBCTPC" +  "," +
		"TBCMSK" +
		"," +
		"TBCACL" ;
		autoIndex[11] = -1;
		fieldCounts[11] = 14;
		keyCounts[11] = 2;
		keyNames[11][0] = "IDR" ;
		keyNames[11][1] = "IDF" ;

		fieldTypes[12][0] = 'S';
		fieldTypes[12][1] = 'S';
		fieldTypes[12][2] = 'S';
		fieldTypes[12][3] = 'S';
		fieldTypes[12][4] = 'S';
		fieldLists[12] = "TERIDF" +  ","   +
		"TERPAR" +  ","   +
		"TERVAL" +  ","   + 
		
		"TERDSC" +  ","   + 
		"TERACL";
		autoIndex[12] = -1;
		fieldCounts[12] = 5;
		keyCounts[12] = 2;
		keyNames[12][0] = "IDF" ;
		keyNames[12][1] = "PAR" ;

		fieldTypes[13][0] = 'I';
		fieldTypes[13][1] = 'S';
		fieldTypes[13][2] = 'S';
		fieldTypes[13][3] = 'S';
		fieldTypes[13][4] = 'I';
		fieldTypes[13][5] = 'I';
		fieldTypes[13][6] = 'S';
		fieldLists[13] =  "SPHIDS" +  ","  +
		"SPHIDF" +  ","  +
		"SPHNOM" +  ","  +
		"SPHDSC" +  ","  +
		"SPHTYP" +  ","  +
		"SPHIDP" +  ","  +
		"SPHACL" ;
		autoIndex[13] = -1;
		fieldCounts[13] = 7;
		keyCounts[13] = 2;
		keyNames[13][0] = "IDS" ;
		keyNames[13][1] = "IDF" ;

		fieldTypes[14][0] = 'I';
		fieldTypes[14][1] = 'I';
		fieldTypes[14][2] = 'S';
		fieldTypes[14][3] = 'S';
		fieldTypes[14][4] = 'I';
		fieldTypes[14][5] = 'I';
		fieldTypes[14][6] = 'I';
		fieldTypes[14][7] = 'I';
		fieldTypes[14][8] = 'I';
		fieldTypes[14][9] = 'I';
		fieldTypes[14][10] = 'S';
		fieldTypes[14][11] = 'S';
		fieldTypes[14][12] = 'I';
		fieldTypes[14][13] = 'I';
		fieldTypes[14][14] = 'I';
		fieldTypes[14][15] = 'S';
		fieldTypes[14][16] = 'S';

		fieldLists[14] =  "SPDIDR" +  ","   +
		"SPDIDS" +  ","   +
		"SPDIDF" +  ","   +
		"SPDNOM" +  ","   +
		"SPDIOO" +  ","   +
		"SPDTYP" +  ","   +
		"SPDSIZ" +  ","   +
		"SPDDEC" +  ","   +
		"SPDRAD" +  ","   +
		"SPDNUL" +  ","   +
		"SPDDSC" +  ","   +
		"SPDDFV" +  ","   +
		"SPDDTP" +  ","   +
		"SPDDTS" +  ","   +
		"SPDORD" +  ","   +
		"SPDMSK" +  ","   +
		"SPDACL";
		autoIndex[14] = -1;
		fieldCounts[14] = 17;
		keyCounts[14] = 3;
		keyNames[14][0] = "IDR" ;
		keyNames[14][1] = "IDS" ;
		keyNames[14][2] = "IDF" ;

		fieldTypes[15][0] = 'S';
		fieldTypes[15][1] = 'S';
		fieldTypes[15][2] = 'I';
		fieldTypes[15][3] = 'S';
		fieldLists[15] = "PRFIDF" +  ","   +
		"PRFNOM" +  ","   +
		"PRFLNG" +  ","   +
		"PRFACL" ;
		autoIndex[15] = -1;
		fieldCounts[15] = 4;
		keyCounts[15] = 2;
		keyNames[15][0] = "IDF" ;
		keyNames[15][1] = "NOM" ;

		fieldTypes[16][0] = 'I';
		fieldTypes[16][1] = 'S';
		fieldTypes[16][2] = 'S';
		fieldTypes[16][3] = 'S';
		fieldTypes[16][4] = 'I';
		fieldTypes[16][5] = 'I';
		fieldTypes[16][6] = 'I';
		fieldTypes[16][7] = 'I';
		fieldTypes[16][8] = 'I';
		fieldTypes[16][9] = 'I';
		fieldTypes[16][10] = 'I';
		fieldTypes[16][11] = 'S';
		fieldTypes[16][12] = 'S';
		fieldLists[16] = "PRTNUM" +  ","   +
		"PRTIDF" +  ","   +
		"PRTNOM" +  ","   +
		"PRTPRT" +  ","   +
		"PRTCTP" +  ","   +
		"PRTCOM" +  ","   +
		"PRTBDR" +  ","   +
		"PRTDTB" +  ","   +
		"PRTSTB" +  ","   +
		"PRTPAR" +  ","   +
		"PRTTMW" +  ","   +
		"PRTSRV" +  ","   +
		"PRTACL";
		autoIndex[16] = -1;
		fieldCounts[16] = 13;
		keyCounts[16] = 1;
		keyNames[16][0] = "NUM" ;

		fieldTypes[17][0] = 'I';
		fieldTypes[17][1] = 'S';
		fieldTypes[17][2] = 'I';
		fieldTypes[17][3] = 'S';
		fieldTypes[17][4] = 'S';
		fieldTypes[17][5] = 'S';
		fieldTypes[17][6] = 'S';
		fieldTypes[17][7] = 'I';
		fieldTypes[17][8] = 'S';
		fieldTypes[17][9] = 'S';
		fieldTypes[17][10] = 'S';
		fieldTypes[17][11] = 'S';
		fieldTypes[17][12] = 'I';
		fieldTypes[17][13] = 'I';
		fieldTypes[17][14] = 'S';
		fieldLists[17] = "ODBIDP" +  ","   +
		"ODBIDF" +  ","   +
		"ODBNUM" +  ","   +
		"ODBNOM" +  ","   +
		"ODBODB" +  ","   +
		"ODBOUS" +  ","   +
		"ODBOPW" +  ","   +
		"ODBUAQ" +  ","   +
		"ODBPRF" +  ","   +
		"ODBNLO" +  ","   +
		"ODBDBN" +  ","   +
		"ODBPTH" +  ","   +
		"ODBLTM" +  ","   +
		"ODBRTM" +  ","   +
		"ODBACL";
		autoIndex[17] = -1;
		fieldCounts[17] = 15;
		keyCounts[17] = 2;
		keyNames[17][0] = "IDP" ;
		keyNames[17][1] = "IDF" ;

		fieldTypes[18][0] = 'S';
		fieldTypes[18][1] = 'I';
		fieldTypes[18][2] = 'S';
		fieldTypes[18][3] = 'S';
		fieldTypes[18][4] = 'S';
		fieldLists[18] = "VARIDF" +  ","   +
		"VARIDV" +  ","   +
		"VARNOM" +  ","   +
		"VARDSC" +  ","   +
		"VARACL";
		autoIndex[18] = -1;
		fieldCounts[18] = 5;
		keyCounts[18] = 2;
		keyNames[18][0] = "IDF" ;
		keyNames[18][1] = "IDV" ;

		fieldTypes[19][0] = 'I';
		fieldTypes[19][1] = 'S';
		fieldTypes[19][2] = 'I';
		fieldTypes[19][3] = 'S';
		fieldTypes[19][4] = 'S';
		fieldTypes[19][5] = 'S';
		fieldLists[19] = "LVRIDV" +  ","   +
		"LVRIDF" +  ","   +
		"LVRIDJ" +  ","   +
		"LVRNOM" +  ","   +
		"LVRDSC" +  "," +
		"LVRACL";
		autoIndex[19] = -1;
		fieldCounts[19] = 6;
		keyCounts[19] = 3;
		keyNames[19][0] = "IDV" ;
		keyNames[19][1] = "IDF" ;
		keyNames[19][2] = "IDJ" ;

		fieldTypes[20][0] = 'I';
		fieldTypes[20][1] = 'I';
		fieldTypes[20][2] = 'I';
		fieldTypes[20][3] = 'S';
		fieldTypes[20][4] = 'I';
		fieldTypes[20][5] = 'S';
		fieldTypes[20][6] = 'S';
		fieldTypes[20][7] = 'S';

		fieldLists[20] = "MLVIDU" +  ","   +
		"MLVIDR" +  ","   +
		"MLVIDL" +  ","   +
		"MLVIDF" +  ","   +
		"MLVTYP" +  ","   +
		"MLVDSC" +  ","   +
		"MLVVAL" +  ","   +
		"MLVACL";
		autoIndex[20] = -1;
		fieldCounts[20] = 8;
		keyCounts[20] = 1;
		keyNames[20][0] = "IDU" ;
	}


	void log(String st)
	{
		dialog.appendLog(st);
	}

	/**
	 * Runs one device synchronization and returns true only when connectAndSync returns 0. The
	 * progress view is shown before the connection starts and hidden after it returns, both on the
	 * UI thread through dialog.handler.
	 */
	boolean transferFiles()
	{
		log("Transfering files...");
		// The record flag reaches connectAndSync as the integer 1 or 0 after parseIntSafe.
		String devEnv = dialog.recordEnabled ? "1" : "0" ;

		String syncFile = StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPC\\project.sinc" );
		writeFile(syncFile, "");

		// Only connection type 3 runs this check; validateSync returns true for any arguments, so
		// the transfer goes on.
		if( dialog.connectionType.equals("3") && !validateSync(dialog.serverName, dialog.telephone, dialog.userName, dialog.password) )
			return false;



		// Spaces in the project name become underscores, so 'My Project' is passed to the
		// connection as 'My_Project'.
		String lxNewName = CDadosCarregados.projectName.replace(' ', '_'); 

		SyncEngine sEn = new SyncEngine(dialog,dialog.handler);
		
		// The same SyncEngine is given to the show action, the connection and the hide action, so
		// progress reported by the connection reaches the view shown here.
		StringUtils.runOnUiThread(true,dialog.handler,new ShowProgressAction(this,sEn));
		
		
		// Numeric settings arrive as strings and pass through parseIntSafe; the ToPDA and ToPC
		// folders under the base path are the two folders given to the connection.
		DeviceConnection conn = 
			new DeviceConnection(
					sEn,	
					StringUtils.parseIntSafe(dialog.connectionType), 
					StringUtils.parseIntSafe(dialog.port), 
					dialog.serverHost,
					dialog.telephone, 
					StringUtils.parseIntSafe(dialog.timeout), 
					StringUtils.parseIntSafe(dialog.tentativeTimeout),
					StringUtils.parseIntSafe(dialog.waitTimeout), 
					StringUtils.parseIntSafe(dialog.baudRate), 
					dialog.parity,
					StringUtils.parseIntSafe(dialog.dataBits), 
					StringUtils.parseIntSafe(dialog.stopBits), 
					"X", 
					StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA"),  
					StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPC"),   
					CDadosCarregados.syncFolder,
					StringUtils.parseIntSafe(CDadosCarregados.terminalNumber),
					lxNewName,
					CDadosCarregados.syncUser,
					CDadosCarregados.syncPassword,
					true,
					dialog.masterPassword,
					dialog.aclEnabled
			);

		// The hide step below runs after this returns, whatever the result; only 0 counts as
		// success.
		int bResult = conn.connectAndSync(StringUtils.parseIntSafe(devEnv));


		StringUtils.runOnUiThread(true,dialog.handler,new HideProgressAction(this,sEn));		

		if(dialog.connectionType.equals("3")) isValid(dialog.serverName);
		
		return bResult == 0;
		
	}

	/**
	 * Brings each data table described in the project database dsQA into line with the data
	 * database db under one transaction. It builds each table's Create Table text from MFTBC, and
	 * recreates the table when bResetTables is set or that text differs from what SQLite stored.
	 * Old rows are copied into the new layout, then INDEX_ indexes are created, replaced or
	 * dropped to match MFIND. Any failure shows a message, rolls back and returns false.
	 */
	boolean createTables(SqliteDatabase dsQA, SqliteDatabase db, boolean bResetTables)
	{

		// Reassigned for each table that is processed; it tells the index step whether the table
		// was just recreated, in which case every index is created without comparing.
		boolean bDatabaseChanged = true;
		// Shared error slot: each helper clears it on entry and fills it with the failing SQL and
		// error text, and the caller tests it after each call.
		StringHolder errorHolder = new StringHolder("");


		// Columns by position are 0 TABIDO, 1 TABIDF, 2 TABTAB, 3 TABIDP, 4 ODBNUM and 5 ODBODB;
		// the left join keeps tables that have no matching MFODB row.
		String sSqlTables = "Select TABIDO, TABIDF, TABTAB, TABIDP, ODBNUM, ODBODB From MFTAB " +
		"Left Join MFODB On (TABIDP=ODBIDP)";

		DbCursor rsTables = new DbCursor(dsQA);
		if (!rsTables.execute(sSqlTables))
		{
			StringUtils.showMessage("","Error reading the tables from the Data Base!\r\n" +
					rsTables.lastError, dialog, dialog.handler);
			rsTables.freeTable();
			return false;
		}

		// rsColumns and rsIndexColumns read dsQA like rsTables; trans is the cursor on db that
		// carries the transaction and the DDL issued in this method.
		DbCursor rsColumns = new DbCursor(dsQA);
		DbCursor rsIndexColumns = new DbCursor(dsQA);
		DbCursor trans = new DbCursor(db);

		// INDIDI of the index being built, used both to name it INDEX_<table>_<INDIDI> and to look
		// it up when comparing.
		String sCurrentIndex = "";
		if (trans.beginTransaction("_ZK_CarregaTabelas_KZ_"))
		{
			rsTables.moveToNext();
			while (!rsTables.isAtEnd())
			{
				boolean bNeedToTransferData = true; 
				boolean bIsToPop = false;

				// A table is built when TABIDP parses below 1, or when its ODBNUM parses below 1
				// while ODBODB is not empty; otherwise it is skipped. So TABIDP 0 is built, while
				// TABIDP 3 with ODBNUM 0 and an empty ODBODB is skipped.
				String lsNumTable = rsTables.getValue(  3) ;
				if (StringUtils.parseIntSafe(lsNumTable) < 1)
				{
					bIsToPop = true;
				}
				else
				{
					lsNumTable = rsTables.getValue(  4) ;
					String lsODB  = rsTables.getValue(  5) ;
					if (StringUtils.parseIntSafe(lsNumTable) < 1 && !lsODB .equals(""))
					{
						bIsToPop = true;
					}
				}

				if (bIsToPop)
				{
					String lsTABIDO = rsTables.getValue(  0 );
					String lsTABIDF = rsTables.getValue(  1 );
					String lsTABTAB = rsTables.getValue(  2 );
					// Table and column names are double-quoted, so they are taken as identifiers
					// even when they contain spaces or match SQL keywords.
					String sNewTable = "Create Table \"" + lsTABTAB + "\" (";
					String sKey = "";

					// TBCORD order here fixes the column order of the created table and of its
					// primary key.
					if (!rsColumns.execute("Select TBCCOL, TBCTYP, TBCSIZ, TBCDEC, TBCKEY, TBCORD " +
							"From MFTBC Where TBCIDO = " + lsTABIDO + " Order By TBCORD"))
					{
						StringUtils.showMessage("","Error reading the tables from the Data Base!\r\n" +
								rsColumns.lastError, dialog, dialog.handler);
						trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
						rsTables.freeTable();
						rsColumns.freeTable();
						rsIndexColumns.freeTable();
						trans.freeTable();
						return false;
					}
					rsColumns.moveToNext();
					boolean bIsFirst = true; 
					while (!rsColumns.isAtEnd())
					{
						// TBCTYP picks the SQL type: 1 text, 2 INT, 3 NUMERIC(TBCSIZ,TBCDEC), and
						// 4, 5 or 6 NTEXT. Any other code aborts the whole run through the default
						// branch.
						int liType = StringUtils.parseIntSafe(rsColumns.getValue(  1 ));

						if (!bIsFirst)
						{
							sNewTable += ", ";
						}
						sNewTable += "\"" + rsColumns.getValue(  0 ) +"\"";
						switch (liType)
						{
						case 1:
							int liSize = StringUtils.parseIntSafe(rsColumns.getValue(  2 ));
							// TBCSIZ 100 gives NVARCHAR(100), while 300 or a negative size gives
							// NTEXT; 0 is in range and gives NVARCHAR(0).
							if ( liSize > 255 || liSize < 0 )
							{
								sNewTable += " NTEXT";
							}
							else
							{
								sNewTable += " NVARCHAR(" + StringUtils.intToString( liSize) + ")";                  
							}
							break;
						case 2:
							sNewTable += " INT";
							break;
						case 3:
							sNewTable += " NUMERIC(" + rsColumns.getValue(  2 ) +
									"," + rsColumns.getValue(  3 ) + ")";
							break;
						case 4:
							sNewTable += " NTEXT";
							break;
						case 5:
							sNewTable += " NTEXT";
							break;
						case 6:
							sNewTable += " NTEXT";
							break;
						default:
							StringUtils.showMessage("","Invalid column type!", dialog, dialog.handler);
							trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
							rsTables.freeTable();
							rsColumns.freeTable();
							rsIndexColumns.freeTable();
							trans.freeTable();
							return false;

						}
						// Every column with TBCKEY 1 joins one composite PRIMARY KEY, in TBCORD
						// order.
						if (StringUtils.parseIntSafe(rsColumns.getValue(  4 )) == 1)
						{
							if (sKey.equals(""))
							{
								sKey = "PRIMARY KEY (\"" + rsColumns.getValue(  0 ) + "\"";
							}
							else
							{
								sKey += ",\"" + rsColumns.getValue(  0 ) + "\"";
							}
						}
						rsColumns.moveToNext();
						bIsFirst = false;
					}
					if (!sKey.equals(""))
						sKey = "," + sKey + ")";
					// Each data table gets an extra M_SYN column. Columns A (type 1, size 10, key)
					// and B (type 2) for table T give Create Table "T" ("A" NVARCHAR(10), "B" INT,
					// M_SYN NVARCHAR(1),PRIMARY KEY ("A")), and this exact text is what
					// tableChanged compares.
					sNewTable += ", M_SYN NVARCHAR(1)" + sKey + ")";



					boolean bCreateTable = false;
					boolean bTransferData = false;
					// A reset recreates the table without comparing or archiving, so no old rows
					// are copied.
					if (bResetTables)
					{
						bDatabaseChanged =  true;
						bCreateTable = true;
					}
					else
					{
						// True when the table is missing or its stored text differs; both branches
						// test errorHolder because a failed lookup returns false with the error
						// set.
						bDatabaseChanged = tableChanged(db,lsTABTAB,sNewTable,errorHolder); 

						if (bDatabaseChanged)
						{
							if (!errorHolder.value.equals(""))
							{
								StringUtils.showMessage("","Error comparing table \"" + lsTABTAB + "\" structure!\r\n" +
										errorHolder.value, dialog, dialog.handler);
								trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
								rsTables.freeTable();
								rsColumns.freeTable();
								rsIndexColumns.freeTable();
								trans.freeTable();
								return false;
							}

							// Renames the existing table away and returns false when there was
							// none, which turns off the copy below while the table is still
							// created.
							bNeedToTransferData = archiveOldTable(db,dsQA,lsTABTAB,errorHolder); 
							if (!errorHolder.value.equals(""))
							{
								StringUtils.showMessage("","Error renaming old table \"" + lsTABTAB + "\"!\r\n" +
										errorHolder.value, dialog, dialog.handler);
								trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
								rsTables.freeTable();
								rsColumns.freeTable();
								rsIndexColumns.freeTable();
								trans.freeTable();
								return false;
							}
							bCreateTable = true;
							bTransferData = true;
						}
						else
						{
							if (!errorHolder.value.equals(""))
							{
								StringUtils.showMessage("","Error comparing table \"" + lsTABTAB + "\" structure!\r\n" +
										errorHolder.value, dialog, dialog.handler);
								trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
								rsTables.freeTable();
								rsColumns.freeTable();
								rsIndexColumns.freeTable();
								trans.freeTable();
								return false;
							}
						}
					}


					// Runs only after any old table was renamed, so the name is free for the new
					// definition.
					if (bCreateTable && !trans.execute(sNewTable))
					{
						StringUtils.showMessage("","Error creating table " + lsTABTAB + "!\r\n" +
								trans.lastError, dialog, dialog.handler);
						trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
						rsTables.freeTable();
						rsColumns.freeTable();
						rsIndexColumns.freeTable();
						trans.freeTable();
						return false;

					}



					// Copies only when a changed table replaced an existing one; a reset or a
					// brand-new table starts empty.
					if (bTransferData && bNeedToTransferData && !copyTableData(db,lsTABTAB,errorHolder))
					{
						StringUtils.showMessage("","Error transfering data from old table \"" + lsTABTAB + "\"!\r\n" +
								errorHolder.value, dialog, dialog.handler);
						trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
						rsTables.freeTable();
						rsColumns.freeTable();
						rsIndexColumns.freeTable();
						trans.freeTable();
						return false;
					}


					// Group By yields one row per index id of this table; rsColumns can be reused
					// because the column loop is finished with it.
					String sSqlIndexes = "Select INDIDI From MFIND Where INDIDF = '" + lsTABIDF  + 
					"' And INDIDO = " + lsTABIDO + " Group By INDIDI";

					if (!rsColumns.execute(sSqlIndexes))
					{
						StringUtils.showMessage("","Error reading the tables from the Data Base!\r\n" +
								rsColumns.lastError, dialog, dialog.handler);
						trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
						rsTables.freeTable();
						rsColumns.freeTable();
						rsIndexColumns.freeTable();
						trans.freeTable();
						return false;
					}

					rsColumns.moveToNext();

					while (!rsColumns.isAtEnd())
					{
						// Columns of one index in INDORD order, with INDWAY 2 giving Desc and
						// anything else Asc. Index 7 of table T over A descending then B gives
						// Create Index "INDEX_T_7" On "T" ("A" Desc, "B" Asc).
						sSqlIndexes = "Select INDIDI, INDTBL, INDCOL, INDWAY, INDORD From MFIND " +
						"Where INDIDI = " + rsColumns.getValue(  0 ) + " Order By INDORD";

						if (!rsIndexColumns.execute(sSqlIndexes))
						{
							StringUtils.showMessage("","Error reading the tables from the Data Base!\r\n" +
									rsIndexColumns.lastError, dialog, dialog.handler);
							trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
							rsTables.freeTable();
							rsColumns.freeTable();
							rsIndexColumns.freeTable();
							trans.freeTable();
							return false;
						}
						rsIndexColumns.moveToNext();
						sKey = "";
						while (!rsIndexColumns.isAtEnd())
						{
							if (sKey.equals(""))
							{
								sKey = "Create Index \"INDEX_" + lsTABTAB + "_" + rsIndexColumns.getValue(  0 ) + "\" On \"" + rsIndexColumns.getValue(  1 ) +
								"\" (\"" + rsIndexColumns.getValue(  2 ) + "\" ";
								sCurrentIndex = rsIndexColumns.getValue(  0 );
							}    
							else sKey += ", \"" + rsIndexColumns.getValue(  2 ) + "\" ";

							if (StringUtils.parseIntSafe(rsIndexColumns.getValue(  3 )) == 2) sKey += "Desc";
							else sKey += "Asc";

							rsIndexColumns.moveToNext();
						}
						sKey += ")";

						// For a table left in place, an index is rebuilt only when it is missing
						// or its stored SQL differs, and a differing one is dropped first so its
						// name can be reused.
						boolean bCreateIndex = false;
						if (bDatabaseChanged)
						{
							bCreateIndex = true;
						}
						else
						{
							bCreateIndex = indexChanged(db,lsTABTAB,"INDEX_" + lsTABTAB + "_" + sCurrentIndex, sKey, errorHolder);


							if (bCreateIndex)
							{
								if (!errorHolder.value.equals(""))
								{
									StringUtils.showMessage("","Error comparing table \"" + lsTABTAB + "\" index structure!\r\n" +
											errorHolder.value, dialog, dialog.handler);
									trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
									rsTables.freeTable();
									rsColumns.freeTable();
									rsIndexColumns.freeTable();
									trans.freeTable();
									return false;
								}
								dropIndex(db, "INDEX_" + lsTABTAB + "_" + sCurrentIndex, errorHolder);
							}
							else
							{
								if (!errorHolder.value.equals(""))
								{
									StringUtils.showMessage("","Error comparing table \"" + lsTABTAB + "\" index structure!\r\n" +
											errorHolder.value, dialog, dialog.handler);
									trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
									rsTables.freeTable();
									rsColumns.freeTable();
									rsIndexColumns.freeTable();
									trans.freeTable();
									return false;
								}
							}
						}

						if (bCreateIndex && !trans.execute(sKey))
						{
							StringUtils.showMessage("","Error creating index on table \"" + lsTABTAB + "\"!\r\n" +
									trans.lastError, dialog, dialog.handler);
							trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
							rsTables.freeTable();
							rsColumns.freeTable();
							rsIndexColumns.freeTable();
							trans.freeTable();
							return false;
						}

						rsColumns.moveToNext();
					}

					// For a table kept in place, INDEX_ indexes whose id no longer appears in
					// MFIND are dropped. A recreated table needs no such pass, since
					// archiveOldTable already removed the indexes that moved with the old table.
					if (!bCreateTable) 
					{
						if (!dropOldIndexes(db, dsQA, lsTABIDF, lsTABTAB,lsTABIDO,
								false, errorHolder))
						{
							StringUtils.showMessage("","Error deleting old indexes on table \"" + lsTABTAB + "\"!\r\n" +
									errorHolder.value, dialog, dialog.handler);
							trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
							rsTables.freeTable();
							rsColumns.freeTable();
							rsIndexColumns.freeTable();
							trans.freeTable();
							return false;

						}
					}               			
				}
				rsTables.moveToNext();
			}
			// These flag updates go through rsTables, a cursor on dsQA, so they are outside the
			// transaction opened on db; a failure here still rolls back the work on db.
			if (!rsTables.execute("Update MFTAB Set TABSYN = 'Y'"))
			{
				StringUtils.showMessage("","Error updating tables!\r\n" +
						rsTables.lastError, dialog, dialog.handler);
				trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
				rsTables.freeTable();
				rsColumns.freeTable();
				rsIndexColumns.freeTable();
				trans.freeTable();
				return false;

			}

			if (!rsTables.execute("Update MFTBC Set TBCSYN = 'Y'"))
			{
				StringUtils.showMessage("","Error updating tables!\r\n" +
						rsTables.lastError, dialog, dialog.handler);
				trans.rollbackTransaction("_ZK_CarregaTabelas_KZ_");
				rsTables.freeTable();
				rsColumns.freeTable();
				rsIndexColumns.freeTable();
				trans.freeTable();
				return false;
			}
		}
		else
		{
			StringUtils.showMessage("","Error initialing transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			rsTables.freeTable();
			rsColumns.freeTable();
			rsIndexColumns.freeTable();
			trans.freeTable();

			return false;
		}
		// All cursors are freed on every exit path, including this commit failure.
		if (!trans.commitTransaction("_ZK_CarregaTabelas_KZ_"))
		{
			StringUtils.showMessage("","Error commiting transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			rsTables.freeTable();
			rsColumns.freeTable();
			rsIndexColumns.freeTable();
			trans.freeTable();
			return false;
		}
		rsTables.freeTable();
		rsColumns.freeTable();
		rsIndexColumns.freeTable();
		trans.freeTable();

		return true;
	} 

	/**
	 * Moves files out of ToPDA in two passes. Names starting with #01 go to the base folder
	 * without that prefix, then names of the form #folder#file go into that folder under the base
	 * path. An existing destination is deleted first, and the first failed rename shows a message
	 * and returns false.
	 */
	boolean moveDownloadedFiles()
	{
		String sFileinPC; 
		File Path0 = new File(StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA\\" ));  
		File[]  vetor = Path0.listFiles();
		String   lsNewName;
		File	destino; 
		for(int indcount=0; indcount< vetor.length;indcount++)
		{
			// #01Data.db becomes <base>/Data.db; directories and names without the #01 prefix are
			// left for the second pass.
			if ( !vetor[indcount].getName().startsWith("#01") || vetor[indcount].isDirectory())
				continue;
			destino = new File(StringUtils.toForwardSlashes( CDadosCarregados.basePath+"\\"+StringUtils.substringFrom(vetor[indcount].getName(),3) ));
			destino.delete();
			if(!vetor[indcount].renameTo(destino)) 
			{
				StringUtils.showMessage("","Error renaming file \"" + StringUtils.toForwardSlashes( CDadosCarregados.basePath + 
						"\\ToPDA\\" + vetor[indcount].getName() ) + "\" to \""+
						destino.getAbsolutePath() +"\"!\r\n",dialog, dialog.handler);
				return false;
			}
		}
		// The folder is listed again so files already moved by the first pass are not seen.
		Path0 = new File(StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\ToPDA\\" ));
		vetor = Path0.listFiles();
		for(int indcount=0; indcount< vetor.length;indcount++)
		{
			// Needs a leading # and at least two # in the name. #Images#logo.png splits on # into
			// an empty field 0, Images and logo.png, and moves to <base>/Images/logo.png.
			if ( !vetor[indcount].getName().startsWith("#") || StringUtils.countChar(vetor[indcount].getName(),'#') <= 1 ||
					vetor[indcount].isDirectory())
				continue;

			lsNewName = StringUtils.getFieldByChar(vetor[indcount].getName(),1,'#');       
			sFileinPC = StringUtils.getFieldByChar(vetor[indcount].getName(),2,'#');       
			destino = new File(StringUtils.toForwardSlashes( CDadosCarregados.basePath+"\\"+lsNewName + "\\"+sFileinPC ));
			destino.delete();
			if(!vetor[indcount].renameTo(destino)) 
			{
				StringUtils.showMessage("","Error renaming file \"" + StringUtils.toForwardSlashes( CDadosCarregados.basePath + 
						"\\ToPDA\\" + vetor[indcount].getName() ) + "\" to \""+
						destino.getAbsolutePath() +"\"!\r\n",dialog, dialog.handler);
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the decrypted incoming sync file to the metadata tables in dsQA under one
	 * transaction. Records are A to insert a full row, U to set one column of the row matched by
	 * key, D to delete by key and K to empty a table, in either letter case. End of file in
	 * mid-record rolls back and returns false, while per-record problems are logged, set hadErrors
	 * and the run continues. A file that cannot be opened counts as success.
	 */
	boolean integrateSyncFile(SqliteDatabase dsQA)
	{
		// Files in ToPDA are moved into place before the sync file is opened.
		moveDownloadedFiles();

		FileCharReader fr0 = new FileCharReader(10000);
		fr0.doDecryption = true;
		fr0.key = "<SYNC_FILE_KEY>";
		if( !fr0.open(CDadosCarregados.incomingFile1) ) return true;

		log("Integrating synchronization file ...");

		CharCell ch = new CharCell(' '); 

		CharCell op = new CharCell(' ');
		int lineCounter = 0, liDiv20= 0;

		// values of the last inserted or updated record, also used in the error log
		String sLastValues = "";

		// Key values of one U or D record, up to five; they are passed with their count to the SQL
		// builders and reused from record to record.
		String[] sinc=new  String[5];
		DbCursor trans = new DbCursor(dsQA);

		if (!trans.beginTransaction("_ZK_LeFichSinc_KZ_") )
		{
			StringUtils.showMessage("","Error in begin transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			trans.freeTable();
			return false;
		}


		// Each pass of mainLoop handles one record. Every 50 passes the dialog gets a doNothing
		// call, and every second time, so every 100 passes, the running count is logged as '100
		// ...', '200 ...'.
		counter = 0;
		mainLoop:
		while(true)
		{
			counter ++;
			lineCounter++;
			if (counter >= 50)
			{
				StringUtils.doNothing(dialog);

				counter = 0;
				if (liDiv20 != 0) log(StringUtils.intToString(lineCounter) + " ...");
				if (liDiv20 != 0) liDiv20 = 0;
				else liDiv20 = 1;

			}
			// End of file at a record boundary leaves the loop and commits below.
			if (!fr0.readChar(ch))
				break;

			// Discards characters until a record start; this do-while only finishes when the file
			// runs out between records, which takes the other commit path.
			do
			{
				if ( ch.value == recordStart )
				{
					if (!fr0.readChar( op))
					{
						StringUtils.showMessage("","Error reading file. Unable to read operation.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read operation.");
						fr0.close();
						log("Error reading file. Unable to read operation.");
						trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
						trans.freeTable();
						return false;
					}
					if (!fr0.readChar( ch) )
					{
						StringUtils.showMessage("","Error reading file. Unable to read separator between the operation and the table name.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read separator between the operation and the table name.");
						fr0.close();
						log("Error reading file. Unable to read separator between the operation and the table name.");
						trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
						trans.freeTable();
						return false;
					}
					// A wrong separator is not fatal: continue mainLoop reads on from here and
					// discards characters up to the next record start.
					if (ch.value != fieldSep)
					{
						logToFile("Error reading file. Unable to read separator between the operation and the table name.");
						log("Error reading file. Unable to read separator between the operation and the table name.");
						hadErrors = true;
						continue mainLoop;
					}
					String sTemp="";
					if (!fr0.readChar( ch))
					{
						StringUtils.showMessage("","Error reading file. Unable to read name of the table.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read name of the table.");
						fr0.close();
						log("Error reading file. Unable to read name of the table.");
						trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
						trans.freeTable();
						return false;
					}
					sTemp += String.valueOf(ch.value);

					// The table name ends at a field separator or directly at the record end; the
					// latter is the only form a K record accepts.
					while ((ch.value != fieldSep) && (ch.value != recordEnd) )
					{
						if (!fr0.readChar(ch))
						{
							StringUtils.showMessage("","Error reading file. Unable to finish reading name of the table.", dialog, dialog.handler);
							logToFile("Error reading file. Unable to finish reading name of the table.");
							fr0.close();
							log("Error reading file. Unable to finish reading name of the table.");
							trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
							trans.freeTable();
							return false;
						}
						if ((ch.value != fieldSep) && (ch.value != recordEnd) )
							sTemp += String.valueOf(ch.value);
					}
					String sTableName = sTemp;
					// Case-insensitive lookup; an unknown name skips the record the same way as a
					// bad separator.
					int liTable = tableIndex(sTemp);
					if (liTable < 0)
					{
						logToFile("Error reading file. Invalid table name!");
						log("Error reading file. Invalid table name!");
						hadErrors = true;
						continue mainLoop;
					}
					String sColumn;
					if ( (op.value == 'A') || (op.value == 'a') )
					{

						if (!fr0.readChar( ch))
						{
							StringUtils.showMessage("","Error reading file. Unable to read the values of the fields!", dialog, dialog.handler);
							logToFile("Error reading file. Unable to read the values of the fields!");
							fr0.close();
							log("Error reading file. Unable to read the values of the fields!");
							trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
							trans.freeTable();
							return false;
						}
						// Builds an SQL tuple, quoting 'S' values through escapeQuote and writing
						// 'I' values as read or 0 when empty. For ACC, typed S,S,I,I,I,S, the
						// values u1,f1,5,,7,x give ('u1','f1',5,0,7,'x').
						int liField = 0;
						sTemp = "(";
						while (ch.value != recordEnd)
						{
							// A value that begins right at a separator is empty.
							if (ch.value != fieldSep) 
								sColumn = String.valueOf(ch.value);
							else sColumn = "";
							while ((ch.value != fieldSep) && (ch.value != recordEnd) )
							{
								if (!fr0.readChar( ch ))
								{
									StringUtils.showMessage("","Error reading file. Unable to finish reading the fields!", dialog, dialog.handler);
									logToFile("Unable to finish reading the fields. " + sTemp + "\r\n");
									fr0.close();
									log("Error reading file. Unable to finish reading the fields!");
									trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
									trans.freeTable();
									return false;
								}
								if ((ch.value != fieldSep) && (ch.value != recordEnd) ) sColumn += String.valueOf(ch.value);
							}

							if (liField == 0)
							{
								if (fieldTypes[liTable][liField] == 'S')
								{
									sTemp += "\'" + StringUtils.escapeQuote(sColumn) + "\'";      
								}
								else
								{
									if (sColumn.equals(""))
										sTemp += "0";
									else
										sTemp += sColumn;      
								}
							}
							else
							{
								if (fieldTypes[liTable][liField] == 'S')
								{
									sTemp += "," +  "\'" + StringUtils.escapeQuote(sColumn) + "\'";                  
								}
								else 
								{
									if (sColumn.equals(""))
										sTemp += ",0";
									else
										sTemp += "," + sColumn;      
								}
							}
							liField++;
							// The character after a separator is read here; if it is the record
							// end, the record closed on an empty value, which is added for the
							// next column as '' or 0 by its type and counted.
							if (ch.value != recordEnd)
							{
								if (!fr0.readChar( ch ))
								{
									StringUtils.showMessage("","Error reading file. Unable to finish reading the fields!", dialog, dialog.handler);
									logToFile("Unable to finish reading the fields. " + sTemp + "\r\n");
									fr0.close();
									log("Error reading file. Unable to finish reading the fields!");
									trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
									trans.freeTable();
									return false;
								}
								if (ch.value == recordEnd)
								{
									if (fieldTypes[liTable][liField] == 'S')
									{
										sTemp += "," + "\'" + StringUtils.escapeQuote("") + "\'";
									}
									else
									{
										sTemp += ",0";
									}
									liField++;
								}
							}
						}
						sLastValues = sTemp + ")";

						// liField counts every value read, including a trailing empty one, and any
						// mismatch with fieldCounts skips the insert.
						if (liField != fieldCounts[liTable])
						{
							logToFile("Incorrect number of fields for the table:MF" + sTableName + ":" + sLastValues + "\r\n");   
							log("Incorrect number of fields for the table:MF" + sTableName);
							hadErrors = true;
						}
						else
						{
							// insertRecord cuts the closing parenthesis of this tuple and appends
							// the SYN value itself.
							if (!insertRecord(liTable,sLastValues,trans))
							{
								logToFile("Error inserting record in MF" + sTableName + ":" + sLastValues + "\r\n");   
								log("Error inserting record in MF" + sTableName);
								hadErrors = true;
							}
						}
					}
					else if ( (op.value == 'U') || (op.value == 'u') )
					{
						// A U record holds the column suffix, the new value and then the key
						// values, separated by field separators and closed by the record end. For
						// TER, VAL, abc, P1, X sets TERVAL='abc' Where TERIDF='P1' And TERPAR='X'.
						if (!fr0.readChar( ch))
						{
							StringUtils.showMessage("","Error reading file. Unable to read the name of the field.", dialog, dialog.handler);
							fr0.close();
							log("Error reading file. Unable to read the name of the field.");
							trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
							trans.freeTable();
							return false;
						}
						sTemp = String.valueOf(ch.value);
						while (ch.value != fieldSep) 
						{
							if (!fr0.readChar( ch ))
							{
								StringUtils.showMessage("","Error reading file. Unable to finish reading the name of the field.", dialog, dialog.handler);
								fr0.close();
								log("Error reading file. Unable to finish reading the name of the field.");
								trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
								trans.freeTable();
								return false;
							}
							if (ch.value != fieldSep) sTemp += String.valueOf(ch.value);
						}

						String sColumnName = sTemp;
						String sUpdValue = "";

						if (!fr0.readChar( ch ))
						{
							StringUtils.showMessage("","Error reading file. Unable to read the value of the field to update.", dialog, dialog.handler);
							logToFile("Unable to finish reading the field to update:" + sLastValues + "\r\n");
							fr0.close();
							log("Error reading file. Unable to read the value of the field to update.");
							trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
							trans.freeTable();
							return false;

						}
						sUpdValue = "";
						if (ch.value != fieldSep) sUpdValue = String.valueOf(ch.value);
						while (ch.value != fieldSep) 
						{
							if (!fr0.readChar( ch ))
							{
								StringUtils.showMessage("","Error reading file. Unable to finish reading the value of the field to update.", dialog, dialog.handler);
								logToFile("Unable to finish reading the field to update:" + sUpdValue + "\r\n");
								fr0.close();
								log("Error reading file. Unable to finish reading the value of the field to update.");
								trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
								trans.freeTable();
								return false;
							}
							if (ch.value != fieldSep) sUpdValue += String.valueOf(ch.value);
						}

						// The new value and each key value below are trimmed of surrounding
						// whitespace.
						sLastValues = sUpdValue.trim();
						int lsSynLens = 0;
						// If the file ends before the record end, the loop falls through to the
						// fatal error after it.
						while (fr0.readChar( ch ))
						{
							sinc[lsSynLens] = String.valueOf(ch.value);
							while ((ch.value != fieldSep) && (ch.value != recordEnd))
							{
								if (!fr0.readChar( ch ))
								{
									StringUtils.showMessage("","Error reading file. Unable to finish reading the values of the fields from the primary key of the record to update.", dialog, dialog.handler);
									logToFile("Unable to finish reading the fields of the primary key to update:" + sinc[lsSynLens] + "\r\n");
									fr0.close();
									log("Error reading file. Unable to finish reading the values of the fields from the primary key of the record to update.");
									trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
									trans.freeTable();
									return false;
								}
								if ((ch.value != fieldSep) && (ch.value != recordEnd)) sinc[lsSynLens] += String.valueOf(ch.value);
							}
							sinc[lsSynLens] = sinc[lsSynLens].trim();
							lsSynLens++;
							if (ch.value == recordEnd)
							{
								// columnType prefixes the table name to find the column's type; an
								// unknown column yields ' ', which updateRecord writes unquoted
								// like an integer.
								char lcType = columnType(liTable, sColumnName); 

								if (!updateRecord(liTable,sColumnName,lcType,sLastValues,sinc,trans,lsSynLens))
								{
									logToFile("Error updating the record in MF" + tableNames[liTable] + "\r\n");   
									log("Error updating the record in MF" + tableNames[liTable]);
									hadErrors = true;
								}
								continue mainLoop;
							}
						}
						StringUtils.showMessage("","Error reading file. Unable to read the values of the fields of the primary key to update.", dialog, dialog.handler);
						logToFile("Unable to finish reading the fields of the primary key to update:" + sinc[lsSynLens] + "\r\n");
						fr0.close();
						log("Error reading file. Unable to read the values of the fields of the primary key to update.");
						trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
						trans.freeTable();
						return false;
					}
					else if ( (op.value == 'D') || (op.value == 'd') )
					{
						// A D record carries only key values, and unlike U they are not trimmed.
						int lsSynLens = 0;
						while (fr0.readChar( ch ))
						{
							sinc[lsSynLens] = String.valueOf(ch.value);
							while ((ch.value != fieldSep) && (ch.value != recordEnd))
							{
								if (!fr0.readChar( ch ))
								{
									StringUtils.showMessage("","Error reading file. Unable to finish reading the values of the fields from the primary key to delete.", dialog, dialog.handler);
									logToFile("Unable to read the primary key of the record to delete:" + sinc[lsSynLens] + "\r\n");
									fr0.close();
									log("Error reading file. Unable to finish reading the values of the fields from the primary key to delete.");
									trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
									trans.freeTable();
									return false;
								}
								if ((ch.value != fieldSep) && (ch.value != recordEnd)) sinc[lsSynLens] += String.valueOf(ch.value);

							}
							lsSynLens++;
							if (ch.value == recordEnd)
							{
								if (!deleteRecord(liTable,sinc,trans,lsSynLens))
								{
									logToFile("Error deleting the record in MF" + tableNames[liTable] + "\r\n");   
									log("Error deleting the record in MF" + tableNames[liTable]);
									hadErrors = true;
								}
								continue mainLoop;
							}
						}
						StringUtils.showMessage("","Error reading file. Unable to read the values of the fields from the primary key to delete.", dialog, dialog.handler);
						logToFile("Unable to read the primary key of the record to delete:" + sinc[lsSynLens] + "\r\n");
						fr0.close();
						log("Error reading file. Unable to read the values of the fields from the primary key to delete.");
						trans.rollbackTransaction("_ZK_LeFichSinc_KZ_");
						trans.freeTable();
						return false;
					}
					else if ( (op.value == 'K') || (op.value == 'k') )
					{

						// A K record is acted on only when the table name ended at the record end;
						// deleteAllRecords shows its own message if the delete fails.
						if (ch.value != recordEnd)
						{
							log("Error ...");
							StringUtils.showMessage("","Unable to find the character of the end of the line.", dialog, dialog.handler);
						}
						else
						{
							deleteAllRecords(sTableName,trans);
						}
					}
					// Any other operation letter is passed over, and the reader moves on to the
					// next record start.
					continue mainLoop;
				}
			}
			while (fr0.readChar( ch ) );

			fr0.close();
			log("File successfully read");
			// Reached when the file ends while scanning for a record start; it commits just like
			// the end-of-loop path below.
			if (!trans.commitTransaction("_ZK_LeFichSinc_KZ_"))
			{
				StringUtils.showMessage("","Error in commit transaction!\r\n" +
						trans.lastError, dialog, dialog.handler);
				trans.freeTable();
				return false;
			}
			trans.freeTable();
			return true;
		}

		// Records that failed one by one do not stop the commit, so every statement that succeeded
		// is kept.
		fr0.close();

		log("File successfully integrated ");
		if (!trans.commitTransaction("_ZK_LeFichSinc_KZ_"))
		{
			StringUtils.showMessage("","Error in commit transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			trans.freeTable();
			return false;
		}

		trans.freeTable();

		return true;

	}

	/**
	 * Loads rows from the file at kdfPath into the user data tables in db under one transaction,
	 * using MFTBC in dsQA for each table's columns and types. A records become Insert Or Replace
	 * statements with M_SYN set to 'Y', K records empty a table, and other letters are passed
	 * over. Names and values are decoded and normalized before use, and a file that cannot be
	 * opened counts as success.
	 */
	boolean importData(SqliteDatabase dsQA, SqliteDatabase db)
	{

		long startTime = StringUtils.uptimeMillis();
		int liCol ;
		int[]  sFieldType = null;
		String[]   sFieldName = null;


		// Opened without decryption, unlike the first sync file.
		FileCharReader fr = new FileCharReader(10000);
		if( !fr.open(CDadosCarregados.kdfPath) ) return  true;


		log("Integrating second synchronization file ...");

		CharCell ch = new CharCell(' ');

		CharCell op = new CharCell(' ');


		DbCursor trans = new DbCursor(db);
		DbCursor rsColumns = new DbCursor(dsQA);

		if (!trans.beginTransaction("_ZK_LeFichSinc2_KZ_") )
		{
			StringUtils.showMessage("","Error in begin transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			trans.freeTable();
			rsColumns.freeTable();
			return false;
		}

		counter = 0;
		int liRecCount = 0;
		liCol = 0;
		String sInsertCols = "";

		int liColCount = 0;
		int liDiv20 = 0;
		String sLastTab = "";
		mainLoop:
		while (true)
		{

			liRecCount++;
			counter ++;
			liColCount ++;
			// Every fifth pass checks the dialog; when isSyncEnabled returns true the loop breaks
			// with a cancel message and reaches the normal commit, so rows inserted so far are
			// kept.
			if ( counter % 5 == 0)
			{
				if (dialog.isSyncEnabled())
				{
					StringUtils.showMessage("","Data importation canceled!", dialog, dialog.handler);
					break;
				}	
			}

			// Same cadence as integrateSyncFile, with liColCount logged every 100 passes.
			if (counter >= 50)
			{
				StringUtils.doNothing(dialog);

				counter = 0;
				if (liDiv20 != 0) log(StringUtils.intToString(liColCount) + " ...");
				if (liDiv20 != 0) liDiv20 = 0;
				else liDiv20 = 1;

			}
			if (!fr.readChar( ch)) break;

			do
			{
				if ( ch.value == recordStart)
				{
					if (!fr.readChar( op))
					{
						StringUtils.showMessage("","Error reading file. Unable to read operation.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read operation.");
						fr.close();
						log("Error reading file. Unable to read operation.");
						trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
						trans.freeTable();
						rsColumns.freeTable();
						return false;
					}
					if (!fr.readChar( ch) )
					{
						StringUtils.showMessage("","Error reading file. Unable to read separator between the operation and the table name.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read separator between the operation and the table name.");
						fr.close();
						log("Error reading file. Unable to read separator between the operation and the table name.");
						trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
						trans.freeTable();
						rsColumns.freeTable();
						return false;
					}
					if (ch.value != fieldSep)
					{
						logToFile("Error reading file. Unable to read separator between the operation and the table name.");
						log("Error reading file. Unable to read separator between the operation and the table name.");
						hadErrors = true;
						continue mainLoop;
					}
					String sTemp="";
					if (!fr.readChar( ch))
					{
						StringUtils.showMessage("","Error reading file. Unable to read name of the table.", dialog, dialog.handler);
						logToFile("Error reading file. Unable to read name of the table.");
						fr.close();
						log("Error reading file. Unable to read name of the table.");
						trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
						trans.freeTable();
						rsColumns.freeTable();
						return false;
					}
					sTemp = String.valueOf(ch.value);

					while ((ch.value != fieldSep) && (ch.value != recordEnd) )
					{
						if (!fr.readChar(ch))
						{
							StringUtils.showMessage("","Error reading file. Unable to finish reading name of the table.", dialog, dialog.handler);
							logToFile("Error reading file. Unable to finish reading name of the table.");
							fr.close();
							log("Error reading file. Unable to finish reading name of the table.");
							trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
							trans.freeTable();
							rsColumns.freeTable();
							return false;
						}
						if ((ch.value != fieldSep) && (ch.value != recordEnd) )
							sTemp += String.valueOf(ch.value);
					}
					// The name is used as written and quoted, without an MF prefix, since these
					// are the data tables that createTables builds.
					String sTable = StringUtils.normalizeField(StringUtils.decodeUtf8String(sTemp)); 

					if ( (op.value == 'A') || (op.value == 'a') )
					{
						// the column list is only reloaded when the table changes
						if (!sLastTab.equalsIgnoreCase(sTable))
						{
							// Only columns with TBCTPD 1 take part, in TBCORD order, and the file
							// must hold one value for each; TBCMSK is kept per column as the
							// format for date and time values.
							String cSql = "Select TBCTYP, TBCCOL, TBCKEY, TBCORD, TBCMSK " +
							"From MFTBC, MFTAB Where TABTAB = '" + sTable + "' And " +
							"TBCIDO = TABIDO And TBCTPD=1 Order By TBCORD Asc";

							if (!rsColumns.execute(cSql))
							{
								StringUtils.showMessage("","Error reading the fields from the table " + sTable, dialog, dialog.handler);
								logToFile("Error reading the fields from the table " + sTable + "\r\n");
								fr.close();
								log("Error reading the fields from the table " + sTable);
								trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
								trans.freeTable();
								rsColumns.freeTable();
								return false;
							}

							// liCol, sFieldType, sFieldName and sInsertCols outlive the record, so
							// consecutive records of one table reuse them.
							liCol = rsColumns.getRowCount();
							sFieldType = new int[liCol];
							sFieldName = new String[liCol];

							String sSql = "(";

							rsColumns.moveToNext();
							int liLocRsCol = 0;
							while (!rsColumns.isAtEnd()) 
							{ 
								sSql += "\"" + rsColumns.getValue(  1 ) + "\", ";
								sFieldType[liLocRsCol] = StringUtils.parseIntSafe(rsColumns.getValue(  0 ));
								sFieldName[liLocRsCol] = rsColumns.getValue(  4 );
								liLocRsCol++;
								rsColumns.moveToNext();
							}

							// Columns A and B give ("A", "B", M_SYN).
							sInsertCols = sSql + "M_SYN)";
							sLastTab = sTable;
						}

						String sValues = "(";

						// Reads exactly liCol values, and a record end before the last one is
						// fatal. Values after the last expected column are discarded when mainLoop
						// scans to the next record start.
						for (int liLoc = 0; liLoc < liCol; liLoc++)
						{
							String sVal = "";
							while (true)
							{
								if (!fr.readChar( ch))
								{
									StringUtils.showMessage("","Error reading file. Unable to read the values of the fields!", dialog, dialog.handler);
									logToFile("Error reading file. Unable to read the values of the fields!");
									fr.close();
									log("Error reading file. Unable to read the values of the fields!");
									trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
									trans.freeTable();
									rsColumns.freeTable();
									return false;
								}
								if (ch.value == recordEnd)
								{
									if (liLoc + 1 < liCol )
									{
										StringUtils.showMessage("","Error reading file. Unable to read the values of the fields!", dialog, dialog.handler);
										logToFile("Error reading file. Unable to read the values of the fields!");
										fr.close();
										log("Error reading file. Unable to read the values of the fields!");
										trans.rollbackTransaction("_ZK_LeFichSinc2_KZ_");
										trans.freeTable();
										rsColumns.freeTable();
										return false;
									}
									else break;
								}
								else
								{
									if (ch.value == fieldSep) break;
									sVal += String.valueOf(ch.value);
								}
							}
							sVal = StringUtils.normalizeField(StringUtils.decodeUtf8String(sVal));

							// Types 1, 4, 5 and 6 are quoted with single quotes doubled; 4, 5 and
							// 6 are first reformatted as date, time or date-time using the
							// column's TBCMSK. Other types are written unquoted.
							if ((sFieldType[liLoc] == 1) || (sFieldType[liLoc] == 4) ||
									(sFieldType[liLoc] == 5) || (sFieldType[liLoc] == 6))
							{
								sVal = sVal.replace("'", "''");
								if (sFieldType[liLoc] == 4)
								{
									sVal = StringUtils.parseDateFormat( sVal, sFieldName[liLoc] );
								} else {
									if (sFieldType[liLoc] == 5)
										sVal = StringUtils.parseTimeFormat( sVal, sFieldName[liLoc] );
									else if (sFieldType[liLoc] == 6)
										sVal = StringUtils.parseDateTimeFormat( sVal, sFieldName[liLoc] );
								}
								sValues += "'" + sVal + "', ";
							}
							else
							{
								// An empty number becomes 0 and a leading point gets a zero, so .5
								// becomes 0.5.
								if (sVal.equals("")) sVal = "0";
								else if (sVal.startsWith("."))
								{
									sVal = "0" + sVal;
								}
								sValues += sVal + ", ";
							}
						}
						sValues += "'Y')";

						// Insert Or Replace overwrites a row whose primary key already exists
						// instead of failing on it.
						boolean bInserted = insertOrReplace(sTable,sValues,sInsertCols,trans);
						if (!bInserted)
						{
							logToFile("Error inserting record in " + sTable + ":" + sValues + "\r\n");   
							log("Error inserting record in " + sTable);
							hadErrors = true;
						}
					}
					else if ( (op.value == 'K') || (op.value == 'k') )
					{
						if (ch.value != recordEnd)
						{
							log("Error ...");
							StringUtils.showMessage("","Unable to find the character of the end of the line.", dialog, dialog.handler);
						}
						else
						{
							// Unlike the K record of integrateSyncFile, this empties the named
							// data table itself, without an MF prefix.
							deleteTableRows(sTable,trans);
						}
					}
					continue mainLoop;
				}
			}
			while (fr.readChar( ch ) );

			long liTimeD = StringUtils.uptimeMillis() - startTime; 
			String sTempLine = StringUtils.longToString(liTimeD) + "ms";

			fr.close();

			log("File successfully read");

			if (!trans.commitTransaction("_ZK_LeFichSinc2_KZ_"))
			{
				StringUtils.showMessage("","Error in commit transaction!\r\n" +
						trans.lastError, dialog, dialog.handler);
				trans.freeTable();
				rsColumns.freeTable();
				return false;
			}
			trans.freeTable();
			rsColumns.freeTable();
			return true;
		}

		fr.close();

		log("File successfully integrated ");

		if (!trans.commitTransaction("_ZK_LeFichSinc2_KZ_"))
		{
			StringUtils.showMessage("","Error in commit transaction!\r\n" +
					trans.lastError, dialog, dialog.handler);
			trans.freeTable();
			rsColumns.freeTable();
			return false;
		}
		trans.freeTable();
		rsColumns.freeTable();
		return true;
	}


	/**
	 * Deletes the two sync files and the zip file whenever their paths are set; it always returns
	 * true, whatever the deletes do.
	 */
	boolean finish()
	{
		log("Deleting synchronized files!");
		if (!CDadosCarregados.incomingFile1.equals(""))
		{
			new File(CDadosCarregados.incomingFile1).delete();
		}  
		if (!CDadosCarregados.kdfPath.equals(""))
		{
			new File(CDadosCarregados.kdfPath).delete();
		}  
		if (!CDadosCarregados.zipPath.equals(""))
		{
			new File(CDadosCarregados.zipPath).delete();
		}  

		return true;
	}



	/**
	 * Creates all 21 metadata tables and their fixed indexes in db under one transaction, rolling
	 * back on the first failure.
	 */
	boolean createEmptyProject(SqliteDatabase db)
	{

		DbCursor trans = new DbCursor(db);
		if (!trans.beginTransaction("_ZK_CreateEmptyProject_KZ_"))
		{
			StringUtils.showMessage("","Error initializing transaction for the creation of the project database!\r\n" +
					trans.lastError, dialog, dialog.handler);
			trans.freeTable();
			return false;
		}

		for (int i=0; i < tableCount; i++)
		{
			// Columns come from fieldLists by position, with 'S' giving NTEXT and anything else
			// INT, plus a trailing <name>SYN NTEXT column. PRJ gives Create Table MFPRJ (PRJIDF
			// NTEXT, PRJDSC NTEXT, PRJACL NTEXT, PRJSYN NTEXT), with no primary key declared.
			String nTemporary = "Create Table MF" + tableNames[i] + " (" + StringUtils.getFieldByChar(fieldLists[i],0,',');
			if ( fieldTypes[i][0] == 'S' )
				nTemporary += " NTEXT"; 
			else
				nTemporary += " INT"; 
			for (int j = 1; j < fieldCounts[i]; j++)
			{

				nTemporary += ", " + StringUtils.getFieldByChar(fieldLists[i],j,',');
				if (fieldTypes[i][j] == 'S')
					nTemporary += " NTEXT";
				else
					nTemporary += " INT";
			}

			nTemporary +=  ", " + tableNames[i] + "SYN NTEXT" + ")";


			if (!trans.execute(nTemporary))
			{
				StringUtils.showMessage("","Error creating table :MF" + tableNames[i] +"\r\n" +
						nTemporary + "\r\n" + trans.lastError, dialog, dialog.handler);
				trans.rollbackTransaction("_ZK_CreateEmptyProject_KZ_");
				trans.freeTable();
				return false;
			}
		}

		// COLLATE NOCASE makes those event columns compare without regard to ASCII case inside the
		// index.
		String[] sIndex = 
		{               
				"CREATE INDEX ACT1 On MFACT(ACTIDJ, ACTIDC, ACTEVN COLLATE NOCASE, ACTORD)",
				"CREATE INDEX ACT2 On MFACT(ACTIDJ, ACTEVN COLLATE NOCASE, ACTORD)",
				"CREATE INDEX ACT3 On MFACT(ACTACT)",
				"CREATE INDEX IND1 On MFIND(INDIDI, INDORD)",
				"CREATE INDEX IND2 On MFIND(INDIDF, INDIDO, INDIDI)",        
                                "CREATE INDEX LBL1 On MFLBL(LBLIDU)",
                                "CREATE INDEX LBL2 On MFLBL(LBLIDL, LBLIDR)",
                                "CREATE INDEX LBL3 On MFLBL(LBLIDL, LBLIDJ, LBLIDC, LBLPTD, LBLPGR)",
                                "CREATE INDEX MLV1 On MFMLV(MLVIDU)",
                                "CREATE INDEX MLV2 On MFMLV(MLVIDL,MLVIDR)",
                                "CREATE INDEX MLV3 On MFMLV(MLVIDL,MLVTYP)",
				"CREATE INDEX ODB1 On MFODB(ODBIDP)",
				"CREATE INDEX PAG2 On MFPAG(PAGIDJ)",
				"CREATE INDEX PAG1 On MFPAG(PAGFPG)",
				"CREATE INDEX PGD1 On MFPGD(PGDIDJ, PGDTIP, PGDSFD, PGDSID)",
				"CREATE INDEX PGD2 On MFPGD(PGDIDJ, PGDFOR)",
				"CREATE INDEX PGD3 On MFPGD(PGDIDJ, PGDIDC)",
				"CREATE INDEX PGR1 On MFPGR(PGRIDJ, PGRIDC, PGRPOS)",
				"CREATE INDEX PRT1 On MFPRT(PRTNUM)",
				"CREATE INDEX PTD1 On MFPTD(PTDIDC, PTDORD)",
				"CREATE INDEX PTD2 On MFPTD(PTDIDC, PTDVSB, PTDWDT, PTDORD)",
				"CREATE INDEX PTD3 On MFPTD(PTDIDC, PTDIDP)",
				"CREATE INDEX PTD4 On MFPTD(PTDIDC, PTDPAR, PTDORD)",
				"CREATE INDEX SPD1 On MFSPD(SPDIDS, SPDORD)",
				"CREATE INDEX SPH1 On MFSPH(SPHIDS, SPHIDP)",
				"CREATE INDEX SYN1 On MFSYN(SYNNUM)",
				"CREATE INDEX TAB1 On MFTAB(TABTAB, TABIDP)",
				"CREATE INDEX TAB2 On MFTAB(TABTAB, TABIDO, TABIDP)",
				"CREATE INDEX TAB3 On MFTAB(TABORD)",
				"CREATE INDEX TAB4 On MFTAB(TABIDP, TABSYN)",
				"CREATE INDEX TBC1 On MFTBC(TBCIDO, TBCORD)",
				"CREATE INDEX TBC2 On MFTBC(TBCIDO, TBCCOL)",
				"CREATE INDEX TBC3 On MFTBC(TBCIDO, TBCTPD, TBCORD)",
				"CREATE INDEX TBC4 On MFTBC(TBCIDO, TBCTPC, TBCORD)",
				"CREATE INDEX TBC5 On MFTBC(TBCIDO, TBCKEY, TBCTPD,TBCORD)",
				"CREATE INDEX TER1 On MFTER(TERPAR)",
                                };

		for (int i=0; i < sIndex.length; i++)
		{
			if (!trans.execute(sIndex[i]))
			{
				StringUtils.showMessage("","Error creating index!\r\n" +
						sIndex[i] + "\r\n" + trans.lastError, dialog, dialog.handler);
				trans.rollbackTransaction("_ZK_CreateEmptyProject_KZ_");
				trans.freeTable();
				return false;
			}
		}

		if (!trans.commitTransaction("_ZK_CreateEmptyProject_KZ_"))
		{
			StringUtils.showMessage("","Error commiting transaction for the creation of the project database!",dialog, dialog.handler);
			trans.freeTable();
			return false;
		}

		trans.freeTable();

		return true;
	}

	// returns false only when the file was opened but could not be written
	boolean writeFile(String fileName, String text)
	{
		FileOutputStream fw = null;
		// Text mode writes through FileWriter; otherwise the text goes out as the bytes from
		// StringUtils.utf8Bytes. Both modes replace any existing content.
		if( CDadosCarregados.useTextFiles )
		{
			FileWriter ue = null;
			try
			{
				ue  = new FileWriter(fileName, false);
				ue.write(text);
				ue.close();
			}
			catch(Exception e)
			{
				if (ue != null)
				{
					try
					{
						ue.close();
					}
					catch (Exception e2)
					{
					}
					return false;
				}
			}
		}
		else
		{
			try
			{
				fw  = new FileOutputStream(fileName, false);
				fw.write( StringUtils.utf8Bytes(text) );
				fw.close();
			}
			catch(Exception e)
			{
				if (fw != null)
				{
					try
					{
						fw.close();
					}
					catch (Exception e2)
					{
					}
					return false;
				}
			}
		}
		return true;
	} 

	
	/**
	 * Returns true for any arguments, so the type 3 check in transferFiles passes.
	 */
	static boolean validateSync(String serverStr, String port, String user, String pass)
	{
		return true;
	}


	/**
	 * Returns true for any address.
	 */
	static boolean isValid(String serverAddress)
	{
		return true;
	}

	/**
	 * Reads the CREATE text SQLite keeps in sqlite_master for the table, matching names
	 * case-insensitively. It returns true when there is none or the text differs from newtable
	 * ignoring case, and false with lpHolder set when the query fails. createTables builds the
	 * text the same way every time, so an unchanged definition compares equal, while even a
	 * spacing change counts as a difference.
	 */
	boolean tableChanged(SqliteDatabase db,String tableName ,String newtable, StringHolder lpHolder)
	{
		boolean bOk = false;
		lpHolder.value = "";
		DbCursor ds1 = new DbCursor(db);
		String sSql1 = "Select sql from sqlite_master Where type='table' COLLATE NOCASE And " +
		"name='"+ tableName + "' COLLATE NOCASE And tbl_name='"+ tableName + "' COLLATE NOCASE"; 

		if (!ds1.execute(sSql1))
		{
			lpHolder.value = sSql1 + "\r\n" + ds1.lastError;
			ds1.freeTable();
		}
		else
		{
			ds1.moveToNext();

			if (ds1.isAtEnd())
			{
				ds1.freeTable();
				bOk = true;
			}
			else
			{
				boolean bEq = newtable.equalsIgnoreCase( ds1.getValue(  0 ) );
				ds1.freeTable();
				bOk = !bEq;
			}
		}

		return bOk;
	}

	/**
	 * Renames an existing table to _Kalipso_Temp_Table_For_Data_Transfer_ and drops the indexes
	 * that move with it. It returns false when the lookup fails or the table does not exist,
	 * meaning nothing to copy. A failed rename still returns true but leaves the error in
	 * lpHolder, which the caller checks first.
	 */
	boolean archiveOldTable(SqliteDatabase db, SqliteDatabase dsQ, String  tableName ,StringHolder lpHolder)
	{
		boolean bOk = true;
		lpHolder.value = "";
		DbCursor ds1 = new DbCursor(db);
		String sSql1 = "Select sql from sqlite_master Where type='table' COLLATE NOCASE And " +
		"name='"+ tableName + "' COLLATE NOCASE And tbl_name='"+ tableName + "' COLLATE NOCASE"; 

		if (!ds1.execute(sSql1))
		{
			lpHolder.value = sSql1 + "\r\n" + ds1.lastError;
			ds1.freeTable();
			bOk = false;
		}
		else
		{
			ds1.moveToNext();

			if (ds1.isAtEnd())
			{
				bOk = false;
				ds1.freeTable();
			}
			else
			{
				String  sSql = "";

				// Clears a temporary table left by an earlier recreated table, whose rows were
				// already copied; its result is ignored, so a missing table does no harm.
				ds1.execute("Drop Table _Kalipso_Temp_Table_For_Data_Transfer_");

				sSql = "Alter Table \"" + tableName + "\" Rename To _Kalipso_Temp_Table_For_Data_Transfer_";
				if (!ds1.execute(sSql))
				{
					lpHolder.value = sSql + "\r\n" + ds1.lastError;
					ds1.freeTable();
				}
				else
				{
					// SQLite keeps index names when a table is renamed, so the old INDEX_ names
					// would clash with those createTables recreates. Dropping every non-automatic
					// index on the renamed table frees them.
					dropOldIndexes(db,dsQ,"","_Kalipso_Temp_Table_For_Data_Transfer_","",true,lpHolder);
					ds1.freeTable();
				}
			}
		}

		return bOk;
	}

	/**
	 * Fills the recreated table from the temporary one, matching columns by name. The first
	 * Table_Info reads the recreated target into sOldColumns, and the second reads the temporary
	 * source into sNewColumns. With target (A, B, M_SYN), source (A, M_SYN, C) and B as text, this
	 * gives Insert Into "T" ("A", "B", "M_SYN") Select "A", '', "M_SYN" From the temporary table.
	 */
	boolean copyTableData(SqliteDatabase db, String tableName ,StringHolder lpHolder)
	{

		lpHolder.value = "";
		DbCursor ds = new DbCursor(db);

		String sSql = "Pragma Table_Info(\"" + tableName + "\")";
		boolean bOk = true;

		if (!ds.execute(sSql, true))
		{
			lpHolder.value = sSql + "\r\n" + ds.lastError;
			ds.freeTable();
			return false;
		}

		int liOldColumnCount = ds.getRowCount();
		if (liOldColumnCount == 0) 
		{
			lpHolder.value = sSql + "\r\nNo columns found!";
			return false;
		}

		String [] sOldColumns = new String[liOldColumnCount];
		String [] sOldTypes = new String[liOldColumnCount];

		int liLocCount = 0;
		ds.moveToNext();


		while (!ds.isAtEnd())
		{
			// Table_Info rows hold cid, name and declared type, so columns 1 and 2 are the name
			// and the type.
			sOldColumns[liLocCount] = ds.getValue(  1 );
			sOldTypes[liLocCount] = ds.getValue(  2 );
			liLocCount++;
			ds.moveToNext();
		}

		sSql = "Pragma Table_Info(_Kalipso_Temp_Table_For_Data_Transfer_)";

		if (!ds.execute(sSql, true))
		{
			lpHolder.value = sSql + "\r\n" + ds.lastError;
			ds.freeTable();
			return false;
		}

		int liNewColumnCount = ds.getRowCount();
		if (liNewColumnCount == 0) 
		{
			lpHolder.value = sSql + "\r\nNo columns found!";
			ds.freeTable();
			return false;
		}

		String [] sNewColumns = new String[liNewColumnCount];
		String [] sNewTypes = new String[liNewColumnCount];


		liLocCount = 0;
		ds.moveToNext();

		while (!ds.isAtEnd())
		{
			sNewColumns[liLocCount] = ds.getValue(  1 );
			sNewTypes[liLocCount] = ds.getValue(  2 );
			liLocCount++;
			ds.moveToNext();
		}


		String sInsert = "Insert Into \"" + tableName + "\" (";
		String sSelect = "Select ";

		for (int i = 0; i < liOldColumnCount; i++) 
		{
			if (i > 0)
			{
				sInsert += ", ";
				sSelect += ", ";
			}

			sInsert += "\"" + sOldColumns[i] + "\"";

			sSelect += columnValueSql( liNewColumnCount,sNewColumns,sNewTypes,sOldColumns[i],sOldTypes[i]);
		}

		sSql = sInsert + ") " + sSelect + " From _Kalipso_Temp_Table_For_Data_Transfer_";

		if (!ds.execute(sSql))
		{
			lpHolder.value = sSql + "\r\n" + ds.lastError;
			bOk = false;
		}
		else
		{
			bOk = true;
		}

		ds.freeTable();

		return bOk;
	}

	// column reference to copy from the old table, or a default value when it no longer exists
	String columnValueSql(int lpNewColumnCount,String[]  lpNewColumns,
			String[] lpNewTypes,
			String lpszOldColumn,
			String  lpszOldType)
	{

		// Name matches ignore case and return the source column under its own spelling.
		for (int i = 0; i < lpNewColumnCount; i++)
		{
			if (lpszOldColumn.equalsIgnoreCase(lpNewColumns[i])) 
			{

				return  "\"" + lpNewColumns[i] + "\"";
			}
		}

		boolean isNumber = false;

		// Types starting with INT, NUMERIC, REAL or DECIMAL, in any case, default to 0, such as
		// INTEGER or NUMERIC(10,2). Anything else, such as NVARCHAR(50) or NTEXT, defaults to ''.
		String str = StringUtils.left(lpszOldType, 3);                                                                                                             
		if (str.equalsIgnoreCase("INT")) isNumber = true;
		str = StringUtils.left(lpszOldType, 7);
		if (str.equalsIgnoreCase("NUMERIC")) isNumber = true;
		str = StringUtils.left(lpszOldType, 4);
		if (str.equalsIgnoreCase("REAL")) isNumber = true;
		str = StringUtils.left(lpszOldType, 7);
		if (str.equalsIgnoreCase("DECIMAL")) isNumber = true;

		String sRV = "";

		if (isNumber) sRV = "0";
		else sRV = "''";

		return sRV;
	}

	/**
	 * Same check as tableChanged, for one index on one table: true when it is missing or its
	 * stored SQL differs from indexSQL ignoring case, and false with lpHolder set when the query
	 * fails.
	 */
	boolean indexChanged(SqliteDatabase db, String tableName,String indexName,String indexSQL,
			StringHolder lpHolder)
	{

		boolean bOk = false;
		lpHolder.value = "";

		DbCursor ds1 = new DbCursor(db);
		String sSql1 = "Select sql from sqlite_master Where type='index' COLLATE NOCASE And " +
		"name='"+ indexName + "' COLLATE NOCASE And tbl_name='" + tableName + "' COLLATE NOCASE"; 

		if (!ds1.execute(sSql1))
		{
			lpHolder.value = sSql1 + "\r\n" + ds1.lastError;
			ds1.freeTable();
		}
		else
		{
			ds1.moveToNext();

			if (ds1.isAtEnd())
			{
				ds1.freeTable();
				bOk = true;
			}
			else
			{
				boolean bEq = (indexSQL.equalsIgnoreCase(ds1.getValue(  0 )));
				ds1.freeTable();
				bOk = !bEq;
			}
		}

		return bOk;
	}

	/**
	 * Drops one index by quoted name; on failure it returns false with the SQL and the error in
	 * lpHolder.
	 */
	boolean dropIndex(SqliteDatabase db, String indexName, StringHolder lpHolder)
	{


		lpHolder.value = "";
		DbCursor ds = new DbCursor(db);
		String sSql = "Drop Index \"" + indexName + "\"";  

		boolean bOk = true;

		if (!ds.execute(sSql))
		{
			lpHolder.value = sSql + "\r\n" + ds.lastError;
			bOk = false;
		}
		else
		{
			bOk = true;
		}

		ds.freeTable();
		return bOk;
	}

	/**
	 * Drops indexes on tableTAB in db. With bDropAllIndexMap every index except SQLite's
	 * sqlite_autoindex ones goes; those back primary keys and cannot be dropped by name. Otherwise
	 * only INDEX_<table>_<id> indexes whose id has no MFIND row for tableIDF and tableIDO in dsQA
	 * are dropped, and the first failure returns false.
	 */
	boolean dropOldIndexes(SqliteDatabase db,SqliteDatabase dsQA, String  tableIDF,String tableTAB,
			String tableIDO, boolean bDropAllIndexMap , StringHolder lpHolder)
	{

		lpHolder.value = "";
		DbCursor ds = new DbCursor(db);
		DbCursor ds1 = new DbCursor(dsQA);
		String sSql;
		if (bDropAllIndexMap)
		{
			sSql = "Select name from sqlite_master Where type='index' COLLATE NOCASE And " +
			"tbl_name='" + tableTAB + "' COLLATE NOCASE And name Not Like 'sqlite_autoindex%'";
		}
		else
		{
			sSql = "Select name from sqlite_master Where type='index' COLLATE NOCASE And " +
			"tbl_name='" + tableTAB + "' COLLATE NOCASE And name Like 'INDEX_" + tableTAB + 
			"_%' COLLATE NOCASE";  
		}

		if (!ds.execute(sSql))
		{
			lpHolder.value = sSql + "\r\n" + ds.lastError;
			ds.freeTable();
			ds1.freeTable();
			return false;
		}
		else
		{
			ds.moveToNext();

			while (!ds.isAtEnd())
			{
				if (bDropAllIndexMap)
				{
					if (!dropIndex(db, ds.getValue(  0 ), lpHolder))
					{
						ds.freeTable();
						ds1.freeTable();
						return false;
					}
				}
				else
				{
					// drop the index when it is no longer defined in MFIND
					String sIndex = ds.getValue(  0 );
					// The id is taken after the last underscore, so table names with underscores
					// still work: INDEX_MY_TAB_7 gives 7.
					int liPos = sIndex.lastIndexOf('_');
					if (liPos >= 0)
					{
						sSql = "Select INDIDI From MFIND Where INDIDF = '" + tableIDF  + 
						"' And INDIDO = " + tableIDO + " And " +
						"INDIDI=" + StringUtils.substringFrom(sIndex,liPos + 1);

						if (!ds1.execute(sSql))
						{
							lpHolder.value = sSql + "\r\n" + ds1.lastError;
							ds.freeTable();
							ds1.freeTable();
							return false;
						}

						ds1.moveToNext();

						if (ds1.isAtEnd())
						{
							if (!dropIndex(db, ds.getValue(  0 ), lpHolder))
							{
								ds.freeTable();
								ds1.freeTable();
								return false;
							}
						}
					}
				}

				ds.moveToNext();
			}
		}

		ds.freeTable();
		ds1.freeTable();
		return true;
	}


	/**
	 * FileWriter opens the file without append, so each call replaces its content and only the
	 * latest message stays; write errors are swallowed.
	 */
	void logToFile(String string)
	{
		FileWriter lgFile  = null;

		try
		{
			lgFile  = new FileWriter( CDadosCarregados.syncLogPath);
			lgFile.write(string);
			lgFile.close();
		}
		catch(Exception e)
		{
			try
			{
				if (lgFile != null)
					lgFile.close();
			}
			catch (Exception e2)
			{
			}
		}
	}

	/**
	 * Case-insensitive linear search over tableNames; 'ter' gives 12, and an unknown name gives
	 * -1.
	 */
	int tableIndex (String table)
	{
		for (int i = 0; i < tableCount; i++)
			{
			
			if (tableNames[i].equalsIgnoreCase(table))
				return i;
			}
		return -1;
	}

	/**
	 * Walks the comma list one name at a time until a name equals the table prefix plus column,
	 * compared case-sensitively, and returns the type at that position, or ' ' when none matches.
	 * For ACT, column IDF matches the second name, ACTIDF, and returns fieldTypes[1][1], 'S'.
	 */
	char columnType(int table, String column)
	{
		String colName = tableNames[table] + column;
		String fieldList = fieldLists[table];
		int  begin = 0, end = 0;
		String fieldName;

		for (int i = 0; i < fieldCounts[table]; i++)
		{
			// begin holds the index of the comma before the next name, except 0 for the first
			// name; after the last name it becomes -1.
			if (begin == 0)
			{
				end = fieldList.indexOf(',', begin);
				if (end == -1)
				{
					fieldName = StringUtils.substringFrom(fieldList, begin);
					begin = end;
				}
				else
				{
					fieldName = StringUtils.mid(fieldList, begin, end - begin);
					begin = end;
				}
			}
			else
			{
				end = fieldList.indexOf(',', begin + 1);
				if (end == -1) 
				{
					fieldName = StringUtils.substringFrom(fieldList, begin + 1);
					begin++;
					begin = end;
				} 	
				else
				{
					fieldName = StringUtils.mid(fieldList, begin + 1, end - begin - 1);
					begin = end;
				}
			}
			if (fieldName.equals(colName))
				return fieldTypes[table][i];
				}
		return  ' ';
		}

		/**
		 * Returns the name at a position by stepping from comma to comma; the last name has no
		 * comma after it and is read to the end. In A,BB,C position 1 gives BB and position 2
		 * gives C.
		 */
		String columnName(int table, int column)
		{
			String fieldList = fieldLists[table];

			int  begin = 0, end = 0; 
			int offset = 0;
			for (int i = 0; i <= column; i++)
			{
				if (i > 0) offset =  1;
				else offset =  0;
				int next = fieldList.indexOf(",", end + offset);
				begin = end;
				end = next;
			}
			return end >= 0 ? StringUtils.mid(fieldList, begin + offset, end - begin - offset) : StringUtils.substringFrom(fieldList, offset + begin);
		}

		/**
		 * Cuts the closing parenthesis of the tuple from integrateSyncFile so the SYN value can
		 * follow. ('a','b',1,2,3,'c') for ACC gives Insert Into MFACC
		 * (ACCIDU,ACCIDF,ACCVPJ,ACCMPJ,ACCDPJ,ACCACL,ACCSYN) Values('a','b',1,2,3,'c','N').
		 */
		boolean insertRecord(int table, String values, DbCursor db)
		{
			String sSql;

			values = StringUtils.left(values, values.length() - 1);

			if (tableNames[table].equalsIgnoreCase("MSG"))
			{
				sSql = "Insert Into MFMSG (" + fieldLists[table] + ",MSGSYN,MSGST1) Values" + values + ",'Y','N')";
			}
			else
			{
				sSql = "Insert Into MF" + tableNames[table] + " (" + fieldLists[table] + "," + tableNames[table] + "SYN) Values" + values + ",'N')";
			}

			return db.execute(sSql);

		}

		/**
		 * Sets one column, named by its suffix: a text value is quoted and escaped, any other is
		 * written as given or 0 when empty. The WHERE clause uses the first keyCounts columns of
		 * the table, typed by fieldTypes, while pkvalues only decides whether Where is added.
		 */
		boolean updateRecord(int table, String Column, char columnType, String value, String PK[], DbCursor db, int pkvalues)
		{
			String sSql;

			if (columnType == 'S')
				sSql = "Update MF" + tableNames[table] + " SET " + tableNames[table] + Column + "=\'" + StringUtils.escapeQuote(value)  + "\'";
			else
				sSql = "Update MF" + tableNames[table] + " SET " + tableNames[table] + Column + "=" + (value.equals("") ? "0" : value) ;
			if (pkvalues > 0) sSql = sSql + " Where ";

			for (int iPK = 0; iPK < keyCounts[table]; iPK++)
			{
				if (iPK > 0) sSql = sSql + " And ";
				if (fieldTypes[table][iPK] == 'S')
					sSql = sSql + columnName(table, iPK) + "=\'" + StringUtils.escapeQuote(PK[iPK])  + "\'";
				else
					sSql = sSql + columnName(table, iPK) + "=" + PK[iPK];
			}


			return db.execute(sSql);
		}

		/**
		 * Builds its key condition the same way as updateRecord; LBL with key 42 gives Delete From
		 * MFLBL Where LBLIDU=42.
		 */
		boolean deleteRecord(int table, String PK[], DbCursor db, int pkvalues)
		{
			String sSql;

			sSql = "Delete From MF" + tableNames[table];
			if (pkvalues > 0) sSql = sSql + " Where ";

			for (int iPK = 0; iPK < keyCounts[table]; iPK++)
			{
				if (iPK > 0) sSql = sSql + " And ";
				if (fieldTypes[table][iPK] == 'S')
					sSql = sSql + columnName(table, iPK) + "=\'" + StringUtils.escapeQuote(PK[iPK])  + "\'";
				else
					sSql = sSql + columnName(table, iPK) + "=" + PK[iPK];
			}

			return db.execute(sSql);

		}

		/**
		 * Empties MF<name> through the caller's transaction cursor and shows its own message on
		 * failure.
		 */
		boolean deleteAllRecords(String sNmTable, DbCursor db)
		{
			if (!db.execute("Delete From MF" + sNmTable))
			{
				StringUtils.showMessage("","Error deleting all records in a table in the database!",dialog, dialog.handler);
				return false;
			}

			return true;
		}

		/**
		 * Joins the quoted table, the column list and the value tuple from importData, such as
		 * Insert Or Replace Into "T" ("A", "B", M_SYN) Values('x', 5, 'Y').
		 */
		boolean insertOrReplace(String   sNmTable, String recValueSql, String insertColSql,DbCursor db)
		{
			String sSql;

			sSql = "Insert Or Replace Into \"" + sNmTable + "\" " + insertColSql + " Values" + recValueSql;

			return db.execute(sSql);
		}

		boolean deleteTableRows(String sNmTable, DbCursor db)
		{
			return db.execute("Delete From \"" + sNmTable + "\" ");
		}


		/**
		 * Unpacks <base>/<P>/<P>.KIZ into a freshly emptied <base>/<P>/<P>.KIU folder and deletes
		 * the archive on success. It returns an empty string on success or when no archive exists,
		 * and otherwise an error message, leaving the archive in place.
		 */
		public static String unzipProject( String sProjectName )
		{

			File zipFile = new File( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + sProjectName + "\\" + sProjectName + ".KIZ" ) );
			if ( !zipFile.exists() ) 
				return "";

			File kiuDir = new File( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + sProjectName + "\\" + sProjectName + ".KIU" ) );
			// The previous KIU folder is deleted and recreated, so only entries from this archive
			// end up in it.
			StringUtils.deleteDirectory( kiuDir.getAbsolutePath(), true );
			kiuDir.mkdir();

			byte[] buf = new byte[ 1024 ];
			ZipInputStream zipinputstream;
			try {
				zipinputstream = new ZipInputStream( new FileInputStream( zipFile ) );
			} catch ( Exception e ) {
				return 	"Error opening project KIZ file!\r\n" +
				e.getMessage();
			}

			Exception e = null;
			BufferedOutputStream bufferedoutputstream = null;
			try
			{ 
				String kiuCanonical = kiuDir.getCanonicalPath() + File.separator;
				for( ZipEntry zipentry = zipinputstream.getNextEntry(); zipentry != null; zipentry = zipinputstream.getNextEntry() )
				{
					File outFile = new File( StringUtils.normalizePath( kiuDir.getAbsolutePath(), false ) + zipentry.getName() );
					// Each entry's canonical path must start with the KIU folder's canonical path
					// plus a separator. Names such as ../x, or paths into a sibling like P.KIU2,
					// fail this test and abort the unpacking.
					if( !outFile.getCanonicalPath().startsWith( kiuCanonical ) )
						throw new IOException( "Invalid entry name in project KIZ file: " + zipentry.getName() );
					bufferedoutputstream = new BufferedOutputStream( new FileOutputStream( outFile ) );
					int count;
					while( ( count = zipinputstream.read( buf ) ) > 0 )
						bufferedoutputstream.write( buf, 0, count );
					bufferedoutputstream.flush();
					bufferedoutputstream.close();
				}
				zipinputstream.close();

			}
			catch( Exception ex )
			{
				// On any error both streams are closed and the message is returned; files written
				// before the error remain in the folder.
				e = ex; 
				if( bufferedoutputstream != null )
					try { bufferedoutputstream.close(); } catch( Exception exx ) { } 
				try { zipinputstream.close(); } catch( Exception exx ) { }
			}
			if( e != null )
			{
				return "Error unzipping project KIZ file!\r\n" + e.getMessage(); 
			}

			zipFile.delete();

			return "";
		}

		// a project name is one folder name inside the files folder (the project is <P>\<P>.KPR)
		public static String checkProjectName( String sProjectName )
		{
			// Both paths are resolved canonically, so the name passes only if it resolves to a
			// direct child of the base folder with the same name. Demo passes, while a/b, .. and
			// ..\x fail because the parent or the name differs, and any exception also gives the
			// error message.
			try
			{
				File baseDir = new File( StringUtils.toForwardSlashes( CDadosCarregados.basePath ) ).getCanonicalFile();
				File projectDir = new File( StringUtils.toForwardSlashes( CDadosCarregados.basePath + "\\" + sProjectName ) ).getCanonicalFile();

				if( baseDir.equals( projectDir.getParentFile() ) && projectDir.getName().equals( sProjectName ) )
					return "";
			}
			catch( Exception e )
			{
			}

			return "Invalid project name!";
		}

}
