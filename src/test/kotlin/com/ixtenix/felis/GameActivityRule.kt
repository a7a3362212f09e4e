package com.ixtenix.felis

import android.os.Looper
import com.ixtenix.sabretooth.start.EngineConsole
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

/**
 * The game activity as the engine sees it: started and resumed, each engine call made the way the
 * start makes it, and what the app sends to the engine read back from the Unity stand-in's output.
 */
class GameActivity {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val console = EngineConsole { activity }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Runs one engine call; returns its answer and the lines that the engine received meanwhile. */
    fun call(line: String): Pair<String, List<String>> {
        var answer = ""
        val received = received { answer = console.run(line) }
        return answer to received
    }

    /** What the engine receives while [block] runs. */
    fun received(block: () -> Unit): List<String> {
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true))
        try {
            block()
            idle()
        } finally {
            System.setOut(out)
        }
        return buffer.toString().lines().filter { it.startsWith("engine <- ") }.map { it.removePrefix("engine <- ") }
    }

    fun started() = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
}
