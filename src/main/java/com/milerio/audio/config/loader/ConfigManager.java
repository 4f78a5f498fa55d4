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

/**
 * Loads audio driver settings from XML config files in the assets and sends them to AudioDriver.
 * It calls AudioDriver directly, or uses reflection on a class set with setDriverClass. All state
 * is static.
 */
public class ConfigManager extends Activity
{
  private static final String CONFIG_FILE_3675 = "D/mobileConfig3675.xml";
  private static final String CONFIG_FILE_14700 = "D/mobileConfig14700.xml";
  private static ConfigInfo config3675;
  private static ConfigInfo config14700;
  /**
   * Results: 1 means success, -1 means a setting failed, 2 means no config was available, -2 means
   * an unknown type.
   */
  private static final int RESULT_UNSUPPORTED_TYPE = -2;
  private static final int RESULT_FAILED = -1;
  private static final int RESULT_NO_CONFIG = 2;
  public static final int RESULT_SUCCESS = 1;
  private static final boolean REFLECTION_OFF = false;
  private static final boolean REFLECTION_ON = true;
  /**
   * Only type codes 0 and 3 are handled. Each has its own asset file and its own cached
   * ConfigInfo.
   */
  private static final int TYPE_3675 = 0;
  private static final int TYPE_14700 = 3;
  /**
   * Starts at -1. getConfigValues returns null while it is -1.
   */
  private static int configState = -1;
  private static int configType;
  private static boolean useReflection;
  private static Class driverClass;

  public static String getVersion() { return "V1.00.00.B1172"; }

  /**
   * Applies the cached config for the type, loading it from assets on first use. Returns -2 for
   * any type other than 0 or 3, and 2 when no config is available. configType is recorded before
   * applying.
   */
  public static int configureByType(int paramInt, Context paramContext)
    throws IOException, ParserConfigurationException, SAXException
  {
    ConfigInfo localConfigInfo;
    if (paramInt == 0) {
      Log.d("AcmeConfig", "autoConfig 3675!");
      if (config3675 != null)
        localConfigInfo = config3675;
      else
        localConfigInfo = loadConfig(paramInt, paramContext);
    }
    else if (paramInt == 3) {
      Log.d("AcmeConfig", "autoConfig 14700!");
      if (config14700 != null)
        localConfigInfo = config14700;
      else
        localConfigInfo = loadConfig(paramInt, paramContext);
    }
    else {
      configState = -1;
      return RESULT_UNSUPPORTED_TYPE;
    }
    
    configType = paramInt;
    if (localConfigInfo != null) {
      return configState = applyConfig(localConfigInfo);
    }
    configState = -1;
    return 2;
  }
  
  /**
   * Same selection as configureByType, but first sets a 1000 ms driver timeout; a timeOut value in
   * the config then overrides it. Applies through checkConfig, which skips the frame delay and the
   * response commands.
   */
  public static int configureWithDelay(int paramInt, Context paramContext) 
      throws IOException, ParserConfigurationException, SAXException
  {
    ConfigInfo localConfigInfo;
    if (paramInt == 0) {
      Log.d("AcmeConfig", "autoConfig 3675!");
      if (config3675 != null)
        localConfigInfo = config3675;
      else
        localConfigInfo = loadConfig(paramInt, paramContext);
    }
    else if (paramInt == 3) {
      Log.d("AcmeConfig", "autoConfig 14700!");
      if (config14700 != null)
        localConfigInfo = config14700;
      else
        localConfigInfo = loadConfig(paramInt, paramContext);
    }
    else {
      configState = -1;
      return RESULT_UNSUPPORTED_TYPE;
    }
    
    configType = paramInt;
    AudioDriver.setTimeOut(1000);
    if (localConfigInfo != null) {
      return configState = checkConfig(localConfigInfo);
    }
    configState = -1;
    return 2;
  }
  
  /**
   * Parses a config from a string instead of an asset and caches it for the type. Runs
   * configureByType only when autoConfigEnabled is exactly "true". configType is set even when
   * nothing is applied, and other types are parsed but not stored.
   */
  public static void parseConfig(String ConfigStr, int paramInt, Context paramContext) 
      throws IOException, ParserConfigurationException, SAXException
  {
    XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    // External entities are turned off so that the string cannot make the parser read other files
    // or URLs.
    localXMLReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    localXMLReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    AppConfig localAppConfig = new AppConfig();
    localXMLReader.setContentHandler(localAppConfig);
    StringReader localStringReader = new StringReader(ConfigStr);
    localXMLReader.parse(new InputSource(localStringReader));
    configType = paramInt;
    
    if (paramInt == 0) {
      config3675 = localAppConfig.getConfigInfo();
      if ((config3675 != null) && (config3675.isAutoConfigEnabled().equals("true"))) {
        configureByType(paramInt,paramContext);
      }
    }
    else if ((paramInt == 3) && 
      (config14700 = localAppConfig.getConfigInfo()) != null) {
      if (config14700.isAutoConfigEnabled().equals("true"))
        configureByType(paramInt,paramContext);
    }
  }
  
  // A value of "n" means the setting is left unchanged.
  protected static int applyConfig(ConfigInfo paramConfigInfo) {
    // Settings are applied in this fixed order. The first failure returns -1 and leaves the
    // earlier settings in effect. A value that is neither "n" nor a decimal number makes
    // Integer.valueOf throw NumberFormatException, which is not caught here.
    if ((!paramConfigInfo.getMinAmplitude().equals("n")) && 
      (!applyMinAmplitude(Integer.valueOf(paramConfigInfo.getMinAmplitude()).intValue()))) {
      return -1;
    }

      if ((!paramConfigInfo.getInitBufferSize().equals("n")) && (!applyInitBuffer(Integer
        .valueOf(paramConfigInfo.getInitBufferSize()).intValue()))) {
        return -1;
      }

      if ((!paramConfigInfo.getSampleRate().equals("n")) && 
        (!applySampleRate(Integer.valueOf(paramConfigInfo.getSampleRate())))) {
        return -1;
      }

      // The frame delay is sent as a device command through sendResponseDelay, not set on the
      // driver.
      if ((!paramConfigInfo.getFrameDelay().equals("n")) && 
        (!sendResponseDelay(Integer.valueOf(paramConfigInfo.getFrameDelay())))) {
        return -1;
      }

      if ((!paramConfigInfo.getTimeOut().equals("n")) && 
        (!applyTimeOut(Integer.valueOf(paramConfigInfo.getTimeOut())))) {
        return -1;
      }

      if ((!paramConfigInfo.getPlayDelay().equals("n")) && (!applyPlayDelay(Integer
        .valueOf(paramConfigInfo.getPlayDelay()).intValue()))) {
        return -1;
      }

      if ((!paramConfigInfo.getInitTrackBufferSize().equals("n")) && 
        (!applyInitTrackBuffer(Integer.valueOf(paramConfigInfo.getInitTrackBufferSize())))) {
        return -1;
      }
      
      if ((!paramConfigInfo.getMaxAmplitude().equals("n")) && (!applyMaxAmplitude(Integer
        .valueOf(paramConfigInfo.getMaxAmplitude()).intValue()))) {
        return -1;
      }
      
      if ((!paramConfigInfo.getPreLength().equals("n")) && (!applyPreLength(Integer
        .valueOf(paramConfigInfo.getPreLength()).intValue()))) {
        return -1;
      }
      
      if ((!paramConfigInfo.getEndLength().equals("n")) && (!applyEndLength(Integer
        .valueOf(paramConfigInfo.getEndLength()).intValue()))) {
        return -1;
      }
      
      wrapPayload(new byte[0]);
      
      // Both response commands are sent twice. Their results are not checked, so they never change
      // the return value.
      for (int j = 0; j < 2; j++) {
        if (!paramConfigInfo.getResponseDelay().equals("n")) {
          sendResponseDelay(Integer.valueOf(paramConfigInfo.getResponseDelay()));
        }
        
        if (!paramConfigInfo.getResponsePreLength().equals("n")) {
          sendResponsePreLength(Integer.valueOf(paramConfigInfo.getResponsePreLength()));
        }
      }

      return 1;
  }

  /**
   * Tries type 3 first, initialising channel 3 at the config's sample rate, or at 44100 when that
   * is "n". Falls back to type 0 only if the type 3 mode is "s" in any case and the type 0 sample
   * rate is set. If neither channel is ready, channel 3 is initialised at 44100 and 2 is returned.
   */
  public static int autoConfigure(Context paramContext)
    throws IOException, ParserConfigurationException, SAXException
  {
    String model = Build.MODEL;
    ConfigInfo localConfigInfo = null;
    boolean bool14700 = false;
    localConfigInfo = loadConfig(3, paramContext);
    if (localConfigInfo != null) {
      bool14700 = "s".equals(localConfigInfo.getMode().toLowerCase());
      AudioDriver.initChannel(3, ("n".equals(localConfigInfo.getSampleRate())) ? 44100 : Integer.valueOf(localConfigInfo.getSampleRate()).intValue());
      if (AudioDriver.isChannelReady(3)) {
        configType = 3;
        return configState = applyConfig(localConfigInfo);
      } 
    } 
    ConfigInfo localConfigInfo2 = null;
    localConfigInfo2 = loadConfig(0, paramContext);
    if ((bool14700) && (localConfigInfo2 != null) &&
      (!"n".equals(localConfigInfo2.getSampleRate()))) {
      AudioDriver.initChannel(0, Integer.valueOf(localConfigInfo2.getSampleRate()).intValue());
      if (AudioDriver.isChannelReady(0)) {
        configType = 0;
        return configState = applyConfig(localConfigInfo2);
      } 
    }

    AudioDriver.initChannel(3, 44100);
    configState = -1;
    return 2;
  }

  /**
   * Returns eight settings in this order: minAmplitude, initBufferSize, sampleRate, frameDelay,
   * timeOut, playDelay, initTrackBufferSize, maxAmplitude. The file is reloaded on each call, and
   * any configType other than 0 reads the type 3 file.
   */
  public static String[] getConfigValues(Context paramContext)
    throws IOException, ParserConfigurationException, SAXException
  {
    if (configState != -1) {
      if (configType == 0) {
        ConfigInfo localObject = loadConfig(0, paramContext);
        return new String[] { ((ConfigInfo)localObject).getMinAmplitude(), ((ConfigInfo)localObject).getInitBufferSize(), ((ConfigInfo)localObject).getSampleRate(), ((ConfigInfo)localObject).getFrameDelay(), ((ConfigInfo)localObject).getTimeOut(), ((ConfigInfo)localObject).getPlayDelay(), ((ConfigInfo)localObject).getInitTrackBufferSize(), ((ConfigInfo)localObject).getMaxAmplitude() };
      }

      ConfigInfo localObject = loadConfig(3, paramContext);
      return new String[] { ((ConfigInfo)localObject).getMinAmplitude(), ((ConfigInfo)localObject).getInitBufferSize(), ((ConfigInfo)localObject).getSampleRate(), ((ConfigInfo)localObject).getFrameDelay(), ((ConfigInfo)localObject).getTimeOut(), ((ConfigInfo)localObject).getPlayDelay(), ((ConfigInfo)localObject).getInitTrackBufferSize(), ((ConfigInfo)localObject).getMaxAmplitude() };
    }
    return null;
  }

  /**
   * Always re-reads the asset and replaces the cached config for the type. Unknown types return
   * null, and a missing asset throws IOException.
   */
  public static ConfigInfo loadConfig(int paramInt, Context paramContext)
    throws IOException, ParserConfigurationException, SAXException
  {
    AssetManager localAssetManager = paramContext.getAssets();

    if (paramInt == 0)
    {
      XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      AppConfig localAppConfig = new AppConfig();
      localXMLReader.setContentHandler(localAppConfig);
      localXMLReader.parse(new InputSource(localAssetManager.open("D/mobileConfig3675.xml")));
      config3675 = localAppConfig.getConfigInfo();
      return config3675;
    }
    if (paramInt == 3) {
        XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        AppConfig localAppConfig = new AppConfig();
        localXMLReader.setContentHandler(localAppConfig);
        localXMLReader.parse(new InputSource(localAssetManager.open("D/mobileConfig14700.xml")));
        config14700 = localAppConfig.getConfigInfo();
      return config14700;
    }
    Log.d("AcmeConfig", "getConfigInfo finish...");
    return null;

  }

  /**
   * Same as loadConfig but returns AppConfig's list. The cached ConfigInfo is still refreshed.
   */
  public static List loadConfigList(int paramInt, Context paramContext)
    throws IOException, ParserConfigurationException, SAXException
  {
      AssetManager localAssetManager = paramContext.getAssets();

    if (paramInt == 0)
    {
      XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
      AppConfig localAppConfig = new AppConfig();
      localXMLReader.setContentHandler(localAppConfig);
      localXMLReader.parse(new InputSource(localAssetManager.open("D/mobileConfig3675.xml")));
      config3675 = localAppConfig.getConfigInfo();
      return localAppConfig.getConfigList();
    }
    if (paramInt == 3) {
        XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        AppConfig localAppConfig = new AppConfig();
        localXMLReader.setContentHandler(localAppConfig);
        localXMLReader.parse(new InputSource(localAssetManager.open("D/mobileConfig14700.xml")));
        config14700 = localAppConfig.getConfigInfo();
      return localAppConfig.getConfigList();
    }
    Log.d("AcmeConfig", "getConfigInfo finish...");
    return null;

  }

  /**
   * Reflection path: invoke passes the class as the receiver, which Java ignores only for static
   * methods. The driver class must therefore declare these methods as static, each taking one int.
   * Any exception yields false.
   */
  private static boolean applyMinAmplitude(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setMinAvailableAmplitude(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setMinAvailableAmplitude", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * After the buffer argument is set, the audio is torn down and initialised again, in the same
   * order on both paths.
   */
  private static boolean applyInitBuffer(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setInitBufferArgs(paramInt);
        AudioDriver.uninitAudio();
        AudioDriver.initAudio();
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setInitBufferArgs", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
        localMethod = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
        localMethod.invoke(driverClass, new Object[0]);
        localMethod = driverClass.getDeclaredMethod("initAudio", new Class[0]);
        localMethod.invoke(driverClass, new Object[0]);
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applySampleRate(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.changeSampleRate(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("changeSampleRate", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyTimeOut(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setTimeOut(paramInt);
        return true;
      }
      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setTimeOut", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyPlayDelay(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setPlayDelay(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setPlayDelay", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Same restart sequence as applyInitBuffer, using the track buffer argument.
   */
  private static boolean applyInitTrackBuffer(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setInitTrackBufferArgs(paramInt);
        AudioDriver.uninitAudio();
        AudioDriver.initAudio();
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setInitTrackBufferArgs", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
        localMethod = driverClass.getDeclaredMethod("uninitAudio", new Class[0]);
        localMethod.invoke(driverClass, new Object[0]);
        localMethod = driverClass.getDeclaredMethod("initAudio", new Class[0]);
        localMethod.invoke(driverClass, new Object[0]);
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyMaxAmplitude(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setMaxAmplitude(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setMaxAmplitude", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyPreLength(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setPreLength(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setPreLength", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  private static boolean applyEndLength(int paramInt) {
    try {
      if (!useReflection) {
        AudioDriver.setEndLength(paramInt);
        return true;
      }

      Method localMethod;
      if (useReflection) {
        localMethod = driverClass.getDeclaredMethod("setEndLength", new Class[] { Integer.TYPE });
        localMethod.invoke(driverClass, new Object[] { Integer.valueOf(paramInt) });
      }
      
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Sends a 7-byte command built by writeHeader with byte 3 set to 0. Returns true only when
   * transCommand reports a positive count, and false on any exception.
   */
  private static boolean sendResponseDelay(int paramInt) {
    System.out.println("call setResponseDelay(" + paramInt + ")");

    int i = 0;
    try {
      byte[] cmd = new byte[7];
      byte[] rsp = new byte[7];
      writeHeader(cmd, 0, paramInt);
      
      if (!useReflection) {
        i = AudioDriver.transCommand(cmd, cmd.length, rsp);
      }
      else if (useReflection) {
        Method localMethod = driverClass.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE, byte[].class });
        i = ((Integer)localMethod.invoke(driverClass, new Object[] { cmd, Integer.valueOf(cmd.length), rsp })).intValue();
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return i > 0;
  }

  /**
   * Same as sendResponseDelay, but uses buildCommand's bytes and a 260-byte response buffer.
   */
  private static boolean sendResponsePreLength(int paramInt) {
    System.out.println("call setResponsePreLength(" + paramInt + ")");
    int i = 0;
    byte[] rsp = new byte[260];

    byte[] cmd = buildCommand(paramInt);
    try {
      if (!useReflection) {
        i = AudioDriver.transCommand(cmd, cmd.length, rsp);
      }
      else if (useReflection) {
        Method localMethod = driverClass.getDeclaredMethod("transCommand", new Class[] { byte[].class, Integer.TYPE, byte[].class });
        i = ((Integer)localMethod.invoke(driverClass, new Object[] { cmd, Integer.valueOf(cmd.length), rsp })).intValue();
      }
    } catch (Exception localException) {
      localException.printStackTrace();
      return false;
    }

    return i > 0;
  }

  /**
   * Like applyConfig, but without the frame delay and the response commands. Stops at the first
   * failure and returns -1.
   */
  protected static int checkConfig(ConfigInfo ci) { if ((!ci.getMinAmplitude().equals("n")) && 
      (!applyMinAmplitude(Integer.valueOf(ci.getMinAmplitude()).intValue()))) {
      return -1;
    }
    
    if ((!ci.getInitBufferSize().equals("n")) && 
      (!applyInitBuffer(Integer.valueOf(ci.getInitBufferSize()).intValue()))) {
      return -1;
    }
    
    if ((!ci.getSampleRate().equals("n")) && 
      (!applySampleRate(Integer.valueOf(ci.getSampleRate())))) {
      return -1;
    }
    
    if ((!ci.getTimeOut().equals("n")) && 
      (!applyTimeOut(Integer.valueOf(ci.getTimeOut())))) {
      return -1;
    }
    
    if ((!ci.getPlayDelay().equals("n")) && (!applyPlayDelay(Integer
      .valueOf(ci.getPlayDelay()).intValue()))) {
      return -1;
    }
    
    if ((!ci.getInitTrackBufferSize().equals("n")) && 
      (!applyInitTrackBuffer(Integer.valueOf(ci.getInitTrackBufferSize())))) {
      return -1;
    }
    
    if ((!ci.getMaxAmplitude().equals("n")) && (!applyMaxAmplitude(Integer
      .valueOf(ci.getMaxAmplitude()).intValue()))) {
      return -1;
    }
    
    if ((!ci.getPreLength().equals("n")) && (!applyPreLength(Integer
      .valueOf(ci.getPreLength()).intValue()))) {
      return -1;
    }
    
    if ((!ci.getEndLength().equals("n")) && (!applyEndLength(Integer
      .valueOf(ci.getEndLength()).intValue()))) {
      return -1;
    }
    
    
    return 1; }

  
  /**
   * Reads the version from the type 0 file only. A null version yields the string "null".
   */
  public static String readConfigVersion(Context paramContext) 
      throws IOException, ParserConfigurationException, SAXException {
    AssetManager localAssetManager = paramContext.getAssets();
    XMLReader localXMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
    AppConfig localAppConfig = new AppConfig();
    localXMLReader.setContentHandler(localAppConfig);
    localXMLReader.parse(new InputSource(localAssetManager.open("D/mobileConfig3675.xml")));
    return localAppConfig.getVersion() + "";
  }

  // Fills a 7-byte command; the last two bytes carry the value, big-endian.
  private static void writeHeader(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    paramArrayOfByte[0] = -16;
    paramArrayOfByte[1] = -58;
    paramArrayOfByte[2] = 0;
    paramArrayOfByte[3] = (byte)paramInt1;
    paramArrayOfByte[4] = 2;
    
    // Example: 300 is 0x012C, so bytes 5 and 6 become 0x01 and 0x2C; 200 gives 0x00 and 0xC8. Only
    // the low 16 bits are kept.
    if (paramInt2 < 255) {
      paramArrayOfByte[5] = 0;
      paramArrayOfByte[6] = (byte)paramInt2;
    } else {
      paramArrayOfByte[5] = (byte)(paramInt2 >> 8 & 0xFF);
      paramArrayOfByte[6] = (byte)(paramInt2 & 0xFF);
    }
  }

  /**
   * Same layout as writeHeader with byte 3 fixed at 0, differing only in byte 1.
   */
  public static byte[] buildCommand(int paramInt) {
    byte[] arrayOfByte = new byte[7];
    arrayOfByte[0] = -16;
    arrayOfByte[1] = -57;
    arrayOfByte[2] = 0;
    arrayOfByte[3] = 0;
    arrayOfByte[4] = 2;
    
    if (paramInt < 255) {
      arrayOfByte[5] = 0;
      arrayOfByte[6] = (byte)paramInt;
    } else {
      arrayOfByte[5] = (byte)(paramInt >> 8 & 0xFF);
      arrayOfByte[6] = (byte)(paramInt & 0xFF);
    }
    
    return arrayOfByte;
  }

  /**
   * Produces the same bytes as writeHeader(cmd, 0, value).
   */
  public static byte[] buildQueryCommand(int paramInt) {
    byte[] arrayOfByte = new byte[7];
    arrayOfByte[0] = -16;
    arrayOfByte[1] = -58;
    arrayOfByte[2] = 0;
    arrayOfByte[3] = 0;
    arrayOfByte[4] = 2;
    
    if (paramInt < 255) {
      arrayOfByte[5] = 0;
      arrayOfByte[6] = (byte)paramInt;
    } else {
      arrayOfByte[5] = (byte)(paramInt >> 8 & 0xFF);
      arrayOfByte[6] = (byte)(paramInt & 0xFF);
    }
    
    return arrayOfByte;
  }

  /**
   * Adds a 5-byte header, so the output is 5 bytes longer than the input. Byte 4 holds the length
   * as a single byte, so lengths above 255 keep only their low 8 bits.
   */
  public static byte[] wrapPayload(byte[] paramArrayOfByte) {
    byte[] arrayOfByte = new byte[paramArrayOfByte.length + 5];
    
    arrayOfByte[0] = -16;
    arrayOfByte[1] = -61;
    arrayOfByte[2] = 0;
    arrayOfByte[3] = 0;
    arrayOfByte[4] = ((byte)paramArrayOfByte.length);
    
    for (int i = 0; i < paramArrayOfByte.length; i++) {
      arrayOfByte[(5 + i)] = paramArrayOfByte[i];
    }
    
    return arrayOfByte;
  }

  /**
   * Later settings call AudioDriver directly again.
   */
  public static void reset() {
    useReflection = false;
    driverClass = null;
  }
  
  /**
   * Later settings go through reflection on this class.
   */
  public static void setDriverClass(Class paramClass){
    useReflection = true;
    driverClass = paramClass;
  }
  
  public static void main(String[] args)
  {
    System.out.print(0);
  }
}
