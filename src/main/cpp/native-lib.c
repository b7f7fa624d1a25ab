/*
 * The app's own native library (System.loadLibrary("native-lib") in MainActivity and
 * Activity_Live2). Each function returns a plain text its Java callers need: addresses of the
 * portal (served on this machine by stubs/portal), a preferences key, an intent extra key, the
 * player's user agent and Spanish texts of the live-TV screen.
 */
#include <jni.h>

/* MainActivity: the content list, deviceId is appended. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_MainActivity_i4(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "https://media-portal.example/sistema/in3.php?sn=");
}

/* MainActivity: the adult PIN, deviceId is appended; the answer is {"adultpin": "..."}. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_MainActivity_pj(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "https://media-portal.example/sistema/pin.php?sn=");
}

/* Activity_Live2: the player's user agent. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_ua(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "PortalTV/2.0 (Linux; Android TV)");
}

/* Activity_Live2: shown when a channel is added to the favourites. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_af(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Canal agregado a favoritos");
}

/* Activity_Live2: shown when a channel is removed from the favourites. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_ef(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Canal eliminado de favoritos");
}

/* Activity_Live2: the guide text when a channel has no programme information. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_na(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Sin informacion disponible");
}

/* Activity_Live2: the preferences key holding the set of favourite channel ids. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_fc(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "canales_favoritos");
}

/* Activity_Live2: the intent extra key MainActivity puts the root category id under. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_eu(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "epgurl");
}

/* Activity_Live2: the key of a category's sort order in the category list. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_sc(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "orden");
}

/* Activity_Live2: the name of the favourites category. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_f(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "Favoritos");
}

/* Activity_Live2: the channels of a category (0: all), then "&sn=" and deviceId are appended. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_ch(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "https://media-portal.example/live/canales.php?categoria=");
}

/* Activity_Live2: the subcategories of a category, then "&sn=" and deviceId are appended. */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_cu(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "https://media-portal.example/live/categorias.php?padre=");
}

/* Activity_Live2: base address of a programme's icon ("icono" is appended). */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_ei(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "http://media.example:9090/epg/");
}

/* Activity_Live2: base address of a channel's logo ("poster" is appended). */
JNIEXPORT jstring JNICALL
Java_osi_neha_com_newmyworldtv_ui_Activity_1Live2_iu(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    return (*env)->NewStringUTF(env, "http://media.example:9090/c/");
}
