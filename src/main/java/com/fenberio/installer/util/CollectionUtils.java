/*
 * Gives a new, empty, mutable HashMap whose key and value types are inferred from the caller.
 */
package com.fenberio.installer.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 集合工具
 *
 */
public class CollectionUtils {
    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }
}
