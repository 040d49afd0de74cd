/*
 * Serializes outgoing commands so that the queue head is the one command sent and awaiting a
 * reply. enqueue sends at once only when the queue is empty, and otherwise the command waits its
 * turn. onNotify receives incoming notifications; when an action matches the head, it removes the
 * head and sends the next command through that command's callback. After each send, a timer arms a
 * timeout for the head, and the timeout task drops the head or empties the queue if no reply
 * comes. enqueue, onNotify and the timeout task all lock the same instance.
 */
package com.ellelor.communication.a;

import com.ellelor.communication.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommandCacheControl {
    /**
     * The head is the command currently in flight; it stays queued until a matching reply, the
     * error code or a timeout removes it.
     */
    private Queue<CommandItem> commandQueue = new ConcurrentLinkedQueue<>();
    private Timer timer;
    private String cacheTag;
    private String errorCode;
    /**
     * Holds the task for the current head's deadline; onNotify cancels it once the head is done,
     * so a late timeout cannot drop the next command.
     */
    public TimeoutTask timeoutTask = new TimeoutTask();
    private String sessionKey;

    public CommandCacheControl(String tag, String sessionKey,String errorCode) {
        cacheTag = tag;
        this.sessionKey = sessionKey;
        this.errorCode = errorCode;
        timer = new Timer();
    }

    /**
     * Sends whatever is now at the head after the previous head was polled; a head with a null
     * callback stays queued unsent and gets no deadline.
     */
    private void sendNext() {
        if (commandQueue.size() > 0) {
            CommandItem item = commandQueue.peek();
            SendCallback sendCallback = item.getCallback();
            if (sendCallback != null) {
                sendCallback.send();
                timeoutTask = rescheduleTask(timeoutTask);
                // A timeout of zero or less sends without a deadline, so the head waits until a
                // matching notification or the error code arrives.
                if (item.timeoutMs > 0) {
                    timer.schedule(timeoutTask, item.timeoutMs);
                }
            }
        }
    }

    /**
     * params must not be empty because its first element is logged; later commands are sent one at
     * a time from onNotify or the timeout task as each head finishes.
     */
    public synchronized void enqueue(List<String> params, long timeoutMs, SendCallback callback) {
        Log.p("CommandCacheControl", Log.Level.VERBOSE, "commandExecuteInsSet", "Action = " + params.get(0), " Queen Size =" + commandQueue.size(), cacheTag);
        CommandItem item = new CommandItem(params, timeoutMs, callback);
        if (commandQueue.isEmpty()) {
            commandQueue.offer(item);
            callback.send();
            timeoutTask = rescheduleTask(timeoutTask);
            if (item.timeoutMs > 0) {
                timer.schedule(timeoutTask, item.timeoutMs);
            }
        } else {
            commandQueue.offer(item);
        }
    }


    public Queue<CommandItem> getQueue() {
        return commandQueue;
    }

    /**
     * The error code drops all queued commands; a notification whose action appears in the head's
     * params completes the head and sends the next. Only these and a timeout notification cancel
     * the pending timeout; any other leaves it running for the head.
     */
    public synchronized void onNotify(String sessionKey, String action, String message) {
        // For example, with head params ["getInfo", "infoReply"], the action "infoReply" marks the
        // head done, cancels its deadline, polls it and sends the next item.
        boolean headDone = action.equals(errorCode) || action.equals("action_communication_timeout")
                || (commandQueue.size() > 0 && commandQueue.peek().getParams().contains(action));
        if (timeoutTask != null && headDone) {
            timeoutTask.cancel();
        }
        if (action.equals(errorCode)){
            Log.p("CommandCacheControl", Log.Level.WARN, "ERROR NUM CallBack notifyInfoClass.message=" + message);
            clearQueue();
        } else if (action.equals("action_communication_timeout")) {
            if (commandQueue.size() > 0) {
                commandQueue.poll();
                sendNext();
            }
        } else if (commandQueue.size() > 0) {
            if (commandQueue.peek().getParams().contains(action)) {
                commandQueue.poll();
                sendNext();
            }
        }
    }

    public void clearQueue() {
        if (!commandQueue.isEmpty()) {
            commandQueue.clear();
        }
    }


    class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread, so it takes the outer lock to avoid interleaving with
            // enqueue or onNotify.
            synchronized (CommandCacheControl.this) {
            Log.p("CommandCacheControl", Log.Level.VERBOSE, "Cache TimeOut", cacheTag);
            // With two or more queued, the timed-out head is dropped and the next is sent; with
            // one or none, the queue is emptied, so a lone timed-out command is simply discarded.
            if (commandQueue.size() > 1) {
                Log.p("CommandCacheControl", Log.Level.VERBOSE, "__Cache TimeOut", "* time out *  [" + commandQueue.size() + "] command left in queue");
                commandQueue.poll();
                sendNext();
            } else if (commandQueue.size() == 1) {
                clearQueue();
            } else {
                clearQueue();
                Log.p("CommandCacheControl", Log.Level.VERBOSE, "__Cache TimeOut", "* time out * command finish in queue");
            }
            }
        }
    }

    /**
     * A java.util.Timer rejects a task that was already scheduled or cancelled, so the old task is
     * cancelled and a fresh one is returned; callers must store the result in timeoutTask.
     */
    public TimeoutTask rescheduleTask(TimeoutTask task){
        if(task !=null){
            task.cancel();
        }
        return new TimeoutTask();
    }

    public class CommandItem {
        private List<String> params = new ArrayList<>();
        private SendCallback callback;
        /**
         * The 2000 default is always overwritten, because the only constructor assigns the
         * caller's value unchanged.
         */
        private long timeoutMs = 2000L;

        public CommandItem(List<String> params, long timeoutMs, SendCallback callback) {
            // The list is stored as passed, so later changes the caller makes to it affect
            // onNotify's matching.
            this.params = params;
            this.callback = callback;
            this.timeoutMs = timeoutMs;
        }

        public SendCallback getCallback() {
            return callback;
        }

        public List<String> getParams() {
            return params;
        }
    }
}
