/*
 * Common base for feedback results: it holds a response either as raw text or as a parsed JSON
 * object with a Context, and derives the raw text from the object.
 */
package com.lib.feedback.result;

import android.content.Context;

import org.json.JSONObject;

public abstract class BaseResult implements Result {
    /**
     * 接口返回的原始字符串
     */
    protected String rawJson;
    protected JSONObject json;
    protected Context context;
    public BaseResult(String rawJson){
        this.rawJson = rawJson;
    }

    public BaseResult(Context cxt, JSONObject obj){
        context = cxt;
        json = obj;
        if(json != null) {
            rawJson = obj.toString();
        }
    }


}
