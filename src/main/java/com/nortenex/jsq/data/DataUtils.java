/*
 * Provides byte and file helpers: random names, reading and saving files, IPv4 parsing, endian
 * conversion, hex formatting and a family of paramsN builders. The builders write into a
 * little-endian ByteBuffer, encoding each non-null string as a 2-byte length followed by its UTF-8
 * bytes, with extra flag, count or integer fields depending on the variant. Each builder first
 * sizes the buffer in one pass over the strings, then fills it in a second pass and returns the
 * whole backing array. AesUtils uses byteMerger to join decrypted chunks.
 */
package com.nortenex.jsq.data;

import com.nortenex.jsq.App;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class DataUtils {

    /**
     * Yields 25 characters: 20 random ones, a hyphen, then 4 more, each drawn by getRandomString.
     */
    public static String createSourceName() {
        return getRandomString(20) + "-" + getRandomString(4);
    }

    /**
     * Reads the whole file into memory through a 1 KB buffer; any exception, including a missing
     * file, is printed and null is returned.
     */
    public static byte[] fileToBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bis = new ByteArrayOutputStream(1000);
            byte[] by = new byte[1024];
            int len = -1;
            while ((len = in.read(by)) != -1) {
                bis.write(by, 0, len);
            }
            in.close();
            bis.close();
            return bis.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] ipToBytesByReg(String ipAddr) {
        byte[] ret = new byte[4];
        try {
            String[] ipArr = ipAddr.split("\\.");
            ret[0] = (byte) (Integer.parseInt(ipArr[0]) & 0xFF);
            ret[1] = (byte) (Integer.parseInt(ipArr[1]) & 0xFF);
            ret[2] = (byte) (Integer.parseInt(ipArr[2]) & 0xFF);
            ret[3] = (byte) (Integer.parseInt(ipArr[3]) & 0xFF);
            return ret;
        } catch (Exception e) {
            throw new IllegalArgumentException(ipAddr + " is invalid IP");
        }
    }

    /**
     * Deletes depth first: the contents go before dir itself because File.delete only removes
     * empty directories.
     */
    public static void removeDir(File dir) {
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isDirectory())
                removeDir(file);
            else
                file.delete();
        }
        dir.delete();
    }


    /**
     * Each non-null string is sized with 4 bytes for its prefix but written with a 2-byte short,
     * so the array ends with 2 zero bytes per non-null string. For ("ab"), byteSize is 6 and the
     * result is 02 00 61 62 00 00. Null entries are skipped.
     */
    public static byte[] params(String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 0;
        for (String item : strings) {
            if (item != null) {
                byte[] itemBytes = item.getBytes(StandardCharsets.UTF_8);
                byteSize += itemBytes.length + intToByteArray(itemBytes.length).length;
            }
        }
        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);
            }
        }
        return buffer.array();
    }


    /**
     * Writes the port as a length-prefixed string, then one byte holding strings.length, then each
     * non-null string. The count includes null entries even though they write nothing, and the
     * port is encoded with the platform default charset rather than UTF-8.
     */
    public static byte[] params2(String port, String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 0;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                byteSize += data.length + intToByteArray(data.length).length;
            }
        }
        byteSize += port.getBytes().length + intToByteArray(port.getBytes().length).length;
        byteSize += 1;
        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.putShort((short) port.getBytes().length);
        buffer.put(port.getBytes());
        buffer.put((byte) strings.length);

        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);
            }
        }
        return buffer.array();
    }

    /**
     * Same layout as params with one leading byte, real.
     */
    public static byte[] params3(byte real, String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 1;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                byteSize += data.length + intToByteArray(data.length).length;
            }
        }

        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(real);

        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);
            }
        }
        return buffer.array();
    }

    /**
     * Layout: real, the length-prefixed strings, itvalue as a short, then realData; the starting
     * size of 4 covers those 1 + 2 + 1 bytes.
     */
    public static byte[] params4(byte real, int itvalue, byte realData, String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 4;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                byteSize += data.length + intToByteArray(data.length).length;
            }
        }

        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(real);

        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);
            }
        }
        // Only the low 16 bits of itvalue are kept, so 70000 is written as 4464.
        buffer.putShort((short) itvalue);

        buffer.put(realData);

        return buffer.array();
    }

    /**
     * Like params4, but sort follows real as a length-prefixed string. The extra 4 in byteSize
     * covers real, the itvalue short and realData.
     */
    public static byte[] params4FromForward(byte real, String sort, int itvalue, byte realData, String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 0;
        byte[] iterm_bt = sort.getBytes(StandardCharsets.UTF_8);
        byteSize += iterm_bt.length + intToByteArray(iterm_bt.length).length + 4;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                byteSize += data.length + intToByteArray(data.length).length;
            }
        }

        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(real);
        byte[] port_bt = sort.getBytes(StandardCharsets.UTF_8);
        buffer.putShort((short) port_bt.length);
        buffer.put(port_bt);

        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);
            }
        }
        buffer.putShort((short) itvalue);

        buffer.put(realData);

        return buffer.array();
    }

    /**
     * Writes the first non-null string, then one byte equal to (number of non-null strings - 1) /
     * 2, then the remaining strings. Last comes a 4-byte length and sourcePortData, or a 4-byte 0
     * when it is null. With five non-null strings that byte is (5 - 1) / 2 = 2.
     */
    public static byte[] params5(byte[] sourcePortData, String... strings) {
        if (strings == null) return new byte[0];
        int byteSize = 0;
        byte params5Size = 0;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                byteSize += data.length + intToByteArray(data.length).length;
                params5Size ++;
            }
        }

        byteSize += 1 + 4;
        int sourceIpSize = 0;
        if (sourcePortData != null) {
            sourceIpSize = sourcePortData.length;
            byteSize = byteSize + sourceIpSize;
        }

        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        byte params5Index = 1;
        for (String item : strings) {
            if (item != null) {
                byte[] data = item.getBytes(StandardCharsets.UTF_8);
                buffer.putShort((short) data.length);
                buffer.put(data);

                // params5Index is cleared after the first write, so the count byte appears only
                // once.
                if(params5Index == 1){
                    buffer.put((byte)((params5Size - 1) / 2));
                    params5Index = 0;
                }
            }
        }
        if (sourcePortData != null) {
            buffer.putInt(sourceIpSize);
            buffer.put(sourcePortData);
        }else {
            buffer.putInt(0);
        }
        return buffer.array();
    }

    /**
     * Writes a flag byte, 1 when sourcePortData is given and 2 when it is null, then either its
     * length and bytes or realPort parsed as an int. For null data and realPort "8080" the result
     * is 02 90 1F 00 00; a non-numeric realPort throws NumberFormatException.
     */
    public static byte[] params6(byte[] sourcePortData, String realPort) {
        int byteSize = 0;
        byteSize += 1 + 4;
        int realPortSize = 0;
        if (sourcePortData != null) {
            realPortSize = sourcePortData.length;
            byteSize = byteSize + realPortSize;
        }

        ByteBuffer buffer = ByteBuffer.allocate(byteSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        if (sourcePortData == null) {
            buffer.put((byte) 2);
        } else {
            buffer.put((byte) 1);
        }
        if (sourcePortData != null) {
            buffer.putInt(sourcePortData.length);
            buffer.put(sourcePortData);
        } else {
            buffer.putInt(Integer.parseInt(realPort));
        }
        return buffer.array();
    }

    /**
     * Size is exact: real, a short count, then each port as a 4-byte little-endian int, so two
     * ports give 1 + 2 + 8 = 11 bytes.
     */
    public static byte[] params7(byte real,int[] ports){
        ByteBuffer buffer = ByteBuffer.allocate(1 + 2 + ports.length * 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(real);
        buffer.putShort((short) ports.length);
        for (int port:ports){
            buffer.putInt(port);
        }
        return buffer.array();
    }

    /**
     * Each character picks one of three classes with equal chance: an uppercase letter from code
     * 65 to 90, a lowercase letter from 97 to 122, or a digit.
     */
    public static String getRandomString(int length){
        //length表示生成字符串的长度
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(3);
            long result = 0;
            switch (number) {
                case 0:
                    result = Math.round(Math.random() * 25 + 65);
                    sb.append(String.valueOf((char) result));
                    break;
                case 1:
                    result = Math.round(Math.random() * 25 + 97);
                    sb.append(String.valueOf((char) result));
                    break;
                case 2:
                    sb.append(String.valueOf(new Random().nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }


    /**
     * Reads 4 bytes from off as a big-endian int, so 00 00 01 02 gives 258; off + 3 must lie
     * within the array.
     */
    public static int bytesToIntBig(byte[] array, int off) {
        int value = (array[off] & 0xFF) << 24 | (array[off + 1] & 0xFF) << 16 | (array[off + 2] & 0xFF) << 8 | (array[off + 3] & 0xFF);
        return value;
    }

    /**
     * Little-endian counterpart: the same bytes 00 00 01 02 give 0x02010000.
     */
    public static int bytesToIntLittle(byte[] array, int off) {
        int value = array[off] & 0xFF | (array[off + 1] & 0xFF) << 8 | (array[off + 2] & 0xFF) << 16 | (array[off + 3] & 0xFF) << 24;
        return value;
    }

    public static int bytesToIntLittle2(byte[] array, int offset) {
        int value = 0;
        byte[] array2 = new byte[4];
        // Copies up to 4 bytes from offset into a 4-byte array; missing bytes count as zero.
        System.arraycopy(array, offset, array2, 0, Math.min(4, array.length - offset));
        // Adds byte i shifted left by 8 * i; the bytes never overlap, so adding equals OR-ing.
        // With array {01, 02} and offset 0 the value is 0x0201, which is 513.
        for (int i = 0; i < 4; i++) {
            int shift = (array2[i] & 0xFF) << 8 * i;
            value += shift;
        }
        return value;
    }

    /**
     * Returns a new array holding bt1 then bt2; neither input is changed.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Logs the uppercase hex under the tag "test" instead of returning it.
     */
    public static void bytesToHexString(byte[] bArr) {
        StringBuffer sb = new StringBuffer(bArr.length);
        String sTmp;
        for (int i = 0; i < bArr.length; i++) {
            sTmp =Integer.toHexString(0xFF & bArr[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            sb.append(sTmp.toUpperCase());
        }
        LogUtils.eLog("test", sb.toString());
    }

    /**
     * Two digits per byte, zero-padded, so 0x0A becomes "0A" and {0x0A, 0xFF} becomes "0AFF".
     */
    public static String bytesToHexStringV1(byte[] bArr) {
        StringBuffer sb = new StringBuffer(bArr.length);
        String sTmp;
        for (int i = 0; i < bArr.length; i++) {
            sTmp = Integer.toHexString(0xFF & bArr[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            sb.append(sTmp.toUpperCase());
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bArr,boolean isLow) {
        StringBuffer sb = new StringBuffer(bArr.length);
        String sTmp;
        for (int i = 0; i < bArr.length; i++) {
            sTmp = Integer.toHexString(0xFF & bArr[i]);
            if (sTmp.length() < 2)
                sb.append(0);
            if(isLow)
                sb.append(sTmp.toLowerCase());
            else
                sb.append(sTmp.toUpperCase());
        }
        return sb.toString();
    }


    /**
     * Big-endian 4-byte encoding; the params builders only read its length, which is always 4.
     */
    private static byte[] intToByteArray(int values) {
        byte[] abyte = new byte[4];
        abyte[0] = (byte) ((values >> 24) & 0xFF);
        abyte[1] = (byte) ((values >> 16) & 0xFF);
        abyte[2] = (byte) ((values >> 8) & 0xFF);
        abyte[3] = (byte) (values & 0xFF);
        return abyte;
    }


    /**
     * Writes bytes to fileName inside the app's internal files directory, replacing any existing
     * file. Null bytes write nothing, and I/O errors are logged rather than thrown.
     */
    public static void saveFile(String fileName,byte[] bytes) {

        if(bytes != null){
            try{
                File file = new File(App.getAppContext().getFilesDir(),fileName);
                if(file.exists()){
                    file.delete();
                }
                DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                dos.write(bytes);
                dos.flush();
                dos.close();
            }catch (FileNotFoundException e) {
                LogUtils.eLog("DataUtils","FileNotFoundException");
            } catch (IOException e) {
                LogUtils.eLog("DataUtils","IOException");
            }
        }
    }

}
