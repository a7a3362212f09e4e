package review

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewManagerFactory

/** Asks the Play review library for a review flow and completes the task with its answer. */
class RequestReviewFlowTask(
    private val reviewManager: ReviewManagerImpl,
    private val source: TaskCompletionSource<Any?>,
    private val failureSource: TaskCompletionSource<Any?>,
) : Runnable {
    override fun run() {
        ReviewManagerFactory.create(reviewManager.context).requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) source.trySetResult(task.result) else failureSource.trySetException(task.exception!!)
        }
    }
}
