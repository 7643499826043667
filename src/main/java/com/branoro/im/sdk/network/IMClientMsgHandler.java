/*
 * Drives one long-lived Netty connection for the IM client: on activation it writes an auth packet
 * built from the SDK options, and each received byte array is parsed and dispatched on the
 * client's thread pool rather than on the event-loop thread. JSON payloads go to the
 * ResponseHandler manager, heartbeat and negotiate requests refresh the client's heartbeat time
 * and get an immediate reply, and other types are ignored. Exceptions and the all-idle timeout
 * close the channel, and going inactive resets the decoder. Most callbacks also log the current
 * thread name when the client is in debug mode.
 */
package com.branoro.im.sdk.network;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * ClassName:IMClientMsgHandler
 * Description: 长连接
 */

public class IMClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {

    /**
     * Read only in channelActive, to build the login packet.
     */
    private MIMSdkOption mOption;
    /**
     * Supplied by the caller rather than created here; this handler only resets it.
     */
    private IMByteArrayDecoder mDecoder;

    public IMClientMsgHandler(MIMSdkOption option, IMByteArrayDecoder decoder) {
        mOption = option;
        mDecoder = decoder;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // The pipeline sees activation first, then the auth bytes become the first data this
        // handler writes on the new connection.
        super.channelActive(ctx);
        byte[] bytes = IMRequest.prepareAuthInfo(mOption);
        ctx.writeAndFlush(bytes);
        MLog.d("IM send byte size(login):" + bytes.length);
        if (MIMClient.isDebug()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelActive ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler channelInactive ThreadName: %s", Thread.currentThread().getName());
        }
        // Reset before the inactive event propagates, so this happens once for each lost
        // connection.
        mDecoder.reset();
        super.channelInactive(ctx);
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        super.disconnect(ctx, promise);
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler disconnect ThreadName: %s", Thread.currentThread().getName());
        }

    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // super.channelRead does the byte[] type match and calls messageReceived, so this log
        // comes after the hand-off to the thread pool, not after parsing.
        super.channelRead(ctx, msg);
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelRead ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelReadComplete ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super forwards the exception down the pipeline before it is logged here.
        super.exceptionCaught(ctx, cause);
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler exceptionCaught ThreadName: %s", cause.getLocalizedMessage());
        }
        cause.printStackTrace();
        // The channel is closed after any exception, which in turn triggers channelInactive and
        // the decoder reset.
        ctx.close();
    }

    @Override
    protected void messageReceived(final ChannelHandlerContext ctx, final byte[] content) throws Exception {
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler messageReceived ThreadName: %s", Thread.currentThread().getName());
        }
        // Null or empty frames are dropped; if the pool is missing or shut down, the frame is also
        // dropped, with no log.
        if (null != content && content.length > 0) {
            if (MIMClient.getInstance().getThreadPool() != null && !MIMClient.getInstance().getThreadPool().isShutdown()) {
                // Parsing and dispatch run off the event loop; ctx is captured so replies are
                // written back on the same channel.
                MIMClient.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IMResponse response = new IMResponse(content);
                            response.setCtx(ctx);
                            {
                                if (MIMClient.isDebug()) {
                                    String threadName = Thread.currentThread().getName();
                                    StringBuilder sb = new StringBuilder();
                                    for (byte b : content) {
                                        sb.append(b).append(",");
                                    }
                                    // Drops the trailing comma; content is non-empty here, so sb
                                    // has at least two chars, e.g. bytes {5,-1} build "5,-1," and
                                    // become "5,-1".
                                    String c = sb.substring(0,sb.length()-1);
                                    switch (response.getType()) {
                                        case JSON:
                                        case JSON_ENCRYPT:
                                            MLog.i("Client receive: %s %s %s", response.getType().name(), response.getData(), threadName);
                                            break;
                                        case HEARTBEAT_REQ:
                                            MLog.v("Client receive: HEARTBEAT_REQ: %s %s", c, threadName);
                                            break;
                                        case HEARTBEAT_RSP:
                                            MLog.v("Client receive: HEARTBEAT_RSP: %s %s", c, threadName);
                                            break;
                                        case NEGOTIATE_REQ:
                                            MLog.d("Client receive: NEGOTIATE_REQ: %s %s", c, threadName);
                                            break;
                                        case NEGOTIATE_RSP:
                                            MLog.d("Client receive: NEGOTIATE_RSP: %s %s", c, threadName);
                                            break;

                                        default:
                                            MLog.i("Client receive: other: %s %s", c, threadName);
                                            break;
                                    }
                                }
                            }
                            // HEARTBEAT_RSP, NEGOTIATE_RSP and any other type fall to default and
                            // are ignored after the debug log.
                            switch (response.getType()) {
                                case JSON:
                                case JSON_ENCRYPT:
                                    MIMClient.getManager(ResponseHandler.class).handleResult(response, ctx);
                                    break;
                                case HEARTBEAT_REQ:
                                    // A server heartbeat request counts as liveness and is
                                    // answered at once with a heartbeat packet.
                                    MIMClient.getInstance().updateHeartBeatTime();
                                    ctx.writeAndFlush(IMRequest.prepareHeartBeat());
                                    break;
                                case NEGOTIATE_REQ:
                                    // A negotiate request also refreshes the heartbeat time and
                                    // gets its own reply packet.
                                    MIMClient.getInstance().updateHeartBeatTime();
                                    ctx.writeAndFlush(IMRequest.prepareneRspGotiate());
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            // Any parse or dispatch failure is logged and swallowed, so the frame
                            // is lost but the pool thread and channel stay up.
                            MLog.e(e.getMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (MIMClient.isDebug()) {
            MLog.d("IMSocketClient#userEventTriggered " + evt.getClass());
        }
        // Only idle-state events are handled here; any other user event is passed on through
        // super.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
            final IdleStateEvent event = (IdleStateEvent) evt;
            // Read once up front and used only in the debug logs below.
            final boolean isConnected = MIMClient.getManager(IMSocketClient.class).isConnected();
            switch (event.state()) {
                case READER_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# read idle 40s isConnected:" + isConnected);
                    }
                    break;
                case WRITER_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# write idle 50s isConnected:" + isConnected);
                    }
                    break;
                case ALL_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# all idle 100s isConnected:" + isConnected);
                    }
                    // Only the all-idle state closes the channel; reader-idle and writer-idle
                    // states are just logged.
                    ctx.close();
                    break;
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
