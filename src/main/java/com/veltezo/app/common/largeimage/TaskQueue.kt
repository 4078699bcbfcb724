/*
 * Runs background work one task at a time: addTask submits a Task to a single-thread executor that
 * every TaskQueue shares, and Task turns AsyncTask's Void-typed callbacks into a plain
 * doInBackground and a main-thread onPostExecute.
 */
package com.veltezo.app.common.largeimage

import android.annotation.TargetApi
import android.os.AsyncTask
import java.util.concurrent.Executors

class TaskQueue {

    companion object {
        /**
         * Held in the companion, so all queues share one worker thread and tasks from different
         * queues still run in submission order.
         */
        private val executorService = Executors.newSingleThreadExecutor()
    }

    fun addTask(task: Task?) {
        if (task == null) {
            return
        }
        task.executeOnExecutor(executorService)
    }

    fun cancelTask(task: Task?) {
        if (task == null) {
            return
        }
        task.cancel(true)
    }

    abstract class Task : AsyncTask<Void, Void, Void>() {
        abstract fun doInBackground()

        /**
         * be invoked in main thread.
         */
        open fun onPostExecute() {

        }

        @TargetApi(11)
        public override fun onCancelled(aVoid: Void?) {
            super.onCancelled(aVoid)
        }

        public override fun onCancelled() {

        }

        public override fun doInBackground(vararg params: Void): Void? {
            doInBackground()
            return null
        }

        public override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            onPostExecute()
        }
    }
}
