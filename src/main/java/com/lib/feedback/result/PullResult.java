/*
 * Parses the response that pulls feedback replies. When error_code is "0", the constructor reads
 * the feedback id and the check timings from data and stores them in the "feedbackinfo"
 * preferences. It then compares reply_time with the stored value to set hasNewReply, and fills
 * replyList from reply_info through parseReplies. parseReplies is public; with isDbMode true it
 * rebuilds the list from any given array without writing the array to preferences.
 */
package com.lib.feedback.result;

import android.content.Context;
import android.util.Base64;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.interlaken.common.prefs.PrefUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <code>PullResult</code>
 * <p/>
 * 拉取反馈的后台服务器的信息
 */

public final class PullResult extends BaseResult {

    // log_id:响应标记
    private String logId;
    // error_code:错误码
    private String errorCode;
    // error_msg:相关错误消息
    private String errorMsg;

    // data:获取data中的信息
    // 是否有新回复
    public boolean hasNewReply;
    // feedback_id:反馈ID
    private int feedbackId;
    // interval_time:检查间隔
    private int intervalTime;
    // stage_time:阶段时间
    private int stageTime;
    // reply_time:最后一个回复的时间戳
    private int replyTime;

    // 回复内容的的列表
    public final List<ReplyMsg> replyList;


    /**
     * Leaves errorCode null and the list empty, so isSuccess returns false until parseReplies adds
     * entries.
     */
    public PullResult(String rawJson) {
        super(rawJson);

        replyList = new ArrayList<ReplyMsg>(5);
    }

    /**
     * 初始化result,完成赋值操作,是否成功由error_code判断,如果为"0",则为成功
     */
    public PullResult(Context cxt, JSONObject obj) {
        super(cxt, obj);
        replyList = new ArrayList<ReplyMsg>(5);

        try {
            // error_code:错误码
            this.errorCode = obj.getString("error_code");
            // error_msg:相关错误消息
            this.errorMsg = obj.getString("error_msg");
            // log_id:响应标记
            this.logId = obj.getString("log_id");
            // At this point replyList is still empty, so this check depends only on error_code
            // being "0".
            if (isSuccess()) {
                // data:获取data中的信息
                JSONObject data = obj.getJSONObject("data");
                // feedback_id:反馈ID
                this.feedbackId = data.getInt("feedback_id");
                // interval_time:检查间隔
                this.intervalTime = data.getInt("interval_time");
                // stage_time:阶段时间
                this.stageTime = data.getInt("stage_time");
                // reply_time:最后一个回复的时间戳
                this.replyTime = data.getInt("reply_time");

                // 存储消息
                PrefUtils.putInt("feedbackinfo", context, "fb_id", this.feedbackId);
                PrefUtils.putInt("feedbackinfo", context, "fb_ck_interval", this.intervalTime);
                PrefUtils.putInt("feedbackinfo", context, "fb_ck_stage", this.stageTime);
                // 校验是否存在新回复,如果最后一个回复时间错与SP记录的时间戳相等,则没有新回复
                int storedReplyTime = PrefUtils.getInt("feedbackinfo", context, "fb_reply_time", 0);
                // The stored time is read first and then overwritten, so only the first pull that
                // sees a given reply_time reports it as new. E.g. stored 0 and reply_time 1500
                // give true, and a later pull with 1500 gives false. A reply_time of 99999 never
                // counts as new.
                PrefUtils.putInt("feedbackinfo", context, "fb_reply_time", this.replyTime);
                hasNewReply = (replyTime != 99999) && (storedReplyTime != this.replyTime);

                // 建立消息列表
                if (data.has("reply_info")) {
                    final JSONArray array = data.getJSONArray("reply_info");
                    if (array != null) {
                        parseReplies(array, false);
                    }
                }
            }

        } catch (Exception e) {
            // 解析失败时保留已解析的字段
        }
    }

    public final boolean isSuccess() {
        // Also true when the list is not empty, e.g. after parseReplies on a result whose error
        // code is not "0".
        return "0".equals(errorCode) || !replyList.isEmpty();
    }

    // 解析回复列表,isDbMode为false时将原始数据写入SP
    public final void parseReplies(JSONArray array, boolean isDbMode) {
        if (!isDbMode) {
            // The raw array is stored before parsing, even if some entries later fail.
            PrefUtils.putString("feedbackinfo", context, "fb_history", array.toString());
        }
        final int len = array.length();
        // Clearing first makes repeated calls replace the list instead of appending to it.
        replyList.clear();
        for (int i = 0; i < len; i++) {
            try {
                // 将每一条消息都获取出来放入到本类中
                final JSONObject one = array.getJSONObject(i);
                final ReplyMsg msg = new ReplyMsg();

                // type:信息提供方
                msg.type = one.getInt("type");
                // c:回复信息
                String content = one.getString("c");
                // A missing or null image_link leaves imageList null rather than empty; the list
                // is created only when there is at least one link.
                if (!one.isNull("image_link")) {
                    final JSONArray imageLinks = one.getJSONArray("image_link");
                    // image_link:图片地址
                    if (imageLinks != null) {
                        for (int k = 0; k < imageLinks.length(); k++) {
                            if (msg.imageList == null) {
                                msg.imageList = new ArrayList<String>();
                            }
                            msg.imageList.add(imageLinks.getString(k));
                        }
                    }
                }
                try {
                    // The content is URL-decoded, then Base64-decoded and read as UTF-8; a failure
                    // skips only this entry, together with any image links already collected for
                    // it.
                    content = URLDecoder.decode(content, "UTF-8");
                    msg.message = new String(Base64.decode(content.getBytes(), Base64.DEFAULT), "UTF-8");
                } catch (Exception e) {
                    // 如果是非法的编码
                    continue;

                }

                replyList.add(msg);
            } catch (Exception e) {
                // A failure while reading type, c or the image links ends the whole parse, keeping
                // the entries already added.
                return;
            }
        }
    }

    @Override
    public final String toString() {
        return "FeedbackPullResult{" +
                "errCode='" + errorCode + '\'' +
                ", errMsg='" + errorMsg + '\'' +
                ", logId='" + logId + '\'' +
                ", feedbackId=" + feedbackId +
                ", interval=" + intervalTime +
                ", replyTime=" + replyTime +
                ", stageTime=" + stageTime +
                ", hasNewReply=" + hasNewReply +
                ", mDataList=" + replyList +
                '}';
    }
}
