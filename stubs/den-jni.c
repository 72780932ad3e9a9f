/*
 * Stand-in for the den-jni native library that ContactSyncMain loads (the maker's cipher for the
 * e-commerce protocol's values is not here). A plain reversible cipher: each byte XOR KEY, written
 * as two lowercase hex digits. The e-commerce stand-in (stubs/standin/EcommerceServer.java) uses
 * the same cipher.
 */
#include <jni.h>
#include <stdlib.h>

#define KEY 0x5a

static const char HEX[] = "0123456789abcdef";

static int nibble(jbyte c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	return 0;
}

JNIEXPORT jstring JNICALL
Java_com_allatix_contactsync1_ContactSyncMain_encryptstringFromJNI(JNIEnv *env, jclass cls, jint iInLen, jbyteArray baIn) {
	jsize n = (*env)->GetArrayLength(env, baIn);
	jbyte *in = (*env)->GetByteArrayElements(env, baIn, NULL);
	char *out = malloc(2 * n + 1);
	for (jsize i = 0; i < n; i++) {
		unsigned char b = (unsigned char) in[i] ^ KEY;
		out[2 * i] = HEX[b >> 4];
		out[2 * i + 1] = HEX[b & 15];
	}
	out[2 * n] = 0;
	(*env)->ReleaseByteArrayElements(env, baIn, in, JNI_ABORT);
	jstring s = (*env)->NewStringUTF(env, out);
	free(out);
	return s;
}

JNIEXPORT jstring JNICALL
Java_com_allatix_contactsync1_ContactSyncMain_decryptstringFromJNI(JNIEnv *env, jclass cls, jint iInLen, jbyteArray baIn) {
	jsize n = (*env)->GetArrayLength(env, baIn) / 2;
	jbyte *in = (*env)->GetByteArrayElements(env, baIn, NULL);
	char *out = malloc(n + 1);
	for (jsize i = 0; i < n; i++)
		out[i] = (char) (((nibble(in[2 * i]) << 4) | nibble(in[2 * i + 1])) ^ KEY);
	out[n] = 0;
	(*env)->ReleaseByteArrayElements(env, baIn, in, JNI_ABORT);
	jstring s = (*env)->NewStringUTF(env, out);
	free(out);
	return s;
}
