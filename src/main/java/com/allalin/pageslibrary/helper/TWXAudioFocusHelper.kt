/*
 * Requests audio focus from the system and forwards focus changes to one caller's callback as
 * resume or pause. setAudioFocus builds and sends the request and stores it, with the
 * AudioManager, in object-wide fields. abandonAudioFocus releases that stored request. A second
 * setAudioFocus replaces the stored request, so only the latest one can be abandoned.
 */
package com.allalin.pageslibrary.helper

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

object TWXAudioFocusHelper {
    private var mAudioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    interface TWXAudioFocusCallback {
        fun onResumeAudio()
        fun onPauseAudio()
    }

    fun setAudioFocus(context: Context, audioFocusCallback: TWXAudioFocusCallback) {
        mAudioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).run {
            setAudioAttributes(
                AudioAttributes.Builder().run {
                    setUsage(AudioAttributes.USAGE_GAME)
                    setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    build()
                }
            )
            // With delayed gain accepted, the system may grant focus later, and that grant then
            // arrives through the AUDIOFOCUS_GAIN branch below.
            setAcceptsDelayedFocusGain(true)
            setOnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_GAIN -> {
                        audioFocusCallback.onResumeAudio()
                    }

                    // A transient loss that allows ducking is treated like a gain, so playback
                    // keeps going instead of pausing.
                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        audioFocusCallback.onResumeAudio()
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS,
                    -> {
                        audioFocusCallback.onPauseAudio()
                    }

                    else -> {
                    }
                }
            }
            build()
        }

        mAudioManager!!.requestAudioFocus(audioFocusRequest!!)
    }

    fun abandonAudioFocus() {
        // Does nothing if setAudioFocus was never called, because the stored request is still
        // null.
        audioFocusRequest?.let { audioFocusRequest ->
            mAudioManager?.abandonAudioFocusRequest(audioFocusRequest)
        }
    }


}
