/*
 * Stand-in for the native library libswift, whose getters supply the hosts and keys of com.selbenex.swift.model.
 * Each getter returns the Java system property "swift.<Object>.<getter>" (e.g. swift.Swift.getDefaultDomain),
 * or a default that points at this machine: host labels under the domain "localhost", and empty keys.
 */
#include <jni.h>

static jstring setting(JNIEnv *env, const char *name, const char *fallback) {
    char key[96] = "swift.";
    int i = 6;
    for (const char *c = name; *c && i < 95; c++) key[i++] = *c;
    key[i] = 0;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, key),
                                                    (*env)->NewStringUTF(env, fallback));
}

#define GETTER(object, getter, fallback) \
    JNIEXPORT jstring JNICALL Java_com_selbenex_swift_model_##object##_##getter(JNIEnv *env, jobject self) { \
        return setting(env, #object "." #getter, fallback); \
    }

#define HOSTS(object, stage) \
    GETTER(object, get##stage##Account, "account") \
    GETTER(object, get##stage##Api, "api") \
    GETTER(object, get##stage##DsrHub, "dsrhub") \
    GETTER(object, get##stage##Keycloak, "keycloak") \
    GETTER(object, get##stage##OpsHub, "opshub") \
    GETTER(object, get##stage##Web, "web")

HOSTS(Swift, Default)
HOSTS(Swift, Staging)
HOSTS(Swift, Dev)
HOSTS(Swift, Qa)
HOSTS(Swift, Ea)
GETTER(Swift, getProdDsrHub, "dsrhub")
GETTER(Swift, getProdOpsHub, "opshub")
GETTER(Swift, getDefaultDomain, "localhost")
GETTER(Swift, getAustraliaDomain, "localhost")
GETTER(Swift, getCanadaDomain, "localhost")
GETTER(Swift, getEuDomain, "localhost")
GETTER(Swift, getSwedenDomain, "localhost")
GETTER(Swift, getUkDomain, "localhost")
GETTER(ElneVia, getApiKey, "")
GETTER(Mapbox, getAccessToken, "")
GETTER(Mapbox, getUserId, "")
GETTER(Parrot, getAccountId, "")
GETTER(Parrot, getAccountProvider, "")
GETTER(Parrot, getApiKey, "")
GETTER(Parrot, getTokenSeed, "")
GETTER(Portal, getUsername, "")
GETTER(Portal, getPassword, "")
