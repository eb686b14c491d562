/*
 * Checks that AsyncTaskExecutor runs tasks concurrently under Robolectric: two tasks share a latch
 * of two, and each can finish only if the other counts down while it is still waiting.
 */
package com.mux.stats.sdk;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskExecutorTest {
    /** Counts itself down, then waits for the other task: only tasks run in parallel both finish. */
    private static class Meeting extends AsyncTask<CountDownLatch, Void, Void> {
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        protected Void doInBackground(CountDownLatch... meeting) {
            meeting[0].countDown();
            try {
                // With serial execution, the first task would wait alone for five seconds, time
                // out and never release done, so its assertion would fail.
                if (meeting[0].await(5, TimeUnit.SECONDS)) {
                    done.countDown();
                }
            } catch (InterruptedException ignored) {
            }
            return null;
        }
    }

    @Test
    public void tasksRunInParallel() throws Exception {
        CountDownLatch meeting = new CountDownLatch(2);
        Meeting first = new Meeting();
        Meeting second = new Meeting();
        AsyncTaskExecutor.executeTask(first, meeting);
        AsyncTaskExecutor.executeTask(second, meeting);
        // Ten seconds outlasts the five-second wait inside each task, so a timed-out task shows up
        // as a failed assertion rather than a hang.
        assertTrue(first.done.await(10, TimeUnit.SECONDS));
        assertTrue(second.done.await(10, TimeUnit.SECONDS));
    }
}
