/*
 * Stands in for libNativeDCipher.so, the maker's prebuilt JNI library behind
 * com.milerel.kclientlibv36.NativeDCipher, which is not in the tree. Only the two calls that the
 * program makes are here: Encrypt and Decrypt of a buffer (StringUtils.nativeEncrypt/nativeDecrypt,
 * for the sessions with the sync and print servers). The file calls have no caller and are left out.
 *
 * The transform is this stand-in's own, handed on to OpenSSL's libcrypto: AES-256-CTR keyed by the
 * SHA-256 of the key string's UTF-8 bytes; the output is a random 16-byte IV followed by the
 * ciphertext (len + 16 bytes, within the caller's len + 50). As a stream cipher it has no padding to
 * fail on, so a wrong key gives wrong text, which the login then refuses. The stand-in server
 * (stubs/server) does the same transform in Java.
 */
// link: -lcrypto

#include <jni.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <openssl/sha.h>

/* Runs the cipher over in[0..len) into out, giving the length through outLen[0] */
static jboolean crypt(JNIEnv *env, jstring key, jbyteArray in, jint len, jbyteArray out, jintArray outLen, int enc)
{
	const char *k = (*env)->GetStringUTFChars(env, key, NULL);
	unsigned char digest[SHA256_DIGEST_LENGTH], iv[16];
	jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
	jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
	unsigned char *from = (unsigned char *)src, *to = (unsigned char *)dst;
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	int n = 0, last = 0, ok;

	SHA256((const unsigned char *)k, strlen(k), digest);
	(*env)->ReleaseStringUTFChars(env, key, k);
	if (enc) {
		ok = RAND_bytes(iv, sizeof iv) == 1;
		memcpy(to, iv, sizeof iv);
		to += sizeof iv;
	} else {
		ok = len >= (jint)sizeof iv;
		if (ok)
			memcpy(iv, from, sizeof iv);
		from += sizeof iv;
		len -= sizeof iv;
	}
	ok = ok && EVP_CipherInit_ex(ctx, EVP_aes_256_ctr(), NULL, digest, iv, enc) == 1
		&& EVP_CipherUpdate(ctx, to, &n, from, len) == 1
		&& EVP_CipherFinal_ex(ctx, to + n, &last) == 1;
	EVP_CIPHER_CTX_free(ctx);
	if (ok) {
		jint total = n + last + (enc ? (jint)sizeof iv : 0);
		(*env)->SetIntArrayRegion(env, outLen, 0, 1, &total);
	}
	(*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, dst, 0);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_milerel_kclientlibv36_NativeDCipher_Encrypt(JNIEnv *env, jclass cls, jstring key, jbyteArray in, jint len, jbyteArray out, jintArray outLen, jboolean doAesEnc, jboolean allowRegAES)
{
	return crypt(env, key, in, len, out, outLen, 1);
}

JNIEXPORT jboolean JNICALL Java_com_milerel_kclientlibv36_NativeDCipher_Decrypt(JNIEnv *env, jclass cls, jstring key, jbyteArray in, jint len, jbyteArray out, jintArray outLen, jboolean doAesDec, jboolean allowRegAES)
{
	return crypt(env, key, in, len, out, outLen, 0);
}
