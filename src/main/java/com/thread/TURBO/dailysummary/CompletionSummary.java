/*
 * Serializable holder for one survey's completion time strings and response ids. The no-argument
 * constructor starts both lists empty, and the two-argument one keeps the caller's lists.
 * getCompletionTimes replaces a null list with an empty one, but responses has no such guard.
 */
package com.thread.TURBO.dailysummary;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompletionSummary implements Serializable {

    public List<String> completionTimes;
    public List<String> responses;

    public CompletionSummary() {
        completionTimes = new ArrayList<>();
        responses = new ArrayList<>();
    }

    public List<String> getCompletionTimes() {
        if(null == completionTimes){
            completionTimes = new ArrayList<>();
        }
        return completionTimes;
    }

    public CompletionSummary(List<String> completionTimes, List<String> responses) {
        this.completionTimes = completionTimes;
        this.responses = responses;
    }
}
