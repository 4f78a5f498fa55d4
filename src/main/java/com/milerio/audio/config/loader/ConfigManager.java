/*
 * Loads device settings from XML, taken either from bundled asset files or from a string, and
 * pushes them into the audio driver. Parsed ConfigInfo objects are cached in two static fields,
 * one per supported type. The entry points configureByType, configureWithDelay, parseConfig and
 * autoConfigure pick or load a config and hand it to applyConfig or checkConfig. Those methods
 * push the settings in a fixed order through the apply helpers, which call AudioDriver directly
 * or, after setDriverClass, the static methods of the same name on the given class by reflection.
 * configType and configState record what was last applied, and getConfigValues depends on both.
 */
package com.milerio.audio.config.loader;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import com.milerio.audio.driver.jack.channel.AudioDriver;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ConfigManager extends Activity
{
  private static final String CONFIG_FILE_3675 = "D/mobileConfig3675.xml";
  private static final String CONFIG_FILE_14700 = "D/mobileConfig14700.xml";
  /**
   * One cache entry per type. loadConfig, loadConfigList and parseConfig set these fields.
   * configureByType and configureWithDelay reuse them, so the asset is parsed only when the entry
   * is null.
   */
  private static ConfigInfo config3675;
  private static ConfigInfo config14700;
  /**
   * Return codes: -2 for a type other than the two below, -1 when a driver step fails, 2 when no
   * config could be found or used, and 1 on success.
   */
  private static final int RESULT_UNSUPPORTED_TYPE = -2;
  private static final int RESULT_FAILED = -1;
  private static final int RESULT_NO_CONFIG = 2;
  public static final int RESULT_SUCCESS = 1;
  private static final boolean REFLECTION_OFF = false;
  private static final boolean REFLECTION_ON = true;
  /**
   * Type codes 0 and 3. autoConfigure passes the same numbers as channel indexes to
   * AudioDriver.initChannel.
   */
  private static final int TYPE_3675 = 0;
  private static final int TYPE_14700 = 3;
  /**
   * -1 means nothing is applied. Otherwise the field holds the last applyConfig or checkConfig
   * result, which can itself be RESULT_FAILED (-1). getConfigValues returns null whenever this is
   * -1.
   */
  private static int configState = -1;
  /**
   * The type whose config was last chosen. Its default is 0, and getConfigValues reads the 3675
   * asset for 0 and the 14700 asset for any other value.
   */
  private static int configType;
  /**
   * setDriverClass sets this and reset clears it. While it is true, each driver call goes through
   * driverClass by reflection instead of AudioDriver.
   */
  private static boolean useReflection;
  private static Class driverClass;

  /**
   * Returns a constant. The version stored inside the XML is read separately by readConfigVersion.
   */
  public static String getVersion() { return "V1.00.00.B1172"; }

  /**
   * Uses the cached config for the type and loads the asset only when the cache is empty, then
   * records the type and applies the config with applyConfig. The result becomes configState, so a
   * failure (-1) also marks the manager as unconfigured. An unsupported type returns -2 without
   * changing configType.
   */
  public static int configureByType(int type, Context context)
    throws IOException, ParserConfigurationException, SAXException
  {
    ConfigInfo configInfo;
    if (type == TYPE_3675) {
      Log.d("AcmeConfig", "autoConfig 3675!");
      if (config3675 != null)
        configInfo = config3675;
      else
        configInfo = loadConfig(type, context);
    }
    else if (type == TYPE_14700) {
      Log.d("AcmeConfig", "autoConfig 14700!");
      if (config14700 != null)
        configInfo = config14700;
      else
        configInfo = loadConfig(type, context);
    }
    else {
      configState = -1;
      return RESULT_UNSUPPORTED_TYPE;
    }
    
    configType = type;
    if (configInfo != null) {
      return configState = applyConfig(configInfo);
    }
    configState = -1;
    return RESULT_NO_CONFIG;
  }
  
  /**
   * Selects the config the same way as configureByType. It then sets the driver time-out to 1000
   * and applies the config through checkConfig, which skips the frame-delay step and the response
   * commands. A time-out value in the config that is not "n" replaces the 1000 during checkConfig,
   * because applyTimeOut runs later.
   */
  public static int configureWithDelay(int type, Context context) 
      throws IOException, ParserConfigurationException, SAXException
  {
    ConfigInfo configInfo;
    if (type == TYPE_3675) {
      Log.d("AcmeConfig", "autoConfig 3675!");
      if (config3675 != null)
        configInfo = config3675;
      else
        configInfo = loadConfig(type, context);
    }
    else if (type == TYPE_14700) {
      Log.d("AcmeConfig", "autoConfig 14700!");
      if (config14700 != null)
        configInfo = config14700;
      else
        configInfo = loadConfig(type, context);
    }
    else {
      configState = -1;
      return RESULT_UNSUPPORTED_TYPE;
    }
    
    configType = type;
    AudioDriver.setTimeOut(1000);
    if (configInfo != null) {
      return configState = checkConfig(configInfo);
    }
    configState = -1;
    return RESULT_NO_CONFIG;
  }
  
  /**
   * Parses an XML string instead of an asset, with external general and parameter entities turned
   * off, and replaces the cache entry for the given type with the result. When that config has
   * autoConfigEnabled equal to "true", configureByType runs at once and finds the fresh cache
   * entry, so the string's values are applied without reading the asset. configType is set even
   * for an unsupported type.
   */
  public static void parseConfig(String configXml, int type, Context context) 
      throws IOException, ParserConfigurationException, SAXException
  {
    XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    AppConfig handler = new AppConfig();
    reader.setContentHandler(handler);
    StringReader stringReader = new StringReader(configXml);
    reader.parse(new InputSource(stringReader));
    configType = type;
    
    if (type == TYPE_3675) {
      config3675 = handler.getConfigInfo();
      if ((config3675 != null) && (config3675.isAutoConfigEnabled().equals("true"))) {
        configureByType(type,context);
      }
    }
    else if ((type == TYPE_14700) && 
      (config14700 = handler.getConfigInfo()) != null) {
      if (config14700.isAutoConfigEnabled().equals("true"))
        configureByType(type,context);
    }
  }
  
  // A value of "n" means the setting is left unchanged.
  protected static int applyConfig(ConfigInfo configInfo) {
    // The steps run in this order and stop at the first helper that returns false. The method then
    // returns -1, and the earlier settings stay in the driver. A value that is neither "n" nor an
    // integer makes Integer.valueOf throw NumberFormatException out of this method.
    if ((!configInfo.getMinAmplitude().equals("n")) && 
      (!applyMinAmplitude(Integer.valueOf(configInfo.getMinAmplitude()).intValue()))) {
      return RESULT_FAILED;
    }

      if ((!configInfo.getInitBufferSize().equals("n")) && (!applyInitBuffer(Integer
        .valueOf(configInfo.getInitBufferSize()).intValue()))) {
        return RESULT_FAILED;
      }

      if ((!configInfo.getSampleRate().equals("n")) && 
        (!applySampleRate(Integer.valueOf(configInfo.getSampleRate())))) {
        return RESULT_FAILED;
      }

      if ((!configInfo.getFrameDelay().equals("n")) && 
        (!sendResponseDelay(Integer.valueOf(configInfo.getFrameDelay())))) {
        return RESULT_FAILED;
      }

      if ((!configInfo.getTimeOut().equals("n")) && 
        (!applyTimeOut(Integer.valueOf(configInfo.getTimeOut())))) {
        return RESULT_FAILED;
      }

      if ((!configInfo.getPlayDelay().equals("n")) && (!applyPlayDelay(Integer
        .valueOf(configInfo.getPlayDelay()).intValue()))) {
        return RESULT_FAILED;
      }

      if ((!configInfo.getInitTrackBufferSize().equals("n")) && 
        (!applyInitTrackBuffer(Integer.valueOf(configInfo.getInitTrackBufferSize())))) {
        return RESULT_FAILED;
      }
      
      if ((!configInfo.getMaxAmplitude().equals("n")) && (!applyMaxAmplitude(Integer
        .valueOf(configInfo.getMaxAmplitude()).intValue()))) {
        return RESULT_FAILED;
      }
      
      // getPreLength raises numeric values below 10 to 10 before this parse, so "3" is applied as
      // 10.
      if ((!configInfo.getPreLength().equals("n")) && (!applyPreLength(Integer
        .valueOf(configInfo.getPreLength()).intValue()))) {
        return RESULT_FAILED;
      }
      
      if ((!configInfo.getEndLength().equals("n")) && (!applyEndLength(Integer
        .valueOf(configInfo.getEndLength()).intValue()))) {
        return RESULT_FAILED;
      }
      
      wrapPayload(new byte[0]);
      
      // Each pass sends the response-delay command and then the response pre-length command, and
      // there are two passes. Their boolean results are ignored, so a failed send never changes
      // the return value.
      for (int j = 0; j < 2; j++) {
        if (!configInfo.getResponseDelay().equals("n")) {
          sendResponseDelay(Integer.valueOf(configInfo.getResponseDelay()));
        }
        
        if (!configInfo.getResponsePreLength().equals("n")) {
          sendResponsePreLength(Integer.valueOf(configInfo.getResponsePreLength()));
        }
      }

      return RESULT_SUCCESS;
  }

  /**
   * Tries the 14700 config first. It opens channel 3 at that config's sample rate (44100 when the
   * rate is "n") and applies the config if the channel reports ready. The 3675 config is tried on
   * channel 0 only when the 14700 mode was "s" in either case and the 3675 sample rate is a
   * number. If neither channel becomes ready, channel 3 is opened again at 44100, configState
   * becomes -1 and 2 is returned.
   */
  public static int autoConfigure(Context context)
    throws IOException, ParserConfigurationException, SAXException
  {
    String model = Build.MODEL;
    ConfigInfo configInfo14700 = null;
    boolean bool14700 = false;
    configInfo14700 = loadConfig(TYPE_14700, context);
    if (configInfo14700 != null) {
      bool14700 = "s".equals(configInfo14700.getMode().toLowerCase());
      AudioDriver.initChannel(3, ("n".equals(configInfo14700.getSampleRate())) ? 44100 : Integer.valueOf(configInfo14700.getSampleRate()).intValue());
      if (AudioDriver.isChannelReady(3)) {
        configType = TYPE_14700;
        return configState = applyConfig(configInfo14700);
      } 
    } 
    ConfigInfo configInfo3675 = null;
    configInfo3675 = loadConfig(TYPE_3675, context);
    // bool14700 stays false when the 14700 asset yields no config, so in that case this branch is
    // never taken.
    if ((bool14700) && (configInfo3675 != null) &&
      (!"n".equals(configInfo3675.getSampleRate()))) {
      AudioDriver.initChannel(0, Integer.valueOf(configInfo3675.getSampleRate()).intValue());
      if (AudioDriver.isChannelReady(0)) {
        configType = TYPE_3675;
        return configState = applyConfig(configInfo3675);
      } 
    }

    AudioDriver.initChannel(3, 44100);
    configState = -1;
    return RESULT_NO_CONFIG;
  }

  /**
   * Returns eight values in this order: min amplitude, init buffer, sample rate, frame delay,
   * time-out, play delay, track buffer, max amplitude. The asset is parsed again on each call
   * instead of being read from the cache, and the cache is refreshed as a side effect.
   */
  public static String[] getConfigValues(Context context)
    throws IOException, ParserConfigurationException, SAXException
  {
    if (configState != -1) {
      if (configType == TYPE_3675) {
        ConfigInfo configInfo = loadConfig(TYPE_3675, context);
        return new String[] { configInfo.getMinAmplitude(), configInfo.getInitBufferSize(), configInfo.getSampleRate(), configInfo.getFrameDelay(), configInfo.getTimeOut(), configInfo.getPlayDelay(), configInfo.getInitTrackBufferSize(), configInfo.getMaxAmplitude() };
      }

      ConfigInfo configInfo = loadConfig(TYPE_14700, context);
      return new String[] { configInfo.getMinAmplitude(), configInfo.getInitBufferSize(), configInfo.getSampleRate(), configInfo.getFrameDelay(), configInfo.getTimeOut(), configInfo.getPlayDelay(), configInfo.getInitTrackBufferSize(), configInfo.getMaxAmplitude() };
    }
    return null;
  }

  /**
   * Parses the asset file for the type on every call and overwrites that type's cache entry, even
   * if it was already set. Any other type logs a message and returns null. A missing asset
   * surfaces as an IOException from AssetManager.open.
   */
  public static ConfigInfo loadConfig(int type, Context context)
    throws IOException, ParserConfigurationException, SAXException
  {
    AssetManager assets = context.getAssets();

    if (type == TYPE_3675)
    {
      XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      AppConfig handler = new AppConfig();
      reader.setContentHandler(handler);
      reader.parse(new InputSource(assets.open(CONFIG_FILE_3675)));
      config3675 = handler.getConfigInfo();
      return config3675;
    }
    if (type == TYPE_14700) {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        AppConfig handler = new AppConfig();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(assets.open(CONFIG_FILE_14700)));
        config14700 = handler.getConfigInfo();
      return config14700;
    }
    Log.d("AcmeConfig", "getConfigInfo finish...");
    return null;

  }

  /**
   * Does the same parse as loadConfig and also refreshes the cache, but returns the handler's list
   * instead of the ConfigInfo.
   */
  public static List loadConfigList(int type, Context context)
    throws IOException, ParserConfigurationException, SAXException
  {
      AssetManager assets = context.getAssets();

    if (type == TYPE_3675)
    {
      XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      AppConfig handler = new AppConfig();
      reader.setContentHandler(handler);
      reader.parse(new InputSource(assets.open(CONFIG_FILE_3675)));
      config3675 = handler.getConfigInfo();
      return handler.getConfigList();
    }
    if (type == TYPE_14700) {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        AppConfig handler = new AppConfig();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(assets.open(CONFIG_FILE_14700)));
        config14700 = handler.getConfigInfo();
      return handler.getConfigList();
    }
    Log.d("AcmeConfig", "getConfigInfo finish...");
    return null;

  }

  /**
   * Each apply helper has the same shape. Without reflection it calls the AudioDriver setter and
   * returns true. With reflection it looks up the static method of the same name with one int
   * parameter on driverClass and invokes it. Any exception, including a missing method or a null
   * driverClass, is printed and reported as false, which makes applyConfig stop.
   */
  private static boolean applyMinAmplitude(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setMinAvailableAmplitude(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setMinAvailableAmplitude", new Class[] { Integer.TYPE });
        // invoke receives the class object as its target, and for a static method Java ignores
        // that target.
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * After storing the buffer size, this tears audio down and then initialises it again, in that
   * order, by the same path as the setter.
   */
  private static boolean applyInitBuffer(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setInitBufferArgs(value);
        AudioDriver.uninitAudio();
        AudioDriver.initAudio();
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setInitBufferArgs", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
        method = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
        method.invoke(driverClass, new Object[0]);
        method = driverClass.getDeclaredMethod("initAudio", new Class[0]);
        method.invoke(driverClass, new Object[0]);
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applySampleRate(int value) {
    try {
      if (!useReflection) {
        AudioDriver.changeSampleRate(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("changeSampleRate", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * configureWithDelay calls AudioDriver.setTimeOut directly, so with reflection on its 1000 still
   * goes to AudioDriver and not to driverClass.
   */
  private static boolean applyTimeOut(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setTimeOut(value);
        return true;
      }
      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setTimeOut", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyPlayDelay(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setPlayDelay(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setPlayDelay", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Runs the same uninit-then-init sequence as applyInitBuffer after storing the track buffer
   * size.
   */
  private static boolean applyInitTrackBuffer(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setInitTrackBufferArgs(value);
        AudioDriver.uninitAudio();
        AudioDriver.initAudio();
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setInitTrackBufferArgs", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
        method = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
        method.invoke(driverClass, new Object[0]);
        method = driverClass.getDeclaredMethod("initAudio", new Class[0]);
        method.invoke(driverClass, new Object[0]);
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyMaxAmplitude(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setMaxAmplitude(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setMaxAmplitude", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyPreLength(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setPreLength(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setPreLength", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyEndLength(int value) {
    try {
      if (!useReflection) {
        AudioDriver.setEndLength(value);
        return true;
      }

      Method method;
      if (useReflection) {
        method = driverClass.getDeclaredMethod("setEndLength", new Class[] { Integer.TYPE });
        method.invoke(driverClass, new Object[] { Integer.valueOf(value) });
      }
      
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Sends the 7-byte command that writeHeader builds with index 0, together with a 7-byte response
   * buffer. Success means transCommand returned a positive count; the response bytes are not
   * examined.
   */
  private static boolean sendResponseDelay(int value) {
    System.out.println("call setResponseDelay(" + value + ")");

    int count = 0;
    try {
      byte[] cmd = new byte[7];
      byte[] rsp = new byte[7];
      writeHeader(cmd, 0, value);
      
      if (!useReflection) {
        count = AudioDriver.transCommand(cmd, cmd.length, rsp);
      }
      else if (useReflection) {
        Method method = driverClass.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE, byte[].class });
        count = ((Integer)method.invoke(driverClass, new Object[] { cmd, Integer.valueOf(cmd.length), rsp })).intValue();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return count > 0;
  }

  /**
   * Works like sendResponseDelay, but sends buildCommand's bytes with a 260-byte response buffer.
   * buildCommand runs outside the try, so only the transfer can be turned into false.
   */
  private static boolean sendResponsePreLength(int value) {
    System.out.println("call setResponsePreLength(" + value + ")");
    int count = 0;
    byte[] rsp = new byte[260];

    byte[] cmd = buildCommand(value);
    try {
      if (!useReflection) {
        count = AudioDriver.transCommand(cmd, cmd.length, rsp);
      }
      else if (useReflection) {
        Method method = driverClass.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE, byte[].class });
        count = ((Integer)method.invoke(driverClass, new Object[] { cmd, Integer.valueOf(cmd.length), rsp })).intValue();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

    return count > 0;
  }

  /**
   * Runs the same checks in the same order as applyConfig, without the frame-delay step, the
   * wrapPayload call and the response commands. It returns 1, or -1 at the first failure.
   */
  protected static int checkConfig(ConfigInfo ci) { if ((!ci.getMinAmplitude().equals("n")) && 
      (!applyMinAmplitude(Integer.valueOf(ci.getMinAmplitude()).intValue()))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getInitBufferSize().equals("n")) && 
      (!applyInitBuffer(Integer.valueOf(ci.getInitBufferSize()).intValue()))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getSampleRate().equals("n")) && 
      (!applySampleRate(Integer.valueOf(ci.getSampleRate())))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getTimeOut().equals("n")) && 
      (!applyTimeOut(Integer.valueOf(ci.getTimeOut())))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getPlayDelay().equals("n")) && (!applyPlayDelay(Integer
      .valueOf(ci.getPlayDelay()).intValue()))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getInitTrackBufferSize().equals("n")) && 
      (!applyInitTrackBuffer(Integer.valueOf(ci.getInitTrackBufferSize())))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getMaxAmplitude().equals("n")) && (!applyMaxAmplitude(Integer
      .valueOf(ci.getMaxAmplitude()).intValue()))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getPreLength().equals("n")) && (!applyPreLength(Integer
      .valueOf(ci.getPreLength()).intValue()))) {
      return RESULT_FAILED;
    }
    
    if ((!ci.getEndLength().equals("n")) && (!applyEndLength(Integer
      .valueOf(ci.getEndLength()).intValue()))) {
      return RESULT_FAILED;
    }
    
    
    return RESULT_SUCCESS; }

  
  /**
   * Always reads the 3675 asset, whatever type is configured. The concatenation turns whatever
   * getVersion returns into a String.
   */
  public static String readConfigVersion(Context context) 
      throws IOException, ParserConfigurationException, SAXException {
    AssetManager assets = context.getAssets();
    XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    AppConfig handler = new AppConfig();
    reader.setContentHandler(handler);
    reader.parse(new InputSource(assets.open(CONFIG_FILE_3675)));
    return handler.getVersion() + "";
  }

  // Fills a 7-byte command; the last two bytes carry the value, big-endian.
  private static void writeHeader(byte[] command, int index, int value)
  {
    command[0] = -16;
    command[1] = -58;
    command[2] = 0;
    // index fills the fourth byte. The only caller in this class passes 0.
    command[3] = (byte)index;
    command[4] = 2;
    
    // For values below 255 the high byte is 0. The else branch splits the value into its high and
    // low bytes: 1000 gives 0x03 then 0xE8, and 255 gives 0x00 then 0xFF, the same as the first
    // branch would. Bits above 16 are dropped, so 65536 is encoded as 0, 0.
    if (value < 255) {
      command[5] = 0;
      command[6] = (byte)value;
    } else {
      command[5] = (byte)(value >> 8 & 0xFF);
      command[6] = (byte)(value & 0xFF);
    }
  }

  /**
   * Uses the same 7-byte layout and value encoding as writeHeader with index 0; only the second
   * byte differs.
   */
  public static byte[] buildCommand(int value) {
    byte[] command = new byte[7];
    command[0] = -16;
    command[1] = -57;
    command[2] = 0;
    command[3] = 0;
    command[4] = 2;
    
    if (value < 255) {
      command[5] = 0;
      command[6] = (byte)value;
    } else {
      command[5] = (byte)(value >> 8 & 0xFF);
      command[6] = (byte)(value & 0xFF);
    }
    
    return command;
  }

  /**
   * Produces exactly the bytes that writeHeader writes for index 0.
   */
  public static byte[] buildQueryCommand(int value) {
    byte[] command = new byte[7];
    command[0] = -16;
    command[1] = -58;
    command[2] = 0;
    command[3] = 0;
    command[4] = 2;
    
    if (value < 255) {
      command[5] = 0;
      command[6] = (byte)value;
    } else {
      command[5] = (byte)(value >> 8 & 0xFF);
      command[6] = (byte)(value & 0xFF);
    }
    
    return command;
  }

  /**
   * Puts a 5-byte header in front of a copy of payload. The fifth byte holds the length cast to a
   * byte, so lengths above 255 wrap; a length of 300 is stored as 44. An empty payload yields just
   * the header.
   */
  public static byte[] wrapPayload(byte[] payload) {
    byte[] wrapped = new byte[payload.length + 5];
    
    wrapped[0] = -16;
    wrapped[1] = -61;
    wrapped[2] = 0;
    wrapped[3] = 0;
    wrapped[4] = ((byte)payload.length);
    
    for (int i = 0; i < payload.length; i++) {
      wrapped[(5 + i)] = payload[i];
    }
    
    return wrapped;
  }

  /**
   * Sends driver calls straight to AudioDriver again.
   */
  public static void reset() {
    useReflection = false;
    driverClass = null;
  }
  
  /**
   * From here on each driver call is resolved by name on clazz. clazz must declare static methods
   * matching the AudioDriver names used here, including transCommand(byte[], int, byte[])
   * returning an Integer.
   */
  public static void setDriverClass(Class clazz){
    useReflection = true;
    driverClass = clazz;
  }
  
  public static void main(String[] args)
  {
    System.out.print(0);
  }
}
