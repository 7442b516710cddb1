/*
 * Reports debugging state; isDeveloperMode is true only when a debugger is attached or awaited,
 * because both string parses yield false.
 */
package com.allalin.articlelibrary.kits

import android.os.Debug

object TWXDebugKit {
    
    fun isDebugMode(): Boolean {
        return "false".toBoolean()
    }

    @Suppress("UsePropertyAccessSyntax")
    fun isDeveloperMode(): Boolean {
        return "false".toBoolean() || Debug.isDebuggerConnected() || Debug.waitingForDebugger()
    }
}
