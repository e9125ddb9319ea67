/*
 * Stand-in for the org.report.install SDK, which can't be had here: what one install report
 * tells, with the reporting app's package taken from the context.
 */
package org.report.install;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallInfo {

    public String packageName;
    public long installTime;
    public String signatureHash;
    private final String reporter;

    public InstallInfo(Context context) {
        reporter = context.getPackageName();
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("reporter", reporter).put("package", packageName)
                .put("install_time", installTime).put("signature", signatureHash == null ? JSONObject.NULL : signatureHash);
    }
}
