/*
 * Plain holder that AvScanner fills for each BLACK or GREY verdict, then passes to callbacks and
 * notifications.
 */
package com.albeno.av.lib.bean;

/**
 * 扫描发现的威胁。type 1 病毒, 2 风险; riskLevel 1 危险, 2 风险
 */
public final class VirusItem {
    public String path;
    public String packageName;
    public String appName;
    public String virusName;
    public String md5;
    public int type;
    public int riskLevel;
    public boolean feedbackSent;
}
