package com.fennonix.lib.manager.im.protocol;

import com.fennonix.lib.manager.common.utils.ByteUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * netty 粘包半包解决方案
 * 消息帧解码
 */
public class HeaderDecoder extends ByteToMessageDecoder{

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        ByteBuf result = null;
        try {
            //不接受过短的请求包
            if (in.readableBytes() < 4) {
                // Fewer than 4 readable bytes: wait for more data.
                return;
            }
            // Frame layout: a 4-byte length, then that many body bytes. For example, a length of 5
            // followed by 5 bytes gives one 5-byte string.
            int length = 4;
            //协议头部为4的长度
            int readerIndex = in.readerIndex();
            //从当前读取位置开始输出 4位，此部分包含 服务包的 长度内容
            result = extractFrame(ctx, in, readerIndex, length);
            //设置当前读取位置为 4位读取后，下个读取时，从接下来的 5位开始读取。
            in.readerIndex(readerIndex + length);

            byte[] array = new byte[length];

            //拿到  所有的 4位可读字节
            result.readBytes(array);
            result.release();
            result = null;
            //得到服务包的长度
            int len = ByteUtils.bytes2int(array);
            //长度不合法或超出已接收数据时不处理
            if (len < 0) {
                // A negative length closes the channel.
                ctx.close();
                return;
            }
            if (len > in.readableBytes()) {
                // The body is not yet fully in the buffer: rewind and wait for more data.
                in.readerIndex(readerIndex);
                return;
            }

            //拿到当前读取位置
            readerIndex = in.readerIndex();
            //得到 服务包  output 
            result = extractFrame(ctx, in, readerIndex, len);
            in.readerIndex(readerIndex + len);

            byte[] header = new byte[len];
            result.readBytes(header);
            //得到服务包数据
            String hex = ByteUtils.byte2String(header);
            out.add(hex);
        }  finally{
            // Release the extracted frame; bytes after this frame stay for the next call.
            if (result != null) {
                result.release();
            }
        }
    }

    protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length){
        ByteBuf frame = ctx.alloc().buffer(length);
        //AbstractByteBuf(AbstractByteBuf 继承它的 ByteBuf实现类时) 类会重新计算
        frame.writeBytes(buffer, index, length);
        return frame;
    }

}
