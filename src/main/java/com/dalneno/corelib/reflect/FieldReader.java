/*
 * Reads a field by reflection. field looks the name up through the class chain and keeps the
 * result, and get reads it from the target, so field must be called before get.
 */
package com.dalneno.corelib.reflect;

import java.lang.reflect.Field;

/**
 * 反射读取对象字段（含父类的私有字段）：FieldReader.of(obj).field("name").get()
 */
public class FieldReader {

    private final Object target;
    private Field field;

    private FieldReader(Object target) {
        this.target = target;
    }

    public static FieldReader of(Object target) {
        return new FieldReader(target);
    }

    public FieldReader field(String name) throws NoSuchFieldException {
        field = findField(target.getClass(), name);
        return this;
    }

    public Object get() throws IllegalAccessException {
        return field.get(target);
    }

    public static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the target's runtime class up through its superclasses, so the nearest
        // declaration wins when a subclass hides a parent field.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets private fields be read.
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // 继续查父类
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
