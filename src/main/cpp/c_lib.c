/*
 * c_lib: the native side of data/CLibUtils. Frames commands and VPN packets for the node
 * connections, decrypts bundled resources and signs strings. README.md "c_lib frame layout"
 * describes the bytes on the wire.
 *
 * Every frame is  u8 0xC5 | u8 kind | u32 LE len | 12-byte nonce | payload[len]
 * with the payload ChaCha20-encrypted (RFC 8439, counter 0) under FRAME_KEY and the nonce.
 * kind 1 (command): payload = u8 cmd | body.  kind 2 (VPN): payload = u8 type | u64 LE seq | data.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAGIC 0xC5
#define KIND_CMD 1
#define KIND_VPN 2
#define HEAD 18
#define MAX_LEN 0x1000000
#define FRAME_KEY "jsq c_lib frame key"

typedef struct {
    uint8_t *p;
    size_t len, cap, off;
} buf_t;

typedef struct {
    uint8_t salt[8];    /* first 8 nonce bytes of every frame this context writes */
    uint32_t number;    /* last 4 nonce bytes, one more for each frame */
    int broken;         /* the received stream did not decode; it stays broken */
    buf_t in;           /* received bytes, from in.off on not yet taken */
    buf_t out;          /* sealed VPN frames waiting for encryptVpnPacket */
} ctx_t;

#define CTX(h) ((ctx_t *) (intptr_t) (h))

/* What init, setIp and setUid are given. */
static char *g_lang, *g_channel, *g_ip, *g_device, *g_version;
static int g_uid;

static uint32_t rd32(const uint8_t *p) {
    return p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24;
}

static void wr32(uint8_t *p, uint32_t v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static uint64_t rd64(const uint8_t *p) {
    return rd32(p) | (uint64_t) rd32(p + 4) << 32;
}

static void wr64(uint8_t *p, uint64_t v) {
    wr32(p, (uint32_t) v); wr32(p + 4, (uint32_t) (v >> 32));
}

/* ---- ChaCha20 (RFC 8439) ---- */

#define ROTL(v, n) (((v) << (n)) | ((v) >> (32 - (n))))
#define QR(a, b, c, d) \
    a += b; d ^= a; d = ROTL(d, 16); c += d; b ^= c; b = ROTL(b, 12); \
    a += b; d ^= a; d = ROTL(d, 8);  c += d; b ^= c; b = ROTL(b, 7)

static void chacha_block(uint8_t out[64], const uint8_t key[32], uint32_t counter, const uint8_t nonce[12]) {
    uint32_t s[16], x[16];
    int i;
    s[0] = 0x61707865; s[1] = 0x3320646e; s[2] = 0x79622d32; s[3] = 0x6b206574;
    for (i = 0; i < 8; i++) s[4 + i] = rd32(key + 4 * i);
    s[12] = counter;
    for (i = 0; i < 3; i++) s[13 + i] = rd32(nonce + 4 * i);
    memcpy(x, s, sizeof(x));
    for (i = 0; i < 10; i++) {
        QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
        QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
        QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
        QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
    }
    for (i = 0; i < 16; i++) wr32(out + 4 * i, x[i] + s[i]);
}

/* XORs data with the key stream of (key, nonce) from counter 0; encrypts and decrypts alike. */
static void chacha_xor(const uint8_t key[32], const uint8_t nonce[12], uint8_t *data, size_t n) {
    uint8_t ks[64];
    uint32_t counter = 0;
    size_t i;
    for (i = 0; i < n; i++) {
        if (i % 64 == 0) chacha_block(ks, key, counter++, nonce);
        data[i] ^= ks[i % 64];
    }
}

/* A key string becomes 32 key bytes by repeating its UTF-8 bytes; an empty string gives zeros. */
static void key_of(uint8_t key[32], const char *s) {
    size_t n = strlen(s), i;
    for (i = 0; i < 32; i++) key[i] = n ? (uint8_t) s[i % n] : 0;
}

/* ---- Poly1305 over whole 16-byte blocks (poly1305-donna, 26-bit limbs) ---- */

static void poly1305(uint8_t mac[16], const uint8_t *m, size_t n, const uint8_t key[32]) {
    uint32_t r0 = rd32(key) & 0x3ffffff, r1 = (rd32(key + 3) >> 2) & 0x3ffff03;
    uint32_t r2 = (rd32(key + 6) >> 4) & 0x3ffc0ff, r3 = (rd32(key + 9) >> 6) & 0x3f03fff;
    uint32_t r4 = (rd32(key + 12) >> 8) & 0x00fffff;
    uint32_t s1 = r1 * 5, s2 = r2 * 5, s3 = r3 * 5, s4 = r4 * 5;
    uint32_t h0 = 0, h1 = 0, h2 = 0, h3 = 0, h4 = 0, c, g0, g1, g2, g3, g4, mask;
    uint64_t d0, d1, d2, d3, d4, f;
    for (; n >= 16; m += 16, n -= 16) {
        h0 += rd32(m) & 0x3ffffff;
        h1 += (rd32(m + 3) >> 2) & 0x3ffffff;
        h2 += (rd32(m + 6) >> 4) & 0x3ffffff;
        h3 += (rd32(m + 9) >> 6) & 0x3ffffff;
        h4 += (rd32(m + 12) >> 8) | (1u << 24);
        d0 = (uint64_t) h0 * r0 + (uint64_t) h1 * s4 + (uint64_t) h2 * s3 + (uint64_t) h3 * s2 + (uint64_t) h4 * s1;
        d1 = (uint64_t) h0 * r1 + (uint64_t) h1 * r0 + (uint64_t) h2 * s4 + (uint64_t) h3 * s3 + (uint64_t) h4 * s2;
        d2 = (uint64_t) h0 * r2 + (uint64_t) h1 * r1 + (uint64_t) h2 * r0 + (uint64_t) h3 * s4 + (uint64_t) h4 * s3;
        d3 = (uint64_t) h0 * r3 + (uint64_t) h1 * r2 + (uint64_t) h2 * r1 + (uint64_t) h3 * r0 + (uint64_t) h4 * s4;
        d4 = (uint64_t) h0 * r4 + (uint64_t) h1 * r3 + (uint64_t) h2 * r2 + (uint64_t) h3 * r1 + (uint64_t) h4 * r0;
        c = (uint32_t) (d0 >> 26); h0 = (uint32_t) d0 & 0x3ffffff;
        d1 += c; c = (uint32_t) (d1 >> 26); h1 = (uint32_t) d1 & 0x3ffffff;
        d2 += c; c = (uint32_t) (d2 >> 26); h2 = (uint32_t) d2 & 0x3ffffff;
        d3 += c; c = (uint32_t) (d3 >> 26); h3 = (uint32_t) d3 & 0x3ffffff;
        d4 += c; c = (uint32_t) (d4 >> 26); h4 = (uint32_t) d4 & 0x3ffffff;
        h0 += c * 5; c = h0 >> 26; h0 &= 0x3ffffff; h1 += c;
    }
    c = h1 >> 26; h1 &= 0x3ffffff; h2 += c; c = h2 >> 26; h2 &= 0x3ffffff;
    h3 += c; c = h3 >> 26; h3 &= 0x3ffffff; h4 += c; c = h4 >> 26; h4 &= 0x3ffffff;
    h0 += c * 5; c = h0 >> 26; h0 &= 0x3ffffff; h1 += c;
    /* h - p, taken when it does not go below zero */
    g0 = h0 + 5; c = g0 >> 26; g0 &= 0x3ffffff;
    g1 = h1 + c; c = g1 >> 26; g1 &= 0x3ffffff;
    g2 = h2 + c; c = g2 >> 26; g2 &= 0x3ffffff;
    g3 = h3 + c; c = g3 >> 26; g3 &= 0x3ffffff;
    g4 = h4 + c - (1u << 26);
    mask = (g4 >> 31) - 1;
    h0 = (h0 & ~mask) | (g0 & mask); h1 = (h1 & ~mask) | (g1 & mask);
    h2 = (h2 & ~mask) | (g2 & mask); h3 = (h3 & ~mask) | (g3 & mask);
    h4 = (h4 & ~mask) | (g4 & mask);
    h0 = h0 | (h1 << 26); h1 = (h1 >> 6) | (h2 << 20);
    h2 = (h2 >> 12) | (h3 << 14); h3 = (h3 >> 18) | (h4 << 8);
    f = (uint64_t) h0 + rd32(key + 16); wr32(mac, (uint32_t) f);
    f = (uint64_t) h1 + rd32(key + 20) + (f >> 32); wr32(mac + 4, (uint32_t) f);
    f = (uint64_t) h2 + rd32(key + 24) + (f >> 32); wr32(mac + 8, (uint32_t) f);
    f = (uint64_t) h3 + rd32(key + 28) + (f >> 32); wr32(mac + 12, (uint32_t) f);
}

/* ---- buffers and frames ---- */

static void put(buf_t *b, const void *d, size_t n) {
    if (b->len + n > b->cap) {
        b->cap = (b->len + n) * 2 + 256;
        b->p = realloc(b->p, b->cap);
    }
    if (d) memcpy(b->p + b->len, d, n);
    b->len += n;
}

static void drop(buf_t *b, size_t n) {
    memmove(b->p, b->p + n, b->len - n);
    b->len -= n;
}

/* Appends one sealed frame: the header, then the payload (a, the 9-byte VPN head when kind is
   KIND_VPN, then the data) encrypted in place. */
static void seal(ctx_t *c, buf_t *b, int kind, int a, int64_t seq, const uint8_t *d, size_t n) {
    uint8_t h[HEAD + 9], key[32];
    size_t start = b->len, plen = (kind == KIND_VPN ? 9 : 1) + n;
    h[0] = MAGIC;
    h[1] = kind;
    wr32(h + 2, (uint32_t) plen);
    memcpy(h + 6, c->salt, 8);
    wr32(h + 14, c->number++);
    h[HEAD] = (uint8_t) a;
    wr64(h + HEAD + 1, (uint64_t) seq);
    put(b, h, HEAD + plen - n);
    put(b, d, n);
    key_of(key, FRAME_KEY);
    chacha_xor(key, b->p + start + 6, b->p + start + HEAD, plen);
}

/* The next whole received frame: 1 with its kind and payload length, 0 while bytes are missing,
   -1 once the stream is broken (bad magic, kind or length). */
static int peek(ctx_t *c, int *kind, uint32_t *len) {
    uint8_t *f = c->in.p + c->in.off;
    size_t avail = c->in.len - c->in.off;
    if (c->broken) return -1;
    if (avail < HEAD) return 0;
    *kind = f[1];
    *len = rd32(f + 2);
    if (f[0] != MAGIC || (*kind != KIND_CMD && *kind != KIND_VPN) || *len > MAX_LEN
            || *len < (*kind == KIND_VPN ? 9u : 1u)) {
        c->broken = 1;
        c->in.len = c->in.off = 0;
        return -1;
    }
    return avail >= HEAD + *len ? 1 : 0;
}

/* Decrypts the frame peek found and steps past it; returns its payload. */
static uint8_t *take(ctx_t *c, uint32_t len) {
    uint8_t key[32], *f = c->in.p + c->in.off;
    key_of(key, FRAME_KEY);
    chacha_xor(key, f + 6, f + HEAD, len);
    c->in.off += HEAD + len;
    return f + HEAD;
}

static void feed(JNIEnv *env, ctx_t *c, jbyteArray data, jint size) {
    if (c->broken || size <= 0) return;
    if (c->in.off) {
        drop(&c->in, c->in.off);
        c->in.off = 0;
    }
    put(&c->in, NULL, size);
    (*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) c->in.p + c->in.len - size);
}

static ctx_t *ctx_new(void) {
    return calloc(1, sizeof(ctx_t));
}

static jbyteArray bytes(JNIEnv *env, const uint8_t *d, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, a, 0, (jsize) n, (const jbyte *) d);
    return a;
}

static jobject wrap(JNIEnv *env, jbyteArray a) {
    jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
    return (*env)->CallStaticObjectMethod(env, bb,
            (*env)->GetStaticMethodID(env, bb, "wrap", "([B)Ljava/nio/ByteBuffer;"), a);
}

/* Copies n bytes of a Java array (or all of it when n < 0) out; the caller frees the result. */
static uint8_t *copy_in(JNIEnv *env, jbyteArray a, jint n, size_t *len) {
    uint8_t *p;
    if (a == NULL) n = 0;
    else if (n < 0) n = (*env)->GetArrayLength(env, a);
    p = malloc(n + 1);
    if (n > 0) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) p);
    *len = n;
    return p;
}

/* One sealed frame as a byte[] ready to write. */
static jbyteArray frame_bytes(JNIEnv *env, ctx_t *c, int kind, int a, int64_t seq, jbyteArray data, jint n) {
    buf_t b = {0};
    size_t len;
    uint8_t *d = copy_in(env, data, n, &len);
    jbyteArray r;
    seal(c, &b, kind, a, seq, d, len);
    r = bytes(env, b.p, b.len);
    free(d);
    free(b.p);
    return r;
}

/* Queues one sealed VPN frame behind the pending ones. */
static void queue_vpn(JNIEnv *env, ctx_t *c, jbyte type, jbyteArray data, jint n, jlong seq) {
    size_t len;
    uint8_t *d = copy_in(env, data, n, &len);
    seal(c, &c->out, KIND_VPN, (uint8_t) type, seq, d, len);
    free(d);
}

/* Every pending frame as one ByteBuffer ready to write; the queue is emptied. */
static jobject flush(JNIEnv *env, ctx_t *c) {
    jobject r = wrap(env, bytes(env, c->out.p, c->out.len));
    c->out.len = 0;
    return r;
}

/* Adds the frames of the stream to the list as UnPacketInfo(type, seq, data), or one
   UnPacketInfo(-1, 0, null) when the stream is broken or holds a command frame. */
static void unpack(JNIEnv *env, ctx_t *c, jobject list) {
    jclass ic = (*env)->FindClass(env, "com/nortenex/jsq/network/UnPacketInfo");
    jmethodID ctor = (*env)->GetMethodID(env, ic, "<init>", "(IJ[B)V");
    jmethodID add = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add", "(Ljava/lang/Object;)Z");
    int kind, r;
    uint32_t len;
    while ((r = peek(c, &kind, &len)) != 0) {
        jobject info;
        if (r == 1 && kind != KIND_VPN) {
            c->broken = 1;
            r = -1;
        }
        if (r < 0) {
            info = (*env)->NewObject(env, ic, ctor, -1, (jlong) 0, NULL);
        } else {
            uint8_t *p = take(c, len);
            jbyteArray d = bytes(env, p + 9, len - 9);
            info = (*env)->NewObject(env, ic, ctor, (jint) p[0], (jlong) rd64(p + 1), d);
            (*env)->DeleteLocalRef(env, d);
        }
        (*env)->CallBooleanMethod(env, list, add, info);
        (*env)->DeleteLocalRef(env, info);
        if (r < 0) break;
    }
}

/* The data of the next VPN frame, or NULL; *type is its type, 0 when none is whole, -1 when the
   stream is broken or holds a command frame. */
static jbyteArray next_vpn(JNIEnv *env, ctx_t *c, int *type, jlong *seq) {
    int kind, r;
    uint32_t len;
    uint8_t *p;
    r = peek(c, &kind, &len);
    if (r == 1 && kind != KIND_VPN) c->broken = 1;
    *type = c->broken ? -1 : 0;
    if (r != 1 || c->broken) return NULL;
    p = take(c, len);
    *type = p[0];
    *seq = (jlong) rd64(p + 1);
    return bytes(env, p + 9, len - 9);
}

static void keep(JNIEnv *env, char **dst, jstring s) {
    const char *v;
    free(*dst);
    *dst = NULL;
    if (s == NULL) return;
    v = (*env)->GetStringUTFChars(env, s, NULL);
    *dst = strdup(v);
    (*env)->ReleaseStringUTFChars(env, s, v);
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_nortenex_jsq_data_CLibUtils_##name

/* ---- identity ---- */

FN(jboolean, init)(JNIEnv *env, jclass cls, jobject context, jstring lang, jstring channel, jstring ip,
        jstring device, jstring version, jint uid) {
    keep(env, &g_lang, lang);
    keep(env, &g_channel, channel);
    keep(env, &g_ip, ip);
    keep(env, &g_device, device);
    keep(env, &g_version, version);
    g_uid = uid;
    return JNI_TRUE;
}

FN(void, setIp)(JNIEnv *env, jclass cls, jstring ip) {
    keep(env, &g_ip, ip);
}

FN(void, setUid)(JNIEnv *env, jclass cls, jint uid) {
    g_uid = uid;
}

/* The ChaCha20-Poly1305 tag (RFC 8439) of an empty message with the string's UTF-8 bytes as
   associated data, under FRAME_KEY and a zero nonce, in lower-case hex. */
FN(jstring, getSign)(JNIEnv *env, jclass cls, jstring data) {
    uint8_t key[32], block[64], nonce[12] = {0}, mac[16];
    char hex[33];
    const char *s = (*env)->GetStringUTFChars(env, data, NULL);
    size_t n = strlen(s), padded = (n + 15) / 16 * 16;
    uint8_t *m = calloc(1, padded + 16);
    int i;
    memcpy(m, s, n);
    wr64(m + padded, n);
    (*env)->ReleaseStringUTFChars(env, data, s);
    key_of(key, FRAME_KEY);
    chacha_block(block, key, 0, nonce);
    poly1305(mac, m, padded + 16, block);
    free(m);
    for (i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", mac[i]);
    return (*env)->NewStringUTF(env, hex);
}

/* ChaCha20 under the key string, a zero nonce and counter 0, in place. */
FN(void, decrypetData)(JNIEnv *env, jclass cls, jbyteArray data, jint size, jstring alg) {
    uint8_t key[32], nonce[12] = {0}, *d;
    size_t n;
    const char *s = (*env)->GetStringUTFChars(env, alg, NULL);
    key_of(key, s);
    (*env)->ReleaseStringUTFChars(env, alg, s);
    d = copy_in(env, data, size, &n);
    chacha_xor(key, nonce, d, n);
    (*env)->SetByteArrayRegion(env, data, 0, (jsize) n, (jbyte *) d);
    free(d);
}

/* ---- contexts ---- */

FN(jlong, createCtx)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) ctx_new();
}

/* Gives the context a fresh random nonce salt for the frames it writes; returns the context. */
FN(jlong, packetHead)(JNIEnv *env, jclass cls, jlong h) {
    ctx_t *c = CTX(h);
    FILE *f = fopen("/dev/urandom", "rb");
    uint64_t t = (uint64_t) time(NULL) ^ (uint64_t) (intptr_t) c;
    if (f == NULL || fread(c->salt, 1, 8, f) != 8) memcpy(c->salt, &t, 8);
    if (f) fclose(f);
    c->number = 0;
    return h;
}

FN(void, releaseCtx)(JNIEnv *env, jclass cls, jlong h) {
    ctx_t *c = CTX(h);
    if (c == NULL) return;
    free(c->in.p);
    free(c->out.p);
    free(c);
}

/* ---- command frames ---- */

FN(jobject, packetDataV1)(JNIEnv *env, jclass cls, jlong h, jlong cmd, jbyteArray data) {
    return wrap(env, frame_bytes(env, CTX(h), KIND_CMD, (int) cmd, 0, data, -1));
}

FN(jbyteArray, packetData)(JNIEnv *env, jclass cls, jlong h, jlong cmd, jbyteArray data) {
    return frame_bytes(env, CTX(h), KIND_CMD, (int) cmd, 0, data, -1);
}

/* Appends size received bytes; with ctx 0 and create set, to a new receive context. */
FN(jlong, getPacketDataV1)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint size, jboolean create) {
    if (h == 0) {
        if (!create) return 0;
        h = (jlong) (intptr_t) ctx_new();
    }
    feed(env, CTX(h), data, size);
    return h;
}

FN(jlong, getPacketData)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jboolean create) {
    return Java_com_nortenex_jsq_data_CLibUtils_getPacketDataV1(env, cls, h, data,
            (*env)->GetArrayLength(env, data), create);
}

/* The next whole command frame as [cmd][body], or null. A VPN frame stays for unPacketVpnV2. */
FN(jbyteArray, checkCmd)(JNIEnv *env, jclass cls, jlong h) {
    ctx_t *c = CTX(h);
    int kind;
    uint32_t len;
    if (peek(c, &kind, &len) != 1 || kind != KIND_CMD) return NULL;
    return bytes(env, take(c, len), len);
}

/* ---- VPN frames, sending ---- */

/* Queues one frame of data[0..len); returns the bytes now pending. */
FN(jint, packetVpnV4)(JNIEnv *env, jclass cls, jlong h, jbyte type, jbyteArray data, jint len, jlong seq) {
    ctx_t *c = CTX(h);
    queue_vpn(env, c, type, data, len, seq);
    return (jint) c->out.len;
}

/* Writes the pending frames that fit in size bytes at the buffer's position and advances it;
   false when not one frame was written. Frames that do not fit stay queued. */
FN(jboolean, encryptVpnPacket)(JNIEnv *env, jclass cls, jlong h, jobject buffer, jint size) {
    ctx_t *c = CTX(h);
    jclass bc = (*env)->FindClass(env, "java/nio/Buffer");
    jint pos;
    uint8_t *direct;
    size_t n = 0;
    while (n < c->out.len && n + HEAD + rd32(c->out.p + n + 2) <= (size_t) size) {
        n += HEAD + rd32(c->out.p + n + 2);
    }
    if (n == 0) return JNI_FALSE;
    pos = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bc, "position", "()I"));
    direct = (*env)->GetDirectBufferAddress(env, buffer);
    if (direct != NULL) {
        memcpy(direct + pos, c->out.p, n);
    } else {
        jclass bb = (*env)->FindClass(env, "java/nio/ByteBuffer");
        jbyteArray a = (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, bb, "array", "()[B"));
        jint off = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, bb, "arrayOffset", "()I"));
        (*env)->SetByteArrayRegion(env, a, off + pos, (jsize) n, (jbyte *) c->out.p);
    }
    (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, bc, "position", "(I)Ljava/nio/Buffer;"),
            pos + (jint) n);
    drop(&c->out, n);
    return JNI_TRUE;
}

/* Queues one frame; unless keep is set, returns every pending frame ready to write. */
FN(jbyteArray, packetVpnV1)(JNIEnv *env, jclass cls, jlong h, jbyte type, jbyteArray data, jint keep, jlong seq) {
    ctx_t *c = CTX(h);
    jbyteArray r;
    queue_vpn(env, c, type, data, -1, seq);
    if (keep) return NULL;
    r = bytes(env, c->out.p, c->out.len);
    c->out.len = 0;
    return r;
}

FN(jobject, packetVpnV2)(JNIEnv *env, jclass cls, jlong h, jbyte type, jbyteArray data, jint keep, jlong seq) {
    ctx_t *c = CTX(h);
    queue_vpn(env, c, type, data, -1, seq);
    return keep ? NULL : flush(env, c);
}

/* Queues one frame of data[0..len); with last set, returns every pending frame ready to write. */
FN(jobject, packetVpnV3)(JNIEnv *env, jclass cls, jlong h, jbyte type, jbyteArray data, jint len, jlong seq,
        jboolean last) {
    ctx_t *c = CTX(h);
    queue_vpn(env, c, type, data, len, seq);
    return last ? flush(env, c) : NULL;
}

/* Takes the pending frames out as one byte[] (null when none). */
FN(jbyteArray, getVpnStreamData)(JNIEnv *env, jclass cls, jlong h) {
    ctx_t *c = CTX(h);
    jbyteArray r;
    if (c->out.len == 0) return NULL;
    r = bytes(env, c->out.p, c->out.len);
    c->out.len = 0;
    return r;
}

/* Queues frames that getVpnStreamData took out; with last set, returns every pending frame. */
FN(jobject, addSerializedVpnStream)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint size, jboolean last) {
    ctx_t *c = CTX(h);
    size_t n;
    uint8_t *d = copy_in(env, data, size, &n);
    put(&c->out, d, n);
    free(d);
    return last ? flush(env, c) : NULL;
}

/* One frame of type proto and no seq, ready to write. */
FN(jbyteArray, packetVpn)(JNIEnv *env, jclass cls, jlong h, jchar proto, jbyteArray data) {
    return frame_bytes(env, CTX(h), KIND_VPN, proto, -1, data, -1);
}

/* ---- VPN frames, receiving ---- */

FN(void, unPacketVpnV2)(JNIEnv *env, jclass cls, jlong h, jobject list) {
    unpack(env, CTX(h), list);
}

/* getPacketDataV1 and unPacketVpnV2 in one; returns the (new when 0) context. */
FN(jlong, DecodeVpnStream)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint size, jobject list) {
    h = Java_com_nortenex_jsq_data_CLibUtils_getPacketDataV1(env, cls, h, data, size, JNI_TRUE);
    unpack(env, CTX(h), list);
    return h;
}

/* The next VPN frame's data; its type goes to types[0] (0 none whole, -1 broken), seq to secs[0]. */
FN(jbyteArray, unPacketVpnV1)(JNIEnv *env, jclass cls, jlong h, jbyteArray types, jlongArray secs) {
    int type;
    jlong seq = 0;
    jbyteArray r = next_vpn(env, CTX(h), &type, &seq);
    jbyte t = (jbyte) type;
    (*env)->SetByteArrayRegion(env, types, 0, 1, &t);
    if (r != NULL) (*env)->SetLongArrayRegion(env, secs, 0, 1, &seq);
    return r;
}

FN(void, addPacketVpn)(JNIEnv *env, jclass cls, jlong h, jbyteArray data) {
    feed(env, CTX(h), data, (*env)->GetArrayLength(env, data));
}

FN(void, addPacketVpnV1)(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint isTcp) {
    feed(env, CTX(h), data, (*env)->GetArrayLength(env, data));
}

/* The next VPN frame's data, or null. */
FN(jbyteArray, unPacketVpn)(JNIEnv *env, jclass cls, jlong h, jchar proto) {
    int type;
    jlong seq;
    return next_vpn(env, CTX(h), &type, &seq);
}

FN(jbyteArray, unPacketVpnSs)(JNIEnv *env, jclass cls, jlong h, jchar proto) {
    int type;
    jlong seq;
    return next_vpn(env, CTX(h), &type, &seq);
}

/* ---- tests of the binding ---- */

FN(void, test)(JNIEnv *env, jclass cls) {
}

FN(jint, testAdd)(JNIEnv *env, jclass cls, jint a, jint b) {
    return a + b;
}

FN(void, testV1)(JNIEnv *env, jclass cls, jobject list) {
    jclass ic = (*env)->FindClass(env, "com/nortenex/jsq/network/UnPacketInfo");
    jobject info = (*env)->NewObject(env, ic, (*env)->GetMethodID(env, ic, "<init>", "(IJ[B)V"), 0, (jlong) 0, NULL);
    (*env)->CallBooleanMethod(env, list, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, list), "add",
            "(Ljava/lang/Object;)Z"), info);
}
