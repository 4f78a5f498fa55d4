// Stand-in for the reader SDK's bank-specific audio-jack driver com.zalratec.audio.driver.IcbcDriver (see com.pos.device.StandInDriver).
package com.zalratec.audio.driver;

import com.pos.device.StandInDriver;

public class IcbcDriver extends StandInDriver {
}
