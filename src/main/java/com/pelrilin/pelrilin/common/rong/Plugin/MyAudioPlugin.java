/*
 * Gates the RongIM voice call plugin behind a server check. A click shows a waiting dialog and
 * queries the call quota for the conversation's target through UserApi; only when calls remain is
 * the click handed back to AudioPlugin to start the call. The waiting dialog is closed in both the
 * response and failure callbacks.
 */
package com.pelrilin.pelrilin.common.rong.Plugin;

import androidx.fragment.app.Fragment;

import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.UserApi;
import com.pelrilin.pelrilin.common.Utils.DialogUtils;
import com.pelrilin.pelrilin.common.Utils.WaitDialogUtils;
import com.pelrilin.pelrilin.common.Utils.toast.ToastUtils;
import com.pelrilin.pelrilin.common.bean.ApiModel;
import com.pelrilin.pelrilin.common.bean.CallInfo;

import io.rong.callkit.AudioPlugin;
import io.rong.imkit.RongExtension;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAudioPlugin extends AudioPlugin {

    /**
     * Created on the first click from that fragment's activity and reused afterwards; dismissed
     * when the quota request fails.
     */
    private DialogUtils dialogUtils;

    /**
     * 加号item被点击
     * 拨打语音电话时，判断是否可以拨打电话
     */
    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(currentFragment.getActivity());
        }
        getCallCount(currentFragment, extension);
    }

    /**
     * 获取是否可以拨打电话
     */
    private void getCallCount(Fragment currentFragment, RongExtension extension) {
        WaitDialogUtils.showWaitingDialog();
        // The conversation's target id is the id whose call quota the server is asked for.
        String targetId = extension.getTargetId();
        HttpUtils.getInstance().create(UserApi.class)
                .queryCallCount(targetId).enqueue(new Callback<ApiModel<CallInfo>>() {
            @Override
            public void onResponse(Call<ApiModel<CallInfo>> call, Response<ApiModel<CallInfo>> response) {
                WaitDialogUtils.dissWaitingDialog();
                ApiModel<CallInfo> body = response.body();
                if (body != null) {
                    CallInfo res = body.getRes();
                    if (res != null) {
                        int callCount =  res.getCallCount();
                        int doneCount = res.getDoneCallCount();
                        // Remaining calls are callCount minus doneCallCount: 5 and 3 give 2 and
                        // the call proceeds, while 5 and 5 give 0 and the server's message is
                        // shown as an error toast; a body without res does nothing.
                        if ((callCount - doneCount) > 0) {
                            // The qualified super call reaches AudioPlugin.onClick from inside the
                            // anonymous callback, bypassing this class's override so the quota
                            // check does not run again.
                            MyAudioPlugin.super.onClick(currentFragment, extension);
                        } else {
                            ToastUtils.error(body.getMsg());
                        }
                    }
                } else {
                    ToastUtils.error("请求失败");
                }

            }

            @Override
            public void onFailure(Call<ApiModel<CallInfo>> call, Throwable t) {
                WaitDialogUtils.dissWaitingDialog();
                // A network or conversion failure closes both dialogs and shows no toast.
                dialogUtils.dismiss();
            }
        });
    }
}
