package com.branoro.im.sdk.network;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Cuts the inbound byte stream into whole frames: type byte, 4-byte big-endian payload length,
 * payload, 2 CRC bytes. Each frame is passed on as one byte[] holding all of it.
 */
public class IMByteArrayDecoder extends ByteToMessageDecoder {
    private static final int HEADER_LENGTH = 5;
    private static final int CRC_LENGTH = 2;

    /**
     * Whole length of the frame being read, or -1 while its header has not arrived.
     */
    private int frameLength = -1;

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        while (true) {
            if (frameLength < 0) {
                if (in.readableBytes() < HEADER_LENGTH) {
                    return;
                }
                frameLength = HEADER_LENGTH + in.getInt(in.readerIndex() + 1) + CRC_LENGTH;
            }
            if (in.readableBytes() < frameLength) {
                return;
            }
            byte[] frame = new byte[frameLength];
            in.readBytes(frame);
            frameLength = -1;
            out.add(frame);
        }
    }

    /**
     * Forgets a partly read frame.
     */
    public void reset() {
        frameLength = -1;
    }
}
