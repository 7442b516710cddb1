package com.allalin.articlelibrary.data.callbacks;

/**
 * error is null when the work succeeded.
 */
public interface TWXCallbackCompletion {
    void complete(String error);
}
