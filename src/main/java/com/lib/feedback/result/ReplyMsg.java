/*
 * One reply parsed from a pull response: the sender type, the decoded text, and optional image
 * links; imageList stays null when the reply has no links.
 */
package com.lib.feedback.result;

import java.util.List;

public final class ReplyMsg {

    /**
     * type，消息类型
     */
    public int type = 0;
    /**
     * msg，回复内容(已解码)
     */
    public String message;

    /**
     * 图片链接列表
     */
    public List<String> imageList;

    @Override
    public final String toString() {
        return "ReplyMsg{" +
                "type=" + type +
                ", msg='" + message + '\'' +
                ", imgList=" + imageList +
                '}';
    }
}
