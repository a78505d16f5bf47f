/*
 * Reacts to any broadcast it receives by checking network availability. With a network, it starts
 * RemoteServerService, posts two TcpRequestEventMessage requests (type 5, then type 4) on
 * EventBus, and then posts an InterNotifyEventMessage with eventType 8 carrying an empty Bundle.
 * Without a network, it posts only that notify event, with null data. The Bundle or null is the
 * sole difference between the two timer requests.
 */
package com.fennonix.lib.manager.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.NetUtil;
import com.fennonix.lib.manager.model.vo.TcpRequestData;
import com.fennonix.lib.manager.mq.InterNotifyEventMessage;
import com.fennonix.lib.manager.mq.TcpRequestEventMessage;
import com.fennonix.lib.manager.service.RemoteServerService;

import org.greenrobot.eventbus.EventBus;

/**
 * 长连接服务保活Receiver
 */
public class RemoteServiceWatchReceiver extends BroadcastReceiver {

    public RemoteServiceWatchReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is only logged; every action takes the same path.
        Logger.d("fennonix-im","RemoteServiceWatchReceiver->onReceive, action : "+intent.getAction());
        //检查网络是否有效
        boolean isNetworkActive = NetUtil.isNetworkAvailable(context);
        if(isNetworkActive){//如果网络有效
            Intent serviceIntent = new Intent(context,RemoteServerService.class);
            context.startService(serviceIntent);
            // The service is started before either request is posted, and type 5 is posted before
            // type 4.
            sendTcpMessage(5);//获取配置服信息
            sendTcpMessage(4);//通知目标服务监测
            updateImWatchTimer(0);
        } else {
            //唤醒长连接服务的闹钟开启
            updateImWatchTimer(1);
        }
    }

    /**
     * 发送与服务器通信消息
     * @param type 请求类型
     */
    private void sendTcpMessage(int type){
        TcpRequestEventMessage event = TcpRequestEventMessage.obtain();
        event.eventType = 3;//通知IM有信息需要发送
        long msgId = System.currentTimeMillis();
        //创建与目前Service通信的标志bundle
        Bundle binderInfo = new Bundle();
        // The Bundle holds type 2 and the JSON of a TcpRequestData with the timestamp id, the
        // request type and an empty body.
        binderInfo.putInt("type", 2);
        binderInfo.putString("data", JSONObject.toJSONString(new TcpRequestData(msgId,type,"")));
        event.msgId=msgId;
        event.setData(binderInfo);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新闹钟警报
     * 闹钟计时器，专门维护这一点
     * @param type
     */
    private void updateImWatchTimer(int type){
        InterNotifyEventMessage event = InterNotifyEventMessage.obtain();
        event.eventType = 8;
        // 0 gives an empty Bundle, and any other value gives null data.
        if(type == 0){
            Bundle binderInfo = new Bundle();
            event.setData(binderInfo);
        } else {
            event.setData(null);
        }
        EventBus.getDefault().post(event);
    }
}
