package com.fenberio.installer.config;

import android.text.TextUtils;

import com.fenberio.installer.InstallApplication;

import org.json.JSONObject;

/**
 * 获取配置
 *
 */

public class RemoteConfigLoader implements ConfigLoader {
    protected String configUrl = "http://api.config.example/app/config/installToolLoad";

    public RemoteConfigLoader() {

    }

    @Override
    public void load() {
        // The request runs on its own thread, so load() returns at once.
        // The system property installer.config.url, when set, points the app at another server.
        String realUrl = System.getProperty("installer.config.url", this.configUrl);
        (new Thread(new ConfigRequestTask(this, realUrl))).start();
    }

    void parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);

            // This reads "result", while InstallToolConfigTask reads "results"; any parse error is
            // swallowed and nothing is updated.
            JSONObject result = object.optJSONObject("result");

            if (result != null) {
                String qqGroupNo = result.optString("qqGroupNo");

                if (!TextUtils.isEmpty(qqGroupNo)) {
                    InstallApplication.updateQqGroup(qqGroupNo);
                }
            }
        } catch (Exception e) {
        }
    }
}
