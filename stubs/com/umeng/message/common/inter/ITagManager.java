/*
 * Stand-in for Umeng push's tag manager (not served): the push server answers each tag call with
 * the world's "push"."tags" object.
 */
package com.umeng.message.common.inter;

import com.alibaba.fastjson.JSONObject;
import com.umeng.message.api.UPushTagCallback;

public abstract class ITagManager {
    public abstract void addTags(UPushTagCallback<Result> callback, String... tags);

    public abstract void deleteTags(UPushTagCallback<Result> callback, String... tags);

    /** The server's answer to a tag call. */
    public static class Result {
        private final JSONObject answer;

        public Result(JSONObject answer) {
            this.answer = answer;
        }

        @Override
        public String toString() {
            return answer.toJSONString();
        }
    }
}
