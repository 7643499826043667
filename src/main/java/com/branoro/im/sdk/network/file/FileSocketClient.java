/*
 * Keeps one netty channel to the file server and writes raw byte frames to it, building a fresh
 * single-thread event loop and channel each time the current one is missing or inactive.
 * sendRequest and close share one monitor, so a reconnect and a write never interleave with
 * another caller's close. Replies are decoded into byte arrays and handed to FileClientMsgHandler,
 * which gets this client.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.network.IMByteArrayDecoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

/**
 * Upload connection to the file server (builder.fileServer:filePort). It connects on the first
 * request and again after the server or the idle timer closed it.
 */
public class FileSocketClient {
    private final static int CONNECT_TIME_OUT = 30 * 1000;
    private final static int IDLE_TIME_SECONDS = 40;

    private EventLoopGroup mLoopGroup;
    private Channel mChannel;

    /**
     * Holds the monitor for the whole connect, so a second caller waits instead of opening a
     * parallel channel; a failed connect throws IMSocketException out of here and nothing is
     * written.
     */
    public synchronized void sendRequest(byte[] data) {
        if (mChannel == null || !mChannel.isActive()) {
            connect();
        }
        mChannel.writeAndFlush(data);
    }

    private void connect() {
        // Drops any dead channel and its loop group first, so each connect owns exactly one group;
        // close is reentrant here because the caller already holds the monitor.
        close();
        mLoopGroup = new NioEventLoopGroup(1);
        final FileSocketClient client = this;
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(mLoopGroup);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT);
        bootstrap.remoteAddress(new InetSocketAddress(MIMClient.getInstance().getBuilder().fileServer,
                MIMClient.getInstance().getBuilder().filePort));
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            public void initChannel(SocketChannel ch) throws Exception {
                // Fires an all-idle event after 40 seconds with no read or write; the reader and
                // writer limits are 0, so they are off.
                ch.pipeline().addLast(new IdleStateHandler(0, 0, IDLE_TIME_SECONDS));
                ch.pipeline().addLast(new IMByteArrayDecoder());
                ch.pipeline().addLast(new ByteArrayEncoder());
                ch.pipeline().addLast(new FileClientMsgHandler(client));
            }
        });
        try {
            // Blocks the calling thread until the connect completes or the 30 second connect
            // timeout fails it.
            mChannel = bootstrap.connect().sync().channel();
        } catch (Exception e) {
            // Releases the loop group created above before reporting the failure, so a failed
            // attempt leaves mChannel and mLoopGroup null for the next try.
            close();
            throw new IMSocketException("FileSocketClient#connect failed: " + e.getMessage());
        }
    }

    public synchronized void close() {
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
        }
        if (mLoopGroup != null) {
            mLoopGroup.shutdownGracefully();
            mLoopGroup = null;
        }
    }
}
