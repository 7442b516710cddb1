package com.allalin.articlelibrary.data.retrofit.model

/**
 * Answer of the push-token and test-device registrations: `{"result":"ok"}` or `{"error":"..."}`.
 */
class RegisterModel {
    /**
     * Null when the answer carries an error instead.
     */
    var result: String? = null
    var error: String? = null
}
