// Stand-in for Firebase Cloud Messaging (threads.ThreadPriority): the priority an executor factory is asked for.
package com.google.firebase.messaging.threads;

public enum ThreadPriority {
    LOW_POWER,
    HIGH_SPEED
}
