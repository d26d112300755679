/*
 * Contract with one method, load(), that starts loading configuration.
 */
package com.fenberio.installer.config;

/**
 * 配置加载
 *
 */

public interface ConfigLoader {
    void load();
}
