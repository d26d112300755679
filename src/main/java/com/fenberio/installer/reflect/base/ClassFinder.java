/*
 * Looks up classes by name, by default through the loader of this class, and turns a failed lookup
 * into null; the stack trace is printed only when showLog is true.
 */
package com.fenberio.installer.reflect.base;

/**
 * class获取实现
 *
 */

public class ClassFinder {
    /**
     * 当前类的classLoader
     */
    private static final ClassLoader CLASS_LOADER = ClassFinder.class.getClassLoader();

    public static final Class findClass(String clsName) {
        return findClass(clsName, false);
    }

    public static final Class findClass(String clsName, boolean showLog) {
        return findClassWithLoader(clsName, showLog, CLASS_LOADER);
    }

    public static final Class findClassWithLoader(String clsName, boolean showLog, ClassLoader loader) {
        try {
            return loader.loadClass(clsName);
        } catch (Exception e) {
            if (showLog) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
