/*
 * Adds a config key to RemoteConfigLoader and logs that key when a load fails; subclasses override
 * onLoadFailed to react in their own way.
 */
package com.fenberio.installer.config;

import com.fenberio.installer.util.Logger;

/**
 * 按key读取的远程配置
 *
 */
public class RemoteConfigTask extends RemoteConfigLoader {
    /**
     * 配置key
     */
    protected String configKey;

    protected void onLoadFailed() {
        Logger.logMultiple("RemoteConfigTask", configKey, "onLoadFailed");
    }
}
