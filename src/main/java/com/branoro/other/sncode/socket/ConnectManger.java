/*
 * Runs a TCP client on three worker threads and moves their callbacks onto the main looper.
 * ConnectAdapter is the listener of all three threads. A successful connect hands the socket to
 * the send and receive threads and starts a heartbeat, and any connect, send or receive error
 * triggers reconnect. The heartbeat repeats only while replies arrive, because each received
 * heartbeat schedules the next one twenty seconds later. start must run before open, send, close,
 * reconnect or quit, since those use the threads it creates.
 */
package com.branoro.other.sncode.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.branoro.common.sdk.log.MLog;

import java.net.Socket;

public class ConnectManger {

	private ConnectAdapter adapter;

	private SendThread send;

	private ConnectThread connect;

	private ReceiveThread receive;

	private PacketFactory.Packet heartbeatPacket;

	private OnPacketLinstener onPacketLinstener;

	private OnConnectionLinstener onConnectionLinstener;

	public void setOnPacketLinstener(OnPacketLinstener onPacketLinstener) {
		this.onPacketLinstener = onPacketLinstener;
	}

	public void setOnConnectionLinstener(OnConnectionLinstener onConnectionLinstener) {
		this.onConnectionLinstener = onConnectionLinstener;
	}

	/**
	 * Only the main looper is accepted, so handleMessage and the listener calls it makes run on
	 * the UI thread.
	 */
	public ConnectManger(Looper looper) {
        if (Looper.getMainLooper().getThread() != looper.getThread()) {
            throw new IllegalArgumentException("looper is not UI Thread");
        } else {
            adapter = new ConnectAdapter(looper);
            heartbeatPacket = PacketFactory.createPacketForHeart();
        }
	}

	public void start() {
		connect = new ConnectThread();
		send = new SendThread();
		receive = new ReceiveThread();

		connect.setListener(adapter);
		send.setListener(adapter);
		receive.setLinstener(adapter);
		
		connect.start();
		send.start();
		receive.start();
	}

	public void open(String ip, int port) {
		connect.open(ip, port);
	}

	/**
	 * Clearing the host and port in ConnectThread stops further connect attempts, and the pending
	 * heartbeat is removed.
	 */
	public void close() {
		send.close();
		receive.close();
		connect.close();
		adapter.cancel();
	}

	/**
	 * Unlike close, the host and port are kept, so ConnectThread drops its socket and dials the
	 * same address again.
	 */
	public void reconnect() {
		send.close();
		receive.close();
		connect.reconnect();
		adapter.cancel();
	}

	public void send(PacketFactory.Packet packet) {
		send.put(packet);
	}

	public void quit() {
		adapter.cancel();
		connect.quit();
		send.quit();
		receive.quit();
	}

	private class ConnectAdapter extends Handler implements ConnectThread.onConnectListener,
	        SendThread.onSendListener, ReceiveThread.onReceiveLinstener {

		private final int SEND_MESSAGE_HEART_PACKET = 1;
		private final int MESSAGE_KEEP_CONNECT = 2;
		private final int MESSAGE_SEND_SUCCESS = 3;
		private final int MESSAGE_RECEIVE_SUCCESS = 4;

		private final long HEARTBEAT_TIME = 20000L;

		public ConnectAdapter(Looper looper) {
			super(looper);
		}

		public void cancel() {
			removeMessages(SEND_MESSAGE_HEART_PACKET);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MESSAGE_HEART_PACKET:
				send(heartbeatPacket);
				break;
			// Posted after a connect and after each heartbeat reply, so onConnected fires in both
			// cases and the next heartbeat goes out twenty seconds later.
			case MESSAGE_KEEP_CONNECT:
				sendEmptyMessageDelayed(SEND_MESSAGE_HEART_PACKET, HEARTBEAT_TIME);
				if (onConnectionLinstener != null) {
					onConnectionLinstener.onConnected();
				}
				break;
			case MESSAGE_SEND_SUCCESS:
				if(onPacketLinstener!=null){
					onPacketLinstener.onSend((PacketFactory.Packet)msg.obj);
				}
				break;
			case MESSAGE_RECEIVE_SUCCESS:
				if(onPacketLinstener!=null){
					onPacketLinstener.onRecevie((PacketFactory.Packet)msg.obj);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Runs on the ConnectThread's own thread; posting MESSAGE_KEEP_CONNECT moves the
		 * onConnected notification to the main looper.
		 */
		@Override
		public void onConnected(Socket socket) {
			MLog.i("WifiSnLog - Socket Connect", "success");

			send.setSocket(socket);
			receive.setSocket(socket);
			sendEmptyMessage(MESSAGE_KEEP_CONNECT);
		}

		@Override
		public void onConnectError(Exception e) {
			MLog.i("WifiSnLog - Socket Connect", "failure");
			removeMessages(SEND_MESSAGE_HEART_PACKET);
			reconnect();
		}

		/**
		 * Heartbeats are only logged here and never reach onPacketLinstener.
		 */
		@Override
		public void onSendSuccess(PacketFactory.Packet packet) {
			if (PacketFactory.isHeartPacket(packet)) {
				MLog.i("WifiSnLog - Heart Packet Send", " success");//保持心跳
			} else {
				sendMessage(obtainMessage(MESSAGE_SEND_SUCCESS, packet));
			}
		}

		@Override
		public void onSendError(Exception e) {
			MLog.i("WifiSnLog - Packet Send", "failure");
			reconnect();
		}

		@Override
		public void onReceiveSuccess(PacketFactory.Packet packet) {
			if (PacketFactory.isHeartPacket(packet)) {
				MLog.i("WifiSnLog - Heart Packet Receive", "success");
				// A heartbeat reply re-arms the twenty-second timer; if no reply arrives, no
				// further heartbeat is sent.
				sendEmptyMessage(MESSAGE_KEEP_CONNECT);
			} else {
				sendMessage(obtainMessage(MESSAGE_RECEIVE_SUCCESS, packet));
			}
		}

		@Override
		public void onReceiveError(Exception e) {
			MLog.i("WifiSnLog - Packet Receive", "failure");
			reconnect();
		}
	}

	/**
	 * True for null or zero length; ConnectThread uses it to tell whether a host has been set.
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
