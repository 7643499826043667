/*
 * Netty inbound handler for a file socket client. It turns each received byte array into a
 * FileResponse and passes protobuf payloads to its FileResponseHandler. Lifecycle events are
 * logged and tagged with the owning client. When the channel goes inactive it notifies
 * FileTaskHelper and then posts FileServerConnectFailEvent on the default EventBus; an all-idle
 * event closes the channel.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.im.sdk.events.FileServerConnectFailEvent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.greenrobot.eventbus.EventBus;

public class FileClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {

    /**
     * Each handler instance owns one FileResponseHandler, which receives every protobuf payload
     * read on this channel.
     */
    private FileResponseHandler fileResponseHandler = new FileResponseHandler();

    /**
     * Client used to tag logs and to name whose connection failed. The setter changes which client
     * later notifications refer to.
     */
    private FileSocketClient mFileSocketClient;

    FileClientMsgHandler(FileSocketClient client) {
        mFileSocketClient = client;
    }

    public void setFileSocketClient(FileSocketClient client) {
        this.mFileSocketClient = client;
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        FileLog.i("channelActive", mFileSocketClient);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        FileLog.e("channelInactive", mFileSocketClient);
        // FileTaskHelper is told about the lost connection before the EventBus event goes out.
        FileTaskHelper.onConnectFail(mFileSocketClient);
        EventBus.getDefault().post(new FileServerConnectFailEvent(mFileSocketClient));
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise promise) throws Exception {
        super.disconnect(ctx, promise);
        FileLog.e("disconnect", mFileSocketClient);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The superclass dispatches messages of the matching type to messageReceived, so this log
        // line follows that handling.
        super.channelRead(ctx, msg);
        FileLog.d("channelRead", mFileSocketClient);
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        FileLog.d(" channelReadComplete", mFileSocketClient);

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        FileLog.e(" exceptionCaught " + cause.getLocalizedMessage(), mFileSocketClient);
        cause.printStackTrace();
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, byte[] content) throws Exception {
        // Null or empty frames are ignored without logging.
        if (content == null || content.length <= 0) return;
        try {
            FileResponse response = new FileResponse(content);
            // Only PB frames are handled; other types are still logged below but otherwise
            // dropped.
            switch (response.getType()) {
                case PB:
                    fileResponseHandler.handlerMsg(response.getData());
                    break;
                default:

                    break;
            }
            FileLog.d("Client receive: " + response.getType().name() + ",length:" + response.getData().length, mFileSocketClient);
        } catch (Exception e) {
            FileLog.e("Client receive err:", e);
            e.printStackTrace();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt)
            throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            String type = "";
            // Read-idle and write-idle are only logged; just the all-idle state closes the
            // connection.
            if (e.state() == IdleState.READER_IDLE) {
                type = "read idle 40s";
            } else if (e.state() == IdleState.WRITER_IDLE) {
                type = "write idle 40s";
            } else if (e.state() == IdleState.ALL_IDLE) {
                type = "all idle 40s";
                // Closing an active channel fires channelInactive, which runs the connect-failure
                // path above.
                ctx.close();
            }
            FileLog.d(":" + type, mFileSocketClient);
        } else {
            // Events other than idle events are passed on unchanged.
            super.userEventTriggered(ctx, evt);
        }
    }

}
