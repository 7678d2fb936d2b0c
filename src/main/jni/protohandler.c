/*
 * libprotohandler: the native methods of com.wellador.cyvideo.protocol.OpensslProxy.
 *
 * Per channel (OpensslProxy.LOGIN_CHANNEL 1, ROOM_CHANNEL 2):
 * - generateKey makes an RSA-512 key pair (e = 17) and writes the modulus (64 bytes, big-endian)
 *   and e (1 byte);
 * - setencSessionKey RSA-decrypts (PKCS#1 v1.5 padding) the server's 48-byte session key:
 *   16-byte AES key | 16-byte IV client->server | 16-byte IV server->client;
 * - encrypt (client->server) and decrypt (server->client) run one AES-128-CTR stream per
 *   direction, in place, so a message keeps its length.
 * compress/uncompress are zlib (RFC 1950).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <openssl/core_names.h>
#include <openssl/evp.h>
#include <openssl/rsa.h>
#include <zlib.h>

#define CHANNELS 3
#define MODULUS_LEN 64
#define SESSION_KEY_LEN 48

struct channel {
	EVP_PKEY *key;
	EVP_CIPHER_CTX *enc;
	EVP_CIPHER_CTX *dec;
};

static struct channel channels[CHANNELS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct channel *get_channel(JNIEnv *env, jint ch)
{
	if (ch >= 0 && ch < CHANNELS)
		return &channels[ch];
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "no such channel");
	return NULL;
}

static void fail(JNIEnv *env, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), msg);
}

JNIEXPORT jboolean JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_generateKey(JNIEnv *env, jclass cls, jbyteArray pub, jbyteArray e, jint ch)
{
	struct channel *c = get_channel(env, ch);
	EVP_PKEY_CTX *ctx = EVP_PKEY_CTX_new_id(EVP_PKEY_RSA, NULL);
	EVP_PKEY *key = NULL;
	BIGNUM *exp = BN_new(), *n = NULL;
	unsigned char modulus[MODULUS_LEN];
	jbyte ebyte = 17;
	int ok = c && ctx && exp && BN_set_word(exp, ebyte)
		&& EVP_PKEY_keygen_init(ctx) > 0
		&& EVP_PKEY_CTX_set_rsa_keygen_bits(ctx, MODULUS_LEN * 8) > 0
		&& EVP_PKEY_CTX_set1_rsa_keygen_pubexp(ctx, exp) > 0
		&& EVP_PKEY_keygen(ctx, &key) > 0
		&& EVP_PKEY_get_bn_param(key, OSSL_PKEY_PARAM_RSA_N, &n) > 0
		&& BN_bn2binpad(n, modulus, MODULUS_LEN) == MODULUS_LEN;
	BN_free(n);
	BN_free(exp);
	EVP_PKEY_CTX_free(ctx);
	if (!ok) {
		EVP_PKEY_free(key);
		return JNI_FALSE;
	}
	(*env)->SetByteArrayRegion(env, pub, 0, MODULUS_LEN, (jbyte *) modulus);
	(*env)->SetByteArrayRegion(env, e, 0, 1, &ebyte);
	pthread_mutex_lock(&lock);
	EVP_PKEY_free(c->key);
	c->key = key;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_setencSessionKey(JNIEnv *env, jclass cls, jbyteArray b, jint ch)
{
	struct channel *c = get_channel(env, ch);
	if (!c)
		return;
	jsize len = (*env)->GetArrayLength(env, b);
	jbyte *in = (*env)->GetByteArrayElements(env, b, NULL);
	unsigned char key[MODULUS_LEN];
	size_t keylen = sizeof key;
	pthread_mutex_lock(&lock);
	EVP_PKEY_CTX *ctx = c->key ? EVP_PKEY_CTX_new(c->key, NULL) : NULL;
	int ok = ctx && EVP_PKEY_decrypt_init(ctx) > 0
		&& EVP_PKEY_CTX_set_rsa_padding(ctx, RSA_PKCS1_PADDING) > 0
		&& EVP_PKEY_decrypt(ctx, key, &keylen, (unsigned char *) in, len) > 0
		&& keylen == SESSION_KEY_LEN;
	EVP_PKEY_CTX_free(ctx);
	EVP_CIPHER_CTX_free(c->enc);
	EVP_CIPHER_CTX_free(c->dec);
	c->enc = c->dec = NULL;
	if (ok) {
		c->enc = EVP_CIPHER_CTX_new();
		c->dec = EVP_CIPHER_CTX_new();
		ok = c->enc && c->dec
			&& EVP_EncryptInit_ex(c->enc, EVP_aes_128_ctr(), NULL, key, key + 16) > 0
			&& EVP_DecryptInit_ex(c->dec, EVP_aes_128_ctr(), NULL, key, key + 32) > 0;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, b, in, JNI_ABORT);
	if (!ok)
		fail(env, "session key not set");
}

static void run_cipher(JNIEnv *env, jbyteArray b, jint ch, int encrypt)
{
	struct channel *c = get_channel(env, ch);
	if (!c)
		return;
	jsize len = (*env)->GetArrayLength(env, b);
	jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);
	int outlen, ok;
	pthread_mutex_lock(&lock);
	EVP_CIPHER_CTX *ctx = encrypt ? c->enc : c->dec;
	ok = ctx && (encrypt ? EVP_EncryptUpdate(ctx, (unsigned char *) p, &outlen, (unsigned char *) p, len)
		: EVP_DecryptUpdate(ctx, (unsigned char *) p, &outlen, (unsigned char *) p, len)) > 0;
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, b, p, 0);
	if (!ok)
		fail(env, "no session key on this channel");
}

JNIEXPORT void JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_encrypt(JNIEnv *env, jclass cls, jbyteArray b, jint ch)
{
	run_cipher(env, b, ch, 1);
}

JNIEXPORT void JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_decrypt(JNIEnv *env, jclass cls, jbyteArray b, jint ch)
{
	run_cipher(env, b, ch, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_compress(JNIEnv *env, jclass cls, jbyteArray b, jint level)
{
	jsize len = (*env)->GetArrayLength(env, b);
	jbyte *in = (*env)->GetByteArrayElements(env, b, NULL);
	uLongf outlen = compressBound(len);
	Bytef *out = malloc(outlen);
	jbyteArray result = NULL;
	if (out && compress2(out, &outlen, (Bytef *) in, len, level) == Z_OK) {
		result = (*env)->NewByteArray(env, outlen);
		if (result)
			(*env)->SetByteArrayRegion(env, result, 0, outlen, (jbyte *) out);
	}
	free(out);
	(*env)->ReleaseByteArrayElements(env, b, in, JNI_ABORT);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_wellador_cyvideo_protocol_OpensslProxy_uncompress(JNIEnv *env, jclass cls, jbyteArray b)
{
	jsize len = (*env)->GetArrayLength(env, b);
	jbyte *in = (*env)->GetByteArrayElements(env, b, NULL);
	z_stream zs = {0};
	size_t cap = len * 4 + 64;
	Bytef *out = malloc(cap), *grown;
	jbyteArray result = NULL;
	int rc;
	zs.next_in = (Bytef *) in;
	zs.avail_in = len;
	rc = out ? inflateInit(&zs) : Z_MEM_ERROR;
	while (rc == Z_OK) {
		if (zs.total_out == cap) {
			grown = realloc(out, cap * 2);
			if (!grown) {
				rc = Z_MEM_ERROR;
				break;
			}
			out = grown;
			cap *= 2;
		}
		zs.next_out = out + zs.total_out;
		zs.avail_out = cap - zs.total_out;
		rc = inflate(&zs, Z_NO_FLUSH);
	}
	if (rc == Z_STREAM_END) {
		result = (*env)->NewByteArray(env, zs.total_out);
		if (result)
			(*env)->SetByteArrayRegion(env, result, 0, zs.total_out, (jbyte *) out);
	}
	inflateEnd(&zs);
	free(out);
	(*env)->ReleaseByteArrayElements(env, b, in, JNI_ABORT);
	return result;
}

/*
 * The JVM loads a library into one class loader only, and Robolectric makes a class loader per
 * sandbox. Loaded also as an agent (-agentpath), the library serves OpensslProxy's native methods
 * in every class loader: the JVM looks in agent libraries for what a class loader does not bind.
 */
JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return JNI_OK;
}
