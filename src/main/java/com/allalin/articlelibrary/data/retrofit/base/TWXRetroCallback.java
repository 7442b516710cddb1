package com.allalin.articlelibrary.data.retrofit.base;

/**
 * Result of a server call: {@link #onResponse} with the HTTP code and the parsed body, or
 * {@link #onFailure}. Both do nothing unless overridden.
 */
public class TWXRetroCallback<T> {

    /**
     * body may be null, for example with Call<Void> or an empty 2xx answer.
     */
    public void onResponse(int code, T body) {
    }

    public void onFailure(Throwable t) {
    }
}
