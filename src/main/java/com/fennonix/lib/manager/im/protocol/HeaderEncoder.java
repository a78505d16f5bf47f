/*
 * Frames each outbound String as a length header from ByteUtils.int2bytes, followed by the body
 * bytes from ByteUtils.String2bytes. This is the length prefix that HeaderDecoder reads. It keeps
 * no state, which lets it be Sharable.
 */
package com.fennonix.lib.manager.im.protocol;

import com.fennonix.lib.manager.common.utils.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * netty 粘包半包解决方案
 * 消息帧编码
 */
@ChannelHandler.Sharable
public class HeaderEncoder extends MessageToByteEncoder<String> {

    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, ByteBuf out){
        if (msg == null) {
            return;
        }
        // A failed conversion is printed and swallowed, so nothing is written for that message.
        try{
            byte[] body = ByteUtils.String2bytes(msg);
            //消息长度
            int bodyLength = body.length;
            //消息头部 4 的长度
            byte[] header = ByteUtils.int2bytes(bodyLength);
            //消息 = 消息头部+ body
            byte[] output = new byte[header.length + body.length];
            //将 消息头部拷贝到 结果包中
            System.arraycopy(header, 0, output, 0, header.length);
            //将消息body 紧接着拷贝到 消息头部 之后
            System.arraycopy(body, 0, output, header.length, body.length);
            // With the 4-byte header, a 10-byte body is written as 14 bytes.
            out.writeBytes(output);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
