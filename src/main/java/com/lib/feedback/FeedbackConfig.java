package com.lib.feedback;

/**
 * 通信配置
 */
public final class FeedbackConfig {

    public String appId;
    public String appSecret;
    public int version;

    public String baseUrl;
    public String endpoint;

    /**
     * Passed to Volley's DefaultRetryPolicy as the backoff multiplier, so each retry's timeout
     * grows by this factor.
     */
    public float backoffMultiplier = 0.5f;
    /**
     * Initial request timeout for Volley; with retryCount 0 this single 15 s attempt is the whole
     * budget.
     */
    public int timeoutMs = 15 * 1000;
    public int retryCount = 0;

    public String tag = "";
    public String flags = "100110000";

    public long bufferSize = 50 * 1024L;

    /**
     * Constructor
     *
     * @param appId         App ID
     * @param appSecret     App密钥
     * @param tag           App Tag
     * @param baseUrl       API基地址
     * @param endpoint      API代理地址
     */
    public FeedbackConfig(String appId, String appSecret, String tag, String baseUrl, String endpoint) {
        this.appId = appId;
        this.appSecret = appSecret;

        this.tag = tag;
        // Always overwritten with this fixed value, whatever the caller wants.
        this.version = 473;

        this.baseUrl = baseUrl;
        this.endpoint = endpoint;
    }
}
