/*
 * Converts between a 22-byte ID and a 22-byte barcode text. IDToBarcode maps bytes 1 to 20 through
 * a 64-entry table, reorders them by one row of Taxis_Converse_Array, maps them through a second
 * table and writes each value as an ASCII character. BarcodeToID does the matching steps in
 * reverse order, using the encryption tables and Taxis_Random_Array. The last byte is kept as a
 * value and selects the reordering row, capped at 9, and the first byte is offset by 36.
 */
package com.branoro.other.sncode.socket;

public class DecodeUtil {

    private static final byte[] Decryption_Table_one = new byte[] {
            39, 7, 47, 15, 55, 23, 63, 31,
            38, 6, 46, 14, 54, 22, 62, 30,
            37, 5, 45, 13, 53, 21, 61, 29,
            36, 4, 44, 12, 52, 20, 60, 28,
            35, 3, 43, 11, 51, 19, 59, 27,
            34, 2, 42, 10, 50, 18, 58, 26,
            33, 1, 41, 9, 49, 17, 57, 25,
            32, 0, 40, 8, 48, 16, 56, 24
    };
    private static final byte[] Decryption_Table_two = new byte[]
            { 49, 43, 63, 4, 47, 0, 13, 28, 35, 42, 30, 44, 45, 48, 22, 33, 5, 10, 37, 17,
                    7, 46, 8, 60, 50, 31, 26, 61, 16, 24, 62, 36, 55, 2, 25, 11,
                    1, 41, 12, 3, 19, 59, 23, 58, 39, 40, 34, 56, 18, 29, 38, 15,
                    51, 6, 32, 57, 54, 53, 21, 9, 27, 52, 14, 20};
    private static final byte[][] Taxis_Converse_Array = new byte[][]
            {
                    { 7, 18, 19, 12, 1, 14, 2, 8, 3, 9, 4, 16, 5, 11, 10, 17, 13, 6, 0, 15 },
                    { 2, 16, 8, 11, 10, 0, 7, 17, 19, 14, 4, 5, 15, 9, 12, 13, 18, 1, 6, 3 },
                    {4, 0, 11, 1, 6, 17, 5, 3, 9, 14, 2, 15, 8, 19, 18, 10, 13, 12, 7, 16 },
                    { 19, 2, 6, 16, 8, 9, 10, 0, 14, 11, 17, 12, 18, 7, 13, 15, 3, 1, 5, 4 },
                    { 6, 17, 7, 10, 14, 13, 12, 3, 2, 5, 0, 8, 18, 9, 16, 19, 1, 11, 4, 15 },
                    {16, 13, 9, 5, 1, 0, 2, 14, 4, 8, 17, 18, 3, 15, 6, 12, 19, 7, 11, 10 },
                    { 5, 3, 15, 2, 6, 14, 11, 8, 10, 13, 0, 19, 18, 16, 9, 4, 7, 17, 1, 12 },
                    {16, 9, 4, 15, 14, 5, 3, 17, 13, 8, 0, 12, 19, 11, 6, 10, 2, 7, 18, 1 },
                    { 16, 17, 10, 5, 8, 12, 7, 1, 6, 14, 18, 2, 0, 9, 3, 15, 13, 11, 4, 19 },
                    { 7, 9, 3, 4, 18, 16, 19, 5, 11, 15, 14, 10, 17, 1, 13, 2, 6, 12, 0, 8 }
            };

    // 以下为编码
    private static final byte[] Encryption_Table_one = new byte[] {
            5, 36, 33, 39, 3, 16, 53, 20,
            22, 59, 17, 35, 38, 6, 62, 51,
            28, 19, 48, 40, 63, 58, 14, 42,
            29, 34, 26, 60, 7, 49, 10, 25,
            54, 15, 46, 8, 31, 18, 50, 44,
            45, 37, 9, 1, 11, 12, 21, 4,
            13, 0, 24, 52, 61, 57, 56, 32,
            47, 55, 43, 41, 23, 27, 30, 2 };

    private static final byte[] Encryption_Table_two = new byte[] {
            57, 49, 41, 33, 25, 17, 9, 1,
            59, 51, 43, 35, 27, 19, 11, 3,
            61, 53, 45, 37, 29, 21, 13, 5,
            63, 55, 47, 39, 31, 23, 15, 7,
            56, 48, 40, 32, 24, 16, 8, 0,
            58, 50, 42, 34, 26, 18, 10, 2,
            60, 52, 44, 36, 28, 20, 12, 4,
            62, 54, 46, 38, 30, 22, 14, 6 };

    private static final byte[][] Taxis_Random_Array = new byte[][] {
            { 18, 4, 6, 8, 10, 12, 17, 0, 7, 9, 14, 13, 3, 16, 5, 19, 11, 15, 1, 2 },
            { 5, 17, 0, 19, 10, 11, 18, 6, 2, 13, 4, 3, 14, 15, 9, 12, 1, 7, 16, 8 },
            { 1, 3, 10, 7, 0, 6, 4, 18, 12, 8, 15, 2, 17, 16, 9, 11, 19, 5, 14, 13 },
            {7, 17, 1, 16, 19, 18, 2, 13, 4, 5, 6, 9, 11, 14, 8, 15, 3, 10, 12, 0 },
            {10, 16, 8, 7, 18, 9, 0, 2, 11, 13, 3, 17, 6, 5, 4, 19, 14, 1, 12, 15 },
            { 5, 4, 6, 12, 8, 3, 14, 17, 9, 2, 19, 18, 15, 1, 7, 13, 0, 10, 11, 16 },
            {10, 18, 3, 1, 15, 0, 4, 16, 7, 14, 8, 6, 19, 9, 5, 2, 13, 17, 12, 11 },
            { 10, 19, 16, 6, 2, 5, 14, 17, 9, 1, 15, 13, 11, 8, 4, 3, 0, 7, 18, 12 },
            { 12, 7, 11, 14, 18, 3, 8, 6, 4, 13, 2, 17, 5, 16, 9, 15, 0, 1, 10, 19 },
            {18, 13, 15, 2, 3, 7, 16, 0, 19, 1, 11, 8, 17, 14, 10, 9, 5, 12, 4, 6
            },};

    public static byte[] IDToBarcode(byte[] SSID) {
        // 入参为一个长度为22位的数组，用来标识SSID
        // 解析完成后的数据还是一个长度为22。
        byte[] ucTempArray = new byte[22];
        // Null or empty input returns this array with every byte still zero.
        byte[] Barcode = new byte[22];

        // 如果输入为空
        if (SSID == null || SSID.length == 0)
            return Barcode;

        // A last byte of 3 selects row 3, and any value above 9 selects row 9. Input must hold 22
        // bytes, and bytes 1 to 20 must lie in 0..63 to index the table.
        int index = SSID[21] > 9 ? 9 : SSID[21];

        // 按照Decryption_Table_one置换
        for (int i = 1; i < 21; i++) {
            ucTempArray[i - 1] = Decryption_Table_one[SSID[i]];
        }

        // 变换顺序
        for (int i = 0; i < 20; i++) {
            // Each row lists 20 target positions, so value i moves to slot
            // Taxis_Converse_Array[index][i]; Barcode is only scratch space until the next loop
            // has read it.
            Barcode[Taxis_Converse_Array[index][i]] = ucTempArray[i];
        }

        // 二次置换
        for (int i = 0; i < 20; i++) {
            ucTempArray[i] = Decryption_Table_two[Barcode[i]];
        }

        // 转换为字符串，0-9占用ASCII码

        for (int i = 0; i < 20; i++) {
            // Writing starts at Barcode[1], after the loop above has copied Barcode[0..19] out, so
            // no pending value is lost. Values below 10 get 0x30 and others 0x37, so 7 becomes '7'
            // and 12 becomes 0x43, 'C'.
            if (ucTempArray[i] < 10) {
                Barcode[i + 1] = (byte) (ucTempArray[i] + 0x30);
            } else {
                Barcode[i + 1] = (byte) (ucTempArray[i] + 0x37);
            }
        }

        // The first byte loses 36 before conversion, so SSID[0] = 40 gives '4'.
        byte uc = (byte) (SSID[0] - 36);

        if (uc < 10) {
            Barcode[0] = (byte) (uc + 0x30);
        } else {
            Barcode[0] = (byte) (uc + 0x37);
        }

        if (SSID[21] < 10) {
            Barcode[21] = (byte) (SSID[21] + 0x30);
        } else {
            Barcode[21] = (byte) (SSID[21] + 0x37);
        }

        return Barcode;
    }

    /**
     * 条码转化为22字节的ID
     *
     * @param Barcode
     *            条码
     */
    public static byte[] BarcodeToID(byte[] Barcode) {
        byte[] ucTempArray = new byte[22];
        byte[] SSID = new byte[22];

        // Unlike IDToBarcode, null or empty input returns null rather than zeros; any other input
        // must hold 22 characters.
        if (Barcode == null || Barcode.length == 0)
            return null;

        // Characters below 58 (':') are treated as digits and lose 0x30, others lose 0x37, so 'A'
        // becomes 10.
        for (int i = 0; i < 22; i++) {
            if (Barcode[i] < 58) {
                ucTempArray[i] = (byte) (Barcode[i] - 0x30);
            } else {
                ucTempArray[i] = (byte) (Barcode[i] - 0x37);
            }
        }

        for (int i = 0; i < 20; i++) {

            // SSID only holds scratch values here; each of its slots is written again below.
            SSID[i] = Encryption_Table_one[ucTempArray[i + 1]];
        }

        int index = ucTempArray[21] > 9 ? 9 : ucTempArray[21];
        // Targets are the row entry plus one, so only slots 1 to 20 change, and ucTempArray[0] and
        // [21] keep their decoded values for the two assignments at the end.
        for (int i = 0; i < 20; i++) {
            ucTempArray[Taxis_Random_Array[index][i] + 1] = SSID[i];
        }

        for (int i = 1; i < 21; i++) {
            SSID[i] = Encryption_Table_two[ucTempArray[i]];
        }

        // The first value plus 36 becomes byte 0, so '4' gives 40, and the last value is stored
        // directly, so '5' gives 5.
        SSID[0] = (byte) (ucTempArray[0] + 36);
        SSID[21] = ucTempArray[21];

        return SSID;
    }
}
