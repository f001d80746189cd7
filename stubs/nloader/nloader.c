/*
 * libnloader stand-in: NOT the Windows registry loader.
 *
 * The game client loads the native "nloader" library for windowsregistry.Registry, which on
 * Windows reads registry values, guards against a second running client and shows a native
 * error box. This library stands in for it:
 *   - getWin32RegisterKey answers from a plain file named by the system property
 *     "nloader.registry" (or env NLOADER_REGISTRY), one value per line:
 *         HKEY_LOCAL_MACHINE\SOFTWARE\Aleph 0\Astronoid\install_dir=/opt/astronoid
 *     ('#' starts a comment); null when the file or the value is missing;
 *   - checkMultipleInstances takes an exclusive lock on a file (system property "nloader.lock",
 *     default /tmp/astronoid-client.lock) and keeps it while the process runs: true when another
 *     process on this machine already holds it;
 *   - errorMessage prints the message on standard error.
 * Built by the project's Maven build (pom.xml) with gcc into ${buildDir}/native/libnloader.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/file.h>

/* Registry.rootKeys, by index */
static const char *root_keys[] = {
    "HKEY_CLASSES_ROOT", "HKEY_CURRENT_CONFIG", "HKEY_CURRENT_USER", "HKEY_LOCAL_MACHINE", "HKEY_USERS"
};

static char *js(JNIEnv *e, jstring s)
{
    if (!s) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c);
    (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}

/* the system property 'name', else the environment variable 'env', else 'def' (NULL: none) */
static char *setting(JNIEnv *e, const char *name, const char *env, const char *def)
{
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID gp = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*e)->CallStaticObjectMethod(e, sys, gp, (*e)->NewStringUTF(e, name));
    if (v) return js(e, v);
    if (env && getenv(env)) return strdup(getenv(env));
    return def ? strdup(def) : NULL;
}

JNIEXPORT jstring JNICALL Java_windowsregistry_Registry_getWin32RegisterKey(JNIEnv *e, jclass c, jint key, jstring subKey, jstring valueName)
{
    if (key < 0 || key >= (jint)(sizeof root_keys / sizeof *root_keys)) return NULL;
    char *path = setting(e, "nloader.registry", "NLOADER_REGISTRY", NULL);
    if (!path) return NULL;
    FILE *fp = fopen(path, "r");
    free(path);
    if (!fp) return NULL;
    char *sub = js(e, subKey), *name = js(e, valueName);
    size_t n = strlen(root_keys[key]) + strlen(sub) + strlen(name) + 3;
    char *want = malloc(n);
    snprintf(want, n, "%s\\%s\\%s", root_keys[key], sub, name);
    jstring r = NULL;
    char line[4096];
    while (!r && fgets(line, sizeof line, fp)) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == '#') continue;
        char *eq = strchr(line, '=');
        if (!eq) continue;
        *eq = 0;
        if (!strcmp(line, want)) r = (*e)->NewStringUTF(e, eq + 1);
    }
    fclose(fp);
    free(want); free(sub); free(name);
    return r;
}

static int lock_fd = -1;

JNIEXPORT jboolean JNICALL Java_windowsregistry_Registry_checkMultipleInstances(JNIEnv *e, jclass c)
{
    if (lock_fd >= 0) return JNI_FALSE; /* this process holds the lock */
    char *path = setting(e, "nloader.lock", NULL, "/tmp/astronoid-client.lock");
    int fd = open(path, O_RDWR | O_CREAT, 0666);
    free(path);
    if (fd < 0) return JNI_FALSE;
    if (flock(fd, LOCK_EX | LOCK_NB) < 0) { close(fd); return JNI_TRUE; }
    lock_fd = fd; /* kept until the process ends */
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_windowsregistry_Registry_errorMessage(JNIEnv *e, jclass c, jstring message)
{
    char *m = js(e, message);
    fprintf(stderr, "[Astronoid error] %s\n", m ? m : "");
    fflush(stderr);
    free(m);
}
