/*
 * Stand-in for the native RTSP client library (librtspclient.so) of com.kj.guradc.VideoActivity.
 * See README, "Stand-ins".
 *
 * No stream is decoded or drawn. RTSPClientPlay only checks that the camera's host and port take a
 * TCP connection, then reports through VideoActivity.RTSPClientNotify as the library would:
 * DESCRIBE/SETUP/PLAY 200 and PLAYPOS 0 when it answers, "rtsp" 408 (request timeout) when not.
 * The reports run on the calling thread.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <unistd.h>
#include <fcntl.h>
#include <errno.h>
#include <poll.h>
#include <netdb.h>
#include <sys/socket.h>

#define CONNECT_TIMEOUT_MS 3000

/* VideoActivity, kept by Init for the callbacks */
static jclass videoClass;

static void notify(JNIEnv *env, jclass cls, const char *method, int value)
{
	jmethodID mid;
	jstring name;

	if ((*env)->ExceptionCheck(env))
		return;
	mid = (*env)->GetStaticMethodID(env, cls, "RTSPClientNotify", "(Ljava/lang/String;I)V");
	if (mid == NULL)
		return;
	name = (*env)->NewStringUTF(env, method);
	(*env)->CallStaticVoidMethod(env, cls, mid, name, value);
	(*env)->DeleteLocalRef(env, name);
}

/* rtsp://[user:pass@]host[:port][/path]: 1 if host:port takes a TCP connection in time */
static int camera_answers(const char *url)
{
	char host[256], port[16] = "554";
	const char *p = strstr(url, "://"), *end, *at, *colon;
	struct addrinfo hints, *res, *ai;
	int ok = 0;

	p = p ? p + 3 : url;
	end = p + strcspn(p, "/?");
	at = memchr(p, '@', end - p);
	if (at)
		p = at + 1;
	colon = memchr(p, ':', end - p);
	if (colon && end - colon - 1 < (int) sizeof(port)) {
		memcpy(port, colon + 1, end - colon - 1);
		port[end - colon - 1] = '\0';
		end = colon;
	}
	if (end - p <= 0 || end - p >= (int) sizeof(host))
		return 0;
	memcpy(host, p, end - p);
	host[end - p] = '\0';

	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0)
		return 0;
	for (ai = res; ai != NULL && !ok; ai = ai->ai_next) {
		int fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
			ok = 1;
		} else if (errno == EINPROGRESS) {
			struct pollfd pfd = { fd, POLLOUT, 0 };
			int err = 0;
			socklen_t len = sizeof(err);
			if (poll(&pfd, 1, CONNECT_TIMEOUT_MS) == 1
					&& getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0)
				ok = 1;
		}
		close(fd);
	}
	freeaddrinfo(res);
	return ok;
}

JNIEXPORT jlong JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientInit(JNIEnv *env, jobject thiz, jobject activity)
{
	if (videoClass == NULL) {
		jclass cls = (*env)->FindClass(env, "com/kj/guradc/VideoActivity");
		if (cls == NULL)
			return -1;
		videoClass = (*env)->NewGlobalRef(env, cls);
		(*env)->DeleteLocalRef(env, cls);
	}
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientPlay(JNIEnv *env, jobject thiz, jstring url, jint linkType)
{
	const char *u;
	int ok;
	jclass cls = videoClass;

	if (url == NULL)
		return -1;
	if (cls == NULL && (cls = (*env)->FindClass(env, "com/kj/guradc/VideoActivity")) == NULL)
		return -1;
	u = (*env)->GetStringUTFChars(env, url, NULL);
	ok = camera_answers(u);
	(*env)->ReleaseStringUTFChars(env, url, u);

	if (!ok) {
		notify(env, cls, "rtsp", 408);
		return -1;
	}
	notify(env, cls, "DESCRIBE", 200);
	notify(env, cls, "SETUP", 200);
	notify(env, cls, "PLAY", 200);
	notify(env, cls, "PLAYPOS", 0);
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientDestroy(JNIEnv *env, jobject thiz)
{
	if (videoClass != NULL) {
		(*env)->DeleteGlobalRef(env, videoClass);
		videoClass = NULL;
	}
	return 0;
}

/* 以下无事可做 */
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientFastPlay(JNIEnv *env, jobject thiz, jfloat f) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientReplay(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientStop(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientPause(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientSnap(JNIEnv *env, jobject thiz, jstring path) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientStartRecord(JNIEnv *env, jobject thiz, jstring path) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientStopRecord(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientSetupAudio(JNIEnv *env, jobject thiz, jint type) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientPlayURLs(JNIEnv *env, jobject thiz, jstring p1, jstring p2, jstring p3, jstring p4, jint count) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientSetRequestTimeout(JNIEnv *env, jobject thiz, jint p) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientPlayFile(JNIEnv *env, jobject thiz, jstring path) {}
JNIEXPORT void JNICALL Java_com_kj_guradc_VideoActivity_RTSPClientStopPlayFile(JNIEnv *env, jobject thiz) {}
