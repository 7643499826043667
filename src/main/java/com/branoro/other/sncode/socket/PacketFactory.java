/*
 * Builds outgoing socket frames for heartbeat, transmit and restart requests, and parses incoming
 * frames back into Packet objects. The public factory methods pick a device type from the length
 * of the serial-number string, and createPacket fills a Packet. decodeToByteAndSetPacketData then
 * builds the message body in the air or default layout, AES-encrypts it when enabled, and wraps it
 * in a little-endian header with zero padding. decodeToPacket reads the header back and, for
 * transmit replies, decrypts the body and extracts the serial number at the offset its layout
 * uses. All state is static and shared: the AES switch set by init, the message-id counter and the
 * air-body sequence byte.
 */
package com.branoro.other.sncode.socket;

import com.branoro.common.sdk.log.MLog;

import java.util.regex.Pattern;

public class PacketFactory {

    /**
     * Clears bit 15, so a type read back with that bit set still matches its request constant:
     * 0x807B & MESSAGE_TYPE_MASK gives 0x007B, the heartbeat type.
     */
    private final static int MESSAGE_TYPE_MASK = ~0x8000;

    private final static int MESSAGE_TYPE_HEART = 0x007B;
    private final static int MESSAGE_TYPE_READ = 0x0051;
    private final static int MESSAGE_TYPE_WRITE = 0x0050;
    private final static int MESSAGE_TYPE_TRANSMIT = 0x0020;
    private final static int MESSAGE_TYPE_RESTART = 0x0082;
    /**
     * Next message id. Every non-heartbeat packet takes the current value and increments it, so
     * heartbeat packets keep id 0.
     */
    private static int messageIdCount = 0;
    /**
     * Two-byte frame marker that checkSocketData compares with the start of each received header.
     */
    private final static byte[] SocketHead = new byte[]{0x5A, 0x5A};
    /**
     * Written at the start of every built frame; its first two bytes equal SocketHead.
     */
    private final static byte[] StartHead = new byte[]{0x5A, 0x5A, 0x01, 0X00};
    /**
     * Complete prebuilt heartbeat frame. createPacket gives this same array to every heartbeat
     * Packet rather than a copy.
     */
    private static byte[] HeartbeatPackets = new byte[]{0x5A, 0x5A, 0x01, 0X00, 0x39, 0x00, 0x7B, 0x00, 0x4C, 0x7D, 0x63, (byte) 0x86,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * 28 zero bytes between the message id and the body. Together with the 4-byte head, 2-byte
     * length, 2-byte type and 4-byte id, they place the body at frame offset 40, where
     * decodeToPacket reads it.
     */
    private final static byte[] StartRetentionField = new byte[]{
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00};
    /**
     * 16 zero bytes after the body. decodeToPacket subtracts this length, along with the 40-byte
     * prefix, to size the body.
     */
    private final static byte[] EndRetentionField = new byte[]{
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00, 0X00, 0X00, 0X00, 0X00,
            0X00};
    /**
     * Sequence byte written into each air-layout body and then incremented. As a Java byte it
     * wraps from 127 to -128 and keeps counting.
     */
    private static byte count = 0x01;
    /**
     * Set by init and read both when building bodies (encrypt) and when decoding transmit replies
     * (decrypt), so it must be set before packets are created or parsed.
     */
    private static boolean messageBodyAESEnable = false;

    public static void init(boolean isAESEnable) {
        messageBodyAESEnable = isAESEnable;
    }

    /**
     * Mutable holder for one request or reply. Its setters are package-private, so only this
     * package fills packets. data holds either the full outgoing frame or the raw received buffer.
     */
    public static class Packet {
        private String snCode;
        private int id;
        private byte[] data;
        private int type;
        private byte deviceType;
        private boolean isWrite;
        /**
         * True only for transmit or restart packets of the type isAirDevice accepts that also
         * write; it sends the SN bytes through DecodeUtil.BarcodeToID before the body is built.
         */
        private boolean isDecode;

        public boolean isDecode() {
            return isDecode;
        }

        private Packet() {
            super();

        }

        void setIsDecode(boolean isDecode) {
            this.isDecode = isDecode;
        }

        public int getId() {
            return id;
        }

        void setId(int id) {
            this.id = id;
        }

        public String getSnCode() {
            return snCode;
        }

        void setSnCode(String snCode) {
            this.snCode = snCode;
        }

        public boolean isWrite() {
            return isWrite;
        }

        void setIsWrite(boolean write) {
            isWrite = write;
        }

        public byte getDeviceType() {
            return deviceType;
        }

        void setDeviceType(byte deviceType) {
            this.deviceType = deviceType;
        }

        void setData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public enum DeviceOption {
        Heart,  //心跳
        Write, //录码
        Read,  //读码
        OnlyTransmit,  //不需要理解其意，透传
        Restart; //重启
    }

    /**
     * Fills a Packet for the option and, except for Heart, builds its frame at once. hexPID,
     * isWrite and deviceType are ignored for Heart, while Read and Write treat hexPID as a hex
     * string.
     */
    private static Packet createPacket(String hexPID, DeviceOption option, boolean isWrite, byte deviceType) {
        Packet packet = new Packet();
        switch (option) {
            case Heart:
                packet.setType(MESSAGE_TYPE_HEART);
                packet.setData(HeartbeatPackets);
                break;
            case Write:
                packet.setId(messageIdCount++);
                packet.setSnCode(hexPID);
                packet.setType(MESSAGE_TYPE_WRITE);
                decodeToByteAndSetPacketData(packet);
                break;
            case Read:
                packet.setId(messageIdCount++);
                packet.setSnCode(hexPID);
                packet.setType(MESSAGE_TYPE_READ);
                decodeToByteAndSetPacketData(packet);
                break;
            case OnlyTransmit:
                packet.setId(messageIdCount++);
                packet.setSnCode(hexPID);
                packet.setType(MESSAGE_TYPE_TRANSMIT);
                packet.setDeviceType(deviceType);
                // Restart callers always pass isWrite false, so only transmit packets can take the
                // BarcodeToID conversion.
                if (isAirDevice(deviceType) && isWrite)
                    packet.setIsDecode(true);
                else packet.setIsDecode(false);
                packet.setIsWrite(isWrite);
                decodeToByteAndSetPacketData(packet);
                break;
            case Restart:
                packet.setId(messageIdCount++);
                packet.setSnCode(hexPID);
                packet.setType(MESSAGE_TYPE_RESTART);
                packet.setDeviceType(deviceType);
                if (isAirDevice(deviceType) && isWrite)
                    packet.setIsDecode(true);
                else packet.setIsDecode(false);
                packet.setIsWrite(isWrite);
                decodeToByteAndSetPacketData(packet);
                break;
        }
        return packet;
    }

    /**
     * Chooses the device type from the SN length. With 22 characters the type is 0xAC and the SN
     * is used as is. With 32 characters the last four characters become "0000" and the type is
     * parsed from characters 4–5; for example "1F" there gives 0x1F. Any other length returns
     * null.
     */
    public static Packet createPacketForTransmit(String showSNCode, boolean isWrite) {
        Packet packet = null;
        if (showSNCode.length() == 22)
            packet = createPacket(showSNCode, DeviceOption.OnlyTransmit, isWrite, (byte) 0xAC);
        else if (showSNCode.length() == 32) {
            packet = createPacket(showSNCode.substring(0, 28) + "0000", DeviceOption.OnlyTransmit, isWrite, hexStrToBytes(showSNCode.substring(4, 6))[0]);
        }
        return packet;
    }

    /**
     * Same length rules as createPacketForTransmit, but always as a non-write request.
     */
    public static Packet createPacketForRestart(String showSNCode) {
        Packet packet = null;
        if (showSNCode.length() == 22)
            packet = createPacket(showSNCode, DeviceOption.Restart, false, (byte) 0xAC);
        else if (showSNCode.length() == 32) {
            packet = createPacket(showSNCode.substring(0, 28) + "0000", DeviceOption.Restart, false, hexStrToBytes(showSNCode.substring(4, 6))[0]);
        }
        return packet;
    }

    public static Packet createPacketForHeart() {
        return createPacket(null, DeviceOption.Heart, false, (byte) 0x00);
    }

    /**
     * Compares only the first two bytes of socketData with the frame marker, so socketData must
     * hold at least two bytes.
     */
    public static boolean checkSocketData(byte[] socketData) {
        return isEqual(SocketHead, socketData);
    }

    private static boolean isEqual(byte[] srcData, byte[] data) {
        boolean isequal = true;
        for (int i = 0; i < srcData.length; i++) {
            if ((srcData[i] & 0xff) != (data[i] & 0xff)) {
                isequal = false;
                break;
            }
        }
        return isequal;
    }

    /**
     * Upper-cases the string, then turns each pair of hex digits into one byte; for example "1f"
     * gives 1<<4 | 15 = 0x1F. An odd trailing digit is dropped, and null or empty input returns
     * null.
     */
    public static byte[] hexStrToBytes(String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        hexStr = hexStr.toUpperCase();
        int length = hexStr.length() / 2;
        char[] hexChars = hexStr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Index in the hex digit string, or -1 for any other character.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static boolean isHeartPacket(Packet packet) {
        // Masks bit 15, so both a heartbeat request and a reply with that bit set match.
        return (packet.getType() & MESSAGE_TYPE_MASK) == MESSAGE_TYPE_HEART;
    }

    /**
     * Parses a received frame: type from bytes 6–7 and id from bytes 8–11, both little-endian.
     * Only transmit replies are parsed further; other types just keep the raw bytes. The stored
     * data is the caller's own array, which ReceiveThread zeroes right after onReceiveSuccess
     * returns, so a listener must copy any bytes it keeps.
     */
    public static Packet decodeToPacket(byte[] data) {
        Packet result = new Packet();

        result.setType(byteToInteger(data, 6, 2));
        result.setId(byteToInteger(data, 8, 4));

        switch (result.getType() & MESSAGE_TYPE_MASK) {
            case MESSAGE_TYPE_HEART:
                break;
            case MESSAGE_TYPE_TRANSMIT:
                int len = byteToInteger(data, 4, 2);
                // The body length is the frame length from bytes 4–5 minus the 40-byte prefix and
                // the 16-byte trailer. For example, a frame length of 99 gives a 43-byte body at
                // offsets 40–82.
                int defalutDataLen = len - 40 - 16;
                if (defalutDataLen < 0 || 40 + defalutDataLen > data.length) {
                    throw new IllegalArgumentException("Invalid packet length: " + len);
                }
                byte[] DefalutData = new byte[defalutDataLen];
                clipByteData(data, DefalutData, 40, DefalutData.length);
                if (messageBodyAESEnable) {
                    DefalutData = AES.decrypt(DefalutData);
                }
                // Checked after decryption because byte 2, the device type, is read next.
                if (DefalutData == null || DefalutData.length < 3) {
                    throw new IllegalArgumentException("Invalid message body");
                }
                result.setDeviceType(DefalutData[2]);
                // The SN offsets match the builders. Air bodies carry the SN at 12, after 3 header
                // bytes, 8 fixed bytes and the opcode. Default bodies carry it at 10, after 3
                // header bytes, 6 fixed bytes and the opcode.
                if (isAirDevice(result.getDeviceType())) {
                    byte[] SN = new byte[22];
                    if (DefalutData.length < 12 + SN.length) {
                        throw new IllegalArgumentException("Invalid message body length: " + DefalutData.length);
                    }
                    clipByteData(DefalutData, SN, 12, SN.length);
                    // The 22 SN bytes pass through DecodeUtil.IDToBarcode before becoming a
                    // String.
                    result.setSnCode(new String(DecodeUtil.IDToBarcode(SN)));
                } else {
                    byte[] SN = new byte[32];
                    if (DefalutData.length < 10 + SN.length) {
                        throw new IllegalArgumentException("Invalid message body length: " + DefalutData.length);
                    }
                    clipByteData(DefalutData, SN, 10, SN.length);
                    // Default-layout SN bytes are turned into text directly, using the platform
                    // default charset.
                    result.setSnCode(new String(SN));
                }
                MLog.i("WifiSnLog - decode SN Code ：", result.getSnCode());
                break;
        }
        result.setData(data);
        return result;
    }

    public static boolean isMessageTypeRestart(Packet packet) {
        return (packet.getType() & MESSAGE_TYPE_MASK) == MESSAGE_TYPE_RESTART;
    }

    public static boolean checkSnValue(String value) {
        if (value == null || (value.length() != 22 && value.length() != 32)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^[0-9a-zA-HJ-NP-Z]{22,32}$");
        return pattern.matcher(value).matches();
    }

    private static boolean isNull(byte type) {
        if ((type & 0xff) == 0)
            return true;
        else return false;
    }

    /**
     * Reads little-endian: 4 bytes when octets is 4, otherwise 2. For example, bytes 0x63 0x00 at
     * off give 99.
     */
    public static int byteToInteger(byte[] data, int off, final int octets) {
        int sum;
        if (octets == 4) {
            sum = ((data[off + 3] & 0xFF) << 24) |
                    ((data[off + 2] & 0xFF) << 16) |
                    ((data[off + 1] & 0xFF) << 8) |
                    ((data[off + 0] & 0xFF) << 0);
        } else {
            sum = ((data[off + 1] & 0xFF) << 8) |
                    ((data[off + 0] & 0xFF) << 0);
        }
        return sum;
    }

    /**
     * Zeroes the array in place; null is ignored.
     */
    public static void clearByteBuffer(byte[] data) {
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                data[i] = 0;
            }
        }
    }

    /**
     * Builds the full frame into packet.data: head, 2-byte total length, 2-byte type, 4-byte id,
     * 28 zero bytes, body, then 16 zero bytes, all little-endian. For a 43-byte default body the
     * total is 4+2+2+4+28+43+16 = 99, written as 0x63 0x00. The length is counted after optional
     * AES encryption, so it covers the body as sent.
     */
    private static void decodeToByteAndSetPacketData(Packet packet) {
        byte[] messageType = integerToByteArray(packet.getType(), 2);
        byte[] messageBody = null;
        // Heartbeat packets never reach here. Read and write bodies are the raw bytes of the hex
        // SN; transmit and restart bodies use the framed air or default layout.
        switch (packet.getType()) {
            case MESSAGE_TYPE_TRANSMIT:
            case MESSAGE_TYPE_RESTART:
                messageBody = createMessageBody(packet.isDecode() ? DecodeUtil.BarcodeToID(packet.getSnCode().getBytes()) : packet.getSnCode().getBytes(), packet.getDeviceType(), packet.isWrite());
                break;
            case MESSAGE_TYPE_READ:
            case MESSAGE_TYPE_WRITE:
                messageBody = hexStrToBytes(packet.getSnCode());
                break;
        }
        if (messageBodyAESEnable)
            messageBody = AES.encrypt(messageBody);

        // If no body was produced, for example from an empty SN on read or write, data is left
        // unset.
        if (messageBody != null) {
            //编码消息 ID
            byte[] messageId = integerToByteArray(packet.getId());

            //计算消息总的长度
            int msgLength = (StartHead.length
                    + 2
                    + messageType.length
                    + messageId.length
                    + StartRetentionField.length
                    + messageBody.length
                    + EndRetentionField.length);
            byte[] msgBuffer = new byte[msgLength];

            int curLen = 0;
            copyByteData(StartHead, msgBuffer, curLen, StartHead.length);
            curLen += StartHead.length;

            //将消息长度转成字节数组
            byte[] msgLengthBytes = integerToByteArray(msgLength, 2);
            copyByteData(msgLengthBytes, msgBuffer, curLen, msgLengthBytes.length);
            curLen += msgLengthBytes.length;

            copyByteData(messageType, msgBuffer, curLen, messageType.length);
            curLen += messageType.length;
            copyByteData(messageId, msgBuffer, curLen, messageId.length);
            curLen += messageId.length;
            copyByteData(StartRetentionField, msgBuffer, curLen, StartRetentionField.length);
            curLen += StartRetentionField.length;
            copyByteData(messageBody, msgBuffer, curLen, messageBody.length);
            curLen += messageBody.length;
            copyByteData(EndRetentionField, msgBuffer, curLen, EndRetentionField.length);


            packet.setData(msgBuffer);
        }
    }

    /**
     * Copies len bytes from the start of srcData into drcData beginning at start; the mirror of
     * clipByteData.
     */
    public static void copyByteData(byte[] srcData, byte[] drcData, int start, int len) {
        for (int i = 0; i < len; i++) {
            drcData[i + start] = srcData[i];
        }
    }

    /**
     * Copies len bytes from srcData beginning at start into the start of drcData.
     */
    private static void clipByteData(byte[] srcData, byte[] drcData, int start, int len) {
        for (int i = 0; i < len; i++) {
            drcData[i] = srcData[i + start];
        }
    }

    /**
     * The air type selects the layout with a sequence byte and a CRC; every other type selects the
     * shorter layout with only a checksum.
     */
    private static byte[] createMessageBody(byte[] inputSN, byte deviceType, boolean is) {
        byte[] msg;
        if (isAirDevice(deviceType)) {
            msg = createAirMessageBody(inputSN, deviceType, is);
        } else {
            msg = createDefaultMessageBody(inputSN, deviceType, is);
        }
        return msg;
    }

    /**
     * Compares as unsigned, so the signed byte -84 matches 0xAC.
     */
    public static boolean isAirDevice(byte deviceType) {
        if ((deviceType & 0xFF) == 0xAC)
            return true;
        else
            return false;
    }

    /**
     * Air body layout: 0xAA, length minus one, device type, 8 fixed bytes, opcode 0x41 for write
     * or 0x40 for read, SN (left zero on read), sequence byte, CRC8 byte, then checksum. With a
     * 22-byte SN the body is 8+3+1+22+3 = 37 bytes. Byte 1 is 36, the SN sits at 12–33, the
     * sequence byte at 34, the CRC at 35 and the checksum at 36.
     */
    private static byte[] createAirMessageBody(byte[] inputSN, byte deviceType, boolean is) {
        byte[] MessageBodyRetentionField = new byte[]{0X00, 0X00, 0X00, 0X00, 0X00, 0X01, 0X0F, (byte) 0x80};
        int messagelength = (MessageBodyRetentionField.length + 3 + 1 + inputSN.length + 3);
        byte[] msg = new byte[messagelength];
        int index = 0, lengthCount;

        msg[index++] = (byte) 0xAA;
        msg[index++] = (byte) ((messagelength - 1) & 0xFF);
        msg[index++] = deviceType;
        copyByteData(MessageBodyRetentionField, msg, index, MessageBodyRetentionField.length);
        index += MessageBodyRetentionField.length;
        if (is) {
            msg[index++] = (byte) 0x41;
            copyByteData(inputSN, msg, index, inputSN.length);
            index += inputSN.length;
        } else {
            // read: leave room for a 22-byte SN
            msg[index++] = (byte) 0x40;
            index += 22;
        }
        lengthCount = index;
        msg[lengthCount] = count++;
        lengthCount += 1;
        // For a 22-byte SN, CRC8.compute receives msg, 10 and 25. Its result is stored at 35,
        // which lies inside the checksum range computed next.
        msg[lengthCount++] = CRC8.compute(msg, MessageBodyRetentionField.length + 3 - 1, inputSN.length + 3);
        // Checksum over indices 1 to lengthCount-1, skipping the leading 0xAA, and written at the
        // last index. checkMessageNumber requires that index to lie inside the array.
        msg[lengthCount] = checkMessageNumber(msg, 1, lengthCount);
        return msg;
    }

    /**
     * Default body layout: 0xAA, length minus one, device type, 6 zero bytes, opcode 0x11 for
     * write or 0x07 for read, SN (left zero on read), then checksum. A 32-byte SN gives 6+3+1+32+1
     * = 43 bytes, with byte 1 = 42, the SN at 10–41 and the checksum at 42 over bytes 1–41.
     */
    private static byte[] createDefaultMessageBody(byte[] inputSN, byte deviceType, boolean is) {
        byte[] MessageBodyRetentionField = new byte[]{0X00, 0X00, 0X00, 0X00, 0X00, 0X00};
        int index = 0, indexCount;
        byte[] msg = new byte[MessageBodyRetentionField.length + 3 + 1 + inputSN.length + 1];
        msg[index++] = (byte) 0xAA;
        msg[index++] = (byte) ((msg.length - 1) & 0xFF);
        msg[index++] = deviceType;
        copyByteData(MessageBodyRetentionField, msg, index, MessageBodyRetentionField.length);
        index += MessageBodyRetentionField.length;
        if (is) {
            msg[index++] = 0X11;
            copyByteData(inputSN, msg, index, inputSN.length);
            index += inputSN.length;
        } else {
            // read: leave room for a 32-byte SN
            msg[index++] = 0X07;
            index += 32;
        }
        indexCount = index;
        msg[indexCount] = checkMessageNumber(msg, 1, indexCount);
        return msg;
    }

    /**
     * Little-endian: byte i holds bits 8i to 8i+7, so 99 with 2 octets gives 0x63 0x00. Bits above
     * the requested octets are dropped.
     */
    private static byte[] integerToByteArray(int data, int octets) {
        byte[] b = new byte[octets];
        for (int i = 0; i < octets; ++i) {
            b[i] = (byte) ((data >> i * 8) & 0xff);
        }
        return b;
    }

    private static byte[] integerToByteArray(int data) {
        return integerToByteArray(data, 4);
    }

    private static byte checkMessageNumber(byte[] inputData) {
        return checkMessageNumber(inputData, 0, inputData.length);
    }

    /**
     * Returns the value that brings the byte sum of [begin, end) plus itself to 0 mod 256. For
     * example, a sum of 0x1F3 gives ((~0x1F3)&0xFF)+1 = 0x0D, and 0xF3+0x0D = 0x100. end must be
     * below the array length because callers write the result at index end.
     */
    private static byte checkMessageNumber(byte[] inputData, int begin, int end) {

        if (inputData == null) {
            throw new NullPointerException("The inputData is null");
        }

        if (inputData.length == 0) {
            throw new IllegalArgumentException("The inputData of length is 0");
        }
        if (end >= inputData.length) {
            throw new IllegalArgumentException("The end is more than inputData length");
        }
        int sum = 0;
        for (int i = begin; i < end; i++) {
            sum = sum + (inputData[i] & 0xff);
        }
        sum = ((~sum) & 0xFF) + 1;
        return (byte) sum;
    }

    /**
     * Plain unsigned byte sum of the whole array, returned little-endian in two bytes, so any sum
     * above 0xFFFF loses its high bits.
     */
    private static byte[] checkNumber(byte[] inputData) {

        if (inputData == null) {
            throw new NullPointerException("The inputData is null");
        }

        if (inputData.length == 0) {
            throw new IllegalArgumentException("The inputData of length is 0");
        }


        int sum = 0;
        for (int i = 0; i < inputData.length; i++) {
            sum = sum + (inputData[i] & 0xff);
        }

        return integerToByteArray(sum, 2);
    }
}
