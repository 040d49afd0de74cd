package com.thread.TURBO.events;

/**
 * Coarse grouping that sits above the sub-category and event values when an event is tagged.
 */
public enum Events$Category {
   //indicates the general type of [ON BOARDING] taken by user on your app
   ON_BOARDING,
   //indicates the general type of [TASKS] taken by user on your app
   TASKS
}
