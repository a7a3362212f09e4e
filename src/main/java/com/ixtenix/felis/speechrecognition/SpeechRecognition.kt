/*
 * Declares a speech recognition feature bound to a FragmentActivity: start, stop, release, and an
 * optional listener setter.
 */
package com.ixtenix.felis.speechrecognition

import androidx.fragment.app.FragmentActivity
import feature.Feature

interface SpeechRecognition : Feature<FragmentActivity> {

    fun setSpeechRecognitionListener(listener: SpeechRecognitionListener) {}

    fun start()

    fun stop()

    fun release()

    interface SpeechRecognitionListener
}
