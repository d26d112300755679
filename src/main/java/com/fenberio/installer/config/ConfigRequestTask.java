/*
 * Fetches a URL on whatever thread runs it, reads the whole body into memory and passes it to the
 * loader's parseResponse as UTF-8 text. Any I/O failure is logged and the loader is not called, so
 * the stored config stays as it was.
 */
package com.fenberio.installer.config;

import com.fenberio.installer.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求配置，并把返回内容交给loader解析
 *
 */
class ConfigRequestTask implements Runnable {
    final RemoteConfigLoader loader;
    final String url;

    ConfigRequestTask(RemoteConfigLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A status of 400 or above makes getInputStream throw, and that is caught below like a
            // network error.
            try (InputStream in = connection.getInputStream()) {
                byte[] data = new byte[4096];
                for (int count; (count = in.read(data)) != -1; ) {
                    body.write(data, 0, count);
                }
            } finally {
                // Disconnected even when reading fails.
                connection.disconnect();
            }
            loader.parseResponse(body.toString("UTF-8"));
        } catch (IOException e) {
            // 请求失败，配置保持不变
            Logger.logMultiple("ConfigRequestTask", url, e);
        }
    }
}
