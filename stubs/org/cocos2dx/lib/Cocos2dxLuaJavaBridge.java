// Stand-in for the cocos2d-x engine's Lua-Java bridge: there is no Lua state, so it keeps, for each Lua
// function id, how often it is retained and every string it was called with, for a run to read; Lua runs on
// the GL thread, so a call from any other thread is kept with the mark OFF_GL_THREAD.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    public static final Map<Integer, Integer> RETAINED = new HashMap<>();
    public static final Map<Integer, List<String>> TOLD = new HashMap<>();
    public static final String OFF_GL_THREAD = " (off the GL thread)";

    public static int retainLuaFunction(int luaFunctionId) {
        return RETAINED.merge(luaFunctionId, 1, Integer::sum);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        return RETAINED.merge(luaFunctionId, -1, Integer::sum);
    }

    /**
     * Cocos2d-x calls the Lua function here; this stub calls nothing and always returns 0.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        TOLD.computeIfAbsent(luaFunctionId, id -> new ArrayList<>()).add(Cocos2dxActivity.onGLThread ? value : value + OFF_GL_THREAD);
        return 0;
    }
}
