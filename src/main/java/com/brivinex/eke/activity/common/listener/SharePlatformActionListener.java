/*
 * Reacts to ShareSDK share results with toasts and drives a capped retry of WeChat shares. When
 * onError gets status 9 and a ShareOnErrorListener is registered, that listener is told while
 * fewer than two retries have been made. It can then call shareToFriendOrCircleAgain, which counts
 * the retry and reshares with this same object as the callback. onComplete and onCancel reset the
 * counter, so the cap applies to each run of failures.
 */
package com.brivinex.eke.activity.common.listener;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.utils.Util;
import com.fennonix.lib.manager.common.sns.SnsShareService;

import java.util.HashMap;

public class SharePlatformActionListener implements PlatformActionListener {
    private Context mContext;
    /**
     * Reshares made through shareToFriendOrCircleAgain since the last success or cancel; onError
     * never resets it.
     */
    private short repeatTime;
    private ShareOnErrorListener mShareOnErrorListener;

    public SharePlatformActionListener(Context context) {
        // Keeps the application context rather than the caller's, so this callback can still show
        // toasts after the caller is gone.
        this.mContext = context.getApplicationContext();
        this.repeatTime = 0;
    }

    public interface ShareOnErrorListener {
        void onErrorListener(Platform platform, int i);
    }

    /**
     * 分享成功的回调
     *
     * @param platform 回调该方法的平台
     * @param i        状态
     * @param hashMap
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Toast.makeText(mContext, mContext.getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        repeatTime = 0;
    }

    /**
     * 分享失败的回调
     *
     * @param platform 平台对象
     * @param i        状态
     * @param error    错误原因对象
     */
    @Override
    public void onError(Platform platform, int i, Throwable error) {
        if (i == 9) {
            // With repeatTime at 0 or 1 the listener fires; after the second retry (repeatTime 2)
            // only the toast below appears. With no listener set, no retry is offered at all.
            if ((null != mShareOnErrorListener) && (repeatTime < 2)) {
                mShareOnErrorListener.onErrorListener(platform, i);
            }
            Toast.makeText(mContext, mContext.getString(R.string.please_input_wechat), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享取消的回调
     *
     * @param platform 回调该方法的平台
     * @param i        状态
     */
    @Override
    public void onCancel(Platform platform, int i) {
        repeatTime = 0;
    }

    public void setShareOnErrorListener(ShareOnErrorListener shareOnErrorListener) {
        this.mShareOnErrorListener = shareOnErrorListener;
    }

    public void shareToFriendOrCircleAgain(boolean isShareToFriend, String url, String title, String content) {
        // Counting before the reshare means a failure of this reshare is checked in onError
        // against the new count.
        repeatTime++;
        String imageUrl = "http://static.image-host.example/a5eddd9c2d81e5cf8f2f3108a510956d";
        if (isShareToFriend) {
            // Passing this as the callback routes the reshare's result back into onComplete,
            // onError or onCancel, closing the retry loop.
            SnsShareService.sharePagetoWeixinFriend(url, Util.getShareImageUrl(imageUrl), title, content, this);
        } else {
            SnsShareService.sharePagetoWeixinFriendCircle(url, Util.getShareImageUrl(imageUrl), title, content, this);
        }
    }
}
