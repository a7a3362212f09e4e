package com.ixtenix.talkingfriends.task;

/** The outcome of a task run elsewhere: its result, a cancel, or the error it failed with. */
public interface TaskFeedback<T> {
    void onStart();

    void onFinish(T result);

    void onCancel();

    void onError(Exception e);
}
