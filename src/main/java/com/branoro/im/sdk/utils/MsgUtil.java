/*
 * Builds the byte frames sent over the IM connection, and compresses and decompresses data with
 * gzip. Frames share one layout: a type byte, a four-byte big-endian payload length, the payload,
 * then two check bytes, so each frame is the payload length plus 7. Every BaseInfo assembler ends
 * in generateRequestBytes, which compresses, encrypts and CRC-checks the JSON. File requests carry
 * a prebuilt payload with zeroed check bytes, and heartbeat and negotiate frames are fixed arrays.
 */
package com.branoro.im.sdk.utils;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SqManager;
import com.branoro.im.sdk.model.BaseInfo;
import com.branoro.im.sdk.network.IMCallBack;
import com.branoro.im.sdk.network.IMCallBackMap;
import com.branoro.im.sdk.network.RequestWrapper;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.TransmissionType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MsgUtil {

    public static RequestWrapper assembleRequestWrapper(BaseInfo baseInfo) {
        MLog.d("SendRequest: " + baseInfo.toIMJson());
        return new RequestWrapper(baseInfo, generateRequestBytes(baseInfo));
    }

    public static byte[] assembleRequestBytes(BaseInfo baseInfo) {
        MLog.d("SendRequest: " + baseInfo.toIMJson());
        return generateRequestBytes(baseInfo);
    }

    /**
     * IMCallBackMap stores the callback under the sequence number, so the sq must be set first. An
     * sq of 0 counts as unset and gets a fresh value from SqManager, even when callBack is null.
     */
    public static byte[] assembleRequestBytes(BaseInfo baseInfo, IMCallBack callBack) {
        if (MIMClient.isDebug()) {
            MLog.d("SendRequest: " + baseInfo.toIMJson());
        }
        if (baseInfo.getSq() == 0) {
            baseInfo.setSq(MIMClient.getManager(SqManager.class).generateSq());
        }

        if (callBack != null) {
            IMCallBackMap.put(baseInfo.getSq(), callBack);
        }
        return generateRequestBytes(baseInfo);
    }

    /**
     * 组装登录请求，日志中的密码会被屏蔽
     */
    public static byte[] assembleLoginRequestBytes(BaseInfo baseInfo, String credential) {
        // Masks every occurrence of the credential in the debug log only; the bytes are still
        // built from the unmasked request.
        String json = baseInfo.toIMJson();
        if (MIMClient.isDebug() && !TextUtils.isEmpty(json)) {
            MLog.d("SendRequest: " + json.replace(credential, "******"));
        }
        return generateRequestBytes(baseInfo);
    }

    /**
     * The JSON bytes are gzipped and then passed to encrypt4IM. Empty JSON or any exception leaves
     * buffData null, and the finally block swaps in an empty array, which yields a 7-byte frame
     * with length 0.
     */
    private static byte[] generateRequestBytes(BaseInfo baseInfo) {
        String json = baseInfo.toIMJson();
        byte[] buffData = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                // 先压缩再加密
                buffData = SecurityUtil.encrypt4IM(compress(json.getBytes()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffData == null) {
                buffData = new byte[0];
            }
        }
        // The CRC covers only the encrypted payload, not the header. Its two bytes go at the end
        // in reverse of getCrcBytes order: index 1, then index 0.
        CRC16Modbus crcModbus = new CRC16Modbus();
        crcModbus.reset();
        //  开始校验
        crcModbus.update(buffData, 0, buffData.length);
        //  获得校验之后的字节数组
        byte[] crc_res = crcModbus.getCrcBytes();
        // A 300-byte payload gives a 307-byte frame whose length bytes are 00 00 01 2C.
        final byte[] ret = new byte[buffData.length + 7]; // 最终传输的数据

        ret[0] = TransmissionType.JSON_ENCRYPT.getByte(); // 数据类型

        //  数据包大小（四字节）
        ret[1] = (byte) ((buffData.length >> 24) & 0xFF);
        ret[2] = (byte) ((buffData.length >> 16) & 0xFF);
        ret[3] = (byte) ((buffData.length >> 8) & 0xFF);
        ret[4] = (byte) (buffData.length & 0xFF);

        //  将真正的数据放入最终的数据
        for (int pos = 5, i = 0; pos < (buffData.length + 5); pos++, i++) {
            ret[pos] = buffData[i];
        }
        //  将校验位放倒最后
        ret[ret.length - 2] = crc_res[1];
        ret[ret.length - 1] = crc_res[0];
        return ret;
    }

    /**
     * 心跳包
     */
    public static byte[] assembleHeartBeatBytes() {
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.v("send HeartBeat");
        }
        // The heartbeat has zero length and no payload, with 0xFF in both check positions; no CRC
        // is computed.
        final byte[] ret = new byte[7];
        ret[0] = TransmissionType.HEARTBEAT_RSP.getByte();
        ret[1] = (byte) ((0 >> 24) & 0xFF);
        ret[2] = (byte) ((0 >> 16) & 0xFF);
        ret[3] = (byte) ((0 >> 8) & 0xFF);
        ret[4] = (byte) (0 & 0xFF);
        ret[5] = (byte) -1;
        ret[6] = (byte) -1;
        return ret;
    }

    /**
     * 协商请求：类型 00 00 00 01 2A 9F 3E
     */
    public static byte[] assembleneGotiateReqBytes() {
        if (MIMClient.isDebug()) {
            MLog.v("send GotiateReq");
        }
        // A length of 1 makes 0x2a the single payload byte, with 0x9f and 0x3e in the check
        // positions. The response frame differs only in its type byte.
        final byte[] ret = new byte[8];
        ret[0] = TransmissionType.NEGOTIATE_REQ.getByte();
        ret[1] = (byte) ((0 >> 24) & 0xFF);
        ret[2] = (byte) ((0 >> 16) & 0xFF);
        ret[3] = (byte) ((0 >> 8) & 0xFF);
        ret[4] = (byte) (1 & 0xFF);
        ret[5] = 0x2a;
        ret[6] = (byte) 0x9f;
        ret[7] = (byte) 0x3e;
        return ret;
    }

    /**
     * 协商响应：类型 00 00 00 01 2A 9F 3E
     */
    public static byte[] assembleneGotiateRspBytes() {

        if (MIMClient.isDebug()) {
            MLog.v("send GotiateRsp");
        }
        final byte[] ret = new byte[8];
        ret[0] = TransmissionType.NEGOTIATE_RSP.getByte();
        ret[1] = (byte) ((0 >> 24) & 0xFF);
        ret[2] = (byte) ((0 >> 16) & 0xFF);
        ret[3] = (byte) ((0 >> 8) & 0xFF);
        ret[4] = (byte) (1 & 0xFF);
        ret[5] = 0x2a;
        ret[6] = (byte) 0x9f;
        ret[7] = (byte) 0x3e;
        return ret;
    }


    /**
     * Reads four bytes big-endian, the inverse of the length header. Byte 0 keeps its sign in the
     * top bits, and the other bytes are shifted or masked so their sign extension cannot spill;
     * {00, 00, 01, 2C} gives 300.
     */
    public static int byte2int(byte[] res) {
        // 一个byte数据左移24位变成0xaa000000，再右移8位变成0x00aa0000
        return (res[0] << 24) | (res[1] << 24) >>> 8 | (res[2] << 8) & 0x00ff00 | (res[3]) & 0x0000ff;
    }

    /**
     * Sent with type JSON, not JSON_ENCRYPT. The FileDataByteUtil payload is copied unchanged and
     * the check bytes stay zero.
     */
    public static byte[] assembleFileRequestBytes(int sq, FileCmdType type, MessageLite msgLite) {
        byte[] buffData = FileDataByteUtil.toFileData(sq, type, msgLite);

        // 文件请求不计算校验位
        byte[] crc_res = new byte[2];
        final byte[] ret = new byte[buffData.length + 7]; // 最终传输的数据

        ret[0] = TransmissionType.JSON.getByte(); // 数据类型

        //  数据包大小（四字节）
        ret[1] = (byte) ((buffData.length >> 24) & 0xFF);
        ret[2] = (byte) ((buffData.length >> 16) & 0xFF);
        ret[3] = (byte) ((buffData.length >> 8) & 0xFF);
        ret[4] = (byte) (buffData.length & 0xFF);

        //  将真正的数据放入最终的数据
        for (int pos = 5, i = 0; pos < (buffData.length + 5); pos++, i++) {
            ret[pos] = buffData[i];
        }
        //  将校验位放倒最后
        ret[ret.length - 2] = crc_res[1];
        ret[ret.length - 1] = crc_res[0];
        return ret;
    }

    /**
     * Closing the GZIP stream before toByteArray flushes its trailer into the buffer; reading
     * earlier would give incomplete gzip data.
     */
    private static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
        GZIPOutputStream gos = new GZIPOutputStream(os);
        gos.write(data);
        gos.close();
        data = os.toByteArray();
        os.close();
        return data;
    }

    /**
     * Reads 256-byte chunks to the end of the stream. Input that is not valid gzip lands in the
     * catch block, and the method returns null.
     */
    public static byte[] decompress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream ungzip;
        byte[] decompress = null;
        try {
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            decompress = out.toByteArray();

            ungzip.close();
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return decompress;
    }
}
