package com.fennonix.lib.manager.im.handler;

import com.fennonix.lib.manager.im.protocol.HeaderDecoder;
import com.fennonix.lib.manager.im.protocol.HeaderEncoder;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

/**
 * The IM connection's pipeline: length-prefixed frames in (HeaderDecoder gives the JSON text),
 * JSON text out (HeaderEncoder adds the length), and the client handler.
 */
public class ChatServerInitializer extends ChannelInitializer<SocketChannel> {
    private final ClientHandler mClientHandler;

    public ChatServerInitializer(ClientHandler clientHandler) {
        mClientHandler = clientHandler;
    }

    @Override
    protected void initChannel(SocketChannel channel) {
        ChannelPipeline pipeline = channel.pipeline();
        pipeline.addLast("decoder", new HeaderDecoder());
        pipeline.addLast("encoder", new HeaderEncoder());
        pipeline.addLast("handler", mClientHandler);
    }
}
