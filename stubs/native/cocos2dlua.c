/* Stand-in for the cocos2d-x engine's native side (libcocos2dlua): AppActivity's two natives.
 * This build of the game runs in landscape and is a release build. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}
