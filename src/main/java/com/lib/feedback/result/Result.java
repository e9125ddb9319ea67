package com.lib.feedback.result;

/**
 * <code>Result</code>
 * <p/>
 * 提供响应结果父类，由子类实现具体数据类型
 */
public interface Result {
}
