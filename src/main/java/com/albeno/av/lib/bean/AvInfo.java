/*
 * Plain holder for one ignore-list entry that AvScanner stores as JSON.
 */
package com.albeno.av.lib.bean;

/**
 * 忽略列表中的一项,应用以包名、文件以路径为键
 */
public final class AvInfo {
    public String key;
    public String name;
    public String virusName;
    public int riskLevel;
}
