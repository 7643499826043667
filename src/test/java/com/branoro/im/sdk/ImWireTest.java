/*
 * Checks the IM wire format from both ends: the CRC-16/MODBUS checksum, how a request frame is
 * laid out, reassembling frames that arrive in pieces, and turning an error with no server
 * response into an error code. The second test builds an encrypted request frame and a heartbeat
 * with MsgUtil. It checks the frame's header and trailer by hand. It then feeds both frames
 * through IMByteArrayDecoder in three uneven chunks and parses the rebuilt frame with IMResponse,
 * so the sid, cid, sequence number and data must come back unchanged.
 */
package com.branoro.im.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.branoro.im.sdk.exception.IMExceptionConsumer;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.network.IMByteArrayDecoder;
import com.branoro.im.sdk.network.IMResponse;
import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.CRC16Modbus;
import com.branoro.im.sdk.utils.MsgUtil;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImWireTest {

    @Test
    public void crcIsModbus() {
        CRC16Modbus crc = new CRC16Modbus();
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        crc.update(check, 0, check.length);
        // CRC-16/MODBUS check value 0x4B37, given low byte first
        assertArrayEquals(new byte[]{0x37, 0x4B}, crc.getCrcBytes());
    }

    @Test
    public void encryptedFrameSurvivesSplitDeliveryAndParsesBack() {
        // MIMClient is initialised with a local address and a password before any frame is
        // assembled.
        MIMClient.init(RuntimeEnvironment.getApplication(), "test-app", new MIMClient.Builder(), "http://127.0.0.1/", "pw");
        BaseInfo<String> request = new BaseInfo<>();
        request.setSid("team");
        request.setCid("get_team");
        request.setSq(42);
        request.setData("x");
        byte[] frame = MsgUtil.assembleRequestBytes(request);
        byte[] heartbeat = MsgUtil.assembleHeartBeatBytes();

        // The first byte of the frame names its transmission type, here the encrypted JSON type.
        assertEquals(TransmissionType.JSON_ENCRYPT.getByte(), frame[0]);
        // The payload lies between a 5-byte header (1 type byte plus 4 length bytes) and a 2-byte
        // CRC trailer.
        byte[] payload = Arrays.copyOfRange(frame, 5, frame.length - 2);
        // Header bytes 1 to 4 hold the payload length, decoded with MsgUtil.byte2int.
        assertEquals(payload.length, MsgUtil.byte2int(Arrays.copyOfRange(frame, 1, 5)));
        CRC16Modbus crc = new CRC16Modbus();
        crc.update(payload, 0, payload.length);
        byte[] lowHigh = crc.getCrcBytes();
        // getCrcBytes gives the low byte first, but the frame trailer holds the high byte first;
        // for a CRC of 0x4B37 the trailer would be 4B 37.
        assertArrayEquals(new byte[]{lowHigh[1], lowHigh[0]}, Arrays.copyOfRange(frame, frame.length - 2, frame.length));

        // the frame and a heartbeat arrive cut at arbitrary points; the decoder gives them back whole
        byte[] stream = new byte[frame.length + heartbeat.length];
        System.arraycopy(frame, 0, stream, 0, frame.length);
        System.arraycopy(heartbeat, 0, stream, frame.length, heartbeat.length);
        EmbeddedChannel channel = new EmbeddedChannel(new IMByteArrayDecoder());
        // These first 3 bytes are shorter than the 5-byte header, so the decoder must hold them
        // and emit nothing yet.
        channel.writeInbound(Unpooled.wrappedBuffer(stream, 0, 3));
        assertNull(channel.readInbound());
        // This chunk finishes the request frame and also carries the heartbeat's first 2 bytes;
        // the decoder must emit only the whole frame and keep those 2 bytes buffered.
        channel.writeInbound(Unpooled.wrappedBuffer(stream, 3, frame.length + 2 - 3));
        byte[] decoded = (byte[]) channel.readInbound();
        // The remaining heartbeat.length - 2 bytes complete the heartbeat, so a second whole frame
        // comes out.
        channel.writeInbound(Unpooled.wrappedBuffer(stream, frame.length + 2, heartbeat.length - 2));
        byte[] decodedHeartbeat = (byte[]) channel.readInbound();

        assertArrayEquals(frame, decoded);
        assertArrayEquals(heartbeat, decodedHeartbeat);
        // The reassembled bytes are parsed back, and each field set on the request at the start
        // must round-trip.
        IMResponse response = new IMResponse(decoded);
        assertEquals("team", response.getSid());
        assertEquals("get_team", response.getCid());
        assertEquals(42, response.getSq());
        assertEquals("x", response.getData());
    }

    @Test
    public void errorWithoutResponseReachesOnError() throws Exception {
        // A two-slot array lets the anonymous consumer hand back the code and the message, because
        // a lambda or inner class can only capture effectively final locals.
        final String[] got = new String[2];
        // The exception wraps an IOException and carries no server response, so the consumer's
        // fallback path must call onError.
        new IMExceptionConsumer() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                got[0] = errorCode;
                got[1] = errorMsg;
            }
        }.accept(new IMResponseException(new IOException("connection reset")));
        assertEquals("-1", got[0]);
        // The expected message is the cause's toString, that is the class name, a colon and the
        // message.
        assertEquals("java.io.IOException: connection reset", got[1]);
    }
}
