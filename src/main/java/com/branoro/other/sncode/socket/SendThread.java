/*
 * A writer thread sends the prebuilt frames of queued packets over the current socket. Any thread
 * calls put to enqueue a packet. run polls the queue, writes and flushes each packet's data, then
 * calls onSendSuccess. It calls onSendError when the socket is missing or disconnected or the
 * write fails, and a failed packet is not queued again. quit stops the loop once the current pass
 * ends.
 */
package com.branoro.other.sncode.socket;

import com.branoro.common.sdk.log.MLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

public class SendThread  extends Thread  implements Runnable{
    private boolean isQuit = false;
    private Socket socket;
    private LinkedBlockingQueue<PacketFactory.Packet> requestSendQueue = new LinkedBlockingQueue<>();
    private onSendListener listener;

    public interface onSendListener {
        void onSendSuccess(PacketFactory.Packet packet);
        void onSendError(Exception e);
    }

    public void setListener(onSendListener listener) {
        this.listener = listener;
    }

    /**
     * Closing the old Socket also closes its input stream, so a ReceiveThread reading the same
     * object gets an exception.
     */
    public void setSocket  (Socket socket  ) {
        if( this.socket != null ){
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.socket = socket;

    }

    public void quit(){
        isQuit  = true;
        requestSendQueue.add(PacketFactory.createPacketForHeart());
    }

    public void close(){
        this.socket = null;
    }

    /**
     * Returns the id createPacket assigned; heartbeat packets keep 0.
     */
    public int put(PacketFactory.Packet packet){
        requestSendQueue.add(packet);
        return packet.getId();
    }

    @Override
    public void run() {
        while( ! isQuit){
            // poll returns null at once when the queue is empty, so the loop checks again without
            // waiting.
            PacketFactory.Packet packet = requestSendQueue.poll();
            if (packet != null) {
                Socket socket = this.socket;
                try {
                    if(socket == null || !socket.isConnected()){
                        listener.onSendError(new NullPointerException("Socket is null !"));
                    }else{
                        OutputStream outputStream = socket.getOutputStream();
                        if( outputStream != null ){
                            // data is the full frame built by decodeToByteAndSetPacketData, or the
                            // shared heartbeat frame.
                            outputStream.write(packet.getData());
                            outputStream.flush();
                            MLog.i("WifiSnLog - Send Packet Socket : " , socket.toString());
                            MLog.i("WifiSnLog - Send Packet Data: ", packet.getData());
                            listener.onSendSuccess(packet);
                        }else{
                            listener.onSendError(new NullPointerException("Socket  outputStream is null !"));
                        }
                    }
                } catch (IOException e) {
                    listener.onSendError(e);
                }
            }
        }
    }
}
