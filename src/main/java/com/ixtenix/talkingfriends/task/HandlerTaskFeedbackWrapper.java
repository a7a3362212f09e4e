package com.ixtenix.talkingfriends.task;

import android.os.Handler;

import com.google.common.base.Preconditions;

/**
 * This class wraps around a task feedback and calls its methods on the assigned handler thread.
 * If a handler is not assigned, the constructor will create a new handler that is attached to the
 * current thread.
 *
 * @param <V> the type of the task result
 */
public class HandlerTaskFeedbackWrapper<V> implements TaskFeedback<V> {
	
    /**
     * The wrapped feedback
     */
	private final TaskFeedback<V> feedback;
	
	/**
	 * The handler on which to run the feedback methods
	 */
	private final Handler handler;
	
	/**
	 * Creates a new instance of the {@link HandlerTaskFeedbackWrapper} with the specified
	 * {@code feedback}.
	 * 
	 * @param feedback the actual feedback to call.
	 */
	public HandlerTaskFeedbackWrapper(final TaskFeedback<V> feedback) {
		// The no-argument Handler binds to the calling thread's Looper, so this constructor must
		// run on a thread that has one, or it throws.
		this(feedback, new Handler());
	}
	
	/**
	 * Creates a new instance of the {@link HandlerTaskFeedbackWrapper} with the specified
     * {@code handler} and {@code feedback}.
     * 
     * @param feedback the actual feedback to call.
     * @param handler the handler on which to run the feedback methods
     * 
     */
    public HandlerTaskFeedbackWrapper(final TaskFeedback<V> feedback, final Handler handler) {
        // Rejecting nulls here makes a bad argument fail at construction rather than later inside
        // a posted callback on another thread.
        Preconditions.checkNotNull(feedback, "feedback must not be null");
        Preconditions.checkNotNull(handler, "handler must not be null");
        
        this.feedback = feedback;
        this.handler = handler;
    }
    
    /**
     * Returns the {@link TaskFeedback} associated with this {@link HandlerTaskFeedbackWrapper}.
     * 
     * @return the {@link TaskFeedback}.
     */
    public TaskFeedback<V> getFeedback() {
        return feedback;
    }

    /**
     * Returns the {@link Handler} associated with this {@link HandlerTaskFeedbackWrapper}.
     * 
     * @return the {@link Handler}.
     */
    public Handler getHandler() {
		return handler;
	}

	
	@Override
	public void onCancel() {
	    
	    // Each callback only posts and returns at once. The wrapped feedback runs later on the
	    // handler's thread, in the order the calls were posted from a given thread.
	    handler.post(new Runnable() {
            
            @Override
            public void run() {
                feedback.onCancel();
            }
        });
		
	}

	@Override
	public void onError(final Exception e) {
	    
	    handler.post(new Runnable() {
            
            @Override
            public void run() {
                feedback.onError(e);
            }
        });
		
	}

	@Override
    public void onFinish(final V result) {
		
	    handler.post(new Runnable() {
		    
		    @Override
            public void run() {
                // The same result reference captured at posting time is delivered.
                feedback.onFinish(result);
            }
		});
	}

	

	@Override
	public void onStart() {
		
	    handler.post(new Runnable() {
            
            @Override
            public void run() {
                feedback.onStart();
            }
        });
		
	}
}
