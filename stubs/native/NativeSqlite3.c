/*
 * Stands in for libNativeSqlite3.so, the maker's prebuilt JNI library behind
 * com.milerel.kclientlibv36.NativeSqlite3 (loaded by KClientDlg.loadNativeLibrary and by the
 * NativeSqlite3 static initializer), which is not in the tree. It hands every call on to Debian's
 * SQLite with encryption (SQLCipher 3.4, libsqlcipher-dev).
 *
 * The Java side keeps one long per connection: here it points to a Conn holding the sqlite3* with
 * the file's path and key, so that a rekey across plain/encrypted can reopen the file under the
 * same handle. Result tables, error messages and backups are passed as raw pointers.
 *
 * The maker's library also holds built-in secrets (the project key of sqlite3KeyPrj, the strings of
 * sqlite3MyField1). None of them is known or guessed here: see those two functions.
 */
// link: -DSQLITE_HAS_CODEC -I/usr/include/sqlcipher -lsqlcipher

#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sqlite3.h>

typedef struct {
	sqlite3 *db;
	char *path;
	char *key;	/* "" = plain file */
	int busyTimeout;
} Conn;

#define CONN(h) ((Conn *)(intptr_t)(h))

/* Java string -> UTF-8 (malloc'd); a surrogate pair becomes one 4-byte sequence */
static char *toUtf8(JNIEnv *env, jstring s)
{
	jsize n = (*env)->GetStringLength(env, s);
	const jchar *u = (*env)->GetStringChars(env, s, NULL);
	char *out = malloc((size_t)n * 3 + 1), *p = out;
	jsize i;

	for (i = 0; i < n; i++) {
		unsigned int ch = u[i];
		if (ch >= 0xD800 && ch < 0xDC00 && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
			ch = 0x10000 + ((ch - 0xD800) << 10) + (u[++i] - 0xDC00);
		if (ch < 0x80)
			*p++ = (char)ch;
		else if (ch < 0x800) {
			*p++ = (char)(0xC0 | ch >> 6);
			*p++ = (char)(0x80 | (ch & 0x3F));
		} else if (ch < 0x10000) {
			*p++ = (char)(0xE0 | ch >> 12);
			*p++ = (char)(0x80 | ((ch >> 6) & 0x3F));
			*p++ = (char)(0x80 | (ch & 0x3F));
		} else {
			*p++ = (char)(0xF0 | ch >> 18);
			*p++ = (char)(0x80 | ((ch >> 12) & 0x3F));
			*p++ = (char)(0x80 | ((ch >> 6) & 0x3F));
			*p++ = (char)(0x80 | (ch & 0x3F));
		}
	}
	*p = 0;
	(*env)->ReleaseStringChars(env, s, u);
	return out;
}

/* UTF-8 -> Java string; a byte that starts no valid sequence is taken as Latin-1 */
static jstring fromUtf8(JNIEnv *env, const char *s)
{
	const unsigned char *p = (const unsigned char *)s;
	size_t n = strlen(s), k = 0;
	jchar *u = malloc((n + 1) * sizeof(jchar));
	jstring r;

	while (*p) {
		unsigned int ch = *p, len = 1, i;
		if (ch >= 0xF0 && ch < 0xF5)
			len = 4, ch &= 0x07;
		else if (ch >= 0xE0 && ch < 0xF0)
			len = 3, ch &= 0x0F;
		else if (ch >= 0xC2 && ch < 0xE0)
			len = 2, ch &= 0x1F;
		for (i = 1; i < len; i++) {
			if ((p[i] & 0xC0) != 0x80)
				break;
			ch = (ch << 6) | (p[i] & 0x3F);
		}
		if (i < len) {
			ch = *p;
			len = 1;
		}
		p += len;
		if (ch >= 0x10000) {
			u[k++] = (jchar)(0xD800 + ((ch - 0x10000) >> 10));
			u[k++] = (jchar)(0xDC00 + ((ch - 0x10000) & 0x3FF));
		} else
			u[k++] = (jchar)ch;
	}
	r = (*env)->NewString(env, u, (jsize)k);
	free(u);
	return r;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Open(JNIEnv *env, jclass cls, jstring filename, jlongArray handle)
{
	Conn *c = calloc(1, sizeof(Conn));
	jlong h = (jlong)(intptr_t)c;
	int rc;

	c->path = toUtf8(env, filename);
	c->key = strdup("");
	rc = sqlite3_open(c->path, &c->db);
	/* the handle is handed back even on error: the caller closes it */
	(*env)->SetLongArrayRegion(env, handle, 0, 1, &h);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Close(JNIEnv *env, jclass cls, jlong handle)
{
	Conn *c = CONN(handle);
	int rc;

	if (c == NULL)
		return SQLITE_OK;
	rc = sqlite3_close_v2(c->db);
	free(c->path);
	free(c->key);
	free(c);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3GetTable(JNIEnv *env, jclass cls, jlong handle, jstring sql, jlongArray table, jintArray nrows, jintArray ncols, jlongArray errMsg)
{
	char *s = toUtf8(env, sql);
	char **result = NULL;
	char *err = NULL;
	int nrow = 0, ncol = 0;
	int rc = sqlite3_get_table(CONN(handle)->db, s, &result, &nrow, &ncol, &err);
	jlong t = (jlong)(intptr_t)result, e = (jlong)(intptr_t)err;

	free(s);
	(*env)->SetLongArrayRegion(env, table, 0, 1, &t);
	(*env)->SetIntArrayRegion(env, nrows, 0, 1, &nrow);
	(*env)->SetIntArrayRegion(env, ncols, 0, 1, &ncol);
	(*env)->SetLongArrayRegion(env, errMsg, 0, 1, &e);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Free(JNIEnv *env, jclass cls, jlong errMsg)
{
	sqlite3_free((void *)(intptr_t)errMsg);
	return SQLITE_OK;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Exec(JNIEnv *env, jclass cls, jlong handle, jstring sql, jlongArray errMsg)
{
	char *s = toUtf8(env, sql);
	char *err = NULL;
	int rc = sqlite3_exec(CONN(handle)->db, s, NULL, NULL, &err);
	jlong e = (jlong)(intptr_t)err;

	free(s);
	(*env)->SetLongArrayRegion(env, errMsg, 0, 1, &e);
	return rc;
}

/*
 * Not in the maker's library: runs one statement with each ? bound to the text at its place in
 * values (a null is bound as NULL), so that the form's record actions pass values as parameters.
 */
JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3ExecBind(JNIEnv *env, jclass cls, jlong handle, jstring sql, jobjectArray values, jlongArray errMsg)
{
	char *s = toUtf8(env, sql);
	sqlite3_stmt *st = NULL;
	jlong e = 0;
	jsize i, n = (*env)->GetArrayLength(env, values);
	int rc = sqlite3_prepare_v2(CONN(handle)->db, s, -1, &st, NULL);

	for (i = 0; rc == SQLITE_OK && i < n; i++) {
		jstring v = (*env)->GetObjectArrayElement(env, values, i);
		if (v == NULL) {
			rc = sqlite3_bind_null(st, i + 1);
		} else {
			char *t = toUtf8(env, v);
			rc = sqlite3_bind_text(st, i + 1, t, -1, SQLITE_TRANSIENT);
			free(t);
			(*env)->DeleteLocalRef(env, v);
		}
	}
	if (rc == SQLITE_OK && (rc = sqlite3_step(st)) == SQLITE_DONE)
		rc = SQLITE_OK;
	if (rc != SQLITE_OK)
		e = (jlong)(intptr_t)sqlite3_mprintf("%s", sqlite3_errmsg(CONN(handle)->db));
	sqlite3_finalize(st);
	free(s);
	(*env)->SetLongArrayRegion(env, errMsg, 0, 1, &e);
	return rc;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BusyTimeout(JNIEnv *env, jclass cls, jlong handle, jint timeout)
{
	CONN(handle)->busyTimeout = timeout;
	return sqlite3_busy_timeout(CONN(handle)->db, timeout);
}

/* Once the key took (rc OK) it becomes the connection's key; either way k is owned here. */
static int keepKey(Conn *c, char *k, int rc)
{
	if (rc == SQLITE_OK) {
		free(c->key);
		c->key = k;
	} else
		free(k);
	return rc;
}

/* An empty key leaves the file plain. */
JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Key(JNIEnv *env, jclass cls, jlong handle, jstring key)
{
	Conn *c = CONN(handle);
	char *k = toUtf8(env, key);
	int rc = SQLITE_OK;

	if (*k)
		rc = sqlite3_key(c->db, k, (int)strlen(k));
	return keepKey(c, k, rc);
}

/*
 * The maker's library keys project files (.KPR) with a project key built into it. That key is not
 * known here and is not guessed: project files stay plain.
 */
JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3KeyPrj(JNIEnv *env, jclass cls, jlong handle)
{
	return SQLITE_OK;
}

/*
 * SQLCipher cannot rekey between a plain and an encrypted file, so the data is exported into a
 * new file under the new key (sqlcipher_export), which then replaces the old one and is reopened
 * under the same Conn.
 */
static int exportRekey(Conn *c, const char *newKey)
{
	char *tmp = sqlite3_mprintf("%s-rekey", c->path);
	sqlite3_stmt *st = NULL;
	int rc;

	remove(tmp);
	rc = sqlite3_prepare_v2(c->db, "ATTACH DATABASE ?1 AS rekey_export KEY ?2", -1, &st, NULL);
	if (rc == SQLITE_OK) {
		sqlite3_bind_text(st, 1, tmp, -1, SQLITE_STATIC);
		sqlite3_bind_text(st, 2, newKey, -1, SQLITE_STATIC);
		rc = sqlite3_step(st);
		if (rc == SQLITE_DONE)
			rc = SQLITE_OK;
	}
	sqlite3_finalize(st);
	if (rc == SQLITE_OK) {
		rc = sqlite3_exec(c->db, "SELECT sqlcipher_export('rekey_export')", NULL, NULL, NULL);
		sqlite3_exec(c->db, "DETACH DATABASE rekey_export", NULL, NULL, NULL);
	}
	if (rc != SQLITE_OK) {
		remove(tmp);
		sqlite3_free(tmp);
		return rc;
	}
	sqlite3_close_v2(c->db);
	c->db = NULL;
	/* an empty database exports nothing and leaves no file to move */
	if (access(tmp, F_OK) == 0 && rename(tmp, c->path) != 0)
		rc = SQLITE_IOERR;
	sqlite3_free(tmp);
	if (sqlite3_open(c->path, &c->db) == SQLITE_OK) {
		if (*newKey)
			sqlite3_key(c->db, newKey, (int)strlen(newKey));
		sqlite3_busy_timeout(c->db, c->busyTimeout);
	} else if (rc == SQLITE_OK)
		rc = sqlite3_errcode(c->db);
	return rc;
}

/* An empty new key leaves a plain file; a key on a plain file encrypts it. */
JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3Rekey(JNIEnv *env, jclass cls, jlong handle, jstring key)
{
	Conn *c = CONN(handle);
	char *k = toUtf8(env, key);
	int rc;

	if (*c->key && *k)
		rc = sqlite3_rekey(c->db, k, (int)strlen(k));
	else if (*c->key || *k)
		rc = exportRekey(c, k);
	else
		rc = SQLITE_OK;
	return keepKey(c, k, rc);
}

/*
 * The maker's library returns strings built into it. None of them is known or guessed here; these
 * are the stand-in's own values. Index 1 is the text-cipher key of stored passwords
 * (StringUtils.encryptText/decryptText), index 5 the key of section, table and procedure names sent
 * to the server: both need a non-empty key, so they get the LOCAL STAND-IN values below, which are
 * no secret of the maker. Every other index gives "".
 */
JNIEXPORT jstring JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3MyField1(JNIEnv *env, jclass cls, jint index)
{
	switch (index) {
	case 1:
		return (*env)->NewStringUTF(env, "LocalStandInTextKey1");
	case 5:
		return (*env)->NewStringUTF(env, "LocalStandInNameKey5");
	default:
		return (*env)->NewStringUTF(env, "");
	}
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3FreeTable(JNIEnv *env, jclass cls, jlong table)
{
	sqlite3_free_table((char **)(intptr_t)table);
	return SQLITE_OK;
}

/* The 4th argument is the table's column count; row 0 holds the column names. */
JNIEXPORT jstring JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_GetRowString(JNIEnv *env, jclass cls, jlong table, jint nRow, jint nCol, jint ncols)
{
	const char *v = ((char **)(intptr_t)table)[nRow * ncols + nCol];

	return v == NULL ? NULL : fromUtf8(env, v);
}

/* Takes the error-message pointer handed back by sqlite3GetTable/sqlite3Exec. */
JNIEXPORT jstring JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_GetErrorMsg(JNIEnv *env, jclass cls, jlong errMsg)
{
	return fromUtf8(env, errMsg == 0 ? "" : (const char *)(intptr_t)errMsg);
}

/* The first pair is the destination ("para"), the second the source. */
JNIEXPORT jlong JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BackupInit(JNIEnv *env, jclass cls, jlong handlePara, jstring paraName, jlong handleSub, jstring subName)
{
	char *to = toUtf8(env, paraName), *from = toUtf8(env, subName);
	sqlite3_backup *b = sqlite3_backup_init(CONN(handlePara)->db, to, CONN(handleSub)->db, from);

	free(to);
	free(from);
	return (jlong)(intptr_t)b;
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BackupStep(JNIEnv *env, jclass cls, jlong backup, jint nPages)
{
	return sqlite3_backup_step((sqlite3_backup *)(intptr_t)backup, nPages);
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BackupPagecount(JNIEnv *env, jclass cls, jlong backup)
{
	return sqlite3_backup_pagecount((sqlite3_backup *)(intptr_t)backup);
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BackupRemaining(JNIEnv *env, jclass cls, jlong backup)
{
	return sqlite3_backup_remaining((sqlite3_backup *)(intptr_t)backup);
}

JNIEXPORT jint JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_sqlite3BackupFinish(JNIEnv *env, jclass cls, jlong backup)
{
	return sqlite3_backup_finish((sqlite3_backup *)(intptr_t)backup);
}

/* No user function is known to the Java code: none is registered. */
JNIEXPORT jboolean JNICALL Java_com_milerel_kclientlibv36_NativeSqlite3_RegisterUserFunctions(JNIEnv *env, jclass cls, jlong handle)
{
	return JNI_TRUE;
}
