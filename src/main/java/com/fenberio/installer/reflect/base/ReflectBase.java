/*
 * Base for reflective helpers. It holds the target class and the default result, and it looks up
 * members by calling Class's own getDeclared* methods through Method objects fetched once in a
 * static block. Found methods are made accessible, and any failure returns null instead of
 * throwing.
 */
package com.fenberio.installer.reflect.base;

import java.lang.reflect.Method;

/**
 * 反射调用方法基类，动态获取方法实现
 *
 */
public class ReflectBase<T> {
    private static final String TAG = ReflectBase.class.getSimpleName();
    /**
     * 用来获取method的method
     */
    static Method GET_DECLARED_METHOD;
    /**
     * 用来获取methods的method
     */
    static Method GET_DECLARED_METHODS;
    /**
     * 用来获取field的method
     */
    static Method GET_DECLARED_FIELD;
    /**
     * 用来获取fields的method
     */
    static Method GET_DECLARED_FIELDS;
    /**
     * 用来获取constructor的method
     */
    static Method GET_DECLARED_CONSTRUCTOR;
    /**
     * 用来获取constructors的method
     */
    static Method GET_DECLARED_CONSTRUCTORS;

    // 静态初始化，获取Class自身用于反射的Method
    static {
        // If one of these lookups throws, the fields after it stay null, and the helpers that use
        // them fail inside their catch and return null.
        try {
            // 反射class默认有获取method的方法
            GET_DECLARED_METHOD = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

            // 反射class默认有获取所有method的方法
            GET_DECLARED_METHODS = Class.class.getDeclaredMethod("getDeclaredMethods");

            // 反射class默认有获取field的方法
            GET_DECLARED_FIELD = Class.class.getDeclaredMethod("getDeclaredField", String.class);

            // 反射class默认有获取所有field的方法
            GET_DECLARED_FIELDS = Class.class.getDeclaredMethod("getDeclaredFields");

            // 反射class默认有获取constructor
            GET_DECLARED_CONSTRUCTOR = Class.class.getDeclaredMethod("getDeclaredConstructor", Class[].class);

            // 反射class默认有获取所有constructor
            GET_DECLARED_CONSTRUCTORS = Class.class.getDeclaredMethod("getDeclaredConstructors");

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * 反射的目标类
     */
    protected Class targetClass;
    /**
     * 默认的结果
     */
    protected T defaultValue;
    protected boolean strict = true;
    /**
     * 是否显示log
     */
    protected boolean showLog = true;

    /**
     * 获取当前反射类的所有方法
     */
    protected Method[] getDeclaredMethods() {
        try {
            // The stored Method invoked on targetClass works like
            // targetClass.getDeclaredMethods(): it returns methods this class declares, not
            // inherited ones.
            Method[] methods = (Method[]) GET_DECLARED_METHODS.invoke(targetClass);
            for (Method m : methods) {
                // 添加可忽略修饰符
                m.setAccessible(true);
            }
            return methods;
        } catch (Exception e) {
        }
        // Any failure, including a null targetClass, gives null rather than an empty array.
        return null;
    }

    /**
     * 获取对应的方法
     */
    protected Method getDeclaredMethod(String methodName, Class[] paramsClass) {
        try {
            Method m;
            if (paramsClass == null || paramsClass.length == 0) {
                // A null value for the Class[] parameter means no parameter types, so this finds
                // the zero-argument overload.
                m = (Method) GET_DECLARED_METHOD.invoke(targetClass, methodName, null);
            } else {
                m = (Method) GET_DECLARED_METHOD.invoke(targetClass, methodName, paramsClass);
            }

            // getDeclaredMethod throws when nothing matches, so a miss reaches the catch and
            // returns null.
            if (m != null) {
                // 添加可忽略修饰符
                m.setAccessible(true);
            }
            return m;
        } catch (Exception e) {
        }
        return null;
    }

}
