/*
 * Calls a static method of a target class by reflection, set up through chained setters for the
 * class, method name, parameter types and default value. resolveMethod finds the method and caches
 * it. invoke resolves it on first use and returns the result cast to T, or the default value when
 * anything fails.
 */
package com.fenberio.installer.reflect.base;

import java.lang.reflect.Method;

/**
 * 反射方法调用
 *
 */
@SuppressWarnings("unchecked")
public class MethodInvoker<T> extends ReflectBase<T> {
    /**
     * 方法
     */
    private Method method;

    /**
     * 方法名
     */
    private String methodName;

    /**
     * 反射类型
     */
    public final MethodInvoker<T> setTargetClass(Class cls) {
        // A null class makes every lookup fail, so invoke returns the default value.
        targetClass = cls;
        return this;
    }

    /**
     * 方法名
     */
    public final MethodInvoker<T> setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    /**
     * 方法参数
     */
    public final MethodInvoker<T> setParamTypes(Class... parameterTypes) {
        paramTypes = parameterTypes;
        return this;
    }

    /**
     * 默认返回值
     */
    public final MethodInvoker<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * 参数类型
     */
    private Class[] paramTypes;

    /**
     * Only a successful lookup is cached; while method stays null, each call searches again.
     */
    public final MethodInvoker<T> resolveMethod() {
        if (this.method != null) {
            return this;
        }

        this.method = getDeclaredMethod(methodName, paramTypes);

        // When the exact signature isn't found, the last declared method with that name wins,
        // whatever its parameters.
        if (this.method == null) {
            // 按方法名回退查找
            for (Method m : getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    this.method = m;
                }
            }
        }
        return this;
    }

    /**
     * 调用当前method
     */
    public final T invoke(Object... params) {
        // Always calls with a null receiver, so only static methods work; any failure, including
        // an unresolved method, returns defaultValue.
        try {
            // A null or empty argument list takes the no-argument call, so a static method that
            // expects parameters throws and the default is returned.
            if (params == null || params.length == 0) {
                // 无参
                resolveMethod();

                // 因为当前反射类是没有实例的，所以获取的method都是静态方法
                return (T) method.invoke(null);
            } else {
                // 有参
                resolveMethod();

                // 因为当前反射类是没有实例的，所以获取的method都是静态方法
                return (T) method.invoke(null, params);
            }
        } catch (Exception e) {
            if (showLog) {
                e.printStackTrace();
            }
            return defaultValue;
        }
    }

}
