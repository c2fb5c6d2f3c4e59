package com.prilavel.roomdiscovery.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Proxy to android.os.SystemProperties class.
 */
public class SystemPropertiesProxy {

    /**
     * A class name of system properties
     */
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * A method name of get property
     */
    private static final String GET = "get";

    /**
     * A method name of getInt property
     */
    private static final String GET_INT = "getInt";

    /**
     * A method name of getLong property
     */
    private static final String GET_LONG = "getLong";

    /**
     * A method name of getBoolean property
     */
    private static final String GET_BOOLEAN = "getBoolean";

    private SystemPropertiesProxy() {
    }

    /**
     * Get the value for the given key.
     *
     * @param context the Context to obtain class loader.
     * @param key     the key to lookup.
     * @return the value, or null if it could not be read.
     */
    public static String get(Context context, String key)
            throws IllegalArgumentException {

        // Stays null if any step of the lookup fails.
        String stringResult = null;

        // The class and method are looked up again on every call; nothing is cached.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class expClass = classLoader.loadClass(SYSTEM_PROPERTIES);
            Method method = expClass.
                    getMethod(GET, new Class[] {String.class});
            // The target is a static method, so the receiver passed to invoke is ignored. A null
            // key fails when copied, and the call then returns null.
            stringResult = (String)method.invoke(expClass, new Object[] {new String(key)});
        } catch (IllegalArgumentException iae) {
            // Only an IllegalArgumentException from invoke, such as an argument mismatch, reaches
            // the caller. Exceptions thrown inside SystemProperties arrive wrapped in
            // InvocationTargetException and are swallowed, as are a missing class or method and
            // denied access.
            throw iae;
        } catch (Exception e) {
        }

        return stringResult;
    }

    /**
     * Get the value for the given key, and return as an integer.
     *
     * @param context the Context to obtain class loader.
     * @param key     the key to lookup.
     * @param def     a default value to return.
     * @return the key as an integer, or def if it could not be read.
     */
    public static Integer getInt(Context context, String key, int def)
            throws IllegalArgumentException {

        // def is returned unchanged whenever the lookup fails with anything other than an
        // IllegalArgumentException.
        Integer integerResult = def;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class expClass = classLoader.loadClass(SYSTEM_PROPERTIES);
            Method method = expClass.
                    getMethod(GET_INT, new Class[] {String.class, int.class});
            // def is also passed through to the platform's getInt as its own default.
            integerResult = (Integer)method.invoke(expClass,
                            new Object[] {new String(key), new Integer(def)});
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }

        return integerResult;
    }

    /**
     * Get the value for the given key, and return as a long.
     *
     * @param context the Context to obtain class loader.
     * @param key     the key to lookup.
     * @param def     a default value to return.
     * @return the key as a long, or def if it could not be read.
     */
    public static Long getLong(Context context, String key, long def)
            throws IllegalArgumentException {

        // Same contract as getInt: def is returned on any swallowed failure.
        Long longResult = def;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class expClass = classLoader.loadClass(SYSTEM_PROPERTIES);
            Method method = expClass.
                    getMethod(GET_LONG, new Class[] {String.class, long.class});
            longResult = (Long)method.invoke(expClass,
                    new Object[] {new String(key), new Long(def)});
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }

        return longResult;
    }

    /**
     * Get the value for the given key, returned as a boolean.
     *
     * @param context    Context to obtain class loader.
     * @param key        the key to lookup.
     * @param def        a default value to return.
     * @return the key as a boolean, or def if it could not be read.
     */
    public static Boolean getBoolean(Context context, String key, boolean def)
            throws IllegalArgumentException {

        // Same contract as getInt: def is returned on any swallowed failure.
        Boolean booleanResult = def;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class expClass = classLoader.loadClass(SYSTEM_PROPERTIES);
            Method method = expClass.
                    getMethod(GET_BOOLEAN, new Class[] {String.class, boolean.class});
            booleanResult = (Boolean)method.invoke(expClass,
                    new Object[] {new String(key), new Boolean(def)});
        } catch (IllegalArgumentException iae) {
            throw iae;
        } catch (Exception e) {
        }

        return booleanResult;
    }
}
