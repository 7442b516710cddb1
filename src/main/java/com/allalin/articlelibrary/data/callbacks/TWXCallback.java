/*
 * A single-method callback that carries no value or error back to the caller.
 */
package com.allalin.articlelibrary.data.callbacks;

public interface TWXCallback {
    void callback();
}
