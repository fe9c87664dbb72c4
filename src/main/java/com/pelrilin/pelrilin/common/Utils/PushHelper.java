/*
 * Opens a push or system message. A type other than null or "0" goes to FunctionManage.JumpByType
 * to open a page. Otherwise a dialog shows the message's title and content. One shared instance is
 * created lazily through Singleton.
 */
package com.pelrilin.pelrilin.common.Utils;

import android.app.Activity;

import com.kongzue.dialogx.dialogs.MessageDialog;

import java.util.Map;

/**
 * 推送、系统消息的打开：type 为跳转码时打开对应页面，否则显示消息内容
 */
public class PushHelper {
    private static final Singleton<PushHelper> SINGLETON = new Singleton<PushHelper>() {
        @Override
        protected PushHelper create() {
            return new PushHelper();
        }
    };

    public static PushHelper getInstance() {
        return SINGLETON.get();
    }

    public void handle(Activity activity, Map<String, String> data) {
        String type = data.get("type");
        if (type != null && !"0".equals(type)) {
            FunctionManage.JumpByType(activity, type);
        } else {
            // The title and content go into the dialog as they are, even when the data map has no
            // entry for them.
            MessageDialog.build().setTitle(data.get("title")).setMessage(data.get("content")).setOkButton("知道了").show();
        }
    }
}
