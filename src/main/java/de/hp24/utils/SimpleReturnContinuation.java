/*
 * Continuation that discards the incoming task and produces a task completing with the value given
 * at construction.
 */
package de.hp24.utils;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;

public class SimpleReturnContinuation<IN, T> implements Continuation<IN, Task<T>> {

    private T t;

    public SimpleReturnContinuation(T t) {
        this.t = t;
    }

    /**
     * The incoming task's success or failure is never checked, so even a failed step continues
     * with t.
     */
    @Override
    public Task<T> then(Task<IN> task) throws Exception {
        return Tasks.call(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return t;
            }
        });
    }

}
