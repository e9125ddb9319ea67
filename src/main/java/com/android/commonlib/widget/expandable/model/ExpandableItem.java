/*
 * Row data with one public, mutable title field.
 */
package com.android.commonlib.widget.expandable.model;

/**
 * 可展开列表里的一行
 */
public class ExpandableItem {
    public String title;
}
