package com.allalin.pageslibrary.viewholders.movie

import android.app.Activity
import android.content.Context
import com.allalin.pageslibrary.R
import com.allalin.pageslibrary.models.interfaces.TWXCallbackAnalyticEvent
import com.allalin.pageslibrary.views.movie.TWXMoviePlayer

/**
 * The context must be an Activity, and the root of simple_exo_player must be a TWXMoviePlayer, or
 * the casts throw.
 */
fun defineTWXMovie(context: Context, onAnalyticEventListener: TWXCallbackAnalyticEvent): TWXMoviePlayer {
    return ((context as Activity).layoutInflater.inflate(R.layout.simple_exo_player, null) as TWXMoviePlayer).apply {
        setOnViewAnalyticEvent(onAnalyticEventListener)
    }
}
