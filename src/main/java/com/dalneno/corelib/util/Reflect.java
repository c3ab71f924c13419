/*
 * Wraps one object so a named field can be assigned through reflection, returning the wrapper so
 * several set calls chain on the same target.
 */
package com.dalneno.corelib.util;

import com.dalneno.corelib.reflect.FieldReader;

/**
 * 反射写对象字段：Reflect.on(obj).set("name", value)
 */
public class Reflect {

    private final Object target;

    private Reflect(Object target) {
        this.target = target;
    }

    public static Reflect on(Object target) {
        return new Reflect(target);
    }

    public Reflect set(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        // Lookup starts from the target's runtime class, and the declared exceptions reach the
        // caller unchanged.
        FieldReader.findField(target.getClass(), name).set(target, value);
        return this;
    }
}
