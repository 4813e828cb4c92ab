/*
 * Holds an update check reply: the newest version string and the URL its APK comes from, with an
 * ErrorModel for a failed check.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

import com.cynovia.ikpayment.app.Model.ErrorModel;

/**
 * Latest version number and the URL of its APK.
 */
public class GetLastVersionResponse {
    private ErrorModel errorModel;
    private String url;
    /**
     * The version is a string. Comparing two versions as strings puts "10" before "9", so parse
     * them before comparing.
     */
    private String version;

    public ErrorModel getErrorModel() {
        return errorModel;
    }

    public void setErrorModel(ErrorModel errorModel) {
        this.errorModel = errorModel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
