// Stand-in for the reader SDK's audio-jack reader driver com.zalratec.audio.driver.AudioDeviceDriver (see com.pos.device.StandInDriver).
package com.zalratec.audio.driver;

import com.pos.device.StandInDriver;

public class AudioDeviceDriver<T, V, D> extends StandInDriver {}
