/*
 * Keeps one socket connected in the background. The loop dials when a host, a non-zero port and no
 * current socket are present, then waits on a lock for up to a second before checking again. open,
 * close, reconnect and quit change that state and notify the lock so the loop reacts at once.
 */
package com.branoro.other.sncode.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectThread extends Thread implements Runnable {

	private final int TIMEOUT = 1000;
	private final int RECONNECT = 1000;
	
	private boolean isQuit = false;
	
	private Object lock = new Object();
	
	private Socket socket = null;
	private String ip;
	private int port;
	
	private onConnectListener listener;
	
	public interface onConnectListener {
		void onConnected(Socket socket);
		void onConnectError(Exception e);
	}
	
	public void setListener(onConnectListener listener) {
		this.listener = listener;
	}
	
	public void quit() {
		this.isQuit = true;
		synchronized (lock) {
			lock.notify();
		}
	}
	
	public void close() {
		this.ip = "";
		this.port = 0;

		synchronized (lock) {
			lock.notify();
		}
	}
	
	public void reconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				socket = null;
			}
		}
		
		synchronized (lock) {
			lock.notify();
		}
	}
	
	/**
	 * A null or empty host throws NullPointerException before any state changes.
	 */
	public void open(String ip, int port) {
		if (ConnectManger.isEmpty(ip)) {
			throw new NullPointerException("The host is null");
		} else {
			this.ip = ip;
			this.port = port;
		}
		//因为open类似于重置连接，所以需要备重连接的时候设置成null
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				socket = null;
			}
		}
		synchronized (lock) {
			lock.notify();
		}
	}
	
	@Override
	public void run() {
		while (!isQuit) {
			try {
				if (!ConnectManger.isEmpty(ip) && port != 0 && socket == null) {
					
					Socket s = new Socket();
					// The socket is stored before connect so that open or reconnect on another
					// thread can close it during the one-second connect timeout.
					socket = s;
					s.connect(new InetSocketAddress(ip, port), TIMEOUT);
					
					if (s.isConnected() && !s.isClosed()) {
						listener.onConnected(s);
					} else {
						listener.onConnectError(new IllegalStateException("Socket is not connected !"));
						s.close();
						socket = null;
					}
				}
			} catch (IOException e) {
				// After a failure the socket field stays set, so this loop will not dial again by
				// itself; the retry comes when the error listener calls reconnect, which clears
				// the field. Through ConnectManger that call runs on this same thread, before the
				// wait below begins, so its notify finds no waiter and the next attempt follows
				// the full one-second wait.
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ex) {
						
					} finally {
						listener.onConnectError(e);
					}
				}
			} finally {
				try {
					synchronized (lock) {
						lock.wait(RECONNECT);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
