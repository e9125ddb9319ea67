/*
 * Names are matched exactly by valueOf against the sequence filter attribute.
 */
package com.cyroza.engine.scan.config;

/**
 * 顺序策略中哪些结论要交给第二个控制器
 */
public enum VerdictFilter {
  ALL, BLACK, WHITE, GREY, FAILURE, TIMEOUT, UNKNOWN
}
