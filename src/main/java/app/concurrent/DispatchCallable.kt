/*
 * Runs one of three tasks on call(), chosen by mode. target, action and extra are mode-specific
 * inputs, cast to the types each branch expects. Mode 0 submits work to an executor, mode 1 reads
 * work records by id, and any other mode hands its inputs to SimpleTimeLimiter.b and returns its
 * result.
 */
package app.concurrent

import app.helpers.UnitConverter
import app.tasks.SubmitWrapper
import app.work.WorkHolder
import app.dispatch2.FindByIdQuery
import app.util.TaskContext
import app.workdao.WorkInfoDao
import app.workdao.WorkSpecDao
import com.google.common.util.concurrent.SimpleTimeLimiter
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.concurrent.Callable

// One callable class shared by several call sites; mode picks the behaviour.
class DispatchCallable(
    private val target: Any?,
    private val mode: Int,
    private val action: Any?,
    private val extra: Any?
) : Callable<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun call(): Any? {
        return when (mode) {
            // Wraps the callable and context in SubmitWrapper and returns whatever the executor's
            // submit returns, without waiting on it.
            0 -> {
                val context = extra as TaskContext
                val callable = action as Callable<*>
                (target as ExecutorHolder).executor.submit(
                    SubmitWrapper(24, callable, context)
                )
            }
            // Adds the runQuery rows to the caller's action list as a side effect, then returns
            // findById for the same id. In every mode, an argument of the wrong type fails with
            // ClassCastException.
            1 -> {
                val database = (target as WorkHolder).database
                val dao = database.E() as WorkInfoDao
                val id = extra as String
                val query = FindByIdQuery(id, 21)
                val results = UnitConverter.runQuery(
                    dao.database,
                    true,
                    false,
                    query,
                ) as List<Any?>
                (action as ArrayList<Any?>).addAll(results)
                (database.D() as WorkSpecDao).findById(id)
            }
            else -> {
                SimpleTimeLimiter.b(
                    action,
                    target as Method,
                    extra as Array<Any?>,
                )
            }
        }
    }
}
