/*
 * Tests the SQLite wrapper end to end on real files in a temporary folder, under Robolectric. Each
 * test opens a SqliteDatabase, runs SQL and steps rows through a DbCursor bound to it, then closes
 * it. The keyed tests check encryption by comparing a file's first bytes with the plain SQLite
 * header. The attach test goes through the shared static CDadosCarregados.dataDb, so it sets that
 * field itself and closes it.
 */
package com.milerel.kclientlibv36;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SqliteDatabase and DbCursor over the JNI library built from stubs/native/NativeSqlite3.c.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so the .KDB files of different
     * tests never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fifteen bytes is exactly the length of "SQLite format 3". ISO-8859-1 maps each byte to one
     * char, so an encrypted page still gives a 15-char string that fails to match.
     */
    private static String header(File f) throws IOException {
        byte[] b = new byte[15];
        try (FileInputStream in = new FileInputStream(f)) {
            in.read(b);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /**
     * Returns null when the select fails, so the caller can then inspect lastError. Otherwise it
     * returns column A of the first row.
     */
    private static String readA(DbCursor q) {
        if (!q.execute("select A from T"))
            return null;
        q.moveToNext();
        return q.getValue(0);
    }

    @Test
    public void createInsertSelectAndError() {
        SqliteDatabase db = new SqliteDatabase();
        assertTrue(db.open(new File(tmp.getRoot(), "t.KDB").getPath(), "", 1000, false, false));
        DbCursor q = new DbCursor(db);
        assertTrue(q.execute("create table T (A text, B integer)"));
        assertTrue(q.execute("insert into T values ('x', 1)"));
        // The value mixes two-, three- and four-byte UTF-8 characters, the last a surrogate pair,
        // to check that text round-trips intact.
        assertTrue(q.execute("insert into T values ('\u00e7\u20ac\ud83d\ude00', 2)"));

        assertTrue(q.execute("select A, B from T order by B"));
        assertEquals(2, q.getRowCount());
        assertEquals(2, q.getColumnCount());
        assertTrue(q.moveToNext());
        assertEquals("x", q.getValue(0));
        // Values come back as strings, so the integer 1 reads as "1".
        assertEquals("1", q.getValue(1));
        assertTrue(q.moveToNext());
        assertEquals("\u00e7\u20ac\ud83d\ude00", q.getValue(0));
        assertFalse(q.moveToNext());
        assertTrue(q.isAtEnd());
        // Reading past the last row yields "" rather than throwing.
        assertEquals("", q.getValue(0));

        // column names as the program reads them
        assertTrue(q.execute("Pragma Table_Info(\"T\")"));
        // In table_info rows, column 1 holds the column name.
        q.moveToFirst();
        assertEquals("A", q.getValue(1));

        assertFalse(q.execute("select * from NOPE"));
        // lastError joins the message, the code 1 and the SQL text with CRLF.
        assertTrue(q.lastError, q.lastError.startsWith("no such table: NOPE\r\n1\r\nselect * from NOPE"));
        q.freeTable();
        db.close();
    }

    @Test
    public void keyedDatabaseAndRekey() throws IOException {
        File f = new File(tmp.getRoot(), "k.KDB");
        SqliteDatabase db = new SqliteDatabase();
        assertTrue(db.open(f.getPath(), "XPTO", 1000, false, false));
        DbCursor q = new DbCursor(db);
        assertTrue(q.execute("create table T (A text)"));
        assertTrue(q.execute("insert into T values ('v')"));
        db.close();
        // Once the database is closed, the keyed file no longer starts with the plain header.
        assertNotEquals("SQLite format 3", header(f));

        // Opening with the wrong (empty) key still succeeds. The failure only shows on the first
        // query.
        assertTrue(db.open(f.getPath(), "", 1000, false, false));
        assertEquals(null, readA(q));
        assertTrue(q.lastError, q.lastError.startsWith("file is encrypted or is not a database"));

        assertTrue(db.open(f.getPath(), "XPTO", 1000, false, false));
        assertEquals("v", readA(q));

        // a new .KDB keyed "XPTO" is rekeyed to the project key, which may be ""
        assertTrue(db.rekey(""));
        assertEquals("v", readA(q));
        db.close();
        // Rekeying to "" leaves a plain file with the standard header.
        assertEquals("SQLite format 3", header(f));

        // This reopen follows a rekey to "". The reopen at 103 comes after the rekey to "k2" and
        // can still read, so reopen uses the current key.
        assertTrue(db.reopen());
        assertTrue(db.rekey("k2"));
        db.close();
        assertNotEquals("SQLite format 3", header(f));
        assertTrue(db.reopen());
        assertEquals("v", readA(q));
        db.close();
    }

    @Test
    public void attachAndDetachKeyedFile() {
        String other = new File(tmp.getRoot(), "other.KDB").getPath();
        SqliteDatabase db = new SqliteDatabase();
        assertTrue(db.open(other, "k", 1000, false, false));
        DbCursor q = new DbCursor(db);
        assertTrue(q.execute("create table T (A text)"));
        assertTrue(q.execute("insert into T values ('w')"));
        db.close();

        // as KClientDlg opens the project's .KDB
        CDadosCarregados.dataDb = new SqliteDatabase();
        assertTrue(CDadosCarregados.dataDb.open(new File(tmp.getRoot(), "p.KDB").getPath(), "", 1000, false, false));
        // A wrong key gives error text. The empty string returned on the next line means success.
        assertTrue(CDadosCarregados.attachDatabase("O", other, "bad").startsWith("Error attaching database \"O\""));
        assertEquals("", CDadosCarregados.attachDatabase("O", other, "k"));
        q = new DbCursor(CDadosCarregados.dataDb);
        assertTrue(q.execute("select A from O.T"));
        q.moveToNext();
        assertEquals("w", q.getValue(0));
        q.freeTable();
        assertEquals("", CDadosCarregados.detachDatabase("O"));
        // After the detach the O schema is gone, so the same query fails.
        assertFalse(q.execute("select A from O.T"));
        CDadosCarregados.dataDb.close();
    }

    @Test
    public void backupToFileCopiesTheDatabaseIntoTheFile() {
        File copy = new File(tmp.getRoot(), "copy.KDB");
        SqliteDatabase db = new SqliteDatabase();
        assertTrue(db.open(new File(tmp.getRoot(), "live.KDB").getPath(), "k", 1000, false, false));
        DbCursor q = new DbCursor(db);
        assertTrue(q.execute("create table T (A text)"));
        assertTrue(q.execute("insert into T values ('kept')"));
        // The live database stays readable after the backup.
        assertTrue(db.runBackup("", copy.getPath(), false, true));
        assertEquals("kept", readA(q));
        db.close();

        // The copy opens with the live database's key "k".
        assertTrue(db.open(copy.getPath(), "k", 1000, false, false));
        assertEquals("kept", readA(q));
        db.close();
    }
}
