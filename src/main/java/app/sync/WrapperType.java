package app.sync;

import java.util.HashMap;
import java.util.Map;

/**
 * Pairs each boxed primitive and String with the ValueWrapper class that carries it on the wire.
 */
public enum WrapperType {
    
    BOOLEAN(Boolean.class, BooleanValue.class),
    INTEGER(Integer.class, IntegerValue.class),
    BYTE(Byte.class, ByteValue.class),
    DOUBLE(Double.class, DoubleValue.class),
    FLOAT(Float.class, FloatValue.class),
    SHORT(Short.class, ShortValue.class),
    CHARACTER(Character.class, CharacterValue.class),
    LONG(Long.class, LongValue.class),
    STRING(String.class, StringValue.class);

    private Class<?> boxedType;
    private Class<?> valueClass;

    <S extends ValueWrapper<?>> WrapperType(Class<?> boxedType, Class<S> valueClass) {
        this.boxedType = boxedType;
        this.valueClass = valueClass;
    }
    
    private static Map<Class<?>, Class<?>> typeMap = new HashMap<Class<?>, Class<?>>();
    static {
        for (WrapperType t: values()) {
            typeMap.put(t.boxedType, t.valueClass);
        }
    }
    
    /**
     * Returns whether the given type can be wrapped into a serializable with this class.
     * @param instanceType the type to be checked.
     * @return true if the type is supported; otherwise false.
     */
    public static boolean isSupported(Class<?> instanceType) {
        // The lookup matches exact classes only, so primitive class literals such as int.class are
        // not found.
        return typeMap.containsKey(instanceType);
    }
    
    /**
     * Wraps the instance into a Serializable.
     * @param <P> the expected serializable type.
     * @param serializableOrPrimitive the object to wrap.
     * @return the wrapped object or null if <code>serializableOrPrimitive</code> is null.
     * @throws RuntimeException if the given object cannot be wrapped.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Message2> Message2 wrap(Object serializableOrPrimitive) {
        if (serializableOrPrimitive == null) return null;
        // An existing Message2 is returned as is, so wrapping an already wrapped value does
        // nothing.
        if (serializableOrPrimitive instanceof Message2) return (Message2) serializableOrPrimitive;
        if (!isSupported(serializableOrPrimitive.getClass()))
            throw new RuntimeException(serializableOrPrimitive.getClass().getCanonicalName()+" is not serializable and cannot be wrapped with a Serializable.");
        try {
            // Needs an accessible no-argument constructor on every wrapper class. Reflection
            // failures are rethrown as RuntimeException.
            ValueWrapper<Object> wrapper = (ValueWrapper<Object>) WrapperType.typeMap.get(serializableOrPrimitive.getClass()).newInstance();
            wrapper.setValue(serializableOrPrimitive);
            return wrapper;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
