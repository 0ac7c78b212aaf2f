/*
 * Holds two independent sets of strings; the add methods report whether the string was new.
 * copyPrimary returns a copy, so changes to it leave the primary set unchanged, whereas
 * getSecondary returns the live set.
 */
package com.galratec.sandbox.tools.DataSave;

import com.badlogic.gdx.utils.ObjectSet;

public class StringSets {
    private final ObjectSet<String> primary = new ObjectSet<>();
    private final ObjectSet<String> secondary = new ObjectSet<>();

    public boolean addPrimary(String keyConstant) {
        return primary.add(keyConstant);
    }

    public void addAllPrimary(ObjectSet<String> set) {
        primary.addAll(set);
    }

    public boolean addSecondary(String keyConstant) {
        return secondary.add(keyConstant);
    }

    public void addAllSecondary(ObjectSet<String> set) {
        secondary.addAll(set);
    }

    public ObjectSet<String> copyPrimary() {
        return new ObjectSet<>(primary);
    }

    public ObjectSet<String> getSecondary() {
        return secondary;
    }
}
