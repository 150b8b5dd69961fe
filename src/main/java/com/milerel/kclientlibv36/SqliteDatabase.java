/*
 * Wraps one native SQLite connection, held as a handle that the native open call writes into a
 * one-element array. open closes any current connection and stores its arguments for reopen. It
 * then opens, applies the key, sets the temp directory, optionally begins an exclusive
 * transaction, sets the busy timeout and registers user functions, closing again if a step fails.
 * close commits that transaction first when autoBackup is set. runBackup copies pages in either
 * direction between this connection and a second keyed file, publishing progress through volatile
 * fields.
 */
package com.milerel.kclientlibv36;

import java.io.File;

public class SqliteDatabase {
    public String name = "";
    String path = "";
    boolean autoBackup = false;
    boolean open = false;
    /**
     * One-element array so the native open can write the new handle back; handle[0] is what every
     * later native call receives.
     */
    long handle[] = new long[1];
    public boolean ready;
    String key;
    int busyTimeout;
    boolean useProjectKey;

    // backup/restore progress data
    volatile boolean cancelled;
    volatile int pageCount;
    volatile int remainingPages;
    volatile boolean reportProgress;

    public SqliteDatabase() {
        super();
        handle[0] = 0;
        ready = true;
        key = "";
        busyTimeout = 1000;
        useProjectKey = false;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }

    /**
     * Returns true only after every step succeeds; each failure path leaves open false.
     */
    public boolean open(String path, String key, int busyTimeout, boolean autoBackup, boolean useProjectKey) {
        boolean r = false;
        // close any database that is still open
        close();
        // The arguments are stored before the open attempt, so reopen repeats them even after a
        // failure.
        this.path = path;
        this.key = key;
        this.busyTimeout = busyTimeout;
        this.useProjectKey = useProjectKey;
        int rc = NativeSqlite3.sqlite3Open(path, handle);
        if(rc != 0) {
            open = false;
        }
        else {
            if (useProjectKey)
                rc = NativeSqlite3.sqlite3KeyPrj(handle[0]);
            else
                rc = NativeSqlite3.sqlite3Key(handle[0], key);
            if (rc != 0) {
                NativeSqlite3.sqlite3Close(handle[0]);
                open = false;
            } else {
                // open is set before the cursor is used, so close() on the later failure paths
                // releases the handle.
                open = true;
                DbCursor dbc = new DbCursor(this);
                String query = "PRAGMA temp_store_directory = '" + CDadosCarregados.tempPath + "'";
                dbc.execute(query);
                this.autoBackup = autoBackup;
                // With autoBackup the connection holds an exclusive transaction for its whole
                // life, and close commits it.
                if (this.autoBackup) {
                    if (!dbc.beginExclusiveTransaction()) {
                        dbc.freeTable();
                        close();
                        return r;
                    }
                }
                NativeSqlite3.sqlite3BusyTimeout(handle[0], this.busyTimeout);
                dbc.freeTable();
                if(!NativeSqlite3.RegisterUserFunctions(handle[0]))
                    close();
                else
                    r = true;
            }
        }
        return r;
    }

    boolean rekey(String newKey) {
        boolean result = false;
        // The stored key changes only when the native rekey succeeds, so reopen and runBackup keep
        // using a key that matches the database.
        if(NativeSqlite3.sqlite3Rekey(handle[0], newKey) == 0) {
            key = newKey;
            result = true;
        }
        return result;
    }

    boolean reopen() {
        return open(this.path, this.key, busyTimeout, autoBackup, useProjectKey);
    }

    public boolean close() {
        // Always returns true; on an object that is already closed it does nothing.
        boolean r = true;
        if (open) {
            if (autoBackup) {
                DbCursor dbc = new DbCursor(this);
                dbc.commitTransaction();
                dbc.freeTable();
            }
            NativeSqlite3.sqlite3Close(handle[0]);
            open = false;
        }
        return r;
    }

    boolean isOpen() {
        return open;
    }

    /**
     * With toFile true it copies schema inName of this connection into the file's main schema;
     * with false it copies the file's main into inName here. An empty inName means main.
     */
    boolean runBackup(String inName, String inFile, boolean inVerbose, boolean toFile) {
        boolean r;

        cancelled = false;

        r = true;
        long hBackupF[] = { 0 };
        int rc = NativeSqlite3.sqlite3Open(inFile, hBackupF);
        if(rc != 0) {
            NativeSqlite3.sqlite3Close(hBackupF[0]);
            r = false;
        }
        else {
            // The backup file is keyed with this connection's current key, never the project key.
            rc = NativeSqlite3.sqlite3Key(hBackupF[0], key);
            if (rc != 0) {
                NativeSqlite3.sqlite3Close(hBackupF[0]);
                r = false;
            }
            else {
                String name = inName;
                if (name.equals(""))
                    name = "main";
                long hBackup = 0;
                if (toFile)
                    hBackup = NativeSqlite3.sqlite3BackupInit(hBackupF[0], "main", handle[0], name);
                else
                    hBackup = NativeSqlite3.sqlite3BackupInit(handle[0], name, hBackupF[0], "main");
                if (hBackup != 0) {
                    // Each step copies 2 pages in verbose mode and 100 otherwise, so verbose runs
                    // make more, slower iterations with more progress updates.
                    int test = 0;
                    if (inVerbose)
                        test = NativeSqlite3.sqlite3BackupStep(hBackup, 2);
                    else
                        test = NativeSqlite3.sqlite3BackupStep(hBackup, 100);
                    // Codes 0, 5 and 6 are SQLite's OK, BUSY and LOCKED, which keep the loop
                    // going; cancelled stops it only when restoring, never when writing to the
                    // file.
                    while ((test == 0 || test == 5 || test == 6) && (toFile || !cancelled)) {
                        if (inVerbose) {
                            StringUtils.sleepQuietly(10);
                        } else {
                            StringUtils.sleepQuietly(1);
                        }
                        StringUtils.wakeScreen(CDadosCarregados.currentActivity);
                        if(reportProgress) {
                            pageCount = NativeSqlite3.sqlite3BackupPagecount(hBackup);
                            remainingPages = NativeSqlite3.sqlite3BackupRemaining(hBackup);
                        }
                        if (inVerbose)
                            test = NativeSqlite3.sqlite3BackupStep(hBackup, 2);
                        else
                            test = NativeSqlite3.sqlite3BackupStep(hBackup, 100);
                    }
                    // 101 is SQLite's DONE; any other code is a failure, and when restoring, the
                    // file named inFile is deleted.
                    if (test != 101) {
                        NativeSqlite3.sqlite3BackupFinish(hBackup);
                        NativeSqlite3.sqlite3Close(hBackupF[0]);
                        if (!toFile)
                            new File(inFile).delete();
                        r = false;
                    } else {
                        rc = NativeSqlite3.sqlite3BackupFinish(hBackup);
                        if (rc != 0) {
                            NativeSqlite3.sqlite3Close(hBackupF[0]);
                            if (!toFile)
                                new File(inFile).delete();
                            r = false;
                        }
                        else {
                            NativeSqlite3.sqlite3Close(hBackupF[0]);
                            r = true;
                        }
                    }
                } else {
                    NativeSqlite3.sqlite3Close(hBackupF[0]);
                    if (!toFile)
                        new File(inFile).delete();
                    r = false;
                }
            }
        }
        return r;
    }
}
