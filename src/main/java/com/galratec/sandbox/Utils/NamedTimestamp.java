/*
 * Pairs a fixed name with a long timestamp, both set at construction and read through getters.
 */
package com.galratec.sandbox.Utils;

public class NamedTimestamp  {

    private final String name;
    private long timestamp;

    public NamedTimestamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName(){
        return name;
    }

}
