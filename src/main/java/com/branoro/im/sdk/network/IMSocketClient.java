/*
 * Opens and holds one TCP connection to the message server with Netty and sends byte frames over
 * it. connect blocks the calling thread for the whole life of the connection: it builds the
 * pipeline, waits for the connect, waits again until the channel closes, and then tears everything
 * down through close. Connection progress is reported as auth events through EventManager. The
 * connection state lives in volatile fields that sendRequest, isConnected and isChannel read from
 * other threads.
 */
package com.branoro.im.sdk.network;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.TrafficManager;
import com.branoro.im.sdk.type.AuthType;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

/**
 * 标准Socket连接
 * 1. 建立连接
 * 2. 添加IMClientMsgHandler
 */
public class IMSocketClient {
    /**
     * Connect timeout in milliseconds (30 s), passed to CONNECT_TIMEOUT_MILLIS.
     */
    private final static int CONNECT_TIME_OUT = 30 * 1000;
    /**
     * Idle thresholds in seconds for IdleStateHandler: no reads for 40 s, no writes for 60 s, or
     * neither for 100 s raises an idle event for the handlers after it.
     */
    private final static int READER_IDLE_TIME_SECONDS = 40;
    private final static int WRITER_IDLE_TIME_SECONDS = 60;
    private final static int ALL_IDLE_TIME_SECONDS = 100;

    /**
     * Set by connect and cleared by close; readers copy it to a local first because close can null
     * it at any time.
     */
    private volatile ChannelFuture mFuture;
    private EventLoopGroup mLoopGroup;
    /**
     * The channel as created by the initializer; close does not clear it.
     */
    private volatile Channel mChannel;

    public IMSocketClient() {
        MLog.d("--------------- IMSocketClient# init ----------------");
    }

    /**
     * Returns only after the connection has ended and returns false on every path, so the result
     * cannot signal success. A failed connect makes sync throw, which is caught, and close runs in
     * the finally either way. Each call creates its own event loop group.
     */
    public boolean connect(final MIMSdkOption option) {
        MLog.i("IMSocketClient#connecting");
        try {
            MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECTING);
            Bootstrap bootstrap = new Bootstrap();
            mLoopGroup = new NioEventLoopGroup();

            final String server = MIMClient.getInstance().getBuilder().msgServer;
            final int port = MIMClient.getInstance().getBuilder().msgPort;

            bootstrap.group(mLoopGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.option(ChannelOption.SO_TIMEOUT, 120000);
            bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT);
            bootstrap.remoteAddress(new InetSocketAddress(server, port));
            // Runs once per new channel: records it in mChannel for isChannel and builds the
            // pipeline. Inbound bytes pass the idle handler, the traffic handler and the frame
            // decoder before reaching IMClientMsgHandler; outbound byte arrays become buffers in
            // ByteArrayEncoder. The message handler gets the same decoder instance that sits in
            // the pipeline.
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    mChannel = ch;
                    ChannelPipeline pipeline = ch.pipeline();
                    IMByteArrayDecoder decoder = new IMByteArrayDecoder();
                    pipeline.addLast(new IdleStateHandler(READER_IDLE_TIME_SECONDS, WRITER_IDLE_TIME_SECONDS, ALL_IDLE_TIME_SECONDS));
                    pipeline.addLast(MIMClient.getManager(TrafficManager.class).getHandler());
                    pipeline.addLast(decoder);
                    pipeline.addLast(new ByteArrayEncoder());
                    pipeline.addLast(new IMClientMsgHandler(option, decoder));
                }

                // These overrides only call the superclass, so the initializer passes events
                // through unchanged.
                @Override
                public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                    super.channelRead(ctx, msg);
                }

                @Override
                public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
                    super.channelReadComplete(ctx);
                }

                @Override
                public void channelActive(ChannelHandlerContext ctx) throws Exception {
                    super.channelActive(ctx);
                }
            });

            // Runs when the connect attempt finishes. On failure CONNECT_FAILED is posted unless
            // the client is already in LOGIN_FAILED or DISCONNECT, so a connect error does not
            // overwrite those states.
            ChannelFutureListener channelFutureListener = new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    if (channelFuture.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECTED);
                        MLog.d("IMSocketClient# ChannelFutureListener connect successfully");
                    } else {
                        MLog.e("IMSocketClient# ChannelFutureListener connect failed");
                        if (MIMClient.getState() != AuthType.LOGIN_FAILED
                        && MIMClient.getState() != AuthType.DISCONNECT) {
                            MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECT_FAILED);
                        }
                    }
                }
            };
            // sync waits for the connect and rethrows its failure into the catch below; on success
            // the future is stored before the thread blocks further.
            mFuture = bootstrap.connect().addListener(channelFutureListener).sync();

            if (mFuture.isSuccess()) {
                MLog.d("IMSocketClient#: Socket connect successfully host: " + option.toString());
            } else {
                MLog.e("IMSocketClient#: Socket connect failed host: " + option.toString());
            }
            // Blocks here until the channel closes, whether the server, a handler or close ends
            // it.
            mFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Releases the channel and the event loop threads after every outcome of this call.
            close();
            MLog.e("IMSocketClient#: Socket connect close " + Thread.currentThread().getName());
        }
        return false;
    }

    /**
     * Closes the channel and shuts down the event loop, then nulls both fields even if that threw,
     * so isConnected reports false and sendRequest throws afterwards. With both fields already
     * null it does nothing.
     */
    public void close() {
        try {
            if (mFuture != null)
                mFuture.channel().close();
            if (mLoopGroup != null)
                mLoopGroup.shutdownGracefully();
        } catch (Exception ex) {
            MLog.e(ex);
        } finally {
            mFuture = null;
            mLoopGroup = null;
        }
    }

    /** Whether the channel is this client's connection, not that of a client it replaced. */
    public boolean isChannel(Channel channel) {
        return mChannel == channel;
    }

    /**
     * Reads mFuture once into a local so a concurrent close cannot null it between the check and
     * the write. Throws IMSocketException when not connected; otherwise it queues the bytes and
     * returns without waiting for the write to finish.
     */
    public void sendRequest(byte[] data) {
        ChannelFuture future = mFuture;
        if (future == null || !isConnected()) throw new IMSocketException("IMSocketClient#sendRequest#channel is close!");

        future.channel().writeAndFlush(data);
        if (MIMClient.isDebug()) {
            MLog.d("IM send byte size:" + data.length);
        }
    }

    /**
     * Connected means the channel is active and writable; isWritable turns false while Netty's
     * outbound buffer is above its high-water mark, so a backlog of unsent data also counts as not
     * connected here.
     */
    public boolean isConnected() {
        boolean flag = false;
        ChannelFuture future = mFuture;
        if (future != null) {
            Channel channel = future.channel();
            if (channel != null && channel.isActive() && channel.isWritable()) {
                flag = true;
            }
        }
        return flag;
    }
}
