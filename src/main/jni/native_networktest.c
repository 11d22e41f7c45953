#include <jni.h>
#include <errno.h>
#include <string.h>
#include <unistd.h>
#include <sys/time.h>
#include <arpa/inet.h>

static int lfd = -1;
static char buf[65536];

static long long now() {
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000000LL + tv.tv_usec;
}

static int fail(JNIEnv *env, int fd) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/net/SocketException"), strerror(errno));
	close(fd);
	return -1;
}

static int addr(JNIEnv *env, jstring s, struct sockaddr_in *a) {
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	int ok = inet_aton(c, &a->sin_addr);
	(*env)->ReleaseStringUTFChars(env, s, c);
	errno = EINVAL;
	return ok;
}

static jint run(JNIEnv *env, jstring local, jstring remote, jint timeout, char cmd) {
	struct sockaddr_in l = {AF_INET}, r = {AF_INET, htons(4242)};
	long long t, n = 0, k = 0;
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0 || !addr(env, local, &l) || !addr(env, remote, &r) || bind(fd, (void *) &l, sizeof l))
		return fail(env, fd);
	t = now();
	if (connect(fd, (void *) &r, sizeof r))
		return fail(env, fd);
	t = now() - t;
	send(fd, &cmd, 1, MSG_NOSIGNAL);
	if (cmd != 'R') {
		t = now();
		while (k >= 0 && now() - t < timeout * 1000000LL) {
			n += k;
			k = cmd == 'D' ? recv(fd, buf, sizeof buf, 0) : send(fd, buf, sizeof buf, MSG_NOSIGNAL);
		}
		if (k < 0)
			return fail(env, fd);
		t = n * 8000 / (now() - t);
	}
	close(fd);
	return t;
}

JNIEXPORT jint JNICALL Java_edu_umich_mobility_networktest_NativeNetworkTest_runDownloadTest(JNIEnv *env, jobject o, jstring local, jstring remote, jint timeout) {
	return run(env, local, remote, timeout, 'D');
}

JNIEXPORT jint JNICALL Java_edu_umich_mobility_networktest_NativeNetworkTest_runUploadTest(JNIEnv *env, jobject o, jstring local, jstring remote, jint timeout) {
	return run(env, local, remote, timeout, 'U');
}

JNIEXPORT jint JNICALL Java_edu_umich_mobility_networktest_NativeNetworkTest_runRTTTest(JNIEnv *env, jobject o, jstring local, jstring remote) {
	return run(env, local, remote, 0, 'R');
}

JNIEXPORT void JNICALL Java_edu_umich_mobility_networktest_NativeNetworkTestServer_start(JNIEnv *env, jobject o) {
	struct sockaddr_in a = {AF_INET, htons(4242)};
	int fd, s = socket(AF_INET, SOCK_STREAM, 0);
	char cmd;
	if (s < 0 || bind(s, (void *) &a, sizeof a) || listen(s, 8))
		fail(env, s);
	else
		for (lfd = s; (fd = accept(lfd, NULL, NULL)) >= 0; close(fd))
			if (recv(fd, &cmd, 1, 0) == 1 && cmd == 'D')
				while (send(fd, buf, sizeof buf, MSG_NOSIGNAL) > 0);
			else
				while (recv(fd, buf, sizeof buf, 0) > 0);
}

JNIEXPORT void JNICALL Java_edu_umich_mobility_networktest_NativeNetworkTestServer_stop(JNIEnv *env, jobject o) {
	shutdown(lfd, SHUT_RDWR);
	close(lfd);
	lfd = -1;
}
