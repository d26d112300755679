package com.fenberio.installer.reflect.system;

import com.fenberio.installer.reflect.base.ClassFinder;
import com.fenberio.installer.reflect.base.MethodInvoker;

/**
 * 系统属性获取
 *
 */

public final class SystemPropertyAccessors {
    /**
     * Null when the class cannot be loaded; every invoker below then returns its default.
     */
    public static final Class SYSTEM_PROPERTIES_CLASS = ClassFinder.findClass("android.os.SystemProperties");

    /**
     * Only this invoker sets a default: on failure it returns "", the others null.
     */
    public static final MethodInvoker<String> GET_STRING = new MethodInvoker<String>()
            .setTargetClass(SYSTEM_PROPERTIES_CLASS)
            .setMethodName("get")
            .setParamTypes(String.class)
            .setDefaultValue("");
    public static final MethodInvoker GET_STRING_WITH_DEFAULT = new MethodInvoker<String>()
            .setTargetClass(SYSTEM_PROPERTIES_CLASS)
            .setMethodName("get")
            .setParamTypes(String.class, String.class);

    public static final MethodInvoker<Integer> GET_INT = new MethodInvoker<Integer>()
            .setTargetClass(SYSTEM_PROPERTIES_CLASS)
            .setMethodName("getInt")
            .setParamTypes(String.class, int.class);
    public static final MethodInvoker GET_LONG = new MethodInvoker<Long>()
            .setTargetClass(SYSTEM_PROPERTIES_CLASS)
            .setMethodName("getLong")
            .setParamTypes(String.class, long.class);
}
