/*
 * libn4java stand-in: NOT the Nebula 3D engine.
 *
 * The game client loads the native Nebula engine binding with System.loadLibrary("n4java").
 * This library stands in for it so the client's Java side (kernel, servers, HUD text and quads)
 * can run headless: there is no window and nothing is drawn.
 *   - every native object is a slot in a handle table (the long the Java wrappers keep);
 *   - kernel nodes form a tree kept by path and Nebula class: newNRoot(class, path), lookup(path),
 *     cwd set/push/pop, parent/child/sibling, reference counts, release;
 *   - nodes keep every value set on them in a small property map and return it from their getters;
 *   - Vector2/3/4, Matrix44, Bbox3, Line3 and the 3D node transforms do real arithmetic;
 *   - the time server runs on the real monotonic clock;
 *   - fonts measure the string given with a per-character advance derived from the font's height;
 *   - the gfx server offers one display mode, the one set with setDisplayMode (under
 *     /sys/share/display/0/modes once the display is open); screenshots are written as BMP files
 *     filled with the clear colour; textures report the size read from their image file header;
 *   - input: no device; events come only from the file named by the system property
 *     "n4java.input" (or env N4JAVA_INPUT), one event per line (see collectEvents below).
 * Built by the project's Maven build (pom.xml) with gcc into ${buildDir}/native/libn4java.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <time.h>
#include <pthread.h>
#include <sys/stat.h>

typedef struct P { struct P *next; char *k; int n; double v[16]; char *s; jlong h; } P;
typedef struct K K;
typedef struct O {
    jlong h; char cls[40]; char *name; long refs;
    struct O *par, *head, *tail, *prev, *next;   /* kernel tree */
    K *k;                                          /* kernel the node lives in */
    P *props; float f[16];                         /* property map; value of a math object */
    jlong *list; int nlist, maxlist;               /* members (octree elements, collide classes) */
    float *tri; int ntri;                          /* a collide shape's triangles (9 floats each) */
} O;
struct K { O *self, *root, *cwd, *stack[256]; int sp; O *ts; long live; };

/* handle h is slot h of the table: chunks of 64K slots, allocated as needed; slots are never reused,
   so a released object's handle stays invalid (and is reported) instead of reaching a newer object */
#define CH 16
static O **tab[1 << 16];
static jlong ntab;
static O dummy;
static K *lastK;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

/* ---------- handles ---------- */
static O *mk(const char *cls)
{
    O *o = calloc(1, sizeof(O));
    snprintf(o->cls, sizeof o->cls, "%s", cls);
    o->refs = 1;
    pthread_mutex_lock(&mu);
    jlong h = ntab + 1;
    if (h >> CH < (1 << 16)) {
        if (!tab[h >> CH]) tab[h >> CH] = calloc(1 << CH, sizeof(O *));
        if (tab[h >> CH]) { tab[h >> CH][h & ((1 << CH) - 1)] = o; o->h = ntab = h; }
    }
    pthread_mutex_unlock(&mu);
    return o;
}
static O *Oz(jlong h) { return (h > 0 && h <= ntab) ? tab[h >> CH][h & ((1 << CH) - 1)] : NULL; }
static O *Oe(JNIEnv *e, jlong h)
{
    O *o = Oz(h);
    if (o) return o;
    if (!(*e)->ExceptionCheck(e))
        (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IllegalStateException"),
                       h ? "stale Nebula object handle (object was released)" : "null Nebula object handle");
    return &dummy;
}
#define O(h) Oe(e, h)

/* ---------- properties ---------- */
static P *pfind(O *o, const char *k) { for (P *p = o->props; p; p = p->next) if (!strcmp(p->k, k)) return p; return NULL; }
static P *prop(O *o, const char *k)
{
    P *p = pfind(o, k);
    if (!p) { p = calloc(1, sizeof(P)); p->k = strdup(k); p->next = o->props; o->props = p; }
    return p;
}
static void setv(O *o, const char *k, int n, const double *v) { P *p = prop(o, k); p->n = n; memcpy(p->v, v, n * sizeof(double)); }
#define SETV(o, k, ...) do { double _v[] = {__VA_ARGS__}; setv(o, k, sizeof _v / sizeof *_v, _v); } while (0)
static double getv(O *o, const char *k, int i, double def) { P *p = pfind(o, k); return (p && i < p->n) ? p->v[i] : def; }
static void sets(O *o, const char *k, const char *s) { P *p = prop(o, k); free(p->s); p->s = s ? strdup(s) : NULL; }
static const char *gets(O *o, const char *k) { P *p = pfind(o, k); return p ? p->s : NULL; }
static void seth(O *o, const char *k, jlong h) { prop(o, k)->h = h; }
static jlong geth(O *o, const char *k) { P *p = pfind(o, k); return (p && Oz(p->h)) ? p->h : 0; }
/* a value given as a handle: keep the handle and a copy of the object's value */
static void setl(O *o, const char *k, jlong h)
{
    O *x = Oz(h); P *p = prop(o, k); p->h = h;
    if (x) { p->n = 16; for (int i = 0; i < 16; i++) p->v[i] = x->f[i]; }
}
/* copy a kept value into a math object (out parameter) */
static void getl(JNIEnv *e, O *o, const char *k, jlong out)
{
    O *x = O(out); P *p = pfind(o, k);
    for (int i = 0; i < 16; i++) x->f[i] = (p && i < p->n) ? (float)p->v[i] : 0.f;
}
/* an engine-owned math object holding a kept value, returned as a handle */
static jlong own(O *o, const char *k, const char *cls, int n, const float *vals)
{
    char kk[64]; snprintf(kk, sizeof kk, "@%s", k);
    P *p = prop(o, kk);
    if (!Oz(p->h)) p->h = mk(cls)->h;
    O *x = Oz(p->h);
    memset(x->f, 0, sizeof x->f);
    if (vals) memcpy(x->f, vals, n * sizeof(float));
    return p->h;
}
static jlong ownp(O *o, const char *k, const char *cls)
{
    float f[16] = {0}; P *p = pfind(o, k);
    for (int i = 0; p && i < p->n && i < 16; i++) f[i] = (float)p->v[i];
    return own(o, k, cls, 16, f);
}

/* ---------- strings ---------- */
static char *js(JNIEnv *e, jstring s)
{
    if (!s || (*e)->ExceptionCheck(e)) return NULL;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    char *r = strdup(c ? c : "");
    if (c) (*e)->ReleaseStringUTFChars(e, s, c);
    return r;
}
static jstring jstr(JNIEnv *e, const char *s) { return s && !(*e)->ExceptionCheck(e) ? (*e)->NewStringUTF(e, s) : NULL; }
#define SETS(o, k, s) do { char *_s = js(e, s); sets(o, k, _s); free(_s); } while (0)

/* ---------- kernel tree ---------- */
static O *child(O *par, const char *name) { for (O *c = par->head; c; c = c->next) if (c->name && !strcmp(c->name, name)) return c; return NULL; }
static void link_child(O *par, O *c)
{
    c->par = par; c->prev = par->tail; c->next = NULL;
    if (par->tail) par->tail->next = c; else par->head = c;
    par->tail = c;
}
static void unlink_node(O *c)
{
    if (!c->par) return;
    if (c->prev) c->prev->next = c->next; else c->par->head = c->next;
    if (c->next) c->next->prev = c->prev; else c->par->tail = c->prev;
    c->par = c->prev = c->next = NULL;
}
static void destroy(O *o)
{
    if (!o || o == &dummy) return;
    while (o->head) destroy(o->head);
    unlink_node(o);
    if (o->k) {
        o->k->live--;
        if (o->k->cwd == o) o->k->cwd = o->k->root != o ? o->k->root : NULL;
        for (int i = 0; i < o->k->sp; i++) if (o->k->stack[i] == o) o->k->stack[i] = o->k->root != o ? o->k->root : NULL;
        if (o->k->ts == o) o->k->ts = NULL;
    }
    for (P *p = o->props, *n; p; p = n) {
        n = p->next;
        if (p->k[0] == '@') { O *x = Oz(p->h); if (x) destroy(x); }   /* engine-owned values die with their owner */
        free(p->k); free(p->s); free(p);
    }
    pthread_mutex_lock(&mu);
    if (Oz(o->h) == o) tab[o->h >> CH][o->h & ((1 << CH) - 1)] = NULL;
    pthread_mutex_unlock(&mu);
    free(o->list); free(o->tri); free(o->name); free(o);
}
static O *mknode(K *k, O *par, const char *cls, const char *name)
{
    O *o = mk(cls); o->k = k; o->name = strdup(name); k->live++;
    if (par) link_child(par, o);
    return o;
}
static void node_init(O *o);
static int lfind(O *o, jlong x) { for (int i = 0; i < o->nlist; i++) if (o->list[i] == x) return i; return -1; }
static void ladd(O *o, jlong x)
{
    if (lfind(o, x) >= 0) return;
    if (o->nlist == o->maxlist) { o->maxlist = o->maxlist ? 2 * o->maxlist : 16; o->list = realloc(o->list, o->maxlist * sizeof(jlong)); }
    o->list[o->nlist++] = x;
}
static void ldel(O *o, jlong x) { int i = lfind(o, x); if (i >= 0) o->list[i] = o->list[--o->nlist]; }
/* the text of a string naming a key with an index, e.g. "address2" */
static const char *ik(char *buf, const char *k, int i) { sprintf(buf, "%s%d", k, i); return buf; }
/* walk a path from the root ('/...') or the cwd; create missing parts (as nroot, the leaf as cls) when cls != NULL */
static O *walk(K *k, const char *path, const char *cls)
{
    if (!k || !path) return NULL;
    O *cur = (path[0] == '/' || !k->cwd) ? k->root : k->cwd;
    char *dup = strdup(path), *save = NULL;
    for (char *t = strtok_r(dup, "/", &save); t && cur; t = strtok_r(NULL, "/", &save)) {
        if (!strcmp(t, ".")) continue;
        if (!strcmp(t, "..")) { cur = cur->par; continue; }
        O *c = child(cur, t);
        if (!c && cls) {
            char *rest = save && *save ? save : NULL;
            c = mknode(k, cur, rest ? "nroot" : cls, t);
            if (!rest) node_init(c);
        }
        cur = c;
    }
    free(dup);
    return cur;
}
static void fullname(O *o, char *buf, size_t n)
{
    if (!o->par) { snprintf(buf, n, "/"); return; }
    char pb[1024]; fullname(o->par, pb, sizeof pb);
    snprintf(buf, n, "%s%s%s", pb, strcmp(pb, "/") ? "/" : "", o->name ? o->name : "");
}
static O *classnode(O *o)
{
    K *k = o->k ? o->k : lastK;
    if (!k) return NULL;
    char path[128]; snprintf(path, sizeof path, "/sys/classes/%s", o->cls);
    O *c = walk(k, path, NULL);
    if (!c) c = walk(k, path, "nclass");
    return c;
}
static O *env(K *k, O *par, const char *name, double v, const char *s)
{
    O *c = child(par, name);
    if (!c) c = mknode(k, par, "nenv", name);
    char buf[64]; if (!s) { snprintf(buf, sizeof buf, "%g", v); s = buf; }
    SETV(c, "value", v); sets(c, "string", s);
    return c;
}
/* Nebula's Release(): one reference less, the node (and its subtree) goes at zero */
static jboolean rel(O *o)
{
    if (o == &dummy) return JNI_FALSE;
    if (--o->refs > 0) return JNI_FALSE;
    destroy(o);
    return JNI_TRUE;
}
/* a Java wrapper's release (finalizeNative) frees what the wrapper made (vectors, matrices, boxes...); a node of a
   kernel's tree is not the wrapper's: it goes with Nebula's Release() (releaseRef) */
static void fin(JNIEnv *e, jlong h) { O *o = Oz(h); if (o && !o->k) rel(o); }

/* ---------- clock ---------- */
static double now(void) { struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t); return t.tv_sec + t.tv_nsec * 1e-9; }
static double ts_time(O *o) { return now() - getv(o, "start", 0, now()) + getv(o, "offset", 0, 0); }
static void ts_trigger(O *o) { SETV(o, "frame", ts_time(o)); }

/* ---------- math (Nebula conventions: row vectors, v' = v * M, translation in row 4) ---------- */
static void m_ident(float *m) { memset(m, 0, 16 * sizeof(float)); m[0] = m[5] = m[10] = m[15] = 1; }
static void m_mul(const float *a, const float *b, float *out)
{
    float r[16];
    for (int i = 0; i < 4; i++) for (int j = 0; j < 4; j++) {
        float s = 0; for (int x = 0; x < 4; x++) s += a[i * 4 + x] * b[x * 4 + j];
        r[i * 4 + j] = s;
    }
    memcpy(out, r, sizeof r);
}
static void m_rot(float *m, int axis, float a)
{
    float r[16], c = cosf(a), s = sinf(a); m_ident(r);
    int i = (axis + 1) % 3, j = (axis + 2) % 3;
    r[i * 4 + i] = c; r[i * 4 + j] = s; r[j * 4 + i] = -s; r[j * 4 + j] = c;
    m_mul(m, r, m);
}
static void m_scale(float *m, float x, float y, float z) { for (int i = 0; i < 4; i++) { m[i * 4] *= x; m[i * 4 + 1] *= y; m[i * 4 + 2] *= z; } }
static void m_translate(float *m, float x, float y, float z) { m[12] += x; m[13] += y; m[14] += z; }
/* inverse of a rotation+translation matrix */
static void m_invert_simple(float *m)
{
    float r[16]; m_ident(r);
    for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) r[i * 4 + j] = m[j * 4 + i];
    for (int j = 0; j < 3; j++) r[12 + j] = -(m[12] * r[j] + m[13] * r[4 + j] + m[14] * r[8 + j]);
    memcpy(m, r, sizeof r);
}
static void v_mul(const float *v, const float *m, float *out, int n4)
{
    float w = n4 ? v[3] : 1.f, r[4];
    for (int j = 0; j < 4; j++) r[j] = v[0] * m[j] + v[1] * m[4 + j] + v[2] * m[8 + j] + w * m[12 + j];
    memcpy(out, r, (n4 ? 4 : 3) * sizeof(float));
}
static void v_norm(float *v) { float l = sqrtf(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]); if (l > 0) { v[0] /= l; v[1] /= l; v[2] /= l; } }
/* Nebula's matrix44::lookat: z axis from center to eye, up is +y */
static void m_lookat(float *m, const float *eye, const float *at)
{
    float z[3] = {eye[0] - at[0], eye[1] - at[1], eye[2] - at[2]}, up[3] = {0, 1, 0}, x[3], y[3];
    v_norm(z);
    x[0] = up[1] * z[2] - up[2] * z[1]; x[1] = up[2] * z[0] - up[0] * z[2]; x[2] = up[0] * z[1] - up[1] * z[0]; v_norm(x);
    y[0] = z[1] * x[2] - z[2] * x[1]; y[1] = z[2] * x[0] - z[0] * x[2]; y[2] = z[0] * x[1] - z[1] * x[0];
    for (int i = 0; i < 3; i++) { m[i] = x[i]; m[4 + i] = y[i]; m[8 + i] = z[i]; }
    m[3] = m[7] = m[11] = 0;
}
/* euler angles (x, y, z) of M = Rx * Ry * Rz (row-vector rotations as m_rot applies them) */
static void m_to_euler(const float *m, float *v)
{
    float sy = -m[2];
    sy = sy > 1 ? 1 : sy < -1 ? -1 : sy;
    v[1] = asinf(sy);
    if (fabsf(cosf(v[1])) > 1e-6f) { v[0] = atan2f(m[6], m[10]); v[2] = atan2f(m[1], m[0]); }
    else { v[0] = atan2f(-m[9], m[5]); v[2] = 0; }
}
static void m_from_euler(float *m, const float *v)
{
    float t[3] = {m[12], m[13], m[14]}; m_ident(m);
    m_rot(m, 0, v[0]); m_rot(m, 1, v[1]); m_rot(m, 2, v[2]);
    m[12] = t[0]; m[13] = t[1]; m[14] = t[2];
}

/* ---------- 3D node: M = S * Rx * Ry * Rz * T (angles in degrees), unless a matrix was set ---------- */
static void n3d_matrix(O *o, float *m)
{
    P *mp = pfind(o, "m");
    if (mp && getv(o, "mset", 0, 0)) { for (int i = 0; i < 16; i++) m[i] = (float)mp->v[i]; return; }
    m_ident(m);
    m_scale(m, getv(o, "s", 0, 1), getv(o, "s", 1, 1), getv(o, "s", 2, 1));
    for (int a = 0; a < 3; a++) m_rot(m, a, (float)(getv(o, "r", a, 0) * M_PI / 180.0));
    m_translate(m, getv(o, "t", 0, 0), getv(o, "t", 1, 0), getv(o, "t", 2, 0));
}
static void setc(O *o, const char *k, int i, double v)
{
    P *p = prop(o, k);
    if (p->n < 3) { double d = !strcmp(k, "s") ? 1 : 0; for (int j = p->n; j < 3; j++) p->v[j] = d; p->n = 3; }
    p->v[i] = v;
    if (k[0] == 't' || k[0] == 'r' || k[0] == 's') SETV(o, "mset", 0);
}

/* ---------- fonts: height from the font (its .fnt "lineHeight=", else the point size in its name, e.g. arial12, else 16) ---------- */
static int font_height(O *f) { return (int)getv(f, "height", 0, 16); }
static int char_width(int h, unsigned c)
{
    if (c == ' ' || strchr("il.,:;'!|`", (int)(c < 128 ? c : 'a'))) return (h * 3 + 9) / 10;
    if (strchr("mwMW@%", (int)(c < 128 ? c : 'a'))) return (h * 9 + 9) / 10;
    if (c < 32) return 0;
    return (h * 6 + 9) / 10;
}
static int str_width(JNIEnv *e, O *font, jstring s)
{
    if (!s || (*e)->ExceptionCheck(e)) return 0;
    int h = font ? font_height(font) : 16, w = 0;
    jsize n = (*e)->GetStringLength(e, s);
    const jchar *c = (*e)->GetStringChars(e, s, NULL);
    for (jsize i = 0; i < n; i++) w += char_width(h, c[i]);
    (*e)->ReleaseStringChars(e, s, c);
    return w;
}
static int cstr_width(O *font, const char *s)
{
    int h = font ? font_height(font) : 16, w = 0;
    for (; s && *s; s++) if ((*s & 0xC0) != 0x80) w += char_width(h, (unsigned char)*s);
    return w;
}
static char *resolve(K *k, const char *file, char *buf, size_t n)
{
    O *fs = k ? walk(k, "/sys/servers/file2", NULL) : NULL;
    const char *dir = fs ? gets(fs, "dir") : NULL;
    if (file && file[0] != '/' && dir) snprintf(buf, n, "%s/%s", dir, file); else snprintf(buf, n, "%s", file ? file : "");
    return buf;
}
static void font_load(O *f, const char *name, const char *file, const char *sub)
{
    sets(f, "fontname", name); sets(f, "file", file); sets(f, "substyle", sub);
    int h = 0; char buf[1024], line[512];
    const char *files[2] = {sub, file};
    for (int i = 0; i < 2 && !h; i++) {
        FILE *fp = files[i] ? fopen(resolve(f->k, files[i], buf, sizeof buf), "r") : NULL;
        while (fp && !h && fgets(line, sizeof line, fp)) { char *q = strstr(line, "lineHeight="); if (q) h = atoi(q + 11); }
        if (fp) fclose(fp);
    }
    for (const char *q = name; !h && q && *q; q++) if (*q >= '1' && *q <= '9') { int s = atoi(q); h = s >= 6 && s <= 72 ? s : -1; }
    SETV(f, "height", h > 0 ? h : 16);
}
static O *font_by_name(K *k, const char *name)
{
    O *fs = (k && name) ? walk(k, "/sys/servers/font", NULL) : NULL;
    return fs ? child(fs, name) : NULL;
}
/* font of a string bubble: the one its string pool was given */
static O *bubble_font(O *b)
{
    O *pool = Oz(geth(b, "pool"));
    return pool ? font_by_name(pool->k, gets(pool, "font")) : NULL;
}
static jint bubble_text(O *b, const char *text)
{
    sets(b, "text", text);
    jint w = cstr_width(bubble_font(b), text);
    SETV(b, "width", w);
    return w;
}

/* ---------- image headers (BMP, PNG, TGA) ---------- */
static void image_size(const char *path, int *w, int *h)
{
    unsigned char b[32] = {0}; FILE *fp = fopen(path, "rb"); *w = *h = 0;
    if (!fp) return;
    size_t n = fread(b, 1, sizeof b, fp); fclose(fp);
    if (n >= 26 && b[0] == 'B' && b[1] == 'M') { *w = b[18] | b[19] << 8 | b[20] << 16 | b[21] << 24; *h = abs(b[22] | b[23] << 8 | b[24] << 16 | b[25] << 24); }
    else if (n >= 24 && b[0] == 0x89 && b[1] == 'P') { *w = b[16] << 24 | b[17] << 16 | b[18] << 8 | b[19]; *h = b[20] << 24 | b[21] << 16 | b[22] << 8 | b[23]; }
    else if (n >= 18 && (b[2] == 2 || b[2] == 10 || b[2] == 3)) { *w = b[12] | b[13] << 8; *h = b[14] | b[15] << 8; }
}

/* ---------- gfx ---------- */
static int mode_field(const char *mode, const char *key, int def)
{
    const char *q = mode ? strstr(mode, key) : NULL;
    return q ? atoi(q + strlen(key)) : def;
}
static jboolean write_bmp(const char *path, int w, int h, const double *rgba)
{
    FILE *fp = fopen(path, "wb");
    if (!fp || w <= 0 || h <= 0) { if (fp) fclose(fp); return JNI_FALSE; }
    int row = (w * 3 + 3) & ~3, size = 54 + row * h;
    unsigned char hd[54] = {'B', 'M'};
    #define LE32(p, v) do { (p)[0] = (v) & 255; (p)[1] = (v) >> 8 & 255; (p)[2] = (v) >> 16 & 255; (p)[3] = (v) >> 24 & 255; } while (0)
    LE32(hd + 2, size); LE32(hd + 10, 54); LE32(hd + 14, 40); LE32(hd + 18, w); LE32(hd + 22, h);
    hd[26] = 1; hd[28] = 24; LE32(hd + 34, row * h);
    fwrite(hd, 1, 54, fp);
    unsigned char *line = calloc(1, row);
    for (int x = 0; x < w; x++) for (int c = 0; c < 3; c++) line[x * 3 + c] = (unsigned char)(fmin(fmax(rgba[2 - c], 0), 1) * 255 + 0.5);
    for (int y = 0; y < h; y++) fwrite(line, 1, row, fp);
    free(line);
    return fclose(fp) == 0;
}

/* ---------- what a node of a given Nebula class starts with ---------- */
static void node_init(O *o)
{
    if (!strcmp(o->cls, "ntimeserver")) { SETV(o, "start", now()); SETV(o, "frame", 0); if (o->k && !o->k->ts) o->k->ts = o; }
    if (!strcmp(o->cls, "nd3d8server") || !strcmp(o->cls, "nglserver") || !strcmp(o->cls, "ngfxserver"))
        sets(o, "displayMode", "type(win)-w(640)-h(480)-zbuf(32)");
}
static K *newkernel(void)
{
    K *k = calloc(1, sizeof(K));
    k->self = mk("nkernelserver");
    k->self->k = k;
    k->root = mknode(k, NULL, "nroot", "");
    k->cwd = k->root;
    walk(k, "/sys/servers/time", "ntimeserver");
    walk(k, "/sys/servers/file2", "nfileserver2");
    walk(k, "/sys/managers/shader", "nshadermanager");
    walk(k, "/lib/prender", "nprender"); /* the particle renderer the engine's startup makes */
    lastK = k;
    return k;
}
static K *kern(JNIEnv *e, jlong h) { O *o = O(h); return o->k && o->k->self == o ? o->k : (lastK ? lastK : newkernel()); }
static jlong H(O *o) { return o ? o->h : 0; }

/* ---------- input events: the file named by -Dn4java.input (or $N4JAVA_INPUT) ----------
 * One event per line, whitespace separated, '#' starts a comment:
 *   event channel keyCode keyChar button axis modifiers relSpeed mouseX mouseY grid index resolution
 * (the arguments of NebulaInputServer.enqueueEvent; InputEventSupplier.dispatchEvent gets the first
 * twelve of them). Each line is delivered once, in order, by the next collectEvents call; lines
 * appended later are delivered by later calls. */
static long input_pos;
static char *input_last;
static char *input_file(JNIEnv *e)
{
    char *r = NULL;
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID gp = sys ? (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring v = gp ? (jstring)(*e)->CallStaticObjectMethod(e, sys, gp, (*e)->NewStringUTF(e, "n4java.input")) : NULL;
    if (v) r = js(e, v);
    else if (getenv("N4JAVA_INPUT")) r = strdup(getenv("N4JAVA_INPUT"));
    return r;
}
static jobject collect(JNIEnv *e, jobject self, const char *method, const char *sig, int n)
{
    if ((*e)->ExceptionCheck(e)) return NULL;
    char *path = input_file(e);
    if (!path) return NULL;
    /* another file named: its lines are read from its start */
    if (!input_last || strcmp(path, input_last)) { free(input_last); input_last = strdup(path); input_pos = 0; }
    FILE *fp = fopen(path, "r");
    free(path);
    if (!fp) return NULL;
    jmethodID mid = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, self), method, sig);
    if (!mid) { fclose(fp); (*e)->ExceptionClear(e); return NULL; }
    char line[512];
    fseek(fp, input_pos, SEEK_SET);
    while (fgets(line, sizeof line, fp)) {
        if (!strchr(line, '\n') && !feof(fp)) break;
        input_pos = ftell(fp);
        char *c = strchr(line, '#'); if (c) *c = 0;
        double v[13] = {0}; int k = 0; char *s = line, *end;
        while (k < 13) { double d = strtod(s, &end); if (end == s) break; v[k++] = d; s = end; }
        if (k == 0) continue;
        jvalue a[13];
        for (int i = 0; i < n; i++) if (i == 7) a[i].f = (jfloat)v[i]; else a[i].i = (jint)v[i];
        (*e)->CallVoidMethodA(e, self, mid, a);
        jthrowable t = (*e)->ExceptionOccurred(e);
        if (t) {
            (*e)->ExceptionClear(e); fclose(fp);
            if ((*e)->IsInstanceOf(e, t, (*e)->FindClass(e, "java/lang/RuntimeException"))) return t;
            (*e)->Throw(e, t); return NULL;
        }
    }
    fclose(fp);
    return NULL;
}

/* element sphere (pos, size) in the gfx server's view volume (see isInFrustrum) */
static jboolean frustum(O *g, const float *c0, double b)
{
    float m[16], v[3]; m_ident(m);
    P *mp = pfind(g, "matrix0"); for (int x = 0; mp && x < 16 && x < mp->n; x++) m[x] = (float)mp->v[x];
    v_mul(c0, m, v, 0);
    double l = getv(g, "viewVolume", 0, -0.1), r = getv(g, "viewVolume", 1, 0.1), bt = getv(g, "viewVolume", 2, -0.075),
           t = getv(g, "viewVolume", 3, 0.075), n = getv(g, "viewVolume", 4, 0.1), fr = getv(g, "viewVolume", 5, 1000);
    if (-v[2] + b < n || -v[2] - b > fr) return JNI_FALSE;
    if ((v[0] * n + v[2] * r) / sqrt(n * n + r * r) > b) return JNI_FALSE;
    if (-(v[0] * n + v[2] * l) / sqrt(n * n + l * l) > b) return JNI_FALSE;
    if ((v[1] * n + v[2] * t) / sqrt(n * n + t * t) > b) return JNI_FALSE;
    if (-(v[1] * n + v[2] * bt) / sqrt(n * n + bt * bt) > b) return JNI_FALSE;
    return JNI_TRUE;
}
static int in_view(JNIEnv *e, jlong gfx, O *el)
{
    float c[3] = {(float)getv(el, "pos", 0, 0), (float)getv(el, "pos", 1, 0), (float)getv(el, "pos", 2, 0)};
    return frustum(O(gfx), c, getv(el, "size", 0, 0));
}
/* interpolator keys, kept in time order */
static void ipol_key(O *o, int n, const float *v, float t)
{
    char k[32]; int keys = (int)getv(o, "keys", 0, 0), at = keys;
    while (at > 0 && getv(o, ik(k, "key", at - 1), 0, 0) > t) {
        char k2[32]; P *p = pfind(o, ik(k, "key", at - 1)); setv(o, ik(k2, "key", at), p->n, p->v); at--;
    }
    double d[5] = {t}; for (int i = 0; i < n; i++) d[i + 1] = v[i];
    setv(o, ik(k, "key", at), n + 1, d); SETV(o, "keys", keys + 1);
}
/* space server parts attached to a scene graph: counted there, the count returned */
static jint space_attach(O *o, jlong sg, const char *part)
{
    char k[64]; O *g = Oz(sg); snprintf(k, sizeof k, "attached:%s", part);
    seth(o, k, sg);
    if (g) SETV(g, "attached", getv(g, "attached", 0, 0) + 1);
    return g ? (jint)getv(g, "attached", 0, 0) : 0;
}

/* ---------- the natives, one per Java native method ---------- */

/* n4java.Bbox3 */
JNIEXPORT jlong JNICALL Java_n4java_Bbox3_getVMinNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return own(o, "vmin", "vector3", 3, o->f); }
JNIEXPORT jlong JNICALL Java_n4java_Bbox3_getVMaxNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return own(o, "vmax", "vector3", 3, o->f + 3); }
JNIEXPORT void JNICALL Java_n4java_Bbox3_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.Line3 */
JNIEXPORT jlong JNICALL Java_n4java_Line3_Line3Native(JNIEnv *e, jobject j) { return mk("line3")->h; }
JNIEXPORT void JNICALL Java_n4java_Line3_setNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { O *o = O(h); memcpy(o->f, O(a)->f, 3 * sizeof(float)); memcpy(o->f + 3, O(b)->f, 3 * sizeof(float)); }
JNIEXPORT void JNICALL Java_n4java_Line3_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.Matrix44 */
JNIEXPORT jlong JNICALL Java_n4java_Matrix44_Matrix44Native(JNIEnv *e, jobject j) { O *o = mk("matrix44"); m_ident(o->f); return o->h; }
JNIEXPORT void JNICALL Java_n4java_Matrix44_setNative__JJJJJ(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jlong c, jlong d)
{
    O *o = O(h); jlong r[4] = {a, b, c, d};
    for (int i = 0; i < 4; i++) memcpy(o->f + 4 * i, O(r[i])->f, 4 * sizeof(float));
}
JNIEXPORT void JNICALL Java_n4java_Matrix44_setNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { memcpy(O(h)->f, O(a)->f, 16 * sizeof(float)); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_setNative__JFFFFFFFFFFFFFFFF(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d, jfloat f, jfloat g, jfloat i, jfloat k, jfloat l, jfloat m, jfloat n, jfloat p, jfloat q, jfloat r, jfloat s, jfloat t) { float v[16] = {a, b, c, d, f, g, i, k, l, m, n, p, q, r, s, t}; memcpy(O(h)->f, v, sizeof v); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_identNative(JNIEnv *e, jobject j, jlong h) { m_ident(O(h)->f); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_invert_1simpleNative(JNIEnv *e, jobject j, jlong h) { m_invert_simple(O(h)->f); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_rotate_1xNative(JNIEnv *e, jobject j, jlong h, jfloat a) { m_rot(O(h)->f, 0, a); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_rotate_1yNative(JNIEnv *e, jobject j, jlong h, jfloat a) { m_rot(O(h)->f, 1, a); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_rotate_1zNative(JNIEnv *e, jobject j, jlong h, jfloat a) { m_rot(O(h)->f, 2, a); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_set_1translationNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { O *v = O(a); float *m = O(h)->f; m[12] = v->f[0]; m[13] = v->f[1]; m[14] = v->f[2]; }
JNIEXPORT void JNICALL Java_n4java_Matrix44_set_1translationNative__JFFF(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { float *m = O(h)->f; m[12] = a; m[13] = b; m[14] = c; }
JNIEXPORT void JNICALL Java_n4java_Matrix44_translateNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { O *v = O(a); m_translate(O(h)->f, v->f[0], v->f[1], v->f[2]); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_translateNative__JFFF(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { m_translate(O(h)->f, a, b, c); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_scaleNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { O *v = O(a); m_scale(O(h)->f, v->f[0], v->f[1], v->f[2]); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_scaleNative__JFFF(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { m_scale(O(h)->f, a, b, c); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_lookatNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { float *m = O(h)->f, *eye = O(a)->f; m_lookat(m, eye, O(b)->f); m[12] = eye[0]; m[13] = eye[1]; m[14] = eye[2]; }
JNIEXPORT void JNICALL Java_n4java_Matrix44_to_1eulerNative(JNIEnv *e, jobject j, jlong h, jlong a) { m_to_euler(O(h)->f, O(a)->f); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_from_1eulerNative(JNIEnv *e, jobject j, jlong h, jlong a) { m_from_euler(O(h)->f, O(a)->f); }
JNIEXPORT void JNICALL Java_n4java_Matrix44_multMatrixNative(JNIEnv *e, jclass j, jlong h, jlong a, jlong b) { m_mul(O(h)->f, O(a)->f, O(b)->f); }
JNIEXPORT jfloat JNICALL Java_n4java_Matrix44_getNative(JNIEnv *e, jobject j, jlong h, jint a, jint b)
{
    if (a < 0 || a > 3 || b < 0 || b > 3) { (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IndexOutOfBoundsException"), "matrix44 row/column"); return 0; }
    return O(h)->f[a * 4 + b];
}
JNIEXPORT void JNICALL Java_n4java_Matrix44_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.N3DNode */
JNIEXPORT void JNICALL Java_n4java_N3DNode_setActiveNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "active", a); }
JNIEXPORT jboolean JNICALL Java_n4java_N3DNode_getActiveNative(JNIEnv *e, jobject j, jlong h) { return getv(O(h), "active", 0, 1) != 0; }
JNIEXPORT void JNICALL Java_n4java_N3DNode_setVelocityNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "velocity", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_useLocalTimeNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "localTime", a, now()); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_resetLocalTimeNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "localTime", getv(O(h), "localTime", 0, 0), now()); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_mNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h); setl(o, "m", a); SETV(o, "mset", 1); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_txyzNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { O *o = O(h); setc(o, "t", 0, a); setc(o, "t", 1, b); setc(o, "t", 2, c); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_txNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "t", 0, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_tyNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "t", 1, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_tzNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "t", 2, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_rxNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "r", 0, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_ryNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "r", 1, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_rzNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "r", 2, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_sxyzNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { O *o = O(h); setc(o, "s", 0, a); setc(o, "s", 1, b); setc(o, "s", 2, c); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_sxNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "s", 0, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_syNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "s", 1, a); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_szNative(JNIEnv *e, jobject j, jlong h, jfloat a) { setc(O(h), "s", 2, a); }
JNIEXPORT jlong JNICALL Java_n4java_N3DNode_getMNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); float m[16]; n3d_matrix(o, m); return own(o, "matrix", "matrix44", 16, m); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_getTNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *v = O(a); for (int i = 0; i < 3; i++) v->f[i] = (float)getv(o, "t", i, 0); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_getSNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *v = O(a); for (int i = 0; i < 3; i++) v->f[i] = (float)getv(o, "s", i, 1); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_getRNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *v = O(a); for (int i = 0; i < 3; i++) v->f[i] = (float)getv(o, "r", i, 0); }
JNIEXPORT void JNICALL Java_n4java_N3DNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NAnimNode */
JNIEXPORT void JNICALL Java_n4java_NAnimNode_setRepTypeNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "repType", a); }
JNIEXPORT void JNICALL Java_n4java_NAnimNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NCollideReport */
JNIEXPORT void JNICALL Java_n4java_NCollideReport_setCo1Native(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "co1", a); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideReport_getCo1Native(JNIEnv *e, jobject j, jlong h) { return geth(O(h), "co1"); }
JNIEXPORT void JNICALL Java_n4java_NCollideReport_setCo2Native(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "co2", a); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideReport_getCo2Native(JNIEnv *e, jobject j, jlong h) { return geth(O(h), "co2"); }
JNIEXPORT void JNICALL Java_n4java_NCollideReport_setContactNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "contact", a); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideReport_getContactNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "contact", "vector3"); }
JNIEXPORT void JNICALL Java_n4java_NCollideReport_setCo1_1normalNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "co1_normal", a); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideReport_getCo1_1normalNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "co1_normal", "vector3"); }
JNIEXPORT void JNICALL Java_n4java_NCollideReport_setCo2_1normalNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "co2_normal", a); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideReport_getCo2_1normalNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "co2_normal", "vector3"); }
JNIEXPORT void JNICALL Java_n4java_NCollideReport_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NCollideServer */
JNIEXPORT jlong JNICALL Java_n4java_NCollideServer_newShapeNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* shapes are shared by name: the second user of a name gets the same shape, one reference more */
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a); O *s = NULL;
    if (n && k) {
        for (char *c = n; *c; c++) if (*c == '/') *c = '_';
        O *shapes = child(o, "shapes"); if (!shapes) shapes = mknode(k, o, "nroot", "shapes");
        s = child(shapes, n); if (s) s->refs++; else s = mknode(k, shapes, "nopcodeshape", n);
    }
    free(n); return H(s);
}
JNIEXPORT void JNICALL Java_n4java_NCollideServer_releaseContextNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *c = Oz(a); if (c) rel(c); }
JNIEXPORT void JNICALL Java_n4java_NCollideServer_releaseShapeNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *s = Oz(a); if (s) rel(s); }
JNIEXPORT jlong JNICALL Java_n4java_NCollideServer_getDefaultContextNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); K *k = o->k ? o->k : lastK; O *c = child(o, "default");
    if (!c && k) c = mknode(k, o, "ncollidecontext", "default");
    return H(c);
}
JNIEXPORT void JNICALL Java_n4java_NCollideServer_beginCollClassesNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); P *p; while ((p = pfind(o, "collClass")) != NULL) { free(p->s); p->s = NULL; break; } o->nlist = 0; SETV(o, "classes", 0); }
JNIEXPORT void JNICALL Java_n4java_NCollideServer_addCollClassNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* collide classes are numbered in the order they are added */
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "class:%s", n ? n : "");
    int i = (int)getv(o, "classes", 0, 0); if (!pfind(o, k)) { SETV(o, k, i); SETV(o, "classes", i + 1); }
    free(n);
}
JNIEXPORT void JNICALL Java_n4java_NCollideServer_endCollClassesNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "endCollClasses", getv(o, "endCollClasses", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NCollideServer_beginCollTypesNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "beginCollTypes", getv(o, "beginCollTypes", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NCollideServer_addCollTypeNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jint c)
{
    O *o = O(h); char *x = js(e, a), *y = js(e, b), k[600];
    snprintf(k, sizeof k, "type:%s:%s", x ? x : "", y ? y : ""); SETV(o, k, c);
    snprintf(k, sizeof k, "type:%s:%s", y ? y : "", x ? x : ""); SETV(o, k, c);
    free(x); free(y);
}
JNIEXPORT void JNICALL Java_n4java_NCollideServer_endCollTypesNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "endCollTypes", getv(o, "endCollTypes", 0, 0) + 1); }
JNIEXPORT jint JNICALL Java_n4java_NCollideServer_queryCollClassNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "class:%s", n ? n : ""); free(n);
    return (jint)getv(o, k, 0, -1);
}
JNIEXPORT void JNICALL Java_n4java_NCollideServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NCollideShape */
JNIEXPORT jboolean JNICALL Java_n4java_NCollideShape_isInitializedNative(JNIEnv *e, jobject j, jlong h) { return getv(O(h), "loaded", 0, 0) != 0; }
JNIEXPORT jfloat JNICALL Java_n4java_NCollideShape_getRadiusNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "radius", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NCollideShape_loadNative(JNIEnv *e, jobject j, jlong h, jlong a, jstring b)
{
    /* the shape's bounding sphere: the farthest vertex ("v x y z" lines) of the mesh file; its triangles
       ("f a b c" lines after the vertices, 1-based) are kept for collide() */
    O *o = O(h); char *n = js(e, b), buf[1024], line[512]; FILE *fp = n ? fopen(resolve(o->k, n, buf, sizeof buf), "r") : NULL;
    double r = 0; int nv = 0, f[3]; float *v = NULL;
    free(o->tri); o->tri = NULL; o->ntri = 0;
    while (fp && fgets(line, sizeof line, fp)) {
        float x, y, z;
        if (sscanf(line, "v %f %f %f", &x, &y, &z) == 3) {
            v = realloc(v, (nv + 1) * 3 * sizeof(float)); v[nv * 3] = x; v[nv * 3 + 1] = y; v[nv * 3 + 2] = z;
            nv++; r = fmax(r, sqrt(x * x + y * y + z * z));
        } else if (sscanf(line, "f %d %d %d", &f[0], &f[1], &f[2]) == 3 && f[0] >= 1 && f[0] <= nv && f[1] >= 1 && f[1] <= nv && f[2] >= 1 && f[2] <= nv) {
            o->tri = realloc(o->tri, (o->ntri + 1) * 9 * sizeof(float));
            for (int i = 0; i < 9; i++) o->tri[o->ntri * 9 + i] = v[(f[i / 3] - 1) * 3 + i % 3];
            o->ntri++;
        }
    }
    free(v);
    if (fp) fclose(fp);
    if (n) sets(o, "file", n);
    free(n); SETV(o, "loaded", nv > 0); SETV(o, "radius", r); return nv > 0;
}
JNIEXPORT void JNICALL Java_n4java_NCollideShape_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NCollideContext / NCollideObject: sphere overlap. A collide object is a sphere (its shape's
   radius, or the radius set on it) at the translation of its last transform; a shape with triangles is
   tested as that mesh against the other's sphere (co_mesh). collide() tests every pair
   of the context's added objects whose collide classes have a collide type other than 0 (ignore) at the
   context's server (type 5 only in the frame where one crosses the other's plane: co_crossed); each overlapping pair gives one report (co1, co2, the contact point on the line of
   the centres, each object's normal pointing away from the other), kept by both objects until the next
   collide() (an object removed meanwhile leaves this frame's reports to the others). */
static double co_radius(O *o) { O *s = Oz(geth(o, "shape")); return s ? getv(s, "radius", 0, 0) : getv(o, "radius", 0, 0); }
static void co_center(O *o, double c[3]) { for (int i = 0; i < 3; i++) c[i] = getv(o, "m", 12 + i, 0); }
static void co_clear(O *o)
{
    /* a report is kept by both its objects: the other one forgets it too */
    for (int i = 0; i < o->nlist; i++) {
        O *r = Oz(o->list[i]); if (!r) continue;
        O *x = Oz(geth(r, "co1")), *y = Oz(geth(r, "co2"));
        if (x && x != o) ldel(x, r->h);
        if (y && y != o) ldel(y, r->h);
        destroy(r);
    }
    o->nlist = 0;
}
static const char *co_classname(O *server, int idx)
{
    for (P *p = server ? server->props : NULL; p; p = p->next)
        if (!strncmp(p->k, "class:", 6) && p->n > 0 && (int)p->v[0] == idx) return p->k + 6;
    return NULL;
}
static int co_type(O *server, O *a, O *b)
{
    const char *x = co_classname(server, (int)getv(a, "collClass", 0, -1)), *y = co_classname(server, (int)getv(b, "collClass", 0, -1));
    char k[600];
    if (!x || !y) return 0;
    snprintf(k, sizeof k, "type:%s:%s", x, y);
    return (int)getv(server, k, 0, 0);
}
/* unit vector from b's centre to a's centre (up when they share a centre), the distance between them */
static double co_dir(O *a, O *b, double d[3])
{
    double ca[3], cb[3], n = 0;
    co_center(a, ca); co_center(b, cb);
    for (int i = 0; i < 3; i++) { d[i] = ca[i] - cb[i]; n += d[i] * d[i]; }
    n = sqrt(n);
    if (n > 0) for (int i = 0; i < 3; i++) d[i] /= n; else { d[0] = 0; d[1] = 1; d[2] = 0; }
    return n;
}
/* collide type 5 (a gate's crossing): a's centre passed b's plane (b's z = 0) between a's previous
   transform and its last one (a reset forgets the previous one) */
static int co_crossed(O *a, O *b)
{
    double ca[3], cb[3], before = 0, after = 0;
    co_center(a, ca); co_center(b, cb);
    for (int i = 0; i < 3; i++) {
        before += (getv(a, "prev_m", 12 + i, ca[i]) - cb[i]) * getv(b, "m", 8 + i, 0);
        after += (ca[i] - cb[i]) * getv(b, "m", 8 + i, 0);
    }
    return (before < 0) != (after < 0);
}
/* closest point q to p on the triangle t (9 floats) */
static void co_closest(const double p[3], const float *t, double q[3])
{
    double ab[3], ac[3], ap[3], bp[3], cp[3], d1 = 0, d2 = 0, d3 = 0, d4 = 0, d5 = 0, d6 = 0;
    for (int i = 0; i < 3; i++) {
        ab[i] = t[3 + i] - t[i]; ac[i] = t[6 + i] - t[i]; ap[i] = p[i] - t[i]; bp[i] = p[i] - t[3 + i]; cp[i] = p[i] - t[6 + i];
        d1 += ab[i] * ap[i]; d2 += ac[i] * ap[i]; d3 += ab[i] * bp[i]; d4 += ac[i] * bp[i]; d5 += ab[i] * cp[i]; d6 += ac[i] * cp[i];
    }
    double va = d3 * d6 - d5 * d4, vb = d5 * d2 - d1 * d6, vc = d1 * d4 - d3 * d2, u = 0, w = 0;
    if (d1 <= 0 && d2 <= 0) u = w = 0;                                            /* vertex a */
    else if (d3 >= 0 && d4 <= d3) { u = 1; w = 0; }                               /* vertex b */
    else if (d6 >= 0 && d5 <= d6) { u = 0; w = 1; }                               /* vertex c */
    else if (vc <= 0 && d1 >= 0 && d3 <= 0) { u = d1 / (d1 - d3); w = 0; }        /* edge ab */
    else if (vb <= 0 && d2 >= 0 && d6 <= 0) { u = 0; w = d2 / (d2 - d6); }        /* edge ac */
    else if (va <= 0 && d4 - d3 >= 0 && d5 - d6 >= 0) { w = (d4 - d3) / ((d4 - d3) + (d5 - d6)); u = 1 - w; }   /* edge bc */
    else { u = vb / (va + vb + vc); w = vc / (va + vb + vc); }                    /* inside */
    for (int i = 0; i < 3; i++) q[i] = t[i] + ab[i] * u + ac[i] * w;
}
/* the sphere of s against the triangles of m's shape, in m's frame (rows of its transform: axes, then
   translation): true when the closest point of the mesh to s's centre is within s's radius; q = that
   point and d = the unit vector from it to s's centre, both in world space */
static int co_mesh(O *m, O *s, double q[3], double d[3])
{
    O *sh = Oz(geth(m, "shape")); double cs[3], cm[3], p[3], l[3], best = -1;
    co_center(s, cs); co_center(m, cm);
    for (int i = 0; i < 3; i++) { p[i] = 0; for (int k = 0; k < 3; k++) p[i] += (cs[k] - cm[k]) * getv(m, "m", i * 4 + k, i == k); }
    for (int t = 0; t < sh->ntri; t++) {
        double c[3], dd = 0; co_closest(p, sh->tri + t * 9, c);
        for (int i = 0; i < 3; i++) dd += (p[i] - c[i]) * (p[i] - c[i]);
        if (best < 0 || dd < best) { best = dd; memcpy(l, c, sizeof l); }
    }
    if (best < 0 || sqrt(best) > co_radius(s)) return 0;
    for (int i = 0; i < 3; i++) { q[i] = cm[i]; for (int k = 0; k < 3; k++) q[i] += l[k] * getv(m, "m", k * 4 + i, k == i); }
    double n = 0;
    for (int i = 0; i < 3; i++) { d[i] = cs[i] - q[i]; n += d[i] * d[i]; }
    n = sqrt(n);
    if (n > 0) for (int i = 0; i < 3; i++) d[i] /= n; else { d[0] = 0; d[1] = 1; d[2] = 0; }
    return 1;
}
static int co_hasmesh(O *o) { O *s = Oz(geth(o, "shape")); return s && s->ntri > 0; }
JNIEXPORT jlong JNICALL Java_n4java_NCollideContext_newObjectNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = mk("ncollideobject"); seth(o, "context", H(O(h))); SETV(o, "collClass", -1); return o->h;
}
JNIEXPORT void JNICALL Java_n4java_NCollideContext_releaseObjectNative(JNIEnv *e, jobject j, jlong h, jlong a)
{
    O *c = O(h), *o = Oz(a); if (!o) return;
    ldel(c, a); co_clear(o);
    P *p = pfind(o, "clientData"); if (p && p->h) (*e)->DeleteGlobalRef(e, (jobject)(intptr_t)p->h);
    if (p) p->h = 0;
    destroy(o);
}
JNIEXPORT void JNICALL Java_n4java_NCollideContext_addObjectNative(JNIEnv *e, jobject j, jlong h, jlong a) { O(a); ladd(O(h), a); }
JNIEXPORT void JNICALL Java_n4java_NCollideContext_removeObjectNative(JNIEnv *e, jobject j, jlong h, jlong a) { O(a); ldel(O(h), a); }
JNIEXPORT jint JNICALL Java_n4java_NCollideContext_collideNative(JNIEnv *e, jobject j, jlong h)
{
    O *c = O(h), *server = c->par; int n = 0;
    for (int i = 0; i < c->nlist; i++) { O *o = Oz(c->list[i]); if (o) co_clear(o); }
    for (int i = 0; i < c->nlist; i++)
        for (int k = i + 1; k < c->nlist; k++) {
            O *a = Oz(c->list[i]), *b = Oz(c->list[k]);
            int type = a && b ? co_type(server, a, b) : 0;
            if (type == 0) continue;
            double d[3], ra = co_radius(a), rb = co_radius(b), dist = co_dir(a, b, d), ca[3], q[3];
            if (dist > ra + rb || (type == 5 && !co_crossed(a, b) && !co_crossed(b, a))) continue;
            co_center(a, ca);
            /* contact: halfway through the overlap, on the line of the centres; on a mesh, its point
               closest to the other's centre */
            double t = ra - (ra + rb - dist) / 2;
            if (co_hasmesh(a)) { if (!co_mesh(a, b, q, d)) continue; for (int m = 0; m < 3; m++) d[m] = -d[m]; }
            else if (co_hasmesh(b)) { if (!co_mesh(b, a, q, d)) continue; }
            else for (int m = 0; m < 3; m++) q[m] = ca[m] - d[m] * t;
            O *r = mk("ncollidereport");
            seth(r, "co1", a->h); seth(r, "co2", b->h);
            SETV(r, "contact", q[0], q[1], q[2]);
            SETV(r, "co1_normal", d[0], d[1], d[2]);
            SETV(r, "co2_normal", -d[0], -d[1], -d[2]);
            ladd(a, r->h); ladd(b, r->h); n++;
        }
    SETV(c, "reports", n);
    return n;
}
/* the line (segment) meets an added object's sphere whose class collides with collClass (collide type other than 0) */
JNIEXPORT jboolean JNICALL Java_n4java_NCollideContext_checkLineNative(JNIEnv *e, jobject j, jlong h, jlong l, jint type, jint cls)
{
    O *c = O(h), *server = c->par, *line = O(l);
    const char *x = co_classname(server, cls);
    for (int i = 0; i < c->nlist; i++) {
        O *o = Oz(c->list[i]); if (!o) continue;
        const char *y = co_classname(server, (int)getv(o, "collClass", 0, -1));
        char k[600];
        if (!x || !y) continue;
        snprintf(k, sizeof k, "type:%s:%s", x, y);
        if ((int)getv(server, k, 0, 0) == 0) continue;
        double ce[3], d[3], w[3], dd = 0, t = 0, dist = 0;
        co_center(o, ce);
        for (int m = 0; m < 3; m++) { d[m] = line->f[3 + m] - line->f[m]; w[m] = ce[m] - line->f[m]; dd += d[m] * d[m]; t += w[m] * d[m]; }
        t = dd > 0 ? t / dd : 0; if (t < 0) t = 0; if (t > 1) t = 1;
        for (int m = 0; m < 3; m++) { double q = line->f[m] + d[m] * t - ce[m]; dist += q * q; }
        if (sqrt(dist) <= co_radius(o)) return JNI_TRUE;
    }
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_n4java_NCollideContext_visualizeNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { O *c = O(h); SETV(c, "visualized", getv(c, "visualized", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NCollideObject_setCollClassNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "collClass", a); }
JNIEXPORT void JNICALL Java_n4java_NCollideObject_setShapeNative(JNIEnv *e, jobject j, jlong h, jlong a) { seth(O(h), "shape", a); }
JNIEXPORT void JNICALL Java_n4java_NCollideObject_setRadiusNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "radius", a); }
JNIEXPORT void JNICALL Java_n4java_NCollideObject_setClientDataNative(JNIEnv *e, jobject j, jlong h, jobject a)
{
    P *p = prop(O(h), "clientData");
    if (p->h) (*e)->DeleteGlobalRef(e, (jobject)(intptr_t)p->h);
    p->h = a ? (jlong)(intptr_t)(*e)->NewGlobalRef(e, a) : 0;
}
JNIEXPORT jobject JNICALL Java_n4java_NCollideObject_getClientDataNative(JNIEnv *e, jobject j, jlong h) { P *p = pfind(O(h), "clientData"); return p && p->h ? (*e)->NewLocalRef(e, (jobject)(intptr_t)p->h) : NULL; }
JNIEXPORT void JNICALL Java_n4java_NCollideObject_transformNative(JNIEnv *e, jobject j, jlong h, jdouble t, jlong a)
{
    O *o = O(h); P *p = pfind(o, "m");
    if (p) setv(o, "prev_m", p->n, p->v);
    setl(o, "m", a); SETV(o, "time", t);
}
JNIEXPORT void JNICALL Java_n4java_NCollideObject_clearCollisionsNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); P *p = pfind(o, "m");
    co_clear(o);
    if (p) setv(o, "prev_m", p->n, p->v);
}
JNIEXPORT jlongArray JNICALL Java_n4java_NCollideObject_getCollisionsNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); jlongArray r = (*e)->NewLongArray(e, o->nlist);
    if (r && o->nlist) (*e)->SetLongArrayRegion(e, r, 0, o->nlist, o->list);
    return r;
}
JNIEXPORT void JNICALL Java_n4java_NCollideObject_resolveNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jlong c, jlong d)
{
    /* this object's centre moved along the line from the other's centre until the spheres touch */
    O *o = O(h), *x = O(a); float *r = O(d)->f; O(b); O(c);
    double n[3], cx[3], s = co_radius(o) + co_radius(x);
    co_dir(o, x, n); co_center(x, cx);
    for (int i = 0; i < 3; i++) r[i] = (float)(cx[i] + n[i] * s);
}
JNIEXPORT void JNICALL Java_n4java_NCollideObject_getContactNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b)
{
    /* the point of the other object's sphere facing this object */
    O *o = O(h), *x = O(a); float *r = O(b)->f;
    double n[3], cx[3], rx = co_radius(x);
    co_dir(o, x, n); co_center(x, cx);
    for (int i = 0; i < 3; i++) r[i] = (float)(cx[i] + n[i] * rx);
}

/* n4java.NConServer */
JNIEXPORT void JNICALL Java_n4java_NConServer_triggerNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "triggers", getv(o, "triggers", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NConServer_renderNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "renders", getv(o, "renders", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NConServer_toggleNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "visible", !getv(o, "visible", 0, 0)); }
JNIEXPORT void JNICALL Java_n4java_NConServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.ND3D8Server */
JNIEXPORT jboolean JNICALL Java_n4java_ND3D8Server_screenshotNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* nothing is drawn: the picture is the cleared frame at the render size */
    O *o = O(h); char *p = js(e, a); P *c = pfind(o, "clearColor"); double black[4] = {0, 0, 0, 1};
    jboolean ok = p && write_bmp(p, (int)getv(o, "renderWidth", 0, 0), (int)getv(o, "renderHeight", 0, 0), c ? c->v : black);
    free(p); return ok;
}
JNIEXPORT void JNICALL Java_n4java_ND3D8Server_lockCursorNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "cursorLocked", a); }
JNIEXPORT void JNICALL Java_n4java_ND3D8Server_setCursorNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "cursor", a); }
JNIEXPORT void JNICALL Java_n4java_ND3D8Server_clearZBufferNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "zClears", getv(o, "zClears", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_ND3D8Server_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NAudioServer2: no device, the server opens and plays nothing */
JNIEXPORT jboolean JNICALL Java_n4java_NAudioServer2_openAudioNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "open", 1); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_n4java_NAudioServer2_closeAudioNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "open", 0); }
JNIEXPORT void JNICALL Java_n4java_NAudioServer2_setEnabledNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "enabled", a); }
JNIEXPORT jstring JNICALL Java_n4java_NAudioServer2_getLastErrorNative(JNIEnv *e, jobject j, jlong h) { const char *s = gets(O(h), "lastError"); return jstr(e, s ? s : ""); }
JNIEXPORT void JNICALL Java_n4java_NAudioServer2_beginSceneNative(JNIEnv *e, jobject j, jlong h, jdouble a) { O *o = O(h); SETV(o, "sceneTime", a); SETV(o, "inScene", 1); }
JNIEXPORT void JNICALL Java_n4java_NAudioServer2_endSceneNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "inScene", 0); SETV(o, "scenes", getv(o, "scenes", 0, 0) + 1); }

/* n4java.NDSoundServer2 */
JNIEXPORT jboolean JNICALL Java_n4java_NDSoundServer2_addClusterNative(JNIEnv *e, jobject j, jlong h, jstring a, jint b, jboolean c, jboolean d)
{
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "cluster:%s", n ? n : ""); free(n);
    if (!n || pfind(o, k)) return JNI_FALSE;
    SETV(o, k, b, c, d, 1); return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NDSoundServer2_setClusterVolumeNative(JNIEnv *e, jobject j, jlong h, jstring a, jfloat b)
{
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "cluster:%s", n ? n : ""); free(n);
    P *p = pfind(o, k); if (p) p->v[3] = b;
}
JNIEXPORT jboolean JNICALL Java_n4java_NDSoundServer2_changeClusterNative(JNIEnv *e, jobject j, jlong h, jstring a, jint b, jboolean c, jboolean d)
{
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "cluster:%s", n ? n : ""); free(n);
    if (!pfind(o, k)) return JNI_FALSE;
    SETV(o, k, b, c, d, getv(o, k, 3, 1)); return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NDSoundServer2_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NDustEmitter */
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setScriptNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b) { O *o = O(h); SETS(o, "script", a); SETS(o, "mesh", b); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setMaxSpeedNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "maxSpeed", a); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setScaleNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "scale", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setNumberNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "number", a); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setAreaRadiusNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "areaRadius", a); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setMaxRotSpeedNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "maxRotSpeed", a); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_setSpeedNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "speed", a); }
JNIEXPORT void JNICALL Java_n4java_NDustEmitter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NDustScatter */
JNIEXPORT void JNICALL Java_n4java_NDustScatter_setSpeedNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "speed", a); }
JNIEXPORT void JNICALL Java_n4java_NDustScatter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NEngineSequencer */
JNIEXPORT jlong JNICALL Java_n4java_NEngineSequencer_NEngineSequencerNative(JNIEnv *e, jobject j) { return mk("nenginesequencer")->h; }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_setLoopNumberNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "loopNumber", a); }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_setLoopNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c) { char k[32]; SETV(O(h), ik(k, "loop", a), b, c); }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_addTransitionNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c, jint d) { char k[64]; sprintf(k, "transition%d_%d", a, b); SETV(O(h), k, c, d); }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_setNextLoopNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "nextLoop", a); }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_setFirstLoopNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "firstLoop", a); }
JNIEXPORT void JNICALL Java_n4java_NEngineSequencer_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.NEnv */
JNIEXPORT jint JNICALL Java_n4java_NEnv_getINative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "value", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NEnv_getBNative(JNIEnv *e, jobject j, jlong h) { return getv(O(h), "value", 0, 0) != 0; }
JNIEXPORT jfloat JNICALL Java_n4java_NEnv_getFNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "value", 0, 0); }
JNIEXPORT jstring JNICALL Java_n4java_NEnv_getSNative(JNIEnv *e, jobject j, jlong h) { return jstr(e, gets(O(h), "string")); }
JNIEXPORT void JNICALL Java_n4java_NEnv_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NFileServer2 */
JNIEXPORT jboolean JNICALL Java_n4java_NFileServer2_changeDirNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    char *d = js(e, a); struct stat st; jboolean ok = d && stat(d, &st) == 0 && S_ISDIR(st.st_mode);
    if (ok) sets(O(h), "dir", d);
    free(d); return ok;
}
JNIEXPORT void JNICALL Java_n4java_NFileServer2_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NFogNode */
JNIEXPORT void JNICALL Java_n4java_NFogNode_setModeNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "mode", a); }
JNIEXPORT void JNICALL Java_n4java_NFogNode_setRangeNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "range", a, b); }
JNIEXPORT void JNICALL Java_n4java_NFogNode_setDensityNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "density", a); }
JNIEXPORT void JNICALL Java_n4java_NFogNode_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "color", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NFogNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NGfxServer */
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_setDisplayModeNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    char *m = js(e, a); O *o = O(h);
    jboolean ok = m && mode_field(m, "w(", 0) > 0 && mode_field(m, "h(", 0) > 0;
    if (ok) sets(o, "displayMode", m); else sets(o, "lastError", "bad display mode");
    free(m); return ok;
}
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_openDisplayNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); const char *m = gets(o, "displayMode");
    int w = mode_field(m, "w(", 640), hh = mode_field(m, "h(", 480), bpp = mode_field(m, "bpp(", 32);
    SETV(o, "open", 1); SETV(o, "renderWidth", w); SETV(o, "renderHeight", hh);
    K *k = o->k ? o->k : lastK;
    O *modes = k ? walk(k, "/sys/share/display/0/modes", "nroot") : NULL;
    while (modes && modes->head) destroy(modes->head);
    O *mode = modes ? mknode(k, modes, "nroot", "0") : NULL;
    if (mode) { env(k, mode, "w", w, NULL); env(k, mode, "h", hh, NULL); env(k, mode, "bpp", bpp, NULL); }
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_closeDisplayNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "open", 0); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_setViewVolumeNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d, jfloat f, jfloat g) { SETV(O(h), "viewVolume", a, b, c, d, f, g); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_setOrthoViewVolumeNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d, jfloat f, jfloat g) { SETV(O(h), "orthoViewVolume", a, b, c, d, f, g); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_reshapeDisplayNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jlong c, jlong d) { O *o = O(h); SETV(o, "viewport", a, b, c, d); SETV(o, "renderWidth", c); SETV(o, "renderHeight", d); }
JNIEXPORT jint JNICALL Java_n4java_NGfxServer_getRenderWidthNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "renderWidth", 0, 0); }
JNIEXPORT jint JNICALL Java_n4java_NGfxServer_getRenderHeightNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "renderHeight", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_isInFrustrumNative(JNIEnv *e, jobject j, jlong h, jlong a, jfloat b, jfloat c)
{
    /* sphere (centre in world space, radius) against the view volume, seen through the modelview matrix (type 0) */
    return frustum(O(h), O(a)->f, b);
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_setClearColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "clearColor", a, b, c, d); }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_beginSceneNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); if (!getv(o, "open", 0, 0)) return JNI_FALSE;
    SETV(o, "inScene", 1); SETV(o, "frames", getv(o, "frames", 0, 0) + 1); return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_endSceneNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "inScene", 0); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_setMatrixNative(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; snprintf(k, sizeof k, "matrix%d", a); setl(O(h), k, b); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_getMatrixNative(JNIEnv *e, jobject j, jlong h, jint a, jlong b)
{
    char k[32]; snprintf(k, sizeof k, "matrix%d", a); O *o = O(h);
    if (!pfind(o, k)) { float id[16]; m_ident(id); memcpy(O(b)->f, id, sizeof id); } else getl(e, o, k, b);
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_pushMatrixNative(JNIEnv *e, jobject j, jlong h, jint a)
{
    char k[32], s[48], dk[40]; O *o = O(h); snprintf(k, sizeof k, "matrix%d", a); snprintf(dk, sizeof dk, "%s.depth", k);
    P *p = prop(o, k); if (p->n < 16) { float id[16]; m_ident(id); for (int x = 0; x < 16; x++) p->v[x] = id[x]; p->n = 16; }
    int d = (int)getv(o, dk, 0, 0); snprintf(s, sizeof s, "%s.%d", k, d); setv(o, s, 16, p->v); SETV(o, dk, d + 1);
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_popMatrixNative(JNIEnv *e, jobject j, jlong h, jint a)
{
    char k[32], s[48], dk[40]; O *o = O(h); snprintf(k, sizeof k, "matrix%d", a); snprintf(dk, sizeof dk, "%s.depth", k);
    int d = (int)getv(o, dk, 0, 0); if (d <= 0) return;
    snprintf(s, sizeof s, "%s.%d", k, d - 1); setv(o, k, 16, pfind(o, s)->v); SETV(o, dk, d - 1);
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_setStateNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "state", a); }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_setClipPlaneNative(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; snprintf(k, sizeof k, "clipPlane%d", a); setl(O(h), k, b); return a >= 0 && a < 6; }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_resetLightingNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "lights", 0); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_rgbaNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "rgba", a, b, c, d); }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_beginTextNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "inText", 1); sets(o, "text", ""); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_textPosNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "textPos", a, b); }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_textNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    O *o = O(h); char *t = js(e, a); const char *old = gets(o, "text");
    size_t n = (old ? strlen(old) : 0) + (t ? strlen(t) : 0) + 2; char *all = malloc(n);
    snprintf(all, n, "%s%s%s", old ? old : "", old && *old ? "\n" : "", t ? t : ""); sets(o, "text", all);
    free(all); free(t); return getv(o, "inText", 0, 0) != 0;
}
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_endTextNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); jboolean ok = getv(o, "inText", 0, 0) != 0; SETV(o, "inText", 0); return ok; }
JNIEXPORT jboolean JNICALL Java_n4java_NGfxServer_triggerNative(JNIEnv *e, jobject j, jlong h)
{
    /* no window to close: the display keeps running while it is open */
    return getv(O(h), "open", 0, 0) != 0;
}
JNIEXPORT void JNICALL Java_n4java_NGfxServer_showCursorNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "cursorVisible", 1); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_hideCursorNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "cursorVisible", 0); }
JNIEXPORT jstring JNICALL Java_n4java_NGfxServer_getLastErrorNative(JNIEnv *e, jobject j, jlong h) { const char *s = gets(O(h), "lastError"); return jstr(e, s ? s : ""); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_enableClipPlaneNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "clipPlaneEnabled", a); }
JNIEXPORT void JNICALL Java_n4java_NGfxServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NGlServer */
JNIEXPORT void JNICALL Java_n4java_NGlServer_setRender_1widthNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "renderWidth", a); }
JNIEXPORT jint JNICALL Java_n4java_NGlServer_getRender_1widthNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "renderWidth", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NGlServer_setRender_1heightNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "renderHeight", a); }
JNIEXPORT jint JNICALL Java_n4java_NGlServer_getRender_1heightNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "renderHeight", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NGlServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NHashNode */
JNIEXPORT jstring JNICALL Java_n4java_NHashNode_getNameNative(JNIEnv *e, jobject j, jlong h) { return jstr(e, O(h)->name ? O(h)->name : ""); }
JNIEXPORT void JNICALL Java_n4java_NHashNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NIndexedOctElement */
JNIEXPORT void JNICALL Java_n4java_NIndexedOctElement_setIndexNative(JNIEnv *e, jobject j, jlong h, jshort a) { SETV(O(h), "index", a); }
JNIEXPORT jshort JNICALL Java_n4java_NIndexedOctElement_getIndexNative(JNIEnv *e, jobject j, jlong h) { return (jshort)getv(O(h), "index", 0, 0); }
JNIEXPORT jlong JNICALL Java_n4java_NIndexedOctElement_NIndexedOctElementNative(JNIEnv *e, jobject j) { return mk("nindexedoctelement")->h; }
JNIEXPORT void JNICALL Java_n4java_NIndexedOctElement_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.NInputEvent */
JNIEXPORT jint JNICALL Java_n4java_NInputEvent_getTypeNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "type", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NInputEvent_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NInputServer */
JNIEXPORT void JNICALL Java_n4java_NInputServer_triggerNative(JNIEnv *e, jobject j, jlong h, jdouble a) { SETV(O(h), "time", a); }
JNIEXPORT jlong JNICALL Java_n4java_NInputServer_firstEventNative(JNIEnv *e, jobject j, jlong h)
{
    /* no input device: the event list is empty */
    O(h); return 0;
}
JNIEXPORT jlong JNICALL Java_n4java_NInputServer_nextEventNative(JNIEnv *e, jobject j, jlong h, jlong a) { O(h); return 0; }
JNIEXPORT void JNICALL Java_n4java_NInputServer_beginMapNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "mapping", 1); }
JNIEXPORT jboolean JNICALL Java_n4java_NInputServer_mapNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b)
{
    /* input mapping: the destination name keeps the source it is mapped from */
    O *o = O(h); char *s = js(e, a), *d = js(e, b), k[300];
    jboolean ok = s && d && *s && *d;
    if (ok) { snprintf(k, sizeof k, "map:%s", d); sets(o, k, s); }
    free(s); free(d); return ok;
}
JNIEXPORT void JNICALL Java_n4java_NInputServer_endMapNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "mapping", 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NInputServer_getButtonNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* a button is down while its mapped source is; no device, so only what an event set */
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "button:%s", n ? n : ""); free(n);
    return getv(o, k, 0, 0) != 0;
}
JNIEXPORT void JNICALL Java_n4java_NInputServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NIpol */
JNIEXPORT jboolean JNICALL Java_n4java_NIpol_connectNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* an interpolator drives a command of the node it lives in */
    char *s = js(e, a); jboolean ok = s && *s; if (ok) sets(O(h), "connect", s); free(s); return ok;
}
JNIEXPORT void JNICALL Java_n4java_NIpol_addKey1fNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { ipol_key(O(h), 1, (float[]){a}, b); }
JNIEXPORT void JNICALL Java_n4java_NIpol_addKey2fNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { ipol_key(O(h), 2, (float[]){a, b}, c); }
JNIEXPORT void JNICALL Java_n4java_NIpol_addKey3fNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { ipol_key(O(h), 3, (float[]){a, b, c}, d); }
JNIEXPORT void JNICALL Java_n4java_NIpol_addKey4fNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d, jfloat f) { ipol_key(O(h), 4, (float[]){a, b, c, d}, f); }
JNIEXPORT void JNICALL Java_n4java_NIpol_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NKernelServer */
JNIEXPORT void JNICALL Java_n4java_NKernelServer_setTsNative(JNIEnv *e, jobject j, jlong h, jlong a) { K *k = kern(e, h); O *t = Oz(a); k->ts = t; }
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_getTsNative(JNIEnv *e, jobject j, jlong h) { return H(kern(e, h)->ts); }
JNIEXPORT void JNICALL Java_n4java_NKernelServer_setNum_1objectsNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "num_objects", a); }
JNIEXPORT jint JNICALL Java_n4java_NKernelServer_getNum_1objectsNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return (jint)getv(o, "num_objects", 0, o->k ? o->k->live : 0); }
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_NKernelServerNative(JNIEnv *e, jobject j, jboolean a) { K *k = newkernel(); SETV(k->self, "client", a); return k->self->h; }
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_newNRootNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b)
{
    K *k = kern(e, h); char *c = js(e, a), *p = js(e, b);
    O *o = (c && p) ? walk(k, p, c) : NULL;
    free(c); free(p); return H(o);
}
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_lookupNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *p = js(e, a); O *o = walk(kern(e, h), p, NULL); free(p); return H(o); }
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_setCwdNative(JNIEnv *e, jobject j, jlong h, jlong a) { K *k = kern(e, h); O *prev = k->cwd, *n = Oz(a); k->cwd = n ? n : k->root; return H(prev); }
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_getCwdNative(JNIEnv *e, jobject j, jlong h) { return H(kern(e, h)->cwd); }
JNIEXPORT void JNICALL Java_n4java_NKernelServer_pushCwdNative(JNIEnv *e, jobject j, jlong h, jlong a)
{
    K *k = kern(e, h); O *n = Oz(a);
    if (k->sp < 256) k->stack[k->sp++] = k->cwd;
    k->cwd = n ? n : k->root;
}
JNIEXPORT jlong JNICALL Java_n4java_NKernelServer_popCwdNative(JNIEnv *e, jobject j, jlong h)
{
    K *k = kern(e, h); O *prev = k->cwd;
    k->cwd = k->sp > 0 ? k->stack[--k->sp] : k->root;
    if (!k->cwd) k->cwd = k->root;
    return H(prev);
}
JNIEXPORT void JNICALL Java_n4java_NKernelServer_triggerNative(JNIEnv *e, jobject j, jlong h) { K *k = kern(e, h); if (k->ts) ts_trigger(k->ts); }
JNIEXPORT void JNICALL Java_n4java_NKernelServer_recordMemoryNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "recordMemory", a, kern(e, h)->live); }
JNIEXPORT void JNICALL Java_n4java_NKernelServer_dumpRecordedMemoryNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = O(h); K *k = kern(e, h);
    printf("[n4java] %ld nodes live, %+ld since recordMemory\n", k->live, k->live - (long)getv(o, "recordMemory", 1, k->live));
    fflush(stdout);
}
JNIEXPORT void JNICALL Java_n4java_NKernelServer_finalizeNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = Oz(h); K *k = o ? o->k : NULL;
    if (!k || k->self != o) { fin(e, h); return; }
    destroy(k->root); k->root = NULL; destroy(o);
    if (lastK == k) lastK = NULL;
    free(k);
}

/* n4java.NLinkNode */
JNIEXPORT void JNICALL Java_n4java_NLinkNode_setActiveNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "active", a); }
JNIEXPORT void JNICALL Java_n4java_NLinkNode_setTargetNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "target", a); }
JNIEXPORT jstring JNICALL Java_n4java_NLinkNode_getTargetNative(JNIEnv *e, jobject j, jlong h) { return jstr(e, gets(O(h), "target")); }
JNIEXPORT void JNICALL Java_n4java_NLinkNode_setTargetPtrNative(JNIEnv *e, jobject j, jlong h, jlong a)
{
    /* the link points at the node: kept as its path */
    O *o = O(h), *t = Oz(a); char buf[1024]; if (t) { fullname(t, buf, sizeof buf); sets(o, "target", buf); } else sets(o, "target", NULL);
}
JNIEXPORT void JNICALL Java_n4java_NLinkNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NListener */
JNIEXPORT void JNICALL Java_n4java_NListener_setDopplerFactorNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "dopplerFactor", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NListener_getDopplerFactorNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "dopplerFactor", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NListener_setRolloffFactorNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "rolloffFactor", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NListener_getRolloffFactorNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "rolloffFactor", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NListener_setVelocityNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "velocity", a); }
JNIEXPORT void JNICALL Java_n4java_NListener_getVelocityNative(JNIEnv *e, jobject j, jlong h, jlong a) { getl(e, O(h), "velocity", a); }
JNIEXPORT void JNICALL Java_n4java_NListener_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NListenerNode */
JNIEXPORT void JNICALL Java_n4java_NListenerNode_setVelocityChannelNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "velocityChannel", a); }
JNIEXPORT void JNICALL Java_n4java_NListenerNode_setDopplerFactorNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "dopplerFactor", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NListenerNode_getDopplerFactorNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "dopplerFactor", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NListenerNode_setRolloffFactorNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "rolloffFactor", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NListenerNode_getRolloffFactorNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "rolloffFactor", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NListenerNode_setVelocityCapNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "velocityCap", a); }
JNIEXPORT void JNICALL Java_n4java_NListenerNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NMathServer */
JNIEXPORT void JNICALL Java_n4java_NMathServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NMeshNode */
JNIEXPORT jlong JNICALL Java_n4java_NMeshNode_getVertexBufferNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return own(o, "vertexBuffer", "nvertexbuffer", 0, NULL); }
static void mesh_file(O *o, const char *n)
{
    /* the mesh file's bounding box ("v x y z" lines) goes to its vertex buffer */
    char buf[1024], line[512]; sets(o, "filename", n);
    FILE *fp = n ? fopen(resolve(o->k, n, buf, sizeof buf), "r") : NULL; float b[6] = {0}; int nv = 0;
    while (fp && fgets(line, sizeof line, fp)) { float v[3]; if (sscanf(line, "v %f %f %f", v, v + 1, v + 2) == 3) { for (int x = 0; x < 3; x++) { if (!nv || v[x] < b[x]) b[x] = v[x]; if (!nv || v[x] > b[3 + x]) b[3 + x] = v[x]; } nv++; } }
    if (fp) fclose(fp);
    O *vb = Oz(own(o, "vertexBuffer", "nvertexbuffer", 0, NULL)); SETV(vb, "bbox", b[0], b[1], b[2], b[3], b[4], b[5]);
}
JNIEXPORT void JNICALL Java_n4java_NMeshNode_setFilenameNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    O *o = O(h); char *n = js(e, a); mesh_file(o, n); free(n);
}
JNIEXPORT void JNICALL Java_n4java_NMeshNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NMeshScatter */
JNIEXPORT void JNICALL Java_n4java_NMeshScatter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NNode */
JNIEXPORT void JNICALL Java_n4java_NNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NOctElement */
JNIEXPORT void JNICALL Java_n4java_NOctElement_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.NOctree */
JNIEXPORT void JNICALL Java_n4java_NOctree_setSubdivNumNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "subdivNum", a); }
JNIEXPORT void JNICALL Java_n4java_NOctree_setVisualizeNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "visualize", a); }
JNIEXPORT void JNICALL Java_n4java_NOctree_addElementNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *el = O(a); ladd(O(h), a); seth(el, "octree", h); }
JNIEXPORT void JNICALL Java_n4java_NOctree_remElementNative(JNIEnv *e, jobject j, jlong h, jlong a) { ldel(O(h), a); }
JNIEXPORT void JNICALL Java_n4java_NOctree_updateElementNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jfloat c) { O *el = O(a); float *p = O(b)->f; SETV(el, "pos", p[0], p[1], p[2]); SETV(el, "size", c); ladd(O(h), a); }
JNIEXPORT void JNICALL Java_n4java_NOctree_balanceTreeNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); int live = 0; for (int i = 0; i < o->nlist; i++) if (Oz(o->list[i])) o->list[live++] = o->list[i]; o->nlist = live; }
JNIEXPORT jint JNICALL Java_n4java_NOctree_attachVisibleNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b)
{
    O *o = O(h); int n = 0;
    for (int i = 0; i < o->nlist; i++) { O *el = Oz(o->list[i]); if (el && in_view(e, b, el)) n++; }
    SETV(o, "visible", n); return n;
}
JNIEXPORT void JNICALL Java_n4java_NOctree_visualizeNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h); SETV(o, "visualized", o->nlist); }
JNIEXPORT jint JNICALL Java_n4java_NOctree_collectBoxNative(JNIEnv *e, jobject j, jlong h, jlong a, jfloat b, jobject c)
{
    /* indices of the elements within the given radius of the camera (inverse of the modelview) */
    O *o = O(h), *g = O(a); if ((*e)->ExceptionCheck(e)) return 0; short *buf = c ? (*e)->GetDirectBufferAddress(e, c) : NULL; jlong cap = c ? (*e)->GetDirectBufferCapacity(e, c) / 2 : 0; int n = 0;
    float m[16]; m_ident(m); P *mp = pfind(g, "matrix0"); for (int x = 0; mp && x < 16 && x < mp->n; x++) m[x] = (float)mp->v[x];
    m_invert_simple(m);
    for (int i = 0; i < o->nlist && n < cap; i++) {
        O *el = Oz(o->list[i]); if (!el) continue;
        double dx = getv(el, "pos", 0, 0) - m[12], dy = getv(el, "pos", 1, 0) - m[13], dz = getv(el, "pos", 2, 0) - m[14];
        if (sqrt(dx * dx + dy * dy + dz * dz) <= b + getv(el, "size", 0, 0)) buf[n++] = (short)getv(el, "index", 0, 0);
    }
    return n;
}
JNIEXPORT jint JNICALL Java_n4java_NOctree_collectVisibleNative(JNIEnv *e, jobject j, jlong h, jlong a, jobject b)
{
    /* indices (native-order shorts) of the elements whose sphere is in the gfx server's view volume */
    O *o = O(h); if ((*e)->ExceptionCheck(e)) return 0; short *buf = b ? (*e)->GetDirectBufferAddress(e, b) : NULL; jlong cap = b ? (*e)->GetDirectBufferCapacity(e, b) / 2 : 0; int n = 0;
    for (int i = 0; i < o->nlist && n < cap; i++) { O *el = Oz(o->list[i]); if (el && in_view(e, a, el)) buf[n++] = (short)getv(el, "index", 0, 0); }
    return n;
}
JNIEXPORT void JNICALL Java_n4java_NOctree_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NOpcodeShape */
JNIEXPORT jboolean JNICALL Java_n4java_NOpcodeShape_lineCheckNative(JNIEnv *e, jobject j, jlong h, jint a, jlong b, jlong c, jlong d)
{
    /* line against the shape's bounding sphere (shape space); the first hit goes into the report */
    O *o = O(h), *ln = O(c); double r = getv(o, "radius", 0, 0);
    float *p0 = ln->f, *p1 = ln->f + 3, dv[3] = {p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2]};
    double A = dv[0] * dv[0] + dv[1] * dv[1] + dv[2] * dv[2], B = 2 * (p0[0] * dv[0] + p0[1] * dv[1] + p0[2] * dv[2]),
           C = p0[0] * p0[0] + p0[1] * p0[1] + p0[2] * p0[2] - r * r, D2 = B * B - 4 * A * C;
    if (A <= 0 || D2 < 0) return JNI_FALSE;
    double t = (-B - sqrt(D2)) / (2 * A); if (t < 0) t = (-B + sqrt(D2)) / (2 * A);
    if (t < 0 || t > 1) return JNI_FALSE;
    O *rep = Oz(d);
    if (rep) {
        double x = p0[0] + t * dv[0], y = p0[1] + t * dv[1], z = p0[2] + t * dv[2], l = sqrt(x * x + y * y + z * z);
        SETV(rep, "contact", x, y, z); if (l > 0) SETV(rep, "co1_normal", x / l, y / l, z / l);
    }
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NOpcodeShape_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NPEmitter */
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setTimesNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "times", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setLifetimeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "lifetime", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getLifetimeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "lifetime", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setFreqNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "freq", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getFreqNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "freq", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setMaxFreqNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "maxFreq", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getMaxFreqNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "maxFreq", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setSpeedNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "speed", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getSpeedNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "speed", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setFrictionNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "friction", a); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setGlobalScaleNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "globalScale", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getGlobalScaleNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "globalScale", 0, 1); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setSpinNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "spin", a); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setSizeRandomNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "sizeRandom", a); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setDistRandomNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "distRandom", a); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setGlobalColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "globalColor", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setAccelNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "accel", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setInnerConeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "innerCone", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getInnerConeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "innerCone", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPEmitter_setOuterConeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "outerCone", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NPEmitter_getOuterConeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "outerCone", 0, 0); }
JNIEXPORT jlong JNICALL Java_n4java_NPEmitter_getBoundingBoxNative(JNIEnv *e, jobject j, jlong h)
{
    /* the emitter's reach: speed * lifetime around its origin */
    O *o = O(h); float r = (float)(getv(o, "speed", 0, 0) * getv(o, "lifetime", 0, 0)); float b[6] = {-r, -r, -r, r, r, r};
    return own(o, "bbox", "bbox3", 6, b);
}
JNIEXPORT void JNICALL Java_n4java_NPEmitter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NPRender */
JNIEXPORT void JNICALL Java_n4java_NPRender_setStretchNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "stretch", a); }
JNIEXPORT jboolean JNICALL Java_n4java_NPRender_getStretchNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "stretch", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPRender_beginKeysNative(JNIEnv *e, jobject j, jlong h, jint a) { O *o = O(h); SETV(o, "numKeys", a); SETV(o, "keying", 1); }
JNIEXPORT void JNICALL Java_n4java_NPRender_setKeyNative(JNIEnv *e, jobject j, jlong h, jint a, jfloat b, jfloat c, jfloat d, jfloat f, jfloat g, jfloat i) { char k[32]; SETV(O(h), ik(k, "key", a), b, c, d, f, g, i); }
JNIEXPORT void JNICALL Java_n4java_NPRender_endKeysNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "keying", 0); }
JNIEXPORT jint JNICALL Java_n4java_NPRender_getNumKeysNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "numKeys", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NPRender_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NPServEmitter */
JNIEXPORT void JNICALL Java_n4java_NPServEmitter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NParticleServer */
JNIEXPORT void JNICALL Java_n4java_NParticleServer_triggerNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "triggers", getv(O(h), "triggers", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NParticleServer_evictContextsNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "evictions", getv(O(h), "evictions", 0, 0) + 1); }
JNIEXPORT jint JNICALL Java_n4java_NParticleServer_getUniqueSystemKeyNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); int k = (int)getv(o, "uniqueSystemKey", 0, 0) + 1; SETV(o, "uniqueSystemKey", k); return k; }
JNIEXPORT void JNICALL Java_n4java_NParticleServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NPointEmitter */
JNIEXPORT void JNICALL Java_n4java_NPointEmitter_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NPrimitiveServer */
JNIEXPORT void JNICALL Java_n4java_NPrimitiveServer_beginNative(JNIEnv *e, jobject j, jlong h, jint a) { O *o = O(h); SETV(o, "primitive", a); SETV(o, "coords", 0); }
JNIEXPORT void JNICALL Java_n4java_NPrimitiveServer_coordNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { O *o = O(h); SETV(o, "coords", getv(o, "coords", 0, 0) + 1); SETV(o, "coord", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NPrimitiveServer_endNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "primitives", getv(o, "primitives", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NPrimitiveServer_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "color", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NPrimitiveServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NQuadBubble */
JNIEXPORT jlong JNICALL Java_n4java_NQuadBubble_NQuadBubbleNative(JNIEnv *e, jobject j) { O *o = mk("nquadbubble"); SETV(o, "color", 1, 1, 1); SETV(o, "alpha", 1); SETV(o, "uv", 1, 1, 0, 0); return o->h; }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setLocationNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "location", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "color", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setAlphaNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "alpha", a); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setDimensionNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "dimension", a, b); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setUVNative__JFFFF(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "uv", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setUVNative__JIFFFF(JNIEnv *e, jobject j, jlong h, jint a, jfloat b, jfloat c, jfloat d, jfloat f) { char k[32]; snprintf(k, sizeof k, "uv%d", a); SETV(O(h), k, b, c, d, f); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setMarginNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "margin", a, b); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_setQuadNumberNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "quadNumber", a); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_attachNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "attached", getv(o, "attached", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NQuadBubble_finalizeNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = Oz(h); O *pool = o ? Oz(geth(o, "pool")) : NULL;
    if (pool) SETV(pool, "bubbles", getv(pool, "bubbles", 0, 1) - 1);
    destroy(o);
}

/* n4java.NRState */
JNIEXPORT jlong JNICALL Java_n4java_NRState_NRStateNative(JNIEnv *e, jobject j) { return mk("nrstate")->h; }
JNIEXPORT void JNICALL Java_n4java_NRState_setNative__JII(JNIEnv *e, jobject j, jlong h, jint a, jint b) { char k[32]; SETV(O(h), ik(k, "state", a), b); }
JNIEXPORT void JNICALL Java_n4java_NRState_setNative__JIF(JNIEnv *e, jobject j, jlong h, jint a, jfloat b) { char k[32]; SETV(O(h), ik(k, "state", a), b); }
JNIEXPORT void JNICALL Java_n4java_NRState_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.NRoot */
JNIEXPORT jlong JNICALL Java_n4java_NRoot_addRefNative(JNIEnv *e, jobject j, jlong h) { return ++O(h)->refs; }
JNIEXPORT jlong JNICALL Java_n4java_NRoot_getRefCountNative(JNIEnv *e, jobject j, jlong h) { return O(h)->refs; }
JNIEXPORT jlong JNICALL Java_n4java_NRoot_getNebulaClassNative(JNIEnv *e, jobject j, jlong h) { return H(classnode(O(h))); }
JNIEXPORT jlong JNICALL Java_n4java_NRoot_getParentNative(JNIEnv *e, jobject j, jlong h) { return H(O(h)->par); }
JNIEXPORT jlong JNICALL Java_n4java_NRoot_getHeadNative(JNIEnv *e, jobject j, jlong h) { return H(O(h)->head); }
JNIEXPORT jlong JNICALL Java_n4java_NRoot_getSuccNative(JNIEnv *e, jobject j, jlong h) { return H(O(h)->next); }
JNIEXPORT jstring JNICALL Java_n4java_NRoot_getNameNative(JNIEnv *e, jobject j, jlong h) { return jstr(e, O(h)->name ? O(h)->name : ""); }
JNIEXPORT jstring JNICALL Java_n4java_NRoot_getFullNameNative(JNIEnv *e, jobject j, jlong h) { char buf[1024]; fullname(O(h), buf, sizeof buf); return jstr(e, buf); }
JNIEXPORT jboolean JNICALL Java_n4java_NRoot_releaseNative(JNIEnv *e, jobject j, jlong h) { return rel(O(h)); }
JNIEXPORT void JNICALL Java_n4java_NRoot_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSceneGraph2 */
JNIEXPORT jboolean JNICALL Java_n4java_NSceneGraph2_beginSceneNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h); setl(o, "view", a); SETV(o, "attached", 0); SETV(o, "inScene", 1); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_n4java_NSceneGraph2_attachNative(JNIEnv *e, jobject j, jlong h, jlong a, jint b) { O *o = O(h); if (!Oz(a)) return JNI_FALSE; SETV(o, "attached", getv(o, "attached", 0, 0) + 1); SETV(o, "clear", b); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_n4java_NSceneGraph2_endSceneNative(JNIEnv *e, jobject j, jlong h, jboolean a) { O *o = O(h); SETV(o, "inScene", 0); SETV(o, "frames", getv(o, "frames", 0, 0) + 1); SETV(o, "swap", a); }
JNIEXPORT void JNICALL Java_n4java_NSceneGraph2_endSceneProfileNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "profile", a); }
JNIEXPORT void JNICALL Java_n4java_NSceneGraph2_attachBufferNative(JNIEnv *e, jobject j, jlong h, jobject a, jint b) { O *o = O(h); SETV(o, "bufferFormat", b, a && !(*e)->ExceptionCheck(e) ? (double)(*e)->GetDirectBufferCapacity(e, a) : 0); }
JNIEXPORT void JNICALL Java_n4java_NSceneGraph2_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NScriptServer */
JNIEXPORT jboolean JNICALL Java_n4java_NScriptServer_triggerNative(JNIEnv *e, jobject j, jlong h) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_n4java_NScriptServer_runScriptNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* a script file's node lines are run ("new <class> <path>", "sel <path>", ".setfilename <mesh file>" on a mesh
       node, from the kernel's working node); other lines, and scripts that are not there, are accepted and not run */
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a), buf[1024], line[512], w1[256], w2[512];
    SETS(o, "lastScript", a);
    FILE *fp = n && k ? fopen(resolve(k, n, buf, sizeof buf), "r") : NULL; O *sel = k ? k->cwd : NULL;
    while (fp && fgets(line, sizeof line, fp)) {
        if (sscanf(line, "new %255s %511s", w1, w2) == 2) walk(k, w2, w1);
        else if (sscanf(line, "sel %511s", w2) == 1) { O *s2 = walk(k, w2, NULL); if (s2) sel = s2; }
        else if (sscanf(line, ".setfilename %511s", w2) == 1 && sel && !strcmp(sel->cls, "nmeshnode")) mesh_file(sel, w2);
    }
    if (fp) fclose(fp);
    free(n); return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_n4java_NScriptServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NShaderManager */
JNIEXPORT void JNICALL Java_n4java_NShaderManager_shaderInstanceNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* the shader instance goes into the current working node, as "shader" */
    O *o = O(h); K *k = o->k ? o->k : lastK; O *s = k ? walk(k, "shader", "nshadernode") : NULL;
    if (s) SETS(s, "instance", a);
}
JNIEXPORT void JNICALL Java_n4java_NShaderManager_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NShaderNode */
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setRenderPriNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "renderPri", a); }
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getRenderPriNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "renderPri", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setNumStagesNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "numStages", a); }
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getNumStagesNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "numStages", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_setColorOpNative(JNIEnv *e, jobject j, jlong h, jint a, jstring b) { char k[32]; SETS(O(h), ik(k, "colorOp", a), b); return a >= 0 && a < 8; }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_setAlphaOpNative(JNIEnv *e, jobject j, jlong h, jint a, jstring b) { char k[32]; SETS(O(h), ik(k, "alphaOp", a), b); return a >= 0 && a < 8; }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_beginTUnitNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "tunit", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_endTUnitNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "tunit", -1); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setAddressNative(JNIEnv *e, jobject j, jlong h, jint a, jint b) { char k[32]; SETV(O(h), ik(k, "address", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setMinMagFilterNative(JNIEnv *e, jobject j, jlong h, jint a, jint b) { char k[32]; SETV(O(h), ik(k, "minMagFilter", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setTexCoordSrcNative(JNIEnv *e, jobject j, jlong h, jint a) { char k[32]; O *o = O(h); SETV(o, ik(k, "texCoordSrc", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setConstNative(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; setl(O(h), ik(k, "const", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setEnableTransformNative(JNIEnv *e, jobject j, jlong h, jboolean a) { char k[32]; O *o = O(h); SETV(o, ik(k, "enableTransform", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setMatrixNative(JNIEnv *e, jobject j, jlong h, jlong a) { char k[32]; O *o = O(h); setl(o, ik(k, "matrix", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_txyzNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { char k[32]; O *o = O(h); setl(o, ik(k, "t", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_txyzNative__JIJ(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; setl(O(h), ik(k, "t", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_rxyzNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { char k[32]; O *o = O(h); setl(o, ik(k, "r", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_rxyzNative__JIJ(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; setl(O(h), ik(k, "r", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_sxyzNative__JJ(JNIEnv *e, jobject j, jlong h, jlong a) { char k[32]; O *o = O(h); setl(o, ik(k, "s", (int)getv(o, "tunit", 0, 0)), a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_sxyzNative__JIJ(JNIEnv *e, jobject j, jlong h, jint a, jlong b) { char k[32]; setl(O(h), ik(k, "s", a), b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_getAddressNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c)
{
    /* asks for texture unit a, stage b: the answer has no way back through this signature */
    char k[32]; SETV(O(h), "lastQuery", a, b, getv(O(h), ik(k, "address", b), 0, 0));
}
JNIEXPORT void JNICALL Java_n4java_NShaderNode_getMinMagFilterNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c) { char k[32]; SETV(O(h), "lastQuery", a, b, getv(O(h), ik(k, "minMagFilter", b), 0, 0)); }
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getTexCoordSrcNative(JNIEnv *e, jobject j, jlong h, jint a) { char k[32]; return (jint)getv(O(h), ik(k, "texCoordSrc", a), 0, 0); }
JNIEXPORT jlong JNICALL Java_n4java_NShaderNode_getConstNative(JNIEnv *e, jobject j, jlong h, jint a) { char k[32]; return ownp(O(h), ik(k, "const", a), "vector4"); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_getEnableTransformNative(JNIEnv *e, jobject j, jlong h, jint a) { char k[32]; return getv(O(h), ik(k, "enableTransform", a), 0, 0) != 0; }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setDiffuseNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "diffuse", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setEmissiveNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "emissive", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setAmbientNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "ambient", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setLightEnableNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "lightEnable", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setAlphaEnableNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "alphaEnable", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setZWriteEnableNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "zWriteEnable", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setFogEnableNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "fogEnable", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setAlphaBlendNative(JNIEnv *e, jobject j, jlong h, jint a, jint b) { SETV(O(h), "alphaBlend", a, b); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setZFuncNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "zFunc", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setCullModeNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "cullMode", a); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_setColorMaterialNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "colorMaterial", a); }
JNIEXPORT jlong JNICALL Java_n4java_NShaderNode_getDiffuseNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "diffuse", "vector4"); }
JNIEXPORT jlong JNICALL Java_n4java_NShaderNode_getEmissiveNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "emissive", "vector4"); }
JNIEXPORT jlong JNICALL Java_n4java_NShaderNode_getAmbientNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "ambient", "vector4"); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_getLightEnableNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "lightEnable", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_getAlphaEnableNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "alphaEnable", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_getZWriteEnableNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "zWriteEnable", 0, 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NShaderNode_getFogEnableNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "fogEnable", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_getAlphaBlendNative(JNIEnv *e, jobject j, jlong h, jint a, jint b)
{
    /* the pair set with setAlphaBlend goes back only as the query record (ints are passed by value) */
    SETV(O(h), "lastQuery", a, b, getv(O(h), "alphaBlend", 0, 0), getv(O(h), "alphaBlend", 1, 0));
}
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getZFuncNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "zFunc", 0, 0); }
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getCullModeNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "cullMode", 0, 0); }
JNIEXPORT jint JNICALL Java_n4java_NShaderNode_getColorMaterialNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "colorMaterial", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NShaderNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NShadowServer */
JNIEXPORT void JNICALL Java_n4java_NShadowServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSound */
JNIEXPORT void JNICALL Java_n4java_NSound_setTimeStampNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "timeStamp", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getTimeStampNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "timeStamp", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setIdNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "id", a); }
JNIEXPORT jint JNICALL Java_n4java_NSound_getIdNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "id", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setPriorityNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "priority", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getPriorityNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "priority", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setVolumeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "volume", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getVolumeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "volume", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setFreqNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "freq", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getFreqNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "freq", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setPositionNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "position", a); }
JNIEXPORT void JNICALL Java_n4java_NSound_getPositionNative(JNIEnv *e, jobject j, jlong h, jlong a) { getl(e, O(h), "position", a); }
JNIEXPORT void JNICALL Java_n4java_NSound_setVelocityNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "velocity", a); }
JNIEXPORT void JNICALL Java_n4java_NSound_getVelocityNative(JNIEnv *e, jobject j, jlong h, jlong a) { getl(e, O(h), "velocity", a); }
JNIEXPORT void JNICALL Java_n4java_NSound_setMinDistanceNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "minDistance", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getMinDistanceNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "minDistance", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_setMaxDistanceNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "maxDistance", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound_getMaxDistanceNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "maxDistance", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSound2 */
JNIEXPORT void JNICALL Java_n4java_NSound2_setIdNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "id", a); }
JNIEXPORT jint JNICALL Java_n4java_NSound2_getIdNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "id", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setPriorityNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "priority", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound2_getPriorityNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "priority", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setVolumeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "volume", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound2_getVolumeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "volume", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setPositionNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "position", a); }
JNIEXPORT jlong JNICALL Java_n4java_NSound2_getPositionNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "position", "vector3"); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setVelocityNative(JNIEnv *e, jobject j, jlong h, jlong a) { setl(O(h), "velocity", a); }
JNIEXPORT jlong JNICALL Java_n4java_NSound2_getVelocityNative(JNIEnv *e, jobject j, jlong h) { return ownp(O(h), "velocity", "vector3"); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setMinDistanceNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "minDistance", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound2_getMinDistanceNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "minDistance", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound2_setMaxDistanceNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "maxDistance", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSound2_getMaxDistanceNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "maxDistance", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSound2_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSoundNode */
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setFileNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "file", a); }
JNIEXPORT jstring JNICALL Java_n4java_NSoundNode_getFileNative(JNIEnv *e, jobject j, jlong h) { return jstr(e, gets(O(h), "file")); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setAmbientNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "ambient", a); }
JNIEXPORT jboolean JNICALL Java_n4java_NSoundNode_getAmbientNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "ambient", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setDopplerNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "doppler", a); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setLoopingNative(JNIEnv *e, jobject j, jlong h, jboolean a) { SETV(O(h), "looping", a); }
JNIEXPORT jboolean JNICALL Java_n4java_NSoundNode_getLoopingNative(JNIEnv *e, jobject j, jlong h) { return (jboolean)getv(O(h), "looping", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setPriorityNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "priority", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSoundNode_getPriorityNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "priority", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setVolumeNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "volume", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSoundNode_getVolumeNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "volume", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setFrequencyNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "frequency", a); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setMinMaxDistNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { O *o = O(h); SETV(o, "minDist", a); SETV(o, "maxDist", b); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_startNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "playing", 1); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_stopNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "playing", 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setSequencerNative(JNIEnv *e, jobject j, jlong h, jlong a) { seth(O(h), "sequencer", a); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_setClusterNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "cluster", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NSoundNode_getSoundLengthNative(JNIEnv *e, jobject j, jlong h)
{
    /* length of a RIFF/WAVE file: data bytes / bytes per second */
    O *o = O(h); const char *n = gets(o, "file"); char buf[1024]; unsigned char hd[44]; double len = 0;
    FILE *fp = n ? fopen(resolve(o->k, n, buf, sizeof buf), "rb") : NULL;
    if (fp && fread(hd, 1, 44, fp) == 44 && !memcmp(hd, "RIFF", 4)) {
        unsigned bps = hd[28] | hd[29] << 8 | hd[30] << 16 | (unsigned)hd[31] << 24, data = hd[40] | hd[41] << 8 | hd[42] << 16 | (unsigned)hd[43] << 24;
        if (bps) len = (double)data / bps;
    }
    if (fp) fclose(fp);
    return (jfloat)len;
}
JNIEXPORT jfloat JNICALL Java_n4java_NSoundNode_getMaxDistNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "maxDist", 0, 0); }
JNIEXPORT jfloat JNICALL Java_n4java_NSoundNode_getMinDistNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "minDist", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NSoundNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpFont */
JNIEXPORT jboolean JNICALL Java_n4java_NSpFont_loadNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jstring c) { char *n = js(e, a), *f = js(e, b), *s = js(e, c); font_load(O(h), n, f, s); free(n); free(f); free(s); return JNI_TRUE; }
JNIEXPORT jint JNICALL Java_n4java_NSpFont_getHeightNative(JNIEnv *e, jobject j, jlong h) { return font_height(O(h)); }
JNIEXPORT jint JNICALL Java_n4java_NSpFont_getCharWidthNative(JNIEnv *e, jobject j, jlong h, jchar a) { return char_width(font_height(O(h)), a); }
JNIEXPORT jint JNICALL Java_n4java_NSpFont_getUTFStringWidthNative(JNIEnv *e, jobject j, jlong h, jstring a) { return str_width(e, O(h), a); }
JNIEXPORT jint JNICALL Java_n4java_NSpFont_getAscentNative(JNIEnv *e, jobject j, jlong h) { return (font_height(O(h)) * 4 + 4) / 5; }
JNIEXPORT void JNICALL Java_n4java_NSpFont_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpFontServer */
JNIEXPORT jlong JNICALL Java_n4java_NSpFontServer_newTextureLinkNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b)
{
    /* a link node named by the key, pointing at the font's texture */
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a), *key = js(e, b);
    O *font = n ? child(o, n) : NULL, *l = NULL;
    if (font && key && k) {
        l = child(o, key); if (!l) l = mknode(k, o, "nlinknode", key);
        char path[1024]; fullname(font, path, sizeof path); sets(l, "target", path);
    }
    free(n); free(key); return H(l);
}
JNIEXPORT jboolean JNICALL Java_n4java_NSpFontServer_addFontNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jstring c)
{
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a), *f = js(e, b), *s = js(e, c);
    O *font = NULL;
    if (n && k) { font = child(o, n); if (!font) font = mknode(k, o, "nspfont", n); font_load(font, n, f, s); }
    free(n); free(f); free(s); return font != NULL;
}
JNIEXPORT jlong JNICALL Java_n4java_NSpFontServer_getFontNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *n = js(e, a); O *f = n ? child(O(h), n) : NULL; free(n); return H(f); }
JNIEXPORT jboolean JNICALL Java_n4java_NSpFontServer_isFontNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *n = js(e, a); O *f = n ? child(O(h), n) : NULL; free(n); return f != NULL; }
JNIEXPORT void JNICALL Java_n4java_NSpFontServer_dumpNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    char *p = js(e, a); FILE *fp = p ? fopen(p, "w") : NULL;
    for (O *f = O(h)->head; fp && f; f = f->next)
        if (!strcmp(f->cls, "nspfont")) fprintf(fp, "%s %s height=%d\n", f->name, gets(f, "file") ? gets(f, "file") : "-", font_height(f));
    if (fp) fclose(fp);
    free(p);
}
JNIEXPORT void JNICALL Java_n4java_NSpFontServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpImageMesh */
JNIEXPORT void JNICALL Java_n4java_NSpImageMesh_setNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d, jfloat f, jfloat g, jfloat i, jfloat k)
{
    /* the four screen corners of the image */
    SETV(O(h), "corners", a, b, c, d, f, g, i, k);
}
JNIEXPORT void JNICALL Java_n4java_NSpImageMesh_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "color", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NSpImageMesh_setAlphaNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "alpha", a); }
JNIEXPORT void JNICALL Java_n4java_NSpImageMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpImageServer */
JNIEXPORT jint JNICALL Java_n4java_NSpImageServer_getImageWidthNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *n = js(e, a), buf[1024]; int w = 0, hh = 0; if (n) image_size(resolve(O(h)->k, n, buf, sizeof buf), &w, &hh); free(n); return w; }
JNIEXPORT jint JNICALL Java_n4java_NSpImageServer_getImageHeightNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *n = js(e, a), buf[1024]; int w = 0, hh = 0; if (n) image_size(resolve(O(h)->k, n, buf, sizeof buf), &w, &hh); free(n); return hh; }
JNIEXPORT jboolean JNICALL Java_n4java_NSpImageServer_cutOutImageNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jstring c)
{
    /* image a is cut into the two named parts b and c: kept as child image nodes */
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a), *x = js(e, b), *y = js(e, c);
    jboolean ok = n && x && y && k;
    if (ok) { char *parts[2] = {x, y}; for (int i = 0; i < 2; i++) { O *im = child(o, parts[i]); if (!im) im = mknode(k, o, "nspimage", parts[i]); sets(im, "source", n); } }
    free(n); free(x); free(y); return ok;
}
JNIEXPORT jlong JNICALL Java_n4java_NSpImageServer_loadCutOutImageNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jstring c)
{
    O *o = O(h); K *k = o->k ? o->k : lastK; char *n = js(e, a), *x = js(e, b), *y = js(e, c); O *im = NULL;
    if (n && x && y && k) { char *parts[2] = {x, y}; for (int i = 0; i < 2; i++) { im = child(o, parts[i]); if (!im) im = mknode(k, o, "nspimage", parts[i]); sets(im, "source", n); } im = child(o, x); }
    free(n); free(x); free(y); return H(im);
}
JNIEXPORT jlong JNICALL Java_n4java_NSpImageServer_newCutOutImageInstanceNative(JNIEnv *e, jobject j, jlong h, jstring a, jstring b, jlong c)
{
    O *o = O(h); K *k = o->k ? o->k : lastK; char *t = js(e, a), *mt = js(e, b); O *im = NULL;
    if (t && k) { im = mknode(k, o, "nspimagemesh", t); sets(im, "material", mt); seth(im, "shader", c); }
    free(t); free(mt); return H(im);
}
JNIEXPORT void JNICALL Java_n4java_NSpImageServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpQuadPoolMesh */
JNIEXPORT void JNICALL Java_n4java_NSpQuadPoolMesh_addQuadBubbleNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *b = O(a); seth(b, "pool", h); SETV(o, "bubbles", getv(o, "bubbles", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NSpQuadPoolMesh_removeQuadBubbleNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *b = O(a); if (geth(b, "pool") == h) { seth(b, "pool", 0); SETV(o, "bubbles", getv(o, "bubbles", 0, 0) - 1); } }
JNIEXPORT void JNICALL Java_n4java_NSpQuadPoolMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpStringMesh */
JNIEXPORT jint JNICALL Java_n4java_NSpStringMesh_setNumberNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jchar c)
{
    char t[64]; snprintf(t, sizeof t, "%0*d", c < 32 ? (int)c : 0, b); SETV(O(h), "index", a);
    O *o = O(h); sets(o, "text", t); return cstr_width(font_by_name(o->k, gets(o, "fontName")), t);
}
JNIEXPORT jint JNICALL Java_n4java_NSpStringMesh_setTimeNative(JNIEnv *e, jobject j, jlong h, jchar a, jfloat b)
{
    char t[64]; int cs = (int)(b * 100 + 0.5f); snprintf(t, sizeof t, "%d:%02d.%02d", cs / 6000, cs / 100 % 60, cs % 100);
    O *o = O(h); sets(o, "text", t); return cstr_width(font_by_name(o->k, gets(o, "fontName")), t);
}
JNIEXPORT jint JNICALL Java_n4java_NSpStringMesh_setUTFStringNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *t = js(e, a); O *o = O(h); sets(o, "text", t); jint w = cstr_width(font_by_name(o->k, gets(o, "fontName")), t); free(t); return w; }
JNIEXPORT void JNICALL Java_n4java_NSpStringMesh_setFontNameNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "fontName", a); }
JNIEXPORT void JNICALL Java_n4java_NSpStringMesh_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { SETV(O(h), "color", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NSpStringMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpStringPoolMesh */
JNIEXPORT void JNICALL Java_n4java_NSpStringPoolMesh_setFontNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "font", a); }
JNIEXPORT void JNICALL Java_n4java_NSpStringPoolMesh_addStringBubbleNative(JNIEnv *e, jobject j, jlong h, jlong a)
{
    O *o = O(h), *b = O(a); seth(b, "pool", h); SETV(o, "bubbles", getv(o, "bubbles", 0, 0) + 1);
    const char *t = gets(b, "text"); if (t) { char *c = strdup(t); bubble_text(b, c); free(c); }
}
JNIEXPORT void JNICALL Java_n4java_NSpStringPoolMesh_removeStringBubbleNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h), *b = O(a); if (geth(b, "pool") == h) { seth(b, "pool", 0); SETV(o, "bubbles", getv(o, "bubbles", 0, 0) - 1); } }
JNIEXPORT void JNICALL Java_n4java_NSpStringPoolMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpTextCursorMesh */
JNIEXPORT void JNICALL Java_n4java_NSpTextCursorMesh_setHeightNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "height", a); }
JNIEXPORT void JNICALL Java_n4java_NSpTextCursorMesh_setColorNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c, jint d) { SETV(O(h), "color", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NSpTextCursorMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpWindowBackMesh */
JNIEXPORT void JNICALL Java_n4java_NSpWindowBackMesh_setSizeNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "size", a, b); }
JNIEXPORT jfloat JNICALL Java_n4java_NSpWindowBackMesh_getWNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "size", 0, 0); }
JNIEXPORT jfloat JNICALL Java_n4java_NSpWindowBackMesh_getHNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "size", 1, 0); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBackMesh_setColorNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c, jint d) { SETV(O(h), "color", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBackMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpWindowBorderMesh */
JNIEXPORT void JNICALL Java_n4java_NSpWindowBorderMesh_setSizeNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { SETV(O(h), "size", a, b); }
JNIEXPORT jfloat JNICALL Java_n4java_NSpWindowBorderMesh_getWNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "size", 0, 0); }
JNIEXPORT jfloat JNICALL Java_n4java_NSpWindowBorderMesh_getHNative(JNIEnv *e, jobject j, jlong h) { return (jfloat)getv(O(h), "size", 1, 0); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBorderMesh_setHighColorNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c, jint d) { SETV(O(h), "highColor", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBorderMesh_setLowColorNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jint c, jint d) { SETV(O(h), "lowColor", a, b, c, d); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBorderMesh_setWidthRatioNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "widthRatio", a); }
JNIEXPORT void JNICALL Java_n4java_NSpWindowBorderMesh_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpaceServer */
JNIEXPORT jint JNICALL Java_n4java_NSpaceServer_attachSpaceNative(JNIEnv *e, jobject j, jlong h, jlong a) { return space_attach(O(h), a, "space"); }
JNIEXPORT jint JNICALL Java_n4java_NSpaceServer_attachHaloNative(JNIEnv *e, jobject j, jlong h, jlong a) { return space_attach(O(h), a, "halo"); }
JNIEXPORT jint JNICALL Java_n4java_NSpaceServer_attachCloudNative(JNIEnv *e, jobject j, jlong h, jlong a) { return space_attach(O(h), a, "cloud"); }
JNIEXPORT jint JNICALL Java_n4java_NSpaceServer_attachSkyNative(JNIEnv *e, jobject j, jlong h, jlong a) { return space_attach(O(h), a, "sky"); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_attachFogNative(JNIEnv *e, jobject j, jlong h, jlong a) { space_attach(O(h), a, "fog"); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_addSpriteNative(JNIEnv *e, jobject j, jlong h, jlong a, jstring b, jstring c) { O *o = O(h); char k[32]; int n = (int)getv(o, "sprites", 0, 0); SETV(o, "sprites", n + 1); setl(o, ik(k, "sprite", n), a); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_beginSkyNative(JNIEnv *e, jobject j, jlong h, jlong a, jstring b, jstring c) { O *o = O(h); setl(o, "skyMatrix", a); SETS(o, "fog", b); SETS(o, "fogTexture", c); SETV(o, "inSky", 1); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_endSkyNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "inSky", 0); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_addPlanetHaloNative(JNIEnv *e, jobject j, jlong h, jlong a, jfloat b, jfloat c, jfloat d, jstring f, jstring g, jstring i)
{
    O *o = O(h); char k[32]; int n = (int)getv(o, "halos", 0, 0); SETV(o, "halos", n + 1);
    setl(o, ik(k, "halo", n), a); sprintf(k, "haloSize%d", n); SETV(o, k, b, c, d);
    sprintf(k, "haloSun%d", n); SETS(o, k, f); sprintf(k, "haloMaterial%d", n); SETS(o, k, g); sprintf(k, "haloTexture%d", n); SETS(o, k, i);
}
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_releaseSpaceNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "sprites", 0); SETV(o, "halos", 0); SETV(o, "inSky", 0); }
JNIEXPORT void JNICALL Java_n4java_NSpaceServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpecialFxServer */
JNIEXPORT void JNICALL Java_n4java_NSpecialFxServer_beginNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "inFx", 1); }
JNIEXPORT void JNICALL Java_n4java_NSpecialFxServer_endNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h); SETV(o, "inFx", 0); seth(o, "sceneGraph", a); }
JNIEXPORT void JNICALL Java_n4java_NSpecialFxServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NSpriteRender */
JNIEXPORT void JNICALL Java_n4java_NSpriteRender_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NStringBubble */
JNIEXPORT jlong JNICALL Java_n4java_NStringBubble_NStringBubbleNative(JNIEnv *e, jobject j) { O *o = mk("nstringbubble"); SETV(o, "color", 1, 1, 1); SETV(o, "alpha", 1); return o->h; }
JNIEXPORT jint JNICALL Java_n4java_NStringBubble_setNumberNative(JNIEnv *e, jobject j, jlong h, jint a, jint b, jchar c)
{
    /* the number, written with at least `digits` digits */
    char t[64]; snprintf(t, sizeof t, "%0*d", c < 32 ? (int)c : 0, b); SETV(O(h), "index", a); return bubble_text(O(h), t);
}
JNIEXPORT jint JNICALL Java_n4java_NStringBubble_setTimeNative(JNIEnv *e, jobject j, jlong h, jchar a, jfloat b)
{
    /* seconds as m:ss.hh */
    char t[64]; int cs = (int)(b * 100 + 0.5f); snprintf(t, sizeof t, "%d:%02d.%02d", cs / 6000, cs / 100 % 60, cs % 100);
    SETV(O(h), "index", a); return bubble_text(O(h), t);
}
JNIEXPORT jint JNICALL Java_n4java_NStringBubble_setUTFStringNative(JNIEnv *e, jobject j, jlong h, jstring a) { char *t = js(e, a); jint w = bubble_text(O(h), t ? t : ""); free(t); return w; }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_setColorNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "color", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_setAlphaNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "alpha", a); }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_setLocationNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { SETV(O(h), "location", a, b, c); }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_setHeightNative(JNIEnv *e, jobject j, jlong h, jfloat a) { SETV(O(h), "height", a); }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_attachNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "attached", getv(o, "attached", 0, 0) + 1); }
JNIEXPORT void JNICALL Java_n4java_NStringBubble_finalizeNative(JNIEnv *e, jobject j, jlong h)
{
    O *o = Oz(h); O *pool = o ? Oz(geth(o, "pool")) : NULL;
    if (pool) SETV(pool, "bubbles", getv(pool, "bubbles", 0, 1) - 1);
    destroy(o);
}

/* n4java.NTectonicusServer */
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_setFirstPatternShaderScriptNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "firstPatternShaderScript", a); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_setNextPatternShaderScriptNative(JNIEnv *e, jobject j, jlong h, jstring a) { SETS(O(h), "nextPatternShaderScript", a); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_beginTerrainNative(JNIEnv *e, jobject j, jlong h, jstring a) { O *o = O(h); SETS(o, "terrain", a); SETV(o, "pieces", 0); SETV(o, "built", 0); SETV(o, "ground", 0); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_addTerrainNative(JNIEnv *e, jobject j, jlong h, jstring a, jlong b)
{
    /* a flat ground at the lowest piece's height */
    O *o = O(h); int n = (int)getv(o, "pieces", 0, 0); float y = O(b)->f[13]; char k[32];
    SETS(o, ik(k, "model", n), a); SETV(o, "pieces", n + 1); if (!n || y < getv(o, "ground", 0, 0)) SETV(o, "ground", y);
}
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_endTerrainNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "built", 0); }
JNIEXPORT jboolean JNICALL Java_n4java_NTectonicusServer_buildTerrainStepByStepNative(JNIEnv *e, jobject j, jlong h)
{
    /* one piece per step; true once all are built */
    O *o = O(h); int b = (int)getv(o, "built", 0, 0), n = (int)getv(o, "pieces", 0, 0); if (b < n) SETV(o, "built", ++b); return b >= n;
}
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_releaseTerrainNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "pieces", 0); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_visualizeFaceNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { O *o = O(h); float *p = O(a)->f; SETV(o, "face", p[0], p[1], p[2]); seth(o, "faceShape", b); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_attachTerrainNative(JNIEnv *e, jobject j, jlong h, jlong a) { seth(O(h), "sceneGraph", a); }
JNIEXPORT jfloat JNICALL Java_n4java_NTectonicusServer_retrieveHeightNative(JNIEnv *e, jobject j, jlong h, jlong a) { O *o = O(h); return (jfloat)(O(a)->f[1] - getv(o, "ground", 0, 0)); }
JNIEXPORT jfloat JNICALL Java_n4java_NTectonicusServer_retrieveTerrainHeightNative(JNIEnv *e, jobject j, jlong h, jlong a) { return (jfloat)getv(O(h), "ground", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_retrieveSurfacePosNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { O *o = O(h); float *s = O(a)->f, *d = O(b)->f; d[0] = s[0]; d[1] = (float)getv(o, "ground", 0, 0); d[2] = s[2]; }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_getLowestPointNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jfloat c) { O *o = O(h); float *s = O(a)->f, *d = O(b)->f; d[0] = s[0]; d[1] = (float)getv(o, "ground", 0, 0); d[2] = s[2]; }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_retrieveNormalNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b) { O(h); O(a); float *d = O(b)->f; d[0] = 0; d[1] = 1; d[2] = 0; }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_findIntersectionWithLineNative(JNIEnv *e, jobject j, jlong h, jlong a, jlong b, jlong c)
{
    /* where the segment a-b crosses the ground: written into b, the ground's normal into c */
    O *o = O(h); float *p = O(a)->f, *q = O(b)->f, *n = O(c)->f; double g = getv(o, "ground", 0, 0);
    if ((p[1] - g) * (q[1] - g) <= 0 && p[1] != q[1]) { double t = (p[1] - g) / (p[1] - q[1]); for (int x = 0; x < 3; x++) q[x] = (float)(p[x] + t * (q[x] - p[x])); }
    n[0] = 0; n[1] = 1; n[2] = 0;
}
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_setLODToleranceNative(JNIEnv *e, jobject j, jlong h, jint a) { SETV(O(h), "lODTolerance", a); }
JNIEXPORT jint JNICALL Java_n4java_NTectonicusServer_getLODToleranceNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "lODTolerance", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NTectonicusServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NTexArrayNode */
JNIEXPORT void JNICALL Java_n4java_NTexArrayNode_setTextureNative(JNIEnv *e, jobject j, jlong h, jint a, jstring b, jstring c)
{
    char k[32], *p = js(e, b), *s = js(e, c); O *o = O(h);
    snprintf(k, sizeof k, "texture%d", a); sets(o, k, p); snprintf(k, sizeof k, "sampler%d", a); sets(o, k, s);
    free(p); free(s);
}
JNIEXPORT void JNICALL Java_n4java_NTexArrayNode_forceAlphaNative(JNIEnv *e, jobject j, jlong h, jint a, jboolean b) { char k[32]; snprintf(k, sizeof k, "forceAlpha%d", a); SETV(O(h), k, b); }
JNIEXPORT jlong JNICALL Java_n4java_NTexArrayNode_getTextureArrayNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); jlong t = own(o, "array", "ntexturearray", 0, NULL); seth(Oz(t), "owner", h); return t; }
JNIEXPORT void JNICALL Java_n4java_NTexArrayNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NTexture */
JNIEXPORT jint JNICALL Java_n4java_NTexture_getWidthNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "width", 0, 0); }
JNIEXPORT jint JNICALL Java_n4java_NTexture_getHeightNative(JNIEnv *e, jobject j, jlong h) { return (jint)getv(O(h), "height", 0, 0); }
JNIEXPORT void JNICALL Java_n4java_NTexture_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NTextureArray */
JNIEXPORT jlong JNICALL Java_n4java_NTextureArray_getTextureNative(JNIEnv *e, jobject j, jlong h, jint a)
{
    /* the texture the owning texarray node names at this index; its size comes from the image file */
    O *o = O(h), *arr = Oz(geth(o, "owner")); char k[32]; snprintf(k, sizeof k, "texture%d", a);
    const char *path = arr ? gets(arr, k) : NULL;
    if (!path) return 0;
    jlong t = own(o, k, "ntexture", 0, NULL); O *tx = Oz(t); char buf[1024]; int w, hh;
    image_size(resolve(arr->k, path, buf, sizeof buf), &w, &hh);
    sets(tx, "file", path); SETV(tx, "width", w); SETV(tx, "height", hh);
    return t;
}
JNIEXPORT void JNICALL Java_n4java_NTextureArray_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NTimeServer */
JNIEXPORT void JNICALL Java_n4java_NTimeServer_triggerNative(JNIEnv *e, jobject j, jlong h) { ts_trigger(O(h)); }
JNIEXPORT void JNICALL Java_n4java_NTimeServer_resetTimeNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "start", now()); SETV(o, "offset", 0); ts_trigger(o); }
JNIEXPORT jdouble JNICALL Java_n4java_NTimeServer_getTimeNative(JNIEnv *e, jobject j, jlong h) { return ts_time(O(h)); }
JNIEXPORT void JNICALL Java_n4java_NTimeServer_setTimeNative(JNIEnv *e, jobject j, jlong h, jdouble a) { O *o = O(h); SETV(o, "offset", a - (now() - getv(o, "start", 0, now()))); ts_trigger(o); }
JNIEXPORT void JNICALL Java_n4java_NTimeServer_enableFrameTimeNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); SETV(o, "frameTimeEnabled", 1); ts_trigger(o); }
JNIEXPORT jdouble JNICALL Java_n4java_NTimeServer_getFrameTimeNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return getv(o, "frameTimeEnabled", 0, 0) ? getv(o, "frame", 0, 0) : ts_time(o); }
JNIEXPORT jint JNICALL Java_n4java_NTimeServer_getTickCountWin32Native(JNIEnv *e, jobject j, jlong h) { return (jint)(long long)(ts_time(O(h)) * 1000.0); }
JNIEXPORT void JNICALL Java_n4java_NTimeServer_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.NVertexBuffer */
JNIEXPORT jlong JNICALL Java_n4java_NVertexBuffer_getBBoxNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); float b[6]; for (int i = 0; i < 6; i++) b[i] = (float)getv(o, "bbox", i, 0); return own(o, "bboxobj", "bbox3", 6, b); }
JNIEXPORT void JNICALL Java_n4java_NVertexBuffer_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.NVisNode */
JNIEXPORT void JNICALL Java_n4java_NVisNode_preloadNative(JNIEnv *e, jobject j, jlong h) { SETV(O(h), "preloaded", 1); }
JNIEXPORT jlong JNICALL Java_n4java_NVisNode_getChannelSetNative(JNIEnv *e, jobject j, jlong h) { O *o = O(h); return own(o, "channelSet", "nchannelset", 0, NULL); }
JNIEXPORT void JNICALL Java_n4java_NVisNode_finalizeNative(JNIEnv *e, jobject j, jlong h) { fin(e, h); }

/* n4java.Vector2 */
JNIEXPORT void JNICALL Java_n4java_Vector2_setXNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[0] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector2_getXNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[0]; }
JNIEXPORT void JNICALL Java_n4java_Vector2_setYNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[1] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector2_getYNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[1]; }
JNIEXPORT jlong JNICALL Java_n4java_Vector2_Vector2Native__(JNIEnv *e, jobject j) { return mk("vector2")->h; }
JNIEXPORT jlong JNICALL Java_n4java_Vector2_Vector2Native__FF(JNIEnv *e, jobject j, jfloat a, jfloat b) { O *o = mk("vector2"); o->f[0] = a; o->f[1] = b; return o->h; }
JNIEXPORT void JNICALL Java_n4java_Vector2_setNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b) { O *o = O(h); o->f[0] = a; o->f[1] = b; }
JNIEXPORT void JNICALL Java_n4java_Vector2_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.Vector3 */
JNIEXPORT void JNICALL Java_n4java_Vector3_setXNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[0] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector3_getXNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[0]; }
JNIEXPORT void JNICALL Java_n4java_Vector3_setYNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[1] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector3_getYNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[1]; }
JNIEXPORT void JNICALL Java_n4java_Vector3_setZNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[2] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector3_getZNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[2]; }
JNIEXPORT jlong JNICALL Java_n4java_Vector3_Vector3Native__(JNIEnv *e, jobject j) { return mk("vector3")->h; }
JNIEXPORT jlong JNICALL Java_n4java_Vector3_Vector3Native__FFF(JNIEnv *e, jobject j, jfloat a, jfloat b, jfloat c) { O *o = mk("vector3"); o->f[0] = a; o->f[1] = b; o->f[2] = c; return o->h; }
JNIEXPORT void JNICALL Java_n4java_Vector3_setNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c) { O *o = O(h); o->f[0] = a; o->f[1] = b; o->f[2] = c; }
JNIEXPORT void JNICALL Java_n4java_Vector3_normNative(JNIEnv *e, jobject j, jlong h) { v_norm(O(h)->f); }
JNIEXPORT void JNICALL Java_n4java_Vector3_multMatrixVectorNative(JNIEnv *e, jclass j, jlong h, jlong a, jlong b) { v_mul(O(h)->f, O(a)->f, O(b)->f, 0); }
JNIEXPORT void JNICALL Java_n4java_Vector3_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.Vector4 */
JNIEXPORT void JNICALL Java_n4java_Vector4_setXNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[0] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector4_getXNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[0]; }
JNIEXPORT void JNICALL Java_n4java_Vector4_setYNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[1] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector4_getYNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[1]; }
JNIEXPORT void JNICALL Java_n4java_Vector4_setZNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[2] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector4_getZNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[2]; }
JNIEXPORT void JNICALL Java_n4java_Vector4_setWNative(JNIEnv *e, jobject j, jlong h, jfloat a) { O(h)->f[3] = a; }
JNIEXPORT jfloat JNICALL Java_n4java_Vector4_getWNative(JNIEnv *e, jobject j, jlong h) { return O(h)->f[3]; }
JNIEXPORT jlong JNICALL Java_n4java_Vector4_Vector4Native__(JNIEnv *e, jobject j) { return mk("vector4")->h; }
JNIEXPORT jlong JNICALL Java_n4java_Vector4_Vector4Native__FFFF(JNIEnv *e, jobject j, jfloat a, jfloat b, jfloat c, jfloat d) { O *o = mk("vector4"); o->f[0] = a; o->f[1] = b; o->f[2] = c; o->f[3] = d; return o->h; }
JNIEXPORT void JNICALL Java_n4java_Vector4_setNative(JNIEnv *e, jobject j, jlong h, jfloat a, jfloat b, jfloat c, jfloat d) { O *o = O(h); o->f[0] = a; o->f[1] = b; o->f[2] = c; o->f[3] = d; }
JNIEXPORT void JNICALL Java_n4java_Vector4_multMatrixVectorNative(JNIEnv *e, jclass j, jlong h, jlong a, jlong b) { v_mul(O(h)->f, O(a)->f, O(b)->f, 1); }
JNIEXPORT void JNICALL Java_n4java_Vector4_finalizeNative(JNIEnv *e, jobject j, jlong h) { destroy(Oz(h)); }

/* n4java.awt.InputEventSupplier */
JNIEXPORT jobject JNICALL Java_n4java_awt_InputEventSupplier_collectEvents(JNIEnv *e, jobject j, jlong h) { O(h); return collect(e, j, "dispatchEvent", "(IIIIIIIFIIII)V", 12); }

/* n4java.input.NebulaInputServer */
JNIEXPORT jobject JNICALL Java_n4java_input_NebulaInputServer_collectEvents(JNIEnv *e, jobject j, jlong h, jlong a) { O(h); O(a); return collect(e, j, "enqueueEvent", "(IIIIIIIFIIIII)V", 13); }

/* n4java.Booter */
JNIEXPORT void JNICALL Java_n4java_Booter_startListeningNativeExceptions(JNIEnv *e, jclass j) { /* native faults surface as Java exceptions thrown by the natives themselves: nothing to start */ }

/* n4java.NChannelServer */
JNIEXPORT jint JNICALL Java_n4java_NChannelServer_getChannelNative(JNIEnv *e, jobject j, jlong h, jstring a)
{
    /* channels are numbered by name in the order they are first asked for */
    O *o = O(h); char *n = js(e, a), k[300]; snprintf(k, sizeof k, "channel:%s", n ? n : ""); free(n);
    if (!pfind(o, k)) { int c = (int)getv(o, "channels", 0, 0); SETV(o, k, c); SETV(o, "channels", c + 1); }
    return (jint)getv(o, k, 0, 0);
}
JNIEXPORT void JNICALL Java_n4java_NChannelServer_setChannelValueNative(JNIEnv *e, jobject j, jlong h, jint a, jfloat b) { char k[32]; O *o = O(h); if (a < 0 || a >= getv(o, "channels", 0, 0)) return; SETV(o, ik(k, "value", a), b); }
