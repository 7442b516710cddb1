/*
 * A single-method callback that hands one result of type T back to the caller.
 */
package com.allalin.articlelibrary.data.callbacks;

public interface TWXCallbackWithResult<T> {
    void callback(T result);
}
