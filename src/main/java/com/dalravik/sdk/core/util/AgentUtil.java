/*
 * Drives an audio-channel card reader through two interchangeable transports: an AudioPlayer
 * instance or the static AudioDriver. prepareDevice builds, initialises and opens a player and,
 * unless the config is marked as the default SDK, pushes the config's tuning values into it
 * through applyConfig. The exchange methods send fixed or built packets and accept a reply only
 * when its last two bytes are 0x90, 0x00. Each exchange method turns auto-release off for its
 * exchange and turns it back on in finally. readLocalPartNumber, sendPackets and isDeviceReady
 * also reset the timeout to 3000 ms, so later callers see those defaults again.
 */
package com.dalravik.sdk.core.util;

import android.util.Log;

import com.dalravik.sdk.core.AudioPlayer;
import com.e.b.c.config.MobileConfig;
import com.dalravik.sdk.driver.device.AudioDriver;
import com.whty.utils.tlv.libs.TLV;
import com.whty.utils.tlv.libs.TLVParser;

public class AgentUtil{
    /**
     * Log tag used by every Log.d call in this class.
     */
    public static final String TAG = "AgentUtil";
    /**
     * One parser, built once with a fixed byte table, is shared by extractPn and
     * extractPnFromDevice.
     */
    private static TLVParser tlvParser = new TLVParser(new byte[] { 0x01,
        0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,});
    /**
     * Request bytes sent by both part-number readers; nothing in this class writes to the array.
     */
    private static byte[] command = new byte[] {
        (byte) 0xFE, 0x01, 0x01, 0x03, 0x00,
    };
    /**
     * Prepares device for the data transmission.
     * @param config mobile configuration
     * @param minAmplitude amplitude
     * @return AudioPlayer object
     */
    public static AudioPlayer prepareDevice(MobileConfig config,int minAmplitude){
        AudioPlayer playDevice;
        playDevice = new AudioPlayer(config);
        // init runs before open; the tuning calls below then act on an opened player.
        playDevice.init();//初始化
        playDevice.open();//打开设备
        // A default-SDK config skips all tuning, leaving the player as init and open left it.
        if (!config.isDefaultSDK()) {
            Log.d(AgentUtil.TAG, "切换至波特率" + config.getBaudrate());
            playDevice.setBaudrate(config.getBaudrate());
            // minAmplitude is applied first, but applyConfig overrides it whenever the config's
            // MinAmplitude is non-null and not "n": argument 500 with config "800" ends at 800.
            playDevice.setMinAmplitude(minAmplitude);
            playDevice.setDefaultMode(false);
            applyConfig(playDevice, config);
        }
        return playDevice;
    }
    
    /**
     * Reads the part number over the static AudioDriver; returns an empty string when no valid
     * reply arrives or any step throws.
     */
    public static String readLocalPartNumber(){
        StringBuffer pn = new StringBuffer();
        try {
            // Closing first means open always starts from a closed driver, even if an earlier
            // session left it open.
            AudioDriver.close();
            AudioDriver.open();
            AudioDriver.setAutoRelease(false);
            // 800 ms applies to each of up to two exchanges in extractPn; finally restores 3000
            // ms.
            AudioDriver.setTimeout(800);
            AudioDriver.setDefaultMode(false);
            byte[] response = new byte[300];
            extractPn(pn,response);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Only timeout and auto-release are restored here; the driver is left open.
            AudioDriver.setTimeout(3000);
            AudioDriver.setAutoRelease(true);
        }
        return pn.toString();
    }
    
    /**
     * Sends a config packet and then a power packet, and sets pre- and end-length to 100. A null
     * playDevice selects the static AudioDriver, otherwise the given player is used. Both paths
     * close their transport in finally, so the device must be reopened before further use.
     */
    public static void sendPackets(AudioPlayer playDevice){
        if (playDevice == null) {//通过类
            try {
                AudioDriver.setDefaultMode(false);
                AudioDriver.open();
                byte[] config = TlvEncoder.buildConfigPacket(300);
                byte[] power = TlvEncoder.buildPowerPacket(100);
                // Both replies land in this buffer and are not inspected; if a transmit throws,
                // the remaining steps are skipped, but finally still restores and closes.
                byte[] response = new byte[300];
                AudioDriver.setAutoRelease(false);
                // 200 ms per exchange on the driver path; the player path passes 200 to each
                // transmit instead.
                AudioDriver.setTimeout(200);
                AudioDriver.transmit(config, config.length, response);
                AudioDriver.transmit(power, power.length, response);// 设置输出
                AudioDriver.setPreLength(100);
                AudioDriver.setEndLength(100);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                AudioDriver.setTimeout(3000);
                AudioDriver.setAutoRelease(true);
                AudioDriver.close();
            }
        }else{
            try {
                playDevice.open();
                byte[] config = TlvEncoder.buildConfigPacket(300);
                byte[] power = TlvEncoder.buildPowerPacket(100);
                byte[] response = new byte[300];
                playDevice.setAutoRelease(false);
                playDevice.transmit(config, config.length, response, 200);
                playDevice.transmit(power, power.length, response, 200);// 设置输出
                playDevice.setPreLength(100);
                playDevice.setEndLength(100);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                playDevice.setTimeout(3000);
                playDevice.setAutoRelease(true);
                playDevice.close();
            }
        }
    }
    
    /**
     * 将配置中的参数应用到设备.
     * 
     * @param dest
     *            设备
     * @param orig
     *            配置
     */
    public static void applyConfig(AudioPlayer dest, MobileConfig orig) {
        // A null player or config makes this a no-op.
        if (dest == null || orig == null) {
            return;
        }
        // Baudrate is copied unconditionally, including 0 when the config never set it.
        dest.setBaudrate(orig.getBaudrate());
        // Each string setting is applied only when non-null and not the literal "n". Any other
        // non-numeric text makes Integer.valueOf throw NumberFormatException, which reaches the
        // caller and leaves later settings unapplied.
        if (orig.getMinAmplitude() != null && !orig.getMinAmplitude().equals("n")){
            dest.setMinAmplitude(Integer.valueOf(orig.getMinAmplitude()));
        }
        if ((orig.getSampleRate() != null) && !orig.getSampleRate().equals("n")) {
            dest.setSampleRate(Integer.valueOf(orig.getSampleRate()));
        }
        if (orig.getPlayDelay() != null && !orig.getPlayDelay().equals("n")) {
            dest.setPlayDelay(Integer.valueOf(orig.getPlayDelay()));
        }
        if (orig.getMaxAmplitude() != null && !orig.getMaxAmplitude().equals("n")){
            // Parsed as int and then widened to long, so "32767" becomes 32767L; text outside int
            // range fails to parse.
            dest.setMaxAmplitude((long) Integer.valueOf(orig.getMaxAmplitude()).intValue());
        }
        if (orig.getPreLength() != null && !orig.getPreLength().equals("n")) {
            // getPreLength has already raised numeric values below 10 to "10".
            int len = Integer.valueOf(orig.getPreLength());
            // Only values above 100 replace the player's pre-length: "150" is applied, while "100"
            // and "80" are ignored.
            if (len > 100){
                dest.setPreLength(len);
            }
        }
    }
    
    /**
     * Same algorithm as extractPn, but over an AudioPlayer with a 1000 ms timeout per exchange.
     */
    private static void extractPnFromDevice(AudioPlayer playDevice, StringBuffer pn, byte[] response){
        int len = 0;
        // At most two attempts; the loop ends early only after a part number has been appended.
        for (int i = 0; i < 2; i++) {
            len = playDevice.transmit(command, command.length, response, 1000);// 写入指令
            if (len > 2) {
                // Status check: for len 12, the last two bytes are tested and the first 10 become
                // res.
                if ((response[len - 2] & 0xff) == 0x90 && response[len - 1] == 0x00) {
                    byte[] res = new byte[len - 2];
                    System.arraycopy(response, 0, res, 0, len - 2);
                    TLV[] tlvs = tlvParser.getTLVs(res);
                    // An empty parse triggers the second attempt.
                    if(tlvs == null || tlvs.length == 0){
                        Log.d(TAG, "设备类型不全！");
                        continue;
                    }
                    // If the first TLV has no data, control falls through to the next attempt;
                    // after two failures pn stays empty.
                    if (tlvs != null && tlvs[0].getData() != null
                        && tlvs[0].getData().length > 0) {
                        // Spaces are stripped, so data "AB 12 3" appends "AB123"; the bytes are
                        // decoded with the platform default charset.
                        pn.append(new String(tlvs[0].getData()).replaceAll(" ", ""));
                        Log.d(TAG, "PN:" + new String(tlvs[0].getData()).replaceAll(" ", ""));
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Fills pn from the static AudioDriver using the shared command and parser; attempts and
     * checks match extractPnFromDevice.
     */
    private static void extractPn(StringBuffer pn, byte[] response) {
        int len = 0;
        for (int i = 0; i < 2; i++) {
            // No per-call timeout here; the 800 ms set by readLocalPartNumber applies.
            len = AudioDriver.transmit(command, command.length, response);// 写入指令
            if (len > 2) {
                if ((response[len - 2] & 0xff) == 0x90
                        && response[len - 1] == 0x00) {
                    byte[] res = new byte[len - 2];
                    System.arraycopy(response, 0, res, 0, len - 2);
                    TLV[] tlvs = tlvParser.getTLVs(res);
                    if(tlvs == null || tlvs.length == 0){
                        Log.d(TAG, "设备类型不全！");
                        continue;
                    }
                    if (tlvs != null && tlvs[0].getData() != null
                            && tlvs[0].getData().length > 0) {
                        pn.append(new String(tlvs[0].getData())
                                .replaceAll(" ", ""));
                        Log.d(TAG, "PN:" + new String(tlvs[0].getData())
                                .replaceAll(" ", ""));
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * 判断设备是否就绪
     * @param playDevice
     */
    public static boolean isDeviceReady(AudioPlayer playDevice){
        // A null player is reported as not ready.
        if (playDevice != null) {
            try {
                playDevice.setAutoRelease(false);
                // A 10 ms timeout keeps the probe short; finally restores auto-release and 3000 ms
                // after the return value has been computed.
                playDevice.setTimeout(10);
                return playDevice.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }finally{
                playDevice.setAutoRelease(true);
                playDevice.setTimeout(3000);
            }
        }
        return false;
    }
    
    /**
     * 检测设备是否有正确响应
     * @param playDevice
     * @return
     */
    public static boolean checkResponse(AudioPlayer playDevice){
        // Requires a non-null player, because setAutoRelease is also called on it in finally.
        try {
            playDevice.setAutoRelease(false);
            int len = 0;
            for (int i = 0; i < 2; i++) {
                // Two read packets, built with 0 and then 4; the method returns true on the first
                // reply ending in 0x90, 0x00, otherwise false.
                byte[] readPacket = TlvEncoder.buildReadPacket(4 * i);
                byte[] response = new byte[300];
                len = playDevice.transmit(readPacket, readPacket.length, response, 800);// 写数据
                if (response != null) {
                    System.out.println("response结果:"
                            + TlvEncoder.toHexString(response, len));
                    // len >= 2 keeps both indexes in range; a reply of 0 or 1 byte counts as no
                    // response.
                    if (len >= 2 && (response[len - 2] & 0xff) == 0x90
                            && response[len - 1] == 0x00) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            playDevice.setAutoRelease(true);
        }
        return false;
    }
    
    /**
     * 读取标签pn
     * @param playDevice
     * @return
     */
    public static String readPartNumber(AudioPlayer playDevice){
        // Reopens the player and reads the part number with a 1000 ms timeout per exchange;
        // returns an empty string on failure. The player is left open, and the timeout is not
        // changed.
        StringBuffer pn = new StringBuffer();
        try {
            playDevice.close();
            playDevice.open();
            playDevice.setAutoRelease(false);
            extractPnFromDevice(playDevice, pn, new byte[300]);
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            playDevice.setAutoRelease(true);
        }
        return pn.toString();
    }

}
