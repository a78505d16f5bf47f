/*
 * Handles decoded String frames on the IM client's Netty channel and drives the NettyClient
 * singleton from channel events: activation starts authentication, and an exception or inactivity
 * requests a reconnect. Each read refreshes the client's active time and parses the JSON into a
 * MessageTemplate. It then answers server heartbeats, acknowledges other messages that carry a
 * msgId, releases the client on a kickoff, and posts every message except the two heartbeat kinds
 * to EventBus as an InterTcpEventMessage. Because it is Sharable, one instance and its token can
 * serve several pipelines.
 */
package com.fennonix.lib.manager.im.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.RemoteSharedUtil;
import com.fennonix.lib.manager.im.NettyClient;
import com.fennonix.lib.manager.im.protocol.MessageTemplate;
import com.fennonix.lib.manager.im.protocol.MessageType;
import com.fennonix.lib.manager.model.vo.TcpResponseData;
import com.fennonix.lib.manager.mq.InterTcpEventMessage;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息接收处理
 */
@ChannelHandler.Sharable
public class ClientHandler extends ChannelInboundHandlerAdapter{

    /**
     * Stays null with the no-arg constructor, and every NettyClient.getInstance call below passes
     * it as is.
     */
    private Context mAppContext = null;
    /**
     * Sent in each acknowledgement built by sendMessageCheck, so setToken changes what later
     * acknowledgements carry.
     */
    private String mToken ;

    public ClientHandler(Context context, String token){
        this.mAppContext = context;
        this.mToken = token;
    }

    public ClientHandler(){
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        //填写账号密码验证、设备信息验证
        Logger.d("fennonix-im","ClientHandler->channelActive.");
        // Authentication is written on the channel that just became active, after the superclass
        // has passed the event on.
        NettyClient.getInstance(mAppContext).doAuth(ctx.channel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        Logger.d("fennonix-im","ClientHandler->exceptionCaught : ",cause);
        // Same reconnect request that channelInactive makes.
        NettyClient.getInstance(mAppContext).reconnect(false);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        Logger.d("fennonix-im","ClientHandler->channel : " + ctx.channel() + ", channelRead0 : "+msg);
        // Refreshed before any check, so even null or blank frames count as activity.
        NettyClient.getInstance(mAppContext).refreshActiveTime(System.currentTimeMillis());//记录心跳有效时间
        if(msg == null) {
            return;
        }
        // Assumes the decoder ahead of this handler emits Strings, as HeaderDecoder does; any
        // other type throws ClassCastException.
        String message = (String) msg;
        if(TextUtils.isEmpty(message) ){
            return;
        }
        message = message.trim();
        if(TextUtils.isEmpty(message)){
            return;
        }
        // The type picks one of four branches: the two heartbeat branches return early, so only
        // kickoff and ordinary messages reach the event dispatch at the end.
        MessageTemplate messageTemplate = JSONObject.parseObject(message,MessageTemplate.class);
        //处理心跳回复
        if(messageTemplate.getType() == MessageType.TYPE_HEART_BEAT){
            //收到心跳包时回复心跳响应
            sendHeartBeatResponse(ctx);
            NettyClient.getInstance(mAppContext).refreshActiveTime(System.currentTimeMillis());//记录心跳包有效时间
            //如果有客户掉线消息
            if(messageTemplate.getContentType() != null && messageTemplate.getContentType() == 0){
                // The default is true, so authentication is retried only when the flag has been
                // stored as false.
                boolean isStopped = RemoteSharedUtil.getBoolean(mAppContext, "is_user_terminated", true);
                if(!isStopped){
                    //接收到客户端断线消息后，新的消息到来之前，主动找服务器连接
                    NettyClient.getInstance(mAppContext).doAuth();
                }
            }
            return;
        } else if(messageTemplate.getType() == MessageType.TYPE_CLIENT_HEART_BEAT_RSP){
            //收到客户端心跳响应
            NettyClient.getInstance(mAppContext).refreshActiveTime(System.currentTimeMillis());//记录心跳有效时间
            return;
        } else if(messageTemplate.getType() == MessageType.TYPE_KICKOFF) {
            //如果收到被挤掉线消息，停止心跳
            NettyClient.getInstance(mAppContext).release();
        }else {
            // The acknowledgement goes out before dispatch; a message without a msgId gets no
            // acknowledgement but is still dispatched.
            sendMessageCheck(ctx,messageTemplate);
            NettyClient.getInstance(mAppContext).refreshActiveTime(System.currentTimeMillis());//记录心跳有效时间
        }
        //通信内部事件派发
        TcpResponseData tcpResponseData = new TcpResponseData(0L,Integer.parseInt(String.valueOf(messageTemplate.getType())),message);
        // The payload keeps the trimmed raw text, not a re-serialised template; for example, type
        // 13 becomes "13" and then 13 again.
        InterTcpEventMessage event = new InterTcpEventMessage(JSONObject.toJSONString(tcpResponseData));
        EventBus.getDefault().post(event);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        Logger.d("fennonix-im","ClientHandler->channelInactive.");
        //监听断线
        NettyClient.getInstance(mAppContext).reconnect(false);
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        // User events, such as idle notifications, are only logged and passed on by the
        // superclass.
        Logger.d("fennonix-im","ClientHandler->userEventTriggered, evt : " + evt);
    }

    /**
     * 发送心跳响应
     * @param ctx
     */
    private void sendHeartBeatResponse(ChannelHandlerContext ctx){
        MessageTemplate messageTemplate = new MessageTemplate();
        messageTemplate.setType(MessageType.TYPE_HEART_BEAT_RSP);
        String message = JSONObject.toJSONString(messageTemplate);
        // Writing from the pipeline rather than the context sends the reply through every outbound
        // handler, so it is framed like any other String.
        ctx.channel().pipeline().writeAndFlush(message);
    }

    /**
     * 发送消息到达确认
     */
    private void sendMessageCheck(ChannelHandlerContext ctx,MessageTemplate messageTemplate) {
        if (messageTemplate == null) {
            return;
        }
        if (messageTemplate.getMsgId() == null) {
            return;
        }
        MessageTemplate response = new MessageTemplate();
        JSONObject content = new JSONObject();
        content.put("msgId", messageTemplate.getMsgId());
        // Besides msgId and token, the acknowledgement echoes the original type so the pair is
        // matched exactly.
        content.put("token", mToken);//为了保证一个确认
        content.put("type", messageTemplate.getType());
        response.setContent(content);
        // The role the message was addressed to becomes the sender of the acknowledgement.
        response.setFromRole(messageTemplate.getToRole());
        response.setType(MessageType.TYPE_MESSAGE_CHECK);
        String message = JSONObject.toJSONString(response);
        ctx.channel().pipeline().writeAndFlush(message);
    }

}
