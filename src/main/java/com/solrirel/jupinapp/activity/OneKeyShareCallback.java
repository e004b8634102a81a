/*
 * Reports a completed share to the server as a button-click event of type share, using the calling
 * activity's second request task. The context given to the constructor must be a BaseActivity,
 * because onComplete casts it without a check. Errors and cancellations send nothing.
 */
package com.solrirel.jupinapp.activity;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.solrirel.jupinapp.Application;
import com.solrirel.jupinapp.util.HttpUtil;

import java.util.HashMap;

public class OneKeyShareCallback implements PlatformActionListener {
    private Context mcontext;
    public OneKeyShareCallback(Context context){
        mcontext=context;
    }
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        ((BaseActivity) mcontext).startRequestAsyncTasktwo("请稍后...", new Runnable() {
            @Override
            public void run() {
                // The runnable only prints a marker line and never reads the server reply.
                System.out.println("share-----------------------------");
            }
        }, new String[]{HttpUtil.BASE_URL +  "api/app/appButtonClickAction_appbuttonClick" + HttpUtil.SplitParams(new String[]{"brandId=" + Application.BRAND_ID,
                                                 "os=" + Application.OS,
                                                 "ver="+Application.VER,
                                                 "token=" + Application.TOKEN,
                                                 "sessionId="+Application.sessionId,
                                                 "cntBrandId="+Application.cntBrandID,
                "type=share"})});
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
