/*
 * Lets an action run at most once per instance, however often runOnce is called.
 */
package com.baidu.platform;

public abstract class DelayedAction {
    
    private boolean finished;
    
    protected abstract void run();
    
    public final void runOnce() {
        if (!finished) {
            // The flag is set before run, so an action that throws is not retried.
            finished = true;
            run();
        }
    }
}
