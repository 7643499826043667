/*
 * A reader thread pulls length-prefixed frames from the current socket and hands each one, parsed
 * by PacketFactory.decodeToPacket, to the listener. run loops until quit. With no connected socket
 * it waits on lock for up to SLEEP_TIME ms, which quit cuts short by notifying; otherwise it wraps
 * the socket's input stream in SocketFilterInputStream and reads frames into one reused 128-byte
 * buffer. At end of stream it releases the socket only if setSocket has not replaced it meanwhile.
 * Every exception goes to onReceiveError while the loop keeps running.
 */
package com.branoro.other.sncode.socket;

import com.branoro.common.sdk.log.MLog;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

public class ReceiveThread extends Thread implements Runnable {
    private Socket socket ;
    private boolean isQuit  = false;
    /**
     * Maximum wait in ms for each idle pass while no connected socket is set.
     */
    private int SLEEP_TIME = 500;
    private Object lock = new Object();
    private onReceiveLinstener linstener;

    public void setLinstener(onReceiveLinstener linstener) {
        this.linstener = linstener;
    }

    public interface onReceiveLinstener{
        void onReceiveSuccess(PacketFactory.Packet packet );
        void onReceiveError(Exception e );
    }

    /**
     * Closes the socket being replaced. It is synchronized with releaseSocket, so the two never
     * act on the field at the same time.
     */
    public synchronized void setSocket  ( Socket socket  ) {
        if( this.socket != null ){
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        this.socket = socket;
    }


    /**
     * Also wakes run if it is waiting for a socket, so it exits without the full SLEEP_TIME delay.
     * A read already blocked on the stream is not woken by this.
     */
    public void quit(){
        isQuit  = true;
        synchronized (lock){
            lock.notify();
        }
    }

    public void close(){
        this.socket = null;
    }

    /**
     * Closes and clears only if dead is still the current socket, so a socket installed by
     * setSocket during the read is left open.
     */
    private synchronized void releaseSocket(Socket dead) {
        if (this.socket == dead) {
            try {
                dead.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.socket = null;
        }
    }

    @Override
    public void run() {
        // Sized to the largest frame accepted; SocketFilterInputStream rejects any frame whose
        // length field exceeds this size.
        byte[] buffer  = new byte[128];
        while( ! isQuit){
            try {
                // Local copy, so the socket read from is the same one later compared in
                // releaseSocket even if the field changes.
                Socket current = socket;
                if( current == null || ! current.isConnected()){
                    synchronized (lock){
                        lock.wait(SLEEP_TIME);
                    }
                    continue;
                }
                InputStream inStream  = current.getInputStream();
                if(  inStream != null ){
                    SocketFilterInputStream filterInputStream = new SocketFilterInputStream(inStream);
                    // read gives -1 at end of stream or on a header without 0x5A 0x5A, and 0 for a
                    // 6-byte frame. Either ends this loop; at end of stream the socket is
                    // dropped, otherwise the next pass wraps the stream again.
                    while (filterInputStream.read(buffer) > 0) {
                        linstener.onReceiveSuccess(PacketFactory.decodeToPacket(buffer));
                        PacketFactory.clearByteBuffer(buffer);
                    }
                    if (filterInputStream.endOfStream) {
                        releaseSocket(current);
                        linstener.onReceiveError(new SocketException("Socket closed by peer"));
                    }
                }else{
                    linstener.onReceiveError(new NullPointerException("Socket  inputStream is null !"));
                }
            }catch (InterruptedException e){
                linstener.onReceiveError(e);
            }catch (SocketException e){
                linstener.onReceiveError(e);
            }catch (Exception e){
                linstener.onReceiveError(e);
            }
        }
    }

    private class SocketFilterInputStream extends FilterInputStream {
        private boolean endOfStream = false;

        /**
         * Constructs a new {@code FilterInputStream} delegating most methods to the
         * given input stream.
         *
         * @param in the input stream to filter reads on.
         */
        protected SocketFilterInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int result = -1;
            byte[] resultHead = new byte[6];
            if (readImpl(resultHead, 0, resultHead.length) > 0 && PacketFactory.checkSocketData(resultHead)) {
                int packetSize = PacketFactory.byteToInteger(resultHead, 4, 2);
                if (packetSize < resultHead.length || packetSize > buffer.length) {
                    throw new IOException("Invalid packet length: " + packetSize);
                }
                byte[] responseBuffer = new byte[packetSize];
                PacketFactory.copyByteData(resultHead, responseBuffer, 0, resultHead.length);
                result = readImpl(responseBuffer, resultHead.length, responseBuffer.length - resultHead.length);
                MLog.i("WifiSnLog - wifi return ", responseBuffer);
                PacketFactory.copyByteData(responseBuffer, buffer, 0, responseBuffer.length);
            }
            return result;
        }

        /**
         * 下面的方法相当于参照Java Stream圆形的readFully的设计
         * **/
        private int readImpl(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // Fetches one byte at a time through read(). It returns -1 only when the stream ends
            // before any byte, setting endOfStream for run to check. After an IOException it
            // returns the bytes already read instead of throwing.
            checkOffsetAndCount(buffer.length, byteOffset, byteCount);
            int i = 0;
            while (i < byteCount) {
                int c;
                try {
                    c = read();
                } catch (IOException e) {
                    if (i != 0) {
                        return i;
                    }
                    throw e;
                }
                if (c == -1) {
                    endOfStream = true;
                    return i == 0 ? -1 : i;
                }
                buffer[byteOffset + i] = (byte) c;
                i++;
            }
            return i;
        }

        private void checkOffsetAndCount(int arrayLength, int offset, int count) {
            // (offset | count) < 0 is true when either value is negative, and the subtraction form
            // avoids overflow in offset + count.
            if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
                throw new ArrayIndexOutOfBoundsException("length=" + arrayLength + "; regionStart="
                        + offset + "; regionLength=" + count);
            }
        }

    }
}
