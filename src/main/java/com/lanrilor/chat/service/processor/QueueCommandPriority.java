/*
 * Declaration order sets queue order: HEARTBEAT is taken first and NORMAL last.
 */
package com.lanrilor.chat.service.processor;

public enum QueueCommandPriority
{
    HEARTBEAT,
    IMMEDIATE,
    HIGH,
    ACKNOWLEDGE,
    NORMAL
}
