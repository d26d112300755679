/*
 * Parses a remote configuration response as JSON and, when it carries a non-empty qqGroupNo value,
 * passes that value to InstallApplication.updateQqGroup.
 */
package com.fenberio.installer.config;

import android.text.TextUtils;

import com.fenberio.installer.InstallApplication;

import org.json.JSONObject;

/**
 * 安装工具配置
 *
 */
public class InstallToolConfigTask extends RemoteConfigTask {
    public InstallToolConfigTask() {
        // parseResponse looks up this key as a top-level JSON object, so a response without it
        // throws and goes to onLoadFailed.
        configKey = "v3.config.installToolLoad";
    }

    @Override
    protected void parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // getJSONObject throws on a missing key, but a missing results object only gives null
            // and is skipped without calling onLoadFailed.
            JSONObject results = object.getJSONObject(configKey).optJSONObject("results");
            if (results != null) {
                String qqGroupNo = results.optString("qqGroupNo");

                if (!TextUtils.isEmpty(qqGroupNo)) {
                    InstallApplication.updateQqGroup(qqGroupNo);
                }
            }
        } catch (Exception e) {
            onLoadFailed();
        }
    }
}
