/*
 * Holds one device configuration as plain strings, one field per setting, each with a getter and a
 * setter. ConfigManager reads these values back and treats the string "n" as leave this setting
 * unchanged. It parses any other value with Integer.valueOf, so numbers stay as text until they
 * are applied. getPreLength is the only getter with logic. autoConfigEnabled is also a string, and
 * ConfigManager.parseConfig compares it with "true".
 */
package com.milerio.audio.config.loader;

public class ConfigInfo
{
  private String version;
  private String channelCount;
  private String sampleRate;
  private String bitsPerSample;
  private String minAmplitude;
  private String initBufferSize;
  private String frameDelay;
  private String timeOut;
  private String playDelay;
  private String initTrackBufferSize;
  /**
   * ConfigManager.autoConfigure lowercases this value and compares it with "s" to decide whether
   * the other device type may be tried after the first one fails.
   */
  private String mode;
  private String maxAmplitude;
  private String responseDelay;
  private String responsePreLength;
  private String preLength;
  private String endLength;
  /**
   * Kept as text rather than a boolean; only the exact string "true" starts automatic
   * configuration after parseConfig.
   */
  private String autoConfigEnabled;
  
  public String getVersion() { return version; }
  
  public void setVersion(String version) {
    this.version = version;
  }
  
  public String getChannelCount() {
    return channelCount;
  }
  
  public void setChannelCount(String channelCount) {
    this.channelCount = channelCount;
  }
  
  public String getBitsPerSample() {
    return bitsPerSample;
  }
  
  public void setBitsPerSample(String bitsPerSample) {
    this.bitsPerSample = bitsPerSample;
  }
  
  public String getMinAmplitude() {
    return minAmplitude;
  }
  
  public void setMinAmplitude(String minAmplitude) {
    this.minAmplitude = minAmplitude;
  }
  
  public String getInitBufferSize() {
    return initBufferSize;
  }
  
  public void setInitBufferSize(String initBufferSize) {
    this.initBufferSize = initBufferSize;
  }
  
  public String getSampleRate() {
    return sampleRate;
  }
  
  public void setSampleRate(String sampleRate) {
    this.sampleRate = sampleRate;
  }
  
  public String getFrameDelay() {
    return frameDelay;
  }
  
  public void setFrameDelay(String frameDelay) {
    this.frameDelay = frameDelay;
  }
  
  public String getTimeOut() {
    return timeOut;
  }
  
  public void setTimeOut(String timeOut) {
    this.timeOut = timeOut;
  }
  
  public String getPlayDelay() {
    return playDelay;
  }
  
  public void setPlayDelay(String playDelay) {
    this.playDelay = playDelay;
  }
  
  public String getInitTrackBufferSize() {
    return initTrackBufferSize;
  }
  
  public void setInitTrackBufferSize(String initTrackBufferSize) {
    this.initTrackBufferSize = initTrackBufferSize;
  }
  
  public String getMode() {
    return mode;
  }
  
  public void setMode(String mode) {
    this.mode = mode;
  }
  
  public String getMaxAmplitude() {
    return maxAmplitude;
  }
  
  public void setMaxAmplitude(String maxAmplitude) {
    this.maxAmplitude = maxAmplitude;
  }
  
  public String getResponseDelay() {
    return responseDelay;
  }
  
  public void setResponseDelay(String responseDelay) {
    this.responseDelay = responseDelay;
  }
  
  public String getResponsePreLength() {
    return responsePreLength;
  }
  
  public void setResponsePreLength(String responsePreLength) {
    this.responsePreLength = responsePreLength;
  }
  
  // Numeric values below 10 are raised to 10; non-numeric values are returned unchanged.
  public String getPreLength() {
    // The raised value is written back to the field, so later calls and other callers also see
    // "10". For example, "4" becomes "10" and "25" stays "25". A null or non-numeric value makes
    // Integer.valueOf throw, the exception is swallowed, and the field is returned as it was.
    try {
      if (Integer.valueOf(preLength).intValue() < 10) {
        preLength = "10";
      }
    } catch (Exception e) {}
    
    return preLength;
  }
  
  public void setPreLength(String preLength) {
    this.preLength = preLength;
  }
  
  public String getEndLength() {
    return endLength;
  }
  
  public void setEndLength(String endLength) {
    this.endLength = endLength;
  }
  
  /**
   * Despite the is prefix, this returns the raw string, which stays null until the setter is
   * called.
   */
  public String isAutoConfigEnabled() {
    return autoConfigEnabled;
  }
  
  public void setAutoConfigEnabled(String autoConfigEnabled)
  {
    this.autoConfigEnabled = autoConfigEnabled;
  }
}
