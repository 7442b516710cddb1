package com.allalin.articlelibrary.kits

import android.content.Context

object TWXTranslationKit {

     /***
     * Translate a message on the resource domain
     *
     * @param messageId Identifier of message to translate
     */
     fun translate(context: Context, messageId: Int) : String {
        // Unknown ids return "Not found: <id>" instead of throwing, so a string is always
        // returned.
        return try {
            context.resources.getString(messageId)
        } catch (ex: Exception) {
            "Not found: $messageId"
        }
    }

}
