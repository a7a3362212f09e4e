package com.ixtenix.felis

import android.os.Looper
import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * The game activity as the engine sees it: started from the launcher as the start starts it, each
 * engine call made the way the start makes it, and what the app sends to the engine read back from the Unity stand-in's output.
 */
class GameSession {
    private val runner = AppRunner()
    val activity = runner.activity as MainActivity
    private val console = EngineConsole { activity }

    /** Saves the screen on top (a dialog, or the game activity) as target/shots/[name]. */
    fun shot(name: String) {
        runner.screenshot("target/shots/$name")
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Runs one engine call; returns its answer and the lines that the engine received meanwhile (see [received]). */
    fun call(line: String, wait: Boolean = false): Pair<String, List<String>> {
        var answer = ""
        val received = received(wait) { answer = console.run(line) }
        return answer to received
    }

    /**
     * What the engine receives while [block] runs; with [wait], also what arrives from background
     * work up to two seconds later.
     */
    fun received(wait: Boolean = false, block: () -> Unit): List<String> {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true))
        fun lines() = buffer.toString().lines().filter { it.startsWith("engine <- ") }.map { it.removePrefix("engine <- ") }
        try {
            block()
            idle()
            repeat(if (wait) 200 else 0) {
                if (lines().isNotEmpty()) return lines()
                Thread.sleep(10)
                idle()
            }
        } finally {
            System.setOut(out)
        }
        return lines()
    }

    fun started() = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /** The next started intent, waiting for work on background threads (up to two seconds). */
    fun nextStarted(): android.content.Intent {
        repeat(200) {
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
            idle()
        }
        throw AssertionError("nothing started")
    }
}
