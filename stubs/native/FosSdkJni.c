/*
 * Stand-in for the recorder maker's native SDK library, libFosSdkJni (the natives of
 * com.daltavia.nvr.sdk.FosNVRJNI). The real library talks to a device, a network video
 * recorder, which cannot be had here. This one acts as one kind of recorder with NCH channels
 * and uses no network: each address the app gives (uid, or ddns/ip with a port) names a recorder
 * kept in this process's memory, with its name, presets, mirror/flip and cruise state and its
 * firmware versions. Live frames are small decoded pictures of one solid colour per channel,
 * paced in real time; records are computed from the asked time range; recording writes a file
 * at the given path.
 * Login: user "admin", password "admin", changed by the JVM system properties
 * nvr.standin.user and nvr.standin.password. Natives the app never calls return a failure code.
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define NCH 4           /* channels of the recorder */
#define MAXDEV 16
#define MAXH 64
#define MAXREC 512
#define MAXPRESET 16
#define NREC 17         /* record slots: channels, and the app's Constant.MAXCHANNEL (16) */
#define FPS 25
#define DISK_FIRST 1704067200LL /* 2024-01-01 00:00 UTC: the disk holds nothing older */
#define PRODUCT "NVR4CH"
#define IPC_MODEL 1001

/* FosResult and HandleState codes */
enum { OK = 0, FAILD = 1, UNSUPPORT = 5, ARGS_ERR = 7, NOLOGIN = 9, USRNOTEXIST = 13, USRPWD_ERR = 15,
	HANDLEERR = 0xF000000 };
enum { H_INIT = 0, H_ONLINE = 2, H_INVALID = 5, H_LOGOUT = 6, H_PWDERR = 7 };

typedef struct {
	char uid[24], mac[16], name[64], fw[16], app[NCH][16], sys[NCH][16]; /* app, sys: each camera's versions */
	int mirror[NCH], flip[NCH], cruise[NCH], npreset[NCH];
	char preset[NCH][MAXPRESET][32];
} Dev;

typedef struct { int start, end, type; } Rec;

typedef struct {
	int id, state;
	Dev *dev;
	char user[64], pwd[64];
	int ev[32][2], evh, evn;          /* queued events: id, channel */
	double last16, ipcDue;            /* ipcDue: when the cameras report their upgrade (event 18) */
	unsigned open, mainStream, pb;    /* channel bitmasks */
	double due[NCH], pbDue[NCH];
	long long frames[NCH], pbFrames[NCH], pbPos[NCH], pbEnd[NCH];
	FILE *rec[NREC];
	Rec recs[MAXREC];
	int nrec;
} Handle;

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static Dev devs[MAXDEV];
static int ndev, nextId, logLevel;
/* the last CGI commands the recorders took, for tests (com.daltavia.nvr.sdk.StandIn) */
#define MAXSENT 128
static char sent[MAXSENT][160];
static int nsent;
static Handle hs[MAXH];
/* bytes G,B per channel; a frame pixel is R,G,B,A = FF,G,B,FF (see frame) */
static const unsigned char colour[NCH][2] = { { 0x00, 0x00 }, { 0xFF, 0x00 }, { 0x00, 0xFF }, { 0x80, 0x00 } };
/* the day's records of channel c start at at[i] + c * step[i] seconds from midnight; types: 1 schedule,
 * 2 manual, 4 motion, 8 alarm input */
static const int at[] = { 1800, 28800, 43800, 54000, 70200, 75600 }, len[] = { 1200, 2700, 300, 600, 120, 3600 },
	step[] = { 300, 300, 120, 300, 60, 300 }, type[] = { 1, 1, 4, 2, 8, 1 };

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_daltavia_nvr_sdk_FosNVRJNI_##name
#define LOG(...) do { if (logLevel > 0) { fprintf(stderr, "FosSdkJni stand-in: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

static double now(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec + t.tv_nsec / 1e9;
}

static void nap(double s)
{
	struct timespec t;
	if (s <= 0)
		return;
	t.tv_sec = (time_t)s;
	t.tv_nsec = (long)((s - t.tv_sec) * 1e9);
	while (nanosleep(&t, &t) == -1 && errno == EINTR)
		;
}

static unsigned long long fnv(const char *s)
{
	unsigned long long h = 1469598103934665603ULL;
	while (*s) {
		h ^= (unsigned char)*s++;
		h *= 1099511628211ULL;
	}
	return h;
}

/* the recorder of a uid, made on first use; locked */
static Dev *dev(const char *uid)
{
	int i;
	Dev *d;
	for (i = 0; i < ndev; i++)
		if (!strcmp(devs[i].uid, uid))
			return &devs[i];
	if (ndev == MAXDEV)
		return NULL;
	d = &devs[ndev++];
	memset(d, 0, sizeof *d);
	snprintf(d->uid, sizeof d->uid, "%s", uid);
	snprintf(d->mac, sizeof d->mac, "02%010llX", fnv(uid) & 0xFFFFFFFFFFULL);
	snprintf(d->name, sizeof d->name, "NVR-%04llX", fnv(uid) & 0xFFFF); /* the mac's last digits */
	strcpy(d->fw, "1.0.0.1");
	for (i = 0; i < NCH; i++) {
		strcpy(d->app[i], "2.0.0.1");
		strcpy(d->sys[i], "1.0.0.1");
	}
	return d;
}

/* a recorder reached by ddns or ip has the uid that getUserP2PInfo then reports */
static void uidOf(const char *host, int port, char *out)
{
	char key[300];
	snprintf(key, sizeof key, "%s:%d", host, port);
	snprintf(out, 24, "STND%016llX", fnv(key));
}

static Handle *handle(int id)
{
	int i;
	for (i = 0; id > 0 && i < MAXH; i++)
		if (hs[i].id == id)
			return &hs[i];
	return NULL;
}

static Handle *online(int id)
{
	Handle *x = handle(id);
	return x && x->state == H_ONLINE ? x : NULL;
}

static void stop(Handle *x)
{
	int i;
	for (i = 0; i < NREC; i++)
		if (x->rec[i]) {
			fclose(x->rec[i]);
			x->rec[i] = NULL;
		}
	x->open = x->pb = 0;
	x->evn = 0;
}

static void push(Handle *x, int id, int ch)
{
	if (x->evn < 32) {
		x->ev[(x->evh + x->evn) % 32][0] = id;
		x->ev[(x->evh + x->evn) % 32][1] = ch;
		x->evn++;
	}
}

static void jstr(JNIEnv *env, jstring s, char *out, int n)
{
	const char *c;
	out[0] = 0;
	if (s && (c = (*env)->GetStringUTFChars(env, s, NULL))) {
		snprintf(out, n, "%s", c);
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

static void prop(JNIEnv *env, const char *key, const char *def, char *out, int n)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, key));
	jstr(env, v, out, n);
	if (!v)
		snprintf(out, n, "%s", def);
}

/* writes an Integer out-parameter, unless it is a box from Integer's shared cache */
static void setBox(JNIEnv *env, jobject box, int v)
{
	jclass ic;
	jfieldID f;
	if (!box)
		return;
	ic = (*env)->FindClass(env, "java/lang/Integer");
	f = (*env)->GetFieldID(env, ic, "value", "I");
	if ((*env)->IsSameObject(env, box, (*env)->CallStaticObjectMethod(env, ic,
			(*env)->GetStaticMethodID(env, ic, "valueOf", "(I)Ljava/lang/Integer;"), (*env)->GetIntField(env, box, f))))
		return;
	(*env)->SetIntField(env, box, f, v);
}

static void setInt(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static void setStr(JNIEnv *env, jobject o, const char *name, const char *v)
{
	(*env)->SetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "Ljava/lang/String;"),
			(*env)->NewStringUTF(env, v));
}

/* one decoded frame: w*h pixels in ARGB_8888 memory order (R,G,B,A). R and A are 0xFF, so that a
 * reader taking the pixels as big-endian ARGB ints (Robolectric's legacy Bitmap) also gets an
 * opaque colour, one per channel. */
static int frame(JNIEnv *env, jobject fd, int ch, int w, int h, long long time, long long k)
{
	jclass c = (*env)->GetObjectClass(env, fd);
	jfieldID f = (*env)->GetFieldID(env, c, "data", "[B");
	jbyteArray a = (*env)->GetObjectField(env, fd, f);
	int i, n = w * h * 4;
	unsigned char *p;
	if (!a || (*env)->GetArrayLength(env, a) != n) {
		if (!(a = (*env)->NewByteArray(env, n)))
			return FAILD;
		(*env)->SetObjectField(env, fd, f, a);
	}
	if (!(p = (*env)->GetPrimitiveArrayCritical(env, a, NULL)))
		return FAILD;
	for (i = 0; i < n; i += 4) {
		p[i] = p[i + 3] = 0xFF;
		p[i + 1] = colour[ch][0];
		p[i + 2] = colour[ch][1];
	}
	(*env)->ReleasePrimitiveArrayCritical(env, a, p, 0);
	setInt(env, fd, "channel", ch);
	setInt(env, fd, "len", n);
	setInt(env, fd, "mediatype", 1);
	setInt(env, fd, "isKey", k % FPS == 0);
	setInt(env, fd, "decfmt", 2);
	setInt(env, fd, "frameRate", FPS);
	setInt(env, fd, "frameTag", k % FPS == 0 ? 'I' : 'P');
	setInt(env, fd, "picWidth", w);
	setInt(env, fd, "picHeight", h);
	(*env)->SetLongField(env, fd, (*env)->GetFieldID(env, c, "time", "J"), time);
	(*env)->SetLongField(env, fd, (*env)->GetFieldID(env, c, "pts", "J"), k * 1000 / FPS);
	return OK;
}

/* records of the channels in mask overlapping [from, to], on days that start at anchor (the
 * asked day's midnight) plus whole days, of the types in the type mask */
static int records(long long anchor, long long from, long long to, unsigned mask, int types, Rec *out, int max)
{
	long long d, s, e;
	int i, c, n = 0;
	for (d = anchor + (from - anchor) / 86400 * 86400 - 86400; d <= to; d += 86400)
		for (i = 0; i < (int)(sizeof at / sizeof at[0]); i++)
			for (c = 0; c < NCH; c++) {
				s = d + at[i] + c * step[i];
				e = s + len[i];
				if (!(mask >> c & 1) || !(types & type[i]) || e <= from || s >= to || s < DISK_FIRST || n == max)
					continue;
				out[n].start = (int)(s < from ? from : s);
				out[n].end = (int)(e > to ? to : e);
				out[n++].type = type[i];
			}
	return n;
}

static int arg(const char *q, const char *k, char *out, int n)
{
	size_t kl = strlen(k);
	const char *p, *e;
	for (p = q; p; p = (p = strchr(p, '&')) ? p + 1 : NULL)
		if (!strncmp(p, k, kl) && p[kl] == '=') {
			p += kl + 1;
			e = strchr(p, '&');
			snprintf(out, n, "%.*s", e ? (int)(e - p) : (int)strlen(p), p);
			return 1;
		}
	return 0;
}

static int preset(Dev *d, int ch, const char *name)
{
	int i;
	for (i = 0; i < d->npreset[ch]; i++)
		if (!strcmp(d->preset[ch][i], name))
			return i;
	return -1;
}

/* answers one CGI command from the recorder's state; locked */
static int cgi(Dev *d, const char *q, char *r, int n)
{
	static const char *cruises[] = { "Vertical", "Horizontal" };
	char cmd[32], b[32], name[64];
	int ch = arg(q, "chnnl", b, sizeof b) ? atoi(b) : -1, res = 0, m, i, v;
	if (!arg(q, "cmd", cmd, sizeof cmd))
		return ARGS_ERR;
	if ((strstr(cmd, "ptz") || strstr(cmd, "PTZ") || strstr(cmd, "Mirror") || !strcmp(cmd, "getIPCList")) && (ch < 0 || ch >= NCH))
		return ARGS_ERR;
	m = snprintf(r, n, "<CGI_Result><cmd>%s</cmd>", cmd);
	if (!strcmp(cmd, "getDevInfo"))
		m += snprintf(r + m, n - m, "<result>0</result><productType>%s</productType><devName>%s</devName>"
				"<firmwareVersion>%s</firmwareVersion><hardwareVersion>1.0</hardwareVersion><mac>%s</mac>",
				PRODUCT, d->name, d->fw, d->mac);
	else if (!strcmp(cmd, "getUserP2PInfo"))
		m += snprintf(r + m, n - m, "<result>0</result><isEnable>1</isEnable><type>0</type><uid>%s</uid>", d->uid);
	else if (!strcmp(cmd, "setDevInfo")) {
		if (!arg(q, "devName", name, sizeof name) || !name[0])
			return ARGS_ERR;
		strcpy(d->name, name);
		m += snprintf(r + m, n - m, "<result>0</result>");
	} else if (!strcmp(cmd, "GetKitIPCMod")) {
		m += snprintf(r + m, n - m, "<result>0</result>");
		for (i = 0; i < 10; i++)
			m += snprintf(r + m, n - m, "<KitIPCMod%d>%d</KitIPCMod%d>", i, i ? 0 : IPC_MODEL, i);
	} else if (!strcmp(cmd, "getIPCList"))
		m += snprintf(r + m, n - m, "<result>0</result><chnnl>%d</chnnl><devName>Camera %d</devName><httpPort>88</httpPort>"
				"<ipAddr>127.0.0.1</ipAddr><isEnable>1</isEnable><mediaPort>88</mediaPort><productType>IPC</productType>"
				"<ptcls>0</ptcls><status>1</status><userName>admin</userName><appver>%s</appver><sysver>%s</sysver>",
				ch, ch + 1, d->app[ch], d->sys[ch]);
	else if (!strcmp(cmd, "ptzCMD")) {
		v = arg(q, "value", b, sizeof b) ? atoi(b) : 0;
		if (v < 10000 || v > 10014)
			return ARGS_ERR;
		if (v == 10002) { /* cruise start, by map name */
			res = -1;
			arg(q, "name", name, sizeof name);
			for (i = 0; i < 2; i++)
				if (!strcmp(name, cruises[i]))
					d->cruise[ch] = i + 1, res = 0;
		} else if (v < 10004 || v > 10006)
			d->cruise[ch] = 0; /* a move, stop or reset ends the cruise; zooming does not */
		m += snprintf(r + m, n - m, "<result>%d</result>", res);
	} else if (!strcmp(cmd, "ptzAddPresetPoint") || !strcmp(cmd, "ptzDeletePresetPoint") || !strcmp(cmd, "ptzGotoPresetPoint")) {
		if (!arg(q, "point", name, sizeof d->preset[0][0]) || !name[0])
			return ARGS_ERR;
		i = preset(d, ch, name);
		if (cmd[3] == 'A' && i < 0 && d->npreset[ch] < MAXPRESET)
			strcpy(d->preset[ch][d->npreset[ch]++], name);
		else if (cmd[3] == 'D' && i >= 0)
			memmove(d->preset[ch][i], d->preset[ch][i + 1], (--d->npreset[ch] - i) * sizeof d->preset[0][0]);
		else if (cmd[3] != 'G' || i < 0)
			res = 1;
		m += snprintf(r + m, n - m, "<result>%d</result>", res);
	} else if (!strcmp(cmd, "getPTZPresetPointList") || !strcmp(cmd, "ptzGetCruiseMapList")) {
		v = cmd[0] == 'g' ? d->npreset[ch] : 2;
		m += snprintf(r + m, n - m, "<result>0</result><pointNum>%d</pointNum>", v);
		for (i = 0; i < v; i++)
			m += snprintf(r + m, n - m, "<point%d>%s</point%d>", i, cmd[0] == 'g' ? d->preset[ch][i] : cruises[i], i);
	} else if (!strcmp(cmd, "getMirrorConfig"))
		m += snprintf(r + m, n - m, "<result>0</result><chnnl>%d</chnnl><isMirror>%d</isMirror><isFlipped>%d</isFlipped>",
				ch, d->mirror[ch], d->flip[ch]);
	else if (!strcmp(cmd, "setMirrorConfig")) {
		if (arg(q, "isMirror", b, sizeof b))
			d->mirror[ch] = atoi(b) != 0;
		if (arg(q, "isFlipped", b, sizeof b))
			d->flip[ch] = atoi(b) != 0;
		m += snprintf(r + m, n - m, "<result>0</result>");
	} else if (!strcmp(cmd, "SetRecodecVideoPara"))
		m += snprintf(r + m, n - m, "<result>0</result>");
	else
		m += snprintf(r + m, n - m, "<result>-1</result>");
	snprintf(r + m, n - m, "</CGI_Result>");
	return OK;
}

/* the text of an event; locked */
static void event(Handle *x, int id, int ch, char *r, int n)
{
	if (id == 20)
		snprintf(r, n, "<result>0</result>");
	else if (id == 1)
		snprintf(r, n, "<usrRight>2</usrRight><mac>%s</mac><machineType>%d</machineType><NVRioAlarmFlag>0</NVRioAlarmFlag>",
				x->dev->mac, NCH);
	else if (id == 18)
		snprintf(r, n, "<ipcUpgradeResult>0</ipcUpgradeResult>");
	else if (id == 16) /* res0 0: no re-encoded multi-picture stream; res1 3: recorder and camera upgrades */
		snprintf(r, n, "<downloadMode>0</downloadMode><playbackMode>0</playbackMode><playbackColour>0</playbackColour>"
				"<isEnableP2P>1</isEnableP2P><P2PMode>0</P2PMode><res0>0</res0><res1>3</res1><res2>0</res2><res3>0</res3>");
	else
		snprintf(r, n, "<chn>%d</chn><model>%d</model><ptFlag>1</ptFlag><zoomFlag>1</zoomFlag><audioFlag>0</audioFlag>"
				"<talkFlag>0</talkFlag><appVer>%s</appVer><modelName>IPC</modelName>", ch, IPC_MODEL, x->dev->app[ch]);
}

FN(jint, Init)(JNIEnv *env, jclass c)
{
	return OK;
}

/* a full reset: every handle and recorder is dropped */
FN(void, DeInit)(JNIEnv *env, jclass c)
{
	int i;
	pthread_mutex_lock(&mu);
	for (i = 0; i < MAXH; i++)
		stop(&hs[i]);
	memset(hs, 0, sizeof hs);
	ndev = 0;
	pthread_mutex_unlock(&mu);
}

FN(void, SetLogLevel)(JNIEnv *env, jclass c, jint level)
{
	logLevel = level;
}

FN(jint, Create)(JNIEnv *env, jclass c, jstring ddns, jint port, jstring ip, jint port2, jstring uid, jstring mac,
		jstring user, jstring pwd)
{
	char d[256], i[256], u[64];
	int k, id = 0;
	jstr(env, ddns, d, sizeof d);
	jstr(env, ip, i, sizeof i);
	jstr(env, uid, u, sizeof u);
	if (!u[0] && (d[0] || i[0]))
		uidOf(d[0] ? d : i, port, u);
	if (!u[0])
		return 0;
	pthread_mutex_lock(&mu);
	for (k = 0; k < MAXH && hs[k].id; k++)
		;
	if (k < MAXH && (hs[k].dev = dev(u))) {
		hs[k].id = id = ++nextId;
		hs[k].state = H_INIT;
		jstr(env, user, hs[k].user, sizeof hs[k].user);
		jstr(env, pwd, hs[k].pwd, sizeof hs[k].pwd);
	}
	pthread_mutex_unlock(&mu);
	LOG("Create %s -> %d", u, id);
	return id;
}

/* the out-parameters, by the callers' use: user right, channel count */
FN(jint, Login)(JNIEnv *env, jclass c, jint h, jobject right, jobject channels, jint timeout)
{
	char u[64], p[64];
	int r = HANDLEERR, i;
	Handle *x;
	prop(env, "nvr.standin.user", "admin", u, sizeof u);
	prop(env, "nvr.standin.password", "admin", p, sizeof p);
	pthread_mutex_lock(&mu);
	if ((x = handle(h))) {
		r = strcmp(x->user, u) ? USRNOTEXIST : strcmp(x->pwd, p) ? USRPWD_ERR : OK;
		if (r)
			x->state = H_PWDERR;
		else if (x->state != H_ONLINE) {
			x->state = H_ONLINE;
			x->last16 = now();
			push(x, 20, 0);
			push(x, 1, 0);
			push(x, 16, 0);
			for (i = 0; i < NCH; i++)
				push(x, 15, i);
		}
	}
	pthread_mutex_unlock(&mu);
	LOG("Login %d -> %d", h, r);
	if (!r) {
		setBox(env, right, 2);
		setBox(env, channels, NCH);
	}
	return r;
}

FN(jint, CheckHandle)(JNIEnv *env, jclass c, jint h)
{
	Handle *x;
	int s;
	pthread_mutex_lock(&mu);
	s = (x = handle(h)) ? x->state : H_INVALID;
	pthread_mutex_unlock(&mu);
	return s;
}

FN(void, Logout)(JNIEnv *env, jclass c, jint h, jint timeout)
{
	Handle *x;
	pthread_mutex_lock(&mu);
	if ((x = handle(h))) {
		stop(x);
		x->state = H_LOGOUT;
	}
	pthread_mutex_unlock(&mu);
}

FN(void, Release)(JNIEnv *env, jclass c, jint h)
{
	Handle *x;
	pthread_mutex_lock(&mu);
	if ((x = handle(h))) {
		stop(x);
		memset(x, 0, sizeof *x);
	}
	pthread_mutex_unlock(&mu);
}

/* queued events first; then the cameras' upgrade report when due; then, while online, the ability
 * event again every 3 s (it shows the upgrade rows of a settings screen opened later), with the
 * channel abilities (event 15) after it */
FN(jint, GetEvent)(JNIEnv *env, jclass c, jint h, jobject ev)
{
	char r[512];
	int id = 0, ch = 0, i;
	Handle *x;
	jbyteArray a;
	pthread_mutex_lock(&mu);
	if ((x = online(h)) && x->evn) {
		id = x->ev[x->evh][0];
		ch = x->ev[x->evh][1];
		x->evh = (x->evh + 1) % 32;
		x->evn--;
	} else if (x && x->ipcDue && now() >= x->ipcDue) {
		id = 18;
		x->ipcDue = 0;
	} else if (x && now() - x->last16 >= 3) {
		id = 16;
		for (i = 0; i < NCH; i++)
			push(x, 15, i);
	}
	if (id == 16)
		x->last16 = now();
	if (id)
		event(x, id, ch, r, sizeof r);
	pthread_mutex_unlock(&mu);
	if (!id || !ev) {
		nap(0.02);
		return x ? FAILD : HANDLEERR;
	}
	a = (*env)->NewByteArray(env, (jsize)strlen(r));
	(*env)->SetByteArrayRegion(env, a, 0, (jsize)strlen(r), (const jbyte *)r);
	setInt(env, ev, "id", id);
	setInt(env, ev, "len", (int)strlen(r));
	(*env)->SetObjectField(env, ev, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, ev), "data", "[B"), a);
	return OK;
}

FN(jint, GetCGIResult)(JNIEnv *env, jclass c, jint h, jstring url, jobject out, jobject outLen, jint bufLen)
{
	char q[512], r[4096];
	int re = NOLOGIN;
	Handle *x;
	jstr(env, url, q, sizeof q);
	pthread_mutex_lock(&mu);
	if ((x = online(h))) {
		re = cgi(x->dev, q, r, sizeof r);
		snprintf(sent[nsent++ % MAXSENT], sizeof sent[0], "%s", q);
	}
	pthread_mutex_unlock(&mu);
	LOG("CGI %d %s -> %d", h, q, re);
	if (re || !out)
		return re;
	setStr(env, out, "str", r);
	setBox(env, outLen, (int)strlen(r));
	return OK;
}

/* args by position: handle, channel mask, 0 main / 1 sub stream, video mode, ... */
FN(jint, OpenVideo)(JNIEnv *env, jclass c, jint h, jint mask, jint subStream, jint mode, jint q, jint chMode, jint reDec,
		jint timeout)
{
	Handle *x;
	int i;
	pthread_mutex_lock(&mu);
	if ((x = online(h)) && (mask &= (1 << NCH) - 1))
		for (i = 0; i < NCH; i++)
			if (mask >> i & 1) {
				x->open |= 1u << i;
				x->mainStream = subStream ? x->mainStream & ~(1u << i) : x->mainStream | 1u << i;
				x->frames[i] = 0;
			}
	pthread_mutex_unlock(&mu);
	return !x ? NOLOGIN : mask ? OK : ARGS_ERR;
}

FN(jint, CloseVideo)(JNIEnv *env, jclass c, jint h, jint mask, jint timeout)
{
	Handle *x;
	pthread_mutex_lock(&mu);
	if ((x = online(h)))
		x->open &= ~(unsigned)mask;
	pthread_mutex_unlock(&mu);
	return x ? OK : NOLOGIN;
}

/* ch is the channel's index; one frame per 1/FPS s of real time */
FN(jint, GetVideoData)(JNIEnv *env, jclass c, jint h, jint ch, jobject fd, jint timeout)
{
	Handle *x;
	double t = now(), wait = -1;
	long long k = 0;
	int main = 0;
	struct timespec w;
	pthread_mutex_lock(&mu);
	if ((x = online(h)) && fd && ch >= 0 && ch < NCH && (x->open >> ch & 1)) {
		if (x->due[ch] < t)
			x->due[ch] = t;
		wait = x->due[ch] - t;
		x->due[ch] += 1.0 / FPS;
		k = x->frames[ch]++;
		main = x->mainStream >> ch & 1;
	}
	pthread_mutex_unlock(&mu);
	if (wait < 0) {
		nap(0.02);
		return FAILD;
	}
	nap(wait);
	clock_gettime(CLOCK_REALTIME, &w);
	return frame(env, fd, ch, main ? 320 : 160, main ? 180 : 90, w.tv_sec * 1000LL + w.tv_nsec / 1000000, k);
}

FN(jint, StartRecord)(JNIEnv *env, jclass c, jint h, jint ch, jstring path, jint type)
{
	char p[1024];
	Handle *x;
	int re = NOLOGIN;
	jstr(env, path, p, sizeof p);
	pthread_mutex_lock(&mu);
	if ((x = online(h))) {
		re = ch < 0 || ch >= NREC || !p[0] ? ARGS_ERR : OK;
		if (!re && x->rec[ch])
			fclose(x->rec[ch]);
		if (!re && !(x->rec[ch] = fopen(p, "wb")))
			re = FAILD;
		if (!re)
			fprintf(x->rec[ch], "stand-in recording of %s, channel %d\n", x->dev->name, ch);
	}
	pthread_mutex_unlock(&mu);
	return re;
}

FN(jint, StopRecord)(JNIEnv *env, jclass c, jint h, jint ch)
{
	Handle *x;
	int re = NOLOGIN;
	pthread_mutex_lock(&mu);
	if ((x = online(h))) {
		re = ch >= 0 && ch < NREC && x->rec[ch] ? OK : ARGS_ERR;
		if (!re) {
			fclose(x->rec[ch]);
			x->rec[ch] = NULL;
		}
	}
	pthread_mutex_unlock(&mu);
	return re;
}

/* args by position: handle, start, end (s), channel mask, record types (-1 all), count out */
FN(jint, SearchRecordFiles)(JNIEnv *env, jclass c, jint h, jlong start, jlong end, jint mask, jint types, jobject count,
		jint max)
{
	Handle *x;
	int n = 0;
	pthread_mutex_lock(&mu);
	if ((x = online(h)))
		n = x->nrec = records(start, start, end, (unsigned)mask, types, x->recs, max > 0 && max < MAXREC ? max : MAXREC);
	pthread_mutex_unlock(&mu);
	if (!x)
		return NOLOGIN;
	setBox(env, count, n);
	return OK;
}

FN(jint, GetRecordNodeInfo)(JNIEnv *env, jclass c, jint h, jint i, jobject node)
{
	Handle *x;
	Rec r = { 0, 0, 0 };
	int ok;
	pthread_mutex_lock(&mu);
	if ((ok = (x = online(h)) && i >= 0 && i < x->nrec))
		r = x->recs[i];
	pthread_mutex_unlock(&mu);
	if (!node)
		return ARGS_ERR;
	setInt(env, node, "indexNO", ok ? i : -1);
	setInt(env, node, "recordType", r.type);
	setInt(env, node, "tmStart", r.start);
	setInt(env, node, "tmEnd", r.end);
	return ok ? OK : ARGS_ERR;
}

/* plays, for each channel in mask, the record at pos (or the next one) up to its end */
FN(jint, OpenPlayBack)(JNIEnv *env, jclass c, jint h, jint mask, jlong start, jlong end, jlong pos, jint speed, jint r)
{
	Handle *x;
	Rec rec;
	int i, re = FAILD;
	pthread_mutex_lock(&mu);
	if ((x = online(h)))
		for (i = 0; i < NCH; i++)
			if (mask >> i & 1) {
				x->pb &= ~(1u << i);
				if (records(start, pos, end, 1u << i, -1, &rec, 1)) {
					x->pb |= 1u << i;
					x->pbPos[i] = 1000LL * rec.start;
					x->pbEnd[i] = 1000LL * rec.end;
					x->pbFrames[i] = 0;
					re = OK;
				}
			}
	pthread_mutex_unlock(&mu);
	return x ? re : NOLOGIN;
}

FN(jint, ClosePlayback)(JNIEnv *env, jclass c, jint h, jint timeout)
{
	Handle *x;
	pthread_mutex_lock(&mu);
	if ((x = online(h)))
		x->pb = 0;
	pthread_mutex_unlock(&mu);
	return x ? OK : NOLOGIN;
}

/* frame times are the record's own (epoch ms); at the record's end, no more data */
FN(jint, GetPBVideoData)(JNIEnv *env, jclass c, jint h, jint ch, jobject fd, jint timeout)
{
	Handle *x;
	double t = now(), wait = -1;
	long long k = 0, time = 0;
	pthread_mutex_lock(&mu);
	if ((x = online(h)) && fd && ch >= 0 && ch < NCH && (x->pb >> ch & 1) && x->pbPos[ch] < x->pbEnd[ch]) {
		if (x->pbDue[ch] < t)
			x->pbDue[ch] = t;
		wait = x->pbDue[ch] - t;
		x->pbDue[ch] += 1.0 / FPS;
		time = x->pbPos[ch];
		x->pbPos[ch] += 1000 / FPS;
		k = x->pbFrames[ch]++;
	}
	pthread_mutex_unlock(&mu);
	if (wait < 0) {
		nap(0.02);
		return FAILD;
	}
	nap(wait);
	return frame(env, fd, ch, 160, 90, time, k);
}

/* the recorder sends no audio */
FN(jint, GetPBAudioData)(JNIEnv *env, jclass c, jint h, jint ch, jobject fd)
{
	nap(0.02);
	return FAILD;
}

/* the CGI commands taken since the last call, oldest first; called by tests */
JNIEXPORT jobjectArray JNICALL Java_com_daltavia_nvr_sdk_StandIn_commands(JNIEnv *env, jclass c)
{
	jobjectArray a;
	int i, n, first;
	pthread_mutex_lock(&mu);
	n = nsent < MAXSENT ? nsent : MAXSENT;
	first = nsent - n;
	a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; a && i < n; i++)
		(*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, sent[(first + i) % MAXSENT]));
	nsent = 0;
	pthread_mutex_unlock(&mu);
	return a;
}

/* recorders on 127.0.0.1, ports 88 and 89; a count box from Integer's cache stays unwritten */
FN(jint, Discovery)(JNIEnv *env, jclass c, jobjectArray nodes, jint n, jobject count)
{
	jclass nc = (*env)->FindClass(env, "com/daltavia/nvr/sdk/NVR_Node");
	jmethodID init = (*env)->GetMethodID(env, nc, "<init>", "()V");
	char uid[24], mac[16], name[64];
	int i;
	Dev *d;
	jobject o;
	if (!nodes)
		return ARGS_ERR;
	if (n > (*env)->GetArrayLength(env, nodes))
		n = (*env)->GetArrayLength(env, nodes);
	for (i = 0; i < 2 && i < n; i++) {
		uidOf("127.0.0.1", 88 + i, uid);
		pthread_mutex_lock(&mu);
		d = dev(uid);
		snprintf(mac, sizeof mac, "%s", d ? d->mac : "");
		snprintf(name, sizeof name, "%s", d ? d->name : "");
		pthread_mutex_unlock(&mu);
		if (!d || !(o = (*env)->NewObject(env, nc, init)))
			break;
		setStr(env, o, "mac", mac);
		setStr(env, o, "name", name);
		setStr(env, o, "uid", uid);
		setStr(env, o, "ip", "127.0.0.1");
		setStr(env, o, "mask", "255.0.0.0");
		setStr(env, o, "dns", "127.0.0.1");
		setStr(env, o, "gateway", "127.0.0.1");
		setInt(env, o, "port", 88 + i);
		(*env)->SetObjectArrayElement(env, nodes, i, o);
		(*env)->DeleteLocalRef(env, o);
	}
	setBox(env, count, i);
	return OK;
}

/* the recorder installs the firmware named by the url (".../PRODUCT-VERSION.bin"): it reports VERSION from then on */
FN(jint, UpgradeNvrByRemote)(JNIEnv *env, jclass c, jint h, jstring url, jint timeout)
{
	char u[512], *v, *e;
	int re;
	Handle *x;
	jstr(env, url, u, sizeof u);
	v = strrchr(u, '-');
	e = v ? strstr(v, ".bin") : NULL;
	pthread_mutex_lock(&mu);
	x = online(h);
	re = !x ? NOLOGIN : e && e - v <= (int)sizeof x->dev->fw ? OK : ARGS_ERR;
	if (!re)
		snprintf(x->dev->fw, e - v, "%s", v + 1);
	pthread_mutex_unlock(&mu);
	return re;
}

/* the cameras of the channels in the mask install the firmware named by the url (".../MODEL-KIND-VERSION.bin",
 * KIND sys or app) and report it (event 18) two seconds later */
FN(jint, UpgradeIpcByRemote)(JNIEnv *env, jclass c, jint h, jstring url, jint mask, jint timeout)
{
	char u[512], *v, *e;
	int re, i;
	Handle *x;
	jstr(env, url, u, sizeof u);
	v = strrchr(u, '-');
	e = v ? strstr(v, ".bin") : NULL;
	pthread_mutex_lock(&mu);
	x = online(h);
	re = !x ? NOLOGIN : e && e - v <= (int)sizeof x->dev->app[0] && mask > 0 && mask < 1 << NCH ? OK : ARGS_ERR;
	if (!re) {
		x->ipcDue = now() + 2;
		for (i = 0; i < NCH; i++)
			if (mask >> i & 1)
				snprintf(v - u >= 3 && !strncmp(v - 3, "sys", 3) ? x->dev->sys[i] : x->dev->app[i], e - v, "%s", v + 1);
	}
	pthread_mutex_unlock(&mu);
	return re;
}

/* Natives the app does not call, or only for what this recorder lacks (hardware-decoded H.264,
 * the re-encoded multi-picture stream, audio, JPEG snapshots): a failure code. The video ones
 * wait a little, as their callers poll in a loop. */
#define NONE(ret, name, ...) FN(ret, name)(JNIEnv *env, jclass c, __VA_ARGS__) { return UNSUPPORT; }
#define IDLE(name, ...) FN(jint, name)(JNIEnv *env, jclass c, __VA_ARGS__) { nap(0.02); return UNSUPPORT; }
FN(jstring, GetSdkVersion)(JNIEnv *env, jclass c) { return NULL; }
FN(jint, ReInitP2P)(JNIEnv *env, jclass c) { return UNSUPPORT; }
FN(jint, RestartDiscovery)(JNIEnv *env, jclass c) { return UNSUPPORT; }
FN(jint, StopDiscovery)(JNIEnv *env, jclass c) { return UNSUPPORT; }
NONE(jint, SetDownLoadPath, jint h, jstring p)
NONE(jint, PlayBackCmd, jint h, jint ch, jint cmd, jint v, jint r)
NONE(jint, GetIPCCGIResult, jint h, jint rh, jstring url, jobject out, jobject len, jint n)
NONE(jint, DiscoveryCurrentNVR, jint h, jobjectArray nodes, jint n, jint r)
NONE(jint, DownLoadRecord, jint h, jobject node, jint d)
NONE(jint, DownLoadCancel, jint h)
NONE(jint, SnapPicRawdataBuffer, jint h, jint ch, jbyteArray b, jobject len)
NONE(jint, SnapPicRawdataFile, jint h, jint ch, jstring p)
NONE(jint, SnapPic2Buffer, jint h, jint ch, jbyteArray b, jobject len)
NONE(jint, SnapPic2File, jint h, jint ch, jstring p)
NONE(jint, SetConnectLevl, jint h, jint ch, jint s)
NONE(jint, GetPBCacheInfo, jint h, jint ch, jobject info)
NONE(jint, UpgradeNvrByFile, jint h, jstring p, jint t)
NONE(jint, UpgradeIpcByFile, jint h, jstring p, jint ch, jint t)
NONE(jint, GetIPCList, jint h, jobject node, jobject size, jint n)
IDLE(GetAudioData, jint h, jint ch, jobject fd)
IDLE(GetRawVideoData, jint h, jint ch, jbyteArray b, jint n, jobject len)
IDLE(GetPBRawVideoData, jint h, jint ch, jbyteArray b, jint n, jobject len)
IDLE(GetRawVideoData2, jint h, jint ch, jobject fd, jint t, jobject split)
IDLE(GetPBRawVideoData2, jint h, jint ch, jobject fd, jint t)
IDLE(GetVideoData2, jint h, jint ch, jobject fd, jint t, jobject split)
