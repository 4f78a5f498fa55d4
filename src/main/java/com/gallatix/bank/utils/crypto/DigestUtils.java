package com.gallatix.bank.utils.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要算法(JDK自带)
 */
public class DigestUtils {

    /**
     * 十六进制字符
     */
    protected static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    /**
     * 消息摘要对象
     */
    protected static MessageDigest digest = null;

    /**
     *   static 块中将消息摘要类实例化，实例化一次，处理所有文件的数据和口令字符串
     */
    static {

        try {

            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            nsae.printStackTrace();
        }
    }

    /**
     * 计算字符串的摘要
     *
     * @param inbuf 需要计算摘要的内容
     * @return String
     */
    public static String digestString(String inbuf) {
        return digestBytes(inbuf.getBytes());
    }

    /**
     * 比对明文的摘要与给定摘要是否相等
     *
     * @param text      明文字符串
     * @param digestStr 摘要字符串
     * @return boolean  相等返回true，反之返回false
     */
    public static boolean verify(String text, String digestStr) {
        String s = digestString(text);

        return s.equals(digestStr);
    }

    /**
     * 按照流的方式读取文件并返回摘要值
     *
     * @param f 需要计算摘要的文件
     * @return String
     * @throws IOException 文件不存在时，抛出异常
     */
    public static synchronized String digestFile(File f) throws IOException {

        InputStream fis;

        fis = new FileInputStream(f);

        byte[] buffer = new byte[1024];

        int numRead = 0;

        while ((numRead = fis.read(buffer)) > 0) {
            digest.update(buffer, 0, numRead);
        }

        fis.close();

        return toHex(digest.digest());
    }

    /**
     * 按内存映像文件的方式计算文件摘要
     *
     * @param f 需要计算摘要的文件
     * @return String
     * @throws IOException
     */
    public static synchronized String digestMappedFile(File f) throws IOException {

        FileInputStream in = new FileInputStream(f);
        FileChannel ch = in.getChannel();
        MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, f.length());

        digest.update(byteBuffer);

        in.close();

        return toHex(digest.digest());
    }

    /**
     * 计算字节数组的摘要
     *
     * @param data 需要计算摘要的内容
     * @return String
     */
    public static synchronized String digestBytes(byte[] data) {

        digest.update(data);

        return toHex(digest.digest());
    }

    /**
     * 将摘要字节数组转换成16进制字符串形式
     *
     * @param digest 实际上就是字节数组
     * @return String
     */
    private static String toHex(byte[] digest) {

        return toHexRange(digest, 0, digest.length);
    }

    /**
     * 文件摘要算法,使用字符串参数
     *
     * @param filePath 文件路径
     * @return String
     * @throws IOException
     */
    public static synchronized String digestFilePath(String filePath) throws IOException {

        File file = new File(filePath);

        FileInputStream in = new FileInputStream(file);

        FileChannel ch = in.getChannel();

        MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());

        digest.update(byteBuffer);

        in.close();

        return toHex(digest.digest());
    }

    /**
     * 将字节数组的一段转换成16进制字符串形式
     *
     * @param digest   摘要字节数组
     * @param index    数组起始位置
     * @param numBytes 转换的字节数
     * @return String 16进制字符串
     */
    private static String toHexRange(byte[] digest, int index, int numBytes) {

        StringBuffer buf = new StringBuffer(2 * numBytes);

        int k = index + numBytes;

        for (int i = index; i < k; i++) {

            appendHexByte(digest[i], buf);
        }

        return buf.toString();
    }

    /**
     * 将单个字节转换成两个16进制字符
     *
     * @param b   字节
     * @param buf
     */
    private static void appendHexByte(byte b, StringBuffer buf) {

        char c0 = hexDigits[(b & 0xf0) >> 4];

        char c1 = hexDigits[b & 0xf];

        buf.append(c0);

        buf.append(c1);
    }
}
