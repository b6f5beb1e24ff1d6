// Stand-in for the Firebase Realtime Database SDK (not served by Maven Central): the SDK's
// internal value mapping (core.utilities.encoding.CustomClassMapper), package-private here.
// Objects are written through their public getters and public fields and read back through a
// no-argument constructor and setters or fields of those properties, as the real SDK does.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class CustomClassMapper {
    /** Keys that are 32-bit integers first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        return x != null ? -1 : y != null ? 1 : a.compareTo(b);
    };

    private CustomClassMapper() {
    }

    static Integer intKey(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A Java value as a tree node: a TreeMap in key order, String, Long, Double, Boolean or null. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double) {
            double d = (Double) value;
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<?, ?> map;
        if (value instanceof Map) {
            map = (Map<?, ?>) value;
        } else if (value instanceof List) {
            Map<String, Object> items = new LinkedHashMap<>();
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                items.put(String.valueOf(i), ((List<?>) value).get(i));
            }
            map = items;
        } else if (value instanceof Collection || value.getClass().isArray()) {
            throw new DatabaseException("Serializing Collections and Arrays is not supported, please use Lists instead");
        } else {
            // Enums also land here and go through their getters like any bean, while the SDK
            // writes an enum as its name.
            map = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new DatabaseException("Maps with non-string keys are not supported");
            }
            String key = (String) entry.getKey();
            if (key.isEmpty() || key.matches(".*[/.#$\\[\\]].*")) {
                throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
            Object child = toNode(entry.getValue());
            if (child != null) {
                node.put(key, child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        return (name.startsWith("get") || name.startsWith("is")) && method.getDeclaringClass() != Object.class
                && !Modifier.isStatic(method.getModifiers()) && method.getReturnType() != void.class
                && method.getParameterTypes().length == 0 && !method.isBridge();
    }

    private static boolean isField(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers());
    }

    /** getFooBar, isFooBar and setFooBar all give "fooBar"; getURL gives "url". */
    private static String propertyName(String methodName) {
        char[] chars = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** Public getters first, then public fields not already named by a getter. */
    private static Map<String, Object> properties(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                if (isGetter(method)) {
                    method.setAccessible(true);
                    values.put(propertyName(method.getName()), method.invoke(bean));
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (isField(field) && !values.containsKey(field.getName())) {
                    field.setAccessible(true);
                    values.put(field.getName(), field.get(bean));
                }
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Could not serialize " + bean.getClass().getName() + ": " + e);
        }
        if (values.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on class " + bean.getClass().getName());
        }
        return values;
    }

    /** A node as plain Java: maps whose keys are mostly 0..n become lists, as in the real SDK. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int maxKey = -1;
        for (Object key : map.keySet()) {
            Integer index = intKey((String) key);
            maxKey = index == null || index < 0 || maxKey == -2 ? -2 : Math.max(maxKey, index);
        }
        if (maxKey >= 0 && maxKey < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(maxKey + 1, null));
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                list.set(intKey((String) entry.getKey()), toPlain(entry.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return out;
    }

    /** A plain value converted to type: int, long, boolean, their boxed types, String, List, Map or a bean class. */
    static Object convert(Object value, Type type) {
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (value instanceof List && List.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    list.add(convert(item, args[0]));
                }
                return list;
            }
            if (value instanceof Map && Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), convert(entry.getValue(), args[1]));
                }
                return map;
            }
            type = raw;
        }
        if (value == null || !(type instanceof Class) || type == Object.class) {
            return value;
        }
        Class<?> c = (Class<?>) type;
        // Only int and long targets are filled from a number, and a double, float, short or byte
        // target reaches the throw below, while the SDK fills double and float fields too.
        if (value instanceof Number && (c.isPrimitive() || Number.class.isAssignableFrom(c))) {
            Number n = (Number) value;
            if ((c == Integer.class || c == int.class) && n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE) {
                return n.intValue();
            } else if (c == Long.class || c == long.class) {
                return n.longValue();
            }
        } else if (c.isInstance(value) && (value instanceof String || value instanceof Boolean
                || value instanceof List || value instanceof Map)) {
            return value;
        } else if (c == boolean.class && value instanceof Boolean) {
            return value;
        } else if (value instanceof Map && !c.isPrimitive() && !c.isInterface() && !c.isArray()
                && !Number.class.isAssignableFrom(c) && c != String.class && c != Boolean.class) {
            return toBean((Map<?, ?>) value, c);
        }
        // A String meant for an enum ends here too, while the SDK maps it to the constant of that
        // name.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getName());
    }

    /** Known properties are the public getters and fields; each is set by a setter or a field. */
    private static Object toBean(Map<?, ?> values, Class<?> c) {
        Set<String> known = new HashSet<>();
        for (Method method : c.getMethods()) {
            if (isGetter(method)) {
                known.add(propertyName(method.getName()));
            }
        }
        for (Field field : c.getFields()) {
            if (isField(field)) {
                known.add(field.getName());
            }
        }
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                String name = method.getName().startsWith("set") ? propertyName(method.getName()) : "";
                if (method.getParameterTypes().length == 1 && method.getReturnType() == void.class
                        && !Modifier.isStatic(method.getModifiers()) && known.contains(name) && !setters.containsKey(name)) {
                    method.setAccessible(true);
                    setters.put(name, method);
                }
            }
            for (Field field : k.getDeclaredFields()) {
                if (isField(field) && known.contains(field.getName()) && !fields.containsKey(field.getName())) {
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                Method setter = setters.get(entry.getKey());
                Field field = fields.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize " + c.getName() + ": " + e);
        }
    }
}
