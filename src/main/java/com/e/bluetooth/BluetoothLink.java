package com.e.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.e.bluetooth.comm.CommThread;
import com.e.bluetooth.comm.ConnectCallable;
import com.zalratec.protocol.Protocols;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Static front end over a single shared CommThread. Every call goes to whichever connection was
 * made last, so only one reader is served at a time.
 */
public class BluetoothLink {

	private static CommThread commThread;

	/**
	 * A single worker thread, so connection attempts submitted here run one after another.
	 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(1);

	/**
	 * For PCSC cmd
	 * 
	 * @param cmd
	 *            FRAME_IDLE=0, FRAME_MODE=1, FRAME_CARD_POWER otherwise
	 * @param response
	 * @return the length of response, or -3 on timeout
	 */
	public static int sendCommand(int cmd, byte[] response) {
		// Any cmd other than 0 or 1, negatives included, selects the card power frame.
		byte[] ccidCmd;
		if (cmd == 0) {
			ccidCmd = Protocols.FRAME_IDLE;
		} else if (cmd == 1) {
			ccidCmd = Protocols.FRAME_MODE;
		} else {
			ccidCmd = Protocols.FRAME_CARD_POWER;
		}
		// The fixed 3000 ms applies to this exchange only; later untimed exchanges keep
		// CommThread.timeoutMs.
		return commThread.sendAndReceiveWithTimeout(ccidCmd, ccidCmd.length,
				response, 3000L);
	}

	/**
	 * For APDU cmd
	 * 
	 * @param command
	 * @param len
	 * @param response
	 * @return
	 * */
	public static int exchange(byte[] command, int len, byte[] response) {
		return commThread.sendAndReceive(command, len, response);
	}

	/**
	 * For APDU cmd
	 * 
	 * @param command
	 * @param len
	 * @param response
	 * @param timeout
	 * @param mayGet
	 *            : if it only for getting response
	 * @return the data len of response
	 */
	public static int exchangeWithTimeout(byte[] command, int len, byte[] response, long timeout,
										   boolean mayGet) {
		byte[] frame;
		// With mayGet the command bytes and len are ignored and only the status frame is sent.
		if (mayGet) {
			frame = Protocols.FRAME_STATUS;
		} else {
			frame = Protocols.copyFrame(command, len);
		}
		return commThread.sendAndReceiveWithTimeout(frame, frame.length, response,
				timeout);
	}

	/**
	 * close connection
	 */
	public static boolean close() {
		if (commThread != null) {
			commThread.closeSocket();
			return true;
		}
		return false;
	}

	/**
	 * connect to reader
	 */
	public static boolean connect(BluetoothDevice dev) {
		// Recreate the pool after a shutdown, since submit on a shut-down executor is rejected.
		if (mExecutor.isShutdown()) {
			mExecutor = Executors.newFixedThreadPool(1);
		}
		try {
			Future<BluetoothSocket> future = mExecutor
					.submit(new ConnectCallable(dev));
			// Blocks the caller until every connect attempt has finished. A null socket means all
			// ways failed.
			BluetoothSocket socket = future.get();
			if (socket == null) {
				return false;
			}
			close();
			commThread = new CommThread(socket);
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * connect to reader using the given connection way and channel
	 */
	public static boolean connectWithMode(BluetoothDevice dev, int way) {
		System.out.println("连接方式way:"+way);
		if (mExecutor.isShutdown()) {
			mExecutor = Executors.newFixedThreadPool(1);
		}
		try {
			Future<BluetoothSocket> future = mExecutor.submit(new ConnectCallable(dev,way));
			BluetoothSocket socket = future.get();
			if (socket == null) {
				return false;
			}
			close();
			commThread = new CommThread(socket);
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * change timeout setting in this module;
	 * 
	 */
	public static void resetTimeout() {
		// With zero, pollFrame gives up as soon as any time passes without a frame. Timed sends
		// override it only for their own exchange.
		CommThread.timeoutMs = 0L;
	}

}
