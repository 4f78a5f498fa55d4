/*
 * Holds the audio tuning settings for one phone as a Serializable bean. Most settings are strings,
 * so an absent value is null; AgentUtil.applyConfig also treats the literal "n" as absent and
 * parses the rest as integers. Baudrate is an int and defaultSDK a boolean, defaulting to 0 and
 * false, so an untouched config counts as non-default and is applied by AgentUtil.prepareDevice.
 * The getters return the fields as stored, except getPreLength, which raises numeric values below
 * 10 to "10" and stores the change.
 */
package com.e.b.c.config;

import java.io.Serializable;

public class MobileConfig implements Serializable {
    /**
     * A fixed serial version keeps previously serialized configs readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1010403841977757401L;
    public String deviceType;
    public String factory;
    public String model;
    /**
     * MinAmplitude, SampleRate, PlayDelay, MaxAmplitude and PreLength are parsed by applyConfig
     * with Integer.valueOf unless they are null or "n".
     */
    public String MinAmplitude;
    public String PCMBuffer;
    public String SampleRate;
    public String ResponseDelayFir;
    public String Timeout;
    public String PlayDelay;
    public String InitTrackArgs;
    /**
     * BeanCopier matches by field name, so copying uses this name, not the Support3675Only
     * accessor name.
     */
    public String _support_3675_only;
    public String MaxAmplitude;
    public String ResponseDelay;
    public String ResponsePreLength;
    /**
     * 静音时间
     */
    public String PreLength;
    public String EndLength;
    /**
     * Passed as is to the player by prepareDevice and applyConfig; 0 until setBaudrate is called.
     */
    public int Baudrate;
    public String immediate;
    private String targetClass;
    private String configClass;
    private String mobileConfigClass;
    /**
     * False by default, which makes prepareDevice apply the tuning values.
     */
    private boolean defaultSDK;
    
    public void setBaudrate(int baudrate) {
        Baudrate = baudrate;
    }
    
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setDefaultSDK(boolean defaultSDK) {
        this.defaultSDK = defaultSDK;
    }
    public boolean isDefaultSDK() {
        return defaultSDK;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public void setFactory(String factory) {
        this.factory = factory;
    }
    public String getFactory() {
        return factory;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getModel() {
        return model;
    }
    public void setMinAmplitude(String minAmplitude) {
        MinAmplitude = minAmplitude;
    }
    public String getMinAmplitude() {
        return MinAmplitude;
    }
    public void setPCMBuffer(String pCMBuffer) {
        PCMBuffer = pCMBuffer;
    }
    public String getPCMBuffer() {
        return PCMBuffer;
    }
    public void setSampleRate(String sampleRate) {
        SampleRate = sampleRate;
    }
    public String getSampleRate() {
        return SampleRate;
    }
    public void setResponseDelayFir(String responseDelayFir) {
        ResponseDelayFir = responseDelayFir;
    }
    public String getResponseDelayFir() {
        return ResponseDelayFir;
    }
    public void setTimeout(String timeout) {
        Timeout = timeout;
    }
    public String getTimeout() {
        return Timeout;
    }
    public void setPlayDelay(String playDelay) {
        PlayDelay = playDelay;
    }
    public String getPlayDelay() {
        return PlayDelay;
    }
    public void setInitTrackArgs(String initTrackArgs) {
        InitTrackArgs = initTrackArgs;
    }

    public String getInitTrackArgs() {
        return InitTrackArgs;
    }

    public void setSupport3675Only(String support3675Only) {
        _support_3675_only = support3675Only;
    }

    public String getSupport3675Only() {
        return _support_3675_only;
    }

    /**
     * 最大振幅
     */
    public void setMaxAmplitude(String maxAmplitude) {
        MaxAmplitude = maxAmplitude;
    }

    public String getMaxAmplitude() {
        return MaxAmplitude;
    }

    /**
     * 收发延时，毫秒
     */
    public void setResponseDelay(String responseDelay) {
        ResponseDelay = responseDelay;
    }

    public String getResponseDelay() {
        return ResponseDelay;
    }
    /**
     * 响应时，前缀时长
     * @param responsePreLength
     */
    public void setResponsePreLength(String responsePreLength) {
        ResponsePreLength = responsePreLength;
    }
    
    public String getResponsePreLength() {
        return ResponsePreLength;
    }
    
    public void setPreLength(String preLength) {
        PreLength = preLength;
    }
    
    /**
     * Normalises before returning: "5" becomes "10" and is written back to the field, and "150" is
     * returned unchanged.
     */
    public String getPreLength() {
        try {
            // Null or non-numeric text throws here and the exception is swallowed, so null or
            // "abc" is returned unchanged.
            int pl = Integer.valueOf(PreLength);
            if(pl < 10){
                PreLength = "10";
            }
        } catch (Exception e) {
        }
        return PreLength;
    }
    
    public void setEndLength(String endLength) {
        EndLength = endLength;
    }
    
    public String getEndLength() {
        return EndLength;
    }
    
    public void setImmediate(String immediate) {
        this.immediate = immediate;
    }
    
    public String getImmediate() {
        return immediate;
    }
    
    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }
    public String getTargetClass() {
        return targetClass;
    }
    
    public void setConfigClass(String configClass) {
        this.configClass = configClass;
    }
    public String getConfigClass() {
        return configClass;
    }
    public void setMobileConfigClass(String mobileConfigClass) {
        this.mobileConfigClass = mobileConfigClass;
    }
    
    @Override
    public String toString() {
        return "MobileConfig [deviceType=" + deviceType + ", factory=" + factory + ", model=" + model
                + ", MinAmplitude=" + MinAmplitude + ", PCMBuffer="
                + PCMBuffer + ", SampleRate=" + SampleRate
                + ", ResponseDelayFir=" + ResponseDelayFir + ", Timeout="
                + Timeout + ", PlayDelay=" + PlayDelay + ", InitTrackArgs="
                + InitTrackArgs + ", _support_3675_only=" + _support_3675_only
                + ", MaxAmplitude=" + MaxAmplitude + ", ResponseDelay="
                + ResponseDelay + ", ResponsePreLength=" + ResponsePreLength
                + ", PreLength=" + PreLength + ", EndLength=" + EndLength
                + ", Baudrate=" + Baudrate + ", immediate=" + immediate
                + ", targetClass=" + targetClass
                + ", configClass=" + configClass
                + ", mobileConfigClass=" + mobileConfigClass
                + ", defaultSDK=" + defaultSDK
                + "]";
    }
    public String getMobileConfigClass(){
        return mobileConfigClass;
    }
    /**
     * Read by prepareDevice for its log line and the player's baudrate.
     */
    public int getBaudrate() {
        return Baudrate;
    }
}
