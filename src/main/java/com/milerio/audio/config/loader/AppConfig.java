package com.milerio.audio.config.loader;

import android.os.Build;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the mobileConfig*.xml assets:
 * <config version="..."><mobile model="..."><sampleRate>44100</sampleRate>...</mobile>...</config>.
 * Each child of a mobile element sets the ConfigInfo field of the same name; fields a mobile
 * element leaves out stay "n" (leave unchanged). getConfigInfo gives the entry for this handset's
 * Build.MODEL, else the entry with model "default", else the first one.
 */
public class AppConfig extends DefaultHandler
{
  private static final String[] FIELDS = { "ChannelCount", "SampleRate", "BitsPerSample", "MinAmplitude",
      "InitBufferSize", "FrameDelay", "TimeOut", "PlayDelay", "InitTrackBufferSize", "Mode", "MaxAmplitude",
      "ResponseDelay", "ResponsePreLength", "PreLength", "EndLength", "AutoConfigEnabled" };

  private final List<ConfigInfo> configList = new ArrayList<ConfigInfo>();
  private final List<String> models = new ArrayList<String>();
  private String version;
  private ConfigInfo current;
  private StringBuilder text = new StringBuilder();

  public String getVersion() { return version; }

  public List<ConfigInfo> getConfigList() { return configList; }

  public ConfigInfo getConfigInfo() {
    int i = models.indexOf(Build.MODEL);
    if (i < 0) i = models.indexOf("default");
    if (i < 0) i = configList.isEmpty() ? -1 : 0;
    return i < 0 ? null : configList.get(i);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    String name = localName == null || localName.length() == 0 ? qName : localName;
    text.setLength(0);
    if ("config".equals(name) && attributes.getValue("version") != null) {
      version = attributes.getValue("version");
    } else if ("mobile".equals(name)) {
      current = new ConfigInfo();
      for (String f : FIELDS) set(current, f, "n");
      current.setVersion(version);
      configList.add(current);
      models.add(attributes.getValue("model"));
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    String name = localName == null || localName.length() == 0 ? qName : localName;
    String value = text.toString().trim();
    text.setLength(0);
    if ("mobile".equals(name)) {
      current = null;
    } else if ("version".equals(name) && current == null) {
      version = value;
    } else if (current != null && name.length() > 0) {
      set(current, Character.toUpperCase(name.charAt(0)) + name.substring(1), value);
    }
  }

  // unknown element names are skipped
  private static void set(ConfigInfo info, String field, String value) {
    try {
      Method m = ConfigInfo.class.getMethod("set" + field, String.class);
      m.invoke(info, value);
    } catch (Exception ignored) {
    }
  }
}
