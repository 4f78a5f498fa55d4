/*
 * Manages one RFCOMM Bluetooth link to a remote device and frames the replies it receives into
 * packets. connect opens the socket on the calling thread while a watchdog thread closes it once
 * the timeout passes, then starts ReceiveThread. ReceiveThread reads the input stream into the
 * shared buffer until a full packet is present and publishes it by setting bufferPos. sendData
 * resets that receive state and records the send time. receiveData then polls bufferPos until a
 * packet, the response timeout or stopReceiving ends the wait, copying the packet out under the
 * acquire/release flags.
 */
package com.mobile.pos.lib.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.mobile.pos.lib.crypto.PosCharUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class BluetoothConnection {

	/**
	 * Current capacity of buffer. It starts at 3072, grows by 1024 in ReceiveThread when a packet
	 * outgrows it, and goes back to 3072 whenever the buffer is replaced.
	 */
	private int bufferSize = 3072;
	private static ExecutorService executor = Executors.newCachedThreadPool();
	private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

	private Context context;
	private ErrorListener listener;
	private BluetoothDevice remoteDevice;

	private String address;
	private byte[] buffer = new byte[bufferSize];
	/**
	 * Length of a complete packet waiting in buffer for receiveData. Zero means none is ready, and
	 * ReceiveThread only appends new bytes while it is zero.
	 */
	private int bufferPos = 0;
	private boolean connected = false;

	private BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	private BluetoothSocket socket = null;

	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	private long bytesRead = 0;
	private long bytesSent = 0;
	private long connectedAt = 0;
	private long closedAt = 0;

	/**
	 * True while ReceiveThread's run loop is active; receiveData restarts the thread only when
	 * this is false and the thread is dead.
	 */
	private boolean receiving = false;

	/**
	 * Read/write exclusion between receiveData and ReceiveThread, driven by acquire and release
	 * and waited on with 2 ms sleeps.
	 */
	private boolean readingFlag = false;
	private boolean writingFlag = false;
	/**
	 * Set before streams are closed on purpose, so the receive thread's resulting IOException does
	 * not reach the listener. It is cleared after a successful socket connect.
	 */
	private boolean closing = false;
	/**
	 * Set by stopReceiving to end a receiveData wait early. receiveData clears it on entry, so
	 * only a call made during the wait has an effect.
	 */
	private boolean stopFlag = false;

	private BluetoothConnection.ReceiveThread receiveThread = new BluetoothConnection.ReceiveThread();

	/**
	 * Response timeout in seconds for receiveData, taken from sendData; zero means receiveData
	 * waits without a time limit.
	 */
	private int timeoutSeconds;

	/**
	 * Set when receiveData gives up waiting; only sendData clears it.
	 */
	private boolean timedOut = false;

	private long connectStart = 0;
	private long sendTime = 0;
	private long nowTime = 0;
	/**
	 * Set by parseHeader when the header is read after the whole packet has already arrived.
	 */
	private boolean packetReady = false;
	/**
	 * Set when connect fails, so the watchdog thread stops waiting without closing anything.
	 */
	private boolean errorFlag = false;

	/**
	 * Bytes gathered in buffer for the packet being assembled.
	 */
	private int receivedCount = 0;
	/**
	 * Payload length from the packet header; zero until a header is parsed.
	 */
	private int expectedLen = 0;

	public BluetoothConnection() {
	}

	public BluetoothConnection(String address, Context context) {
		this.timeoutSeconds = 0;
		this.sendTime = 0;
		this.nowTime = 0;
        PosCharUtils.logInfoFile("BlueCom", "BlueCom" + "::");
		this.address = address;
		this.context = context;
	}

	/**
	 * Step 1 takes the reader side, waiting until no write is in progress. Step 3 takes the writer
	 * side, waiting until no read is in progress. Other values do nothing.
	 */
	private void acquire(byte step) {
		if (1==step) {
			while (writingFlag) {
				SystemClock.sleep(2);
			}
			readingFlag = true;
		} else if (3==step) {
			while (readingFlag) {
				SystemClock.sleep(2);
			}
			writingFlag = true;
		}
	}

	/**
	 * Step 2 ends a read and step 4 ends a write, pairing with acquire steps 1 and 3.
	 */
	private void release(byte step) {
		if (2==step) {
			readingFlag = false;
		} else if (4==step) {
			writingFlag = false;
		}
	}

	/**
	 * Returns the number of bytes written, -2 when not connected, or -3 after an IOException,
	 * which also closes the connection. The receive buffer and counters are cleared before writing
	 * so the reply is assembled from scratch. sendTime plus the timeout in seconds set the
	 * deadline that receiveData checks.
	 */
	protected int sendData(byte[] data, int timeout) {
		if (this.connected) {
			try {
				this.bufferPos = 0;
				this.receivedCount = 0;
				this.expectedLen = 0;
				this.bufferSize = 3072;
				this.buffer = new byte[this.bufferSize];

				this.timeoutSeconds = timeout;
				this.sendTime = System.currentTimeMillis();

                PosCharUtils.logInfoFile("BlueCom", "sendTime.in.SendData::" + this.sendTime);

				this.timedOut = false;
				this.packetReady = false;

				// Sleeps 100 ms before each write, so a request split into n packets spends at
				// least n times 100 ms waiting.
				SystemClock.sleep(100);
				this.outputStream.flush();
				this.outputStream.write(data);
				this.outputStream.flush();

				this.bytesSent += data.length;
			} catch (IOException e) {
                PosCharUtils.logInfoFile("BlueCom", "senddate失败关闭前");
				this.close();
                PosCharUtils.logInfoFile("BlueCom", "senddate失败关闭后");
				return -3;
			}
			return data.length;
		}
		return -2;
	}

	/**
	 * Does nothing unless connected. closing is set first so that ReceiveThread's resulting read
	 * failure is not reported to the listener. An IOException while closing still leaves connected
	 * false, with the streams dropped.
	 */
	public void close() {
		PosCharUtils.logInfoFile("BlueCom", "closeConn");
		if (this.connected) {
			this.timeoutSeconds = 0;
			this.sendTime = 0;
			this.nowTime = 0;
			try {
				this.closing = true;
				if (this.inputStream != null) {
					this.inputStream.close();
                     PosCharUtils.logInfoFile("BlueCom", "closeConn" + "::" + "this.misIn.close()");
				}
				if (this.outputStream != null) {
					this.outputStream.close();
				}
				if (this.socket != null) {
					this.socket.close();
				}
				this.connected = false;
			} catch (IOException e) {
				this.inputStream = null;
				this.outputStream = null;
				this.socket = null;
				this.connected = false;
			} finally {
				this.closedAt = System.currentTimeMillis();
			}
		}
	}

		/**
		 * The timeout here is in milliseconds, unlike the seconds sendData takes. Zero or less
		 * lets the watchdog wait until the connect succeeds or fails. Returns true only after the
		 * socket connects and ReceiveThread starts. A disabled adapter, a failed connect or a
		 * failed reflective socket creation returns false.
		 */
		public final boolean connect(final long timeout) {
			if (!this.adapter.isEnabled()) {
				return false;
			}
			if (this.connected) {
                PosCharUtils.logInfoFile("BlueCom", "createConn－>已经存在连接关闭前");
				this.close();
                PosCharUtils.logInfoFile("BlueCom", "createConn－>已经存在连接关闭后");
			}
            PosCharUtils.logInfoFile("BlueCom","outTime" + "::" + timeout);
            PosCharUtils.logInfoFile("BlueCom","MAC" + "::" + this.address);
			this.remoteDevice = this.adapter.getRemoteDevice(this.address);
			// Sppserver UUID
			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
			try {
                PosCharUtils.logInfoFile("BlueCom","start" + " outTimetask" + "...");
                this.connectStart = System.currentTimeMillis();
				this.errorFlag = false;
				// The watchdog polls every 100 ms on its own thread, because socket.connect blocks
				// this one. Example: with timeout 8000 and no link after about 8100 ms, it closes
				// the socket, which makes the blocking connect throw and return false. If
				// errorFlag is set, it exits without closing.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						PosCharUtils.logInfoFile("BlueCom", "set" + " errortag" + " " + "=" + " " + "false");
						while (!BluetoothConnection.this.connected) { 
							SystemClock.sleep(100L);
							BluetoothConnection.this.nowTime = System.currentTimeMillis();
							// Stop waiting once the connect timeout has elapsed or the connect failed
							if (timeout > 0 && (BluetoothConnection.this.nowTime-BluetoothConnection.this.connectStart) > timeout || BluetoothConnection.this.errorFlag) {
                                PosCharUtils.logInfoFile("BlueCom","break");
								break;
							}
						}                        PosCharUtils.logInfoFile("BlueCom","mbConectOk" + "::" + BluetoothConnection.this.connected);
						if (BluetoothConnection.this.errorFlag) {
                            PosCharUtils.logInfoFile("BlueCom","errortag" + " " + "==" + " " + "true");
							return;
						}
						if (!BluetoothConnection.this.connected) {
							try {
                                PosCharUtils.logInfoFile("BlueCom","超时");
								BluetoothConnection.this.closing = true;
								if (BluetoothConnection.this.inputStream != null) {
									BluetoothConnection.this.inputStream.close();
								}
								if (BluetoothConnection.this.outputStream != null) {
									BluetoothConnection.this.outputStream.close();
								}
								if (BluetoothConnection.this.socket != null) {
									BluetoothConnection.this.socket.close();
								}
								BluetoothConnection.this.connected = false;
							} catch (IOException e) {
								BluetoothConnection.this.inputStream = null;
								BluetoothConnection.this.outputStream = null;
								BluetoothConnection.this.socket = null;
								BluetoothConnection.this.connected = false;
							} finally {
								BluetoothConnection.this.closedAt = System.currentTimeMillis();
							}
						}
					}
				});
				thread.start();
                PosCharUtils.logInfoFile("BlueCom","SDK_VER" + "::" + sdkVersion);
				// 1.Cancel discovery
				this.adapter.cancelDiscovery();
				PosCharUtils.logInfo("BlueCom", "版本：" + Build.MODEL + " SDK:" + sdkVersion);
				// 2.Create a BluetoothSocket
				this.socket = (BluetoothSocket) this.remoteDevice
						.getClass()
						.getMethod("createRfcommSocket", new Class[] { int.class })
						.invoke(this.remoteDevice, new Object[] { Integer.valueOf(1) });		
				// 3.Connect to the remote device through the socket. 　　
				// 此方法将被阻止，直到连接成功或引发异常
                PosCharUtils.logInfoFile("BlueCom","mbsSocket" + ".connect()" + "...");
				// Blocks until the link is up or fails. The watchdog closing the socket is what
				// bounds this call by the timeout.
				this.socket.connect();
				this.closing = false;
				this.outputStream = this.socket.getOutputStream();
				this.inputStream = this.socket.getInputStream();
				// connected is set only after both streams exist, because the watchdog loop and
				// ReceiveThread both key off it.
				this.connected = true;
				this.connectedAt = System.currentTimeMillis();
				// 4.开始接收蓝牙数据
				receiveThread = new BluetoothConnection.ReceiveThread();
				receiveThread.start();

				this.outputStream.flush();
				return true;
			} catch (IOException e) {
                PosCharUtils.logInfoFile("BlueCom","mbsSocket" + ".connect()" + "." + "异常啦" + ".." + e.getMessage());
                PosCharUtils.logInfoFile("BlueCom", "异常关闭前");
				// close only acts if connected was already set, so the socket is also closed
				// directly. errorFlag then lets the watchdog exit.
				this.close();
				if (this.socket != null) {
					try {
						this.socket.close();
					} catch (IOException ignored) {
					}
				}
                PosCharUtils.logInfoFile("BlueCom", "异常关闭后");
				this.errorFlag = true;
				
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				this.errorFlag = true;
				return false;
				
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				this.errorFlag = true;
				return false;
				
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				this.errorFlag = true;
				return false;
				
			} finally {
				this.closedAt = 0;
			}
			return false;
		}


	public boolean isConnected() {
		return this.connected;
	}

	
	
	/**
	 * Returns the packet ReceiveThread has published, or null when not connected. It first
	 * restarts the receive thread if it has stopped, then polls every 500 ms. Example: timeout 10
	 * set by a sendData at time T gives up after T plus 10000 ms and returns the fixed two-byte
	 * array below rather than null.
	 */
	protected final byte[] receiveData() {
		if (this.connected) {
            PosCharUtils.logInfoFile("BlueCom", "mbReceiveThread" + "::" + receiving);
			if (!this.receiving && !this.receiveThread.isAlive()) {
				if (sdkVersion >= 11) {
					this.receiveThread = new BluetoothConnection.ReceiveThread();
					this.receiveThread.start();
				}
				SystemClock.sleep(50L);
			}
            PosCharUtils.logInfoFile("BlueCom", "outTime* 1000" + "::" + this.timeoutSeconds * 1000);
			this.stopFlag = false;
			while (this.bufferPos <= 0) {
				SystemClock.sleep(500);
				
				// Give up waiting once the response timeout has elapsed
				long curTime = System.currentTimeMillis();
				// A timeoutSeconds of zero disables this check, leaving only a packet or
				// stopReceiving to end the wait.
				if (this.timeoutSeconds > 0 && (curTime - this.sendTime) > this.timeoutSeconds * 1000) {
                    PosCharUtils.logInfoFile("BlueCom", "超时" + "(curTime - sendTime)" +
                            ">" + "outTime" + " * " + "1000" +"::" + (curTime - this.sendTime) + ">" + (this.timeoutSeconds * 1000));
                    PosCharUtils.logInfoFile("BlueCom", "outTime" + "::" + this.timeoutSeconds);
                    PosCharUtils.logInfoFile("BlueCom", "curTime" + "::" + curTime);
                    PosCharUtils.logInfoFile("BlueCom", "sendTime.in.while" + "::" + this.sendTime);
					this.timedOut = true;
					break;
				}
				
				if (this.stopFlag) {
                    PosCharUtils.logInfoFile("BlueCom", "while.break.because" + " " + "(mbKillReceiveData_StopFlg" + " " + "==" + " " + "true)");
					break;
				}
			}

            PosCharUtils.logInfoFile("BlueCom", "isTimeOut" + "::" + this.timedOut);
			if(this.timedOut) {				
				return new byte[]{0x30, 0x37};
			}
			
			// Copies the packet out under the reader flag. It then replaces the buffer and resets
			// the counters so the receive thread can accept the next packet. timeoutSeconds is
			// zeroed, so a later call waits without a limit until the next sendData.
			while (this.connected && (this.bufferPos > 0 || !this.stopFlag)) {
				if (this.bufferPos > 0) {
                    PosCharUtils.logInfoFile("BlueCom", "miBufDataSite" + "::" + bufferPos);
						acquire((byte) 1);
						byte[] cArray = new byte[this.bufferPos];
						for (int i = 0; i < this.bufferPos; i++) {
							cArray[i] = this.buffer[i];
						}
						this.bufferPos = 0;
						this.receivedCount = 0;
						this.expectedLen = 0;
						this.bufferSize = 3072;
						this.buffer = new byte[this.bufferSize];						
						release((byte) 2);
                        PosCharUtils.logInfoFile("BlueCom", "set" + " outTime" + " = " + "0");
						this.timeoutSeconds = 0;
						return cArray;
				}
				SystemClock.sleep(100L);
			}
		}
		return null;
	}
	
	public void stopReceiving() {
        PosCharUtils.logInfoFile("BlueCom", "killReceiveData_StopFlg");
		this.stopFlag = true;
	}

	public String getDeviceName() {
		if (this.isConnected()) {
			return this.remoteDevice.getName();
		}
		return null;
	}

	public String getDeviceAddress() {
		if (this.isConnected()) {
			return this.remoteDevice.getAddress();
		}
		return null;
	}

	/**
	 * Always null; BluetoothClient passes it on as the extra field of DeviceInfo2.
	 */
	public String getDeviceExtra() {
		return null;
	}

	/**
	 * Reads up to 1024 bytes at a time into its own buffer and appends them to the outer buffer,
	 * handing over a packet once the framing says it is complete.
	 */
	private class ReceiveThread
			extends Thread {
		byte[] buffer = new byte[1024];

		public ReceiveThread() {
			this.setPriority(Thread.MAX_PRIORITY);
		}

		/**
		 * Frames that start with byte 2 carry a big-endian payload length in bytes 1 and 2, and
		 * are complete at that length plus 5 bytes. Example: 02 00 0A gives expectedLen 10, so 15
		 * received bytes complete the packet. Any other first byte clears the counters, so the
		 * next read overwrites the bytes gathered so far.
		 */
		private void parseHeader() {
		if (PosCharUtils.toUnsignedChar(BluetoothConnection.this.buffer[0]) ==2) {
			byte lenH = BluetoothConnection.this.buffer[1];
			byte lenL = BluetoothConnection.this.buffer[2];
            PosCharUtils.logInfoFile("BlueCom","lenH" + "::" + (int) PosCharUtils.toUnsignedChar(lenH) + ">>>" +
					"lenL" + "::" + (int) PosCharUtils.toUnsignedChar(lenL));
			BluetoothConnection.this.expectedLen =
					(PosCharUtils.toUnsignedChar(lenH) << 8) + PosCharUtils.toUnsignedChar(lenL);	
            PosCharUtils.logInfoFile("BlueCom","dataLen" + "::" + BluetoothConnection.this.expectedLen);
			if (BluetoothConnection.this.receivedCount >= BluetoothConnection.this.expectedLen + 5) {
				BluetoothConnection.this.packetReady = true;
			} else {
				BluetoothConnection.this.packetReady = false;
			}
		} else {
			BluetoothConnection.this.expectedLen = 0;
			BluetoothConnection.this.receivedCount = 0;				
		}
	}

		private void logReceived(int len) {
			byte[] log = new byte[len];
			System.arraycopy(this.buffer, 0, log, 0, len);
			PosCharUtils.logInfoFile("BlueCom", "revData" + "   " + PosCharUtils.bytesToHex(log));
		}

		@Override
		public void run() {
			BluetoothConnection.this.receiving = true;
			BluetoothConnection.this.bufferPos = 0;
			BluetoothConnection.this.receivedCount = 0;
			BluetoothConnection.this.expectedLen = 0;

			readLoop:
			while (BluetoothConnection.this.connected) {
				if (!BluetoothConnection.this.receiving) {
					break;
				}
				try {
					// Keep reading until a complete packet has been handed over
					while (true) {
					PosCharUtils.logInfoFile("BlueCom", "开始接收数据...");
					// Blocks until data arrives. A result of -1 (end of stream) is turned into an
					// IOException so the shared error path below runs.
					int len = BluetoothConnection.this.inputStream.read(this.buffer, 0, 1024);
					PosCharUtils.logInfoFile("BlueCom", "len" + "::" + len + ">>>" + "miBufDataSite" + "::" + BluetoothConnection.this.bufferPos);
					if (len < 0) {
						throw new IOException("end of stream");
					}
					logReceived(len);

					// Bytes read while a published packet is still waiting (bufferPos above zero)
					// are logged but not stored.
					if (len > 0 && BluetoothConnection.this.bufferPos == 0) {
							// receivedCount在这儿被更新
							BluetoothConnection.this.receivedCount += len;

							// Each read adds at most 1024 bytes, and receivedCount never exceeds
							// bufferSize before the read, so one growth step of 1024 is always
							// enough. Example: 3000 bytes held plus 800 read gives 3800, and
							// capacity grows from 3072 to 4096.
							if (BluetoothConnection.this.receivedCount
									> bufferSize) {
								byte[] temp = new byte[bufferSize];

								System.arraycopy(
										BluetoothConnection.this.buffer, 0,
										temp, 0, bufferSize);
								bufferSize += 1024;
								BluetoothConnection.this.buffer = new byte[bufferSize];
								System.arraycopy(temp, 0,
										BluetoothConnection.this.buffer, 0,
										temp.length);
							}

							System.arraycopy(this.buffer, 0,
									BluetoothConnection.this.buffer,
									BluetoothConnection.this.receivedCount
											- len, len);

							// Waits for at least five bytes before looking at the header.
							if (BluetoothConnection.this.receivedCount < 5) {
								continue;
							}

							if (BluetoothConnection.this.expectedLen == 0) {
								parseHeader();
							}

							// Publishes when parseHeader found the packet already complete, or
							// when a known length has now been reached; otherwise it keeps
							// reading. A zero expectedLen after parsing means the first byte was
							// not 2, so nothing is published.
							if (BluetoothConnection.this.packetReady) {
								BluetoothConnection.this.packetReady = false;
							} else if (!(BluetoothConnection.this.expectedLen == 0 || BluetoothConnection.this.receivedCount < BluetoothConnection.this.expectedLen
									+ 5)) {
								BluetoothConnection.this.expectedLen = 0;
							} else {
								continue;
							}

							// Waits until receiveData is not copying before bufferPos and the
							// counters are replaced.
							BluetoothConnection.this.acquire((byte) 3);

							// 用于记录接收到的数据量
							BluetoothConnection.this.bytesRead += BluetoothConnection.this.receivedCount;

							if (BluetoothConnection.this.buffer != null) {	
								PosCharUtils.logInfoFile("BlueCom", "iReadCnt" +
										"::" + BluetoothConnection.this.receivedCount);
								BluetoothConnection.this.bufferPos = BluetoothConnection.this.receivedCount;

								BluetoothConnection.this.receivedCount = 0;
								BluetoothConnection.this.expectedLen = 0;

								release((byte) 4);
							}
							// Returns to the outer loop, which rechecks connected and receiving
							// before the next read.
							continue readLoop;
					}
					}
				} catch (IOException e) {
                    // Any read failure ends the thread and marks the connection closed. The
                    // listener hears code 88 only when the failure did not come from a deliberate
                    // close.
                    PosCharUtils.logError("BlueCom", "IOException e"  + " " + e.toString());
					if (BluetoothConnection.this.listener != null
							&& !BluetoothConnection.this.closing) {
						BluetoothConnection.this.listener.onError(88);
					}

					BluetoothConnection.this.inputStream = null;
					BluetoothConnection.this.outputStream = null;
					BluetoothConnection.this.socket = null;
					BluetoothConnection.this.connected = false;
					BluetoothConnection.this.receiving = false;
					return;
				}
			}
		}
	}
}
