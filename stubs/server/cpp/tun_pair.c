/*
 * For the launcher and the tests only (not part of the app): a connected pair of packet sockets
 * that stands in for a TUN device. AppHost gives one end to the app's VpnService.Builder.establish
 * and keeps the other; each read returns one whole packet, as on a TUN device.
 */
#include <jni.h>
#include <sys/socket.h>

JNIEXPORT jobjectArray JNICALL Java_com_nortenex_jsq_standin_AppHost_tunPair(JNIEnv *env, jclass cls) {
    int sv[2], i;
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID init = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jfieldID fd = (*env)->GetFieldID(env, fdClass, "fd", "I");
    jobjectArray pair;
    if (socketpair(AF_UNIX, SOCK_SEQPACKET, 0, sv) != 0) return NULL;
    pair = (*env)->NewObjectArray(env, 2, fdClass, NULL);
    for (i = 0; i < 2; i++) {
        jobject o = (*env)->NewObject(env, fdClass, init);
        (*env)->SetIntField(env, o, fd, sv[i]);
        (*env)->SetObjectArrayElement(env, pair, i, o);
    }
    return pair;
}
