/*
 * Runs the subclass's runTask repeatedly on a Handler tied to the constructing thread, waiting
 * delayMs (default 100) before each run; start schedules the first run, and each run reschedules
 * itself until completed is set.
 */
package com.ixtenix.talkingfriends.task;

import android.os.Handler;

public abstract class TimerTask implements Runnable {
    
    private final Handler handler;
    
    private long delayMs;
    
    private boolean completed, started;
    
    
    public TimerTask() {
        handler = new Handler();
        
        delayMs = 100;
        
        started = false;
        completed = false;
    }

    
    public long getDelayMs() {
        return delayMs;
    }

    
    public boolean isCompleted() {
        return completed;
    }

    
    @Override
    public void run() {
        
        runTask();
        
        if(isCompleted()) {
            started = false;
        } else {     
            // Clearing pending posts first keeps only one scheduled run in the chain.
            handler.removeCallbacks(this);
            handler.postDelayed(this, getDelayMs());
        }
    }

    protected abstract void runTask();

    
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    
    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }
    
    public void start() {
        // A second start while still running is ignored; once completed, start begins a new chain.
        if(started && !isCompleted()) {
            return;
        }
        
        started = true;
        setCompleted(false);
        
        handler.removeCallbacks(this);
        handler.postDelayed(this, getDelayMs());
    }
    
    public void stop() {
        // Only sets the flag, so an already posted run still calls runTask once before the chain
        // ends.
        setCompleted(true);
    }
}
