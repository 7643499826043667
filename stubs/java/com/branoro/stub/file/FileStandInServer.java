/*
 * Stand-in for the IM file server (the TCP server of network/file/*, port setting_im_file_port).
 * Frames: type byte, 4-byte big-endian length, payload, 2 unused check bytes; payload = sq (2
 * bytes), command byte (FileCmdType), IMFile protobuf. Uploads are pulled in chunks by the server
 * (IMFilePullDataReq) and checked against the client's MD5 before IMFileState marks them done;
 * downloads answer IMReceiveFileReq with the file's description and each IMFilePullDataReq with
 * the asked bytes. Files are kept in memory per task id; a task the server does not hold is
 * answered with code 8 (expired), one still uploading with 12.
 */
package com.branoro.stub.file;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.TransmissionType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileStandInServer {
    public static final int CODE_EXPIRED = 8;
    public static final int CODE_UPLOADING = 12;
    private static final int CHUNK = 50000;
    private static final int EXPIRED_DAY = 7;

    private final int requestedPort;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger sq = new AtomicInteger();
    private ServerSocket serverSocket;
    private int pullsBeforeHold = -1;
    private final java.util.List<Runnable> held = new java.util.ArrayList<>();

    private static class Task {
        String id, name, md5, from, to;
        long size;
        IMFile.FileType mode;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        volatile boolean done;
    }

    public FileStandInServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws IOException {
        FileStandInServer server = new FileStandInServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("File stand-in server on port " + server.serverSocket.getLocalPort());
    }

    public synchronized void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "file-stand-in-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "file-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Forgets all files. */
    public void reset() {
        tasks.clear();
        release();
    }

    /** The bytes the server holds for a finished upload, or null. */
    public byte[] bytes(String taskId) {
        Task task = tasks.get(taskId);
        return task == null || !task.done ? null : task.data.toByteArray();
    }

    /**
     * Answers n more download pulls, then keeps the next ones unanswered until release(), as a
     * slow line does; they are answered then from what the server holds at that time.
     */
    public synchronized void holdPullsAfter(int n) {
        pullsBeforeHold = n;
    }

    public void release() {
        List<Runnable> queued;
        synchronized (this) {
            pullsBeforeHold = -1;
            queued = new ArrayList<>(held);
            held.clear();
        }
        for (Runnable runnable : queued) {
            runnable.run();
        }
    }

    /** Holds a file uploaded by another user's client; returns its task id. */
    public String put(String name, byte[] data, String from, String to) {
        Task task = new Task();
        task.id = UUID.randomUUID().toString().replace("-", "");
        task.name = name;
        task.size = data.length;
        task.md5 = md5(data);
        task.from = from;
        task.to = to;
        task.mode = IMFile.FileType.FILE_TYPE_OFFLINE;
        task.data.write(data, 0, data.length);
        task.done = true;
        tasks.put(task.id, task);
        return task.id;
    }

    /** Drops a file, as when it expires on the server. */
    public void remove(String taskId) {
        tasks.remove(taskId);
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                in.readByte();
                int length = in.readInt();
                byte[] payload = new byte[length];
                in.readFully(payload);
                in.readFully(new byte[2]);
                int reqSq = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
                FileCmdType cmd = FileCmdType.valueOf(payload[2]);
                byte[] pb = Arrays.copyOfRange(payload, 3, payload.length);
                handle(out, reqSq, cmd, pb);
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private void handle(OutputStream out, int reqSq, FileCmdType cmd, byte[] pb) throws IOException {
        if (cmd == FileCmdType.IMSendFileReq) {
            IMFile.IMSendFileReq req = IMFile.IMSendFileReq.parseFrom(pb);
            Task task = new Task();
            task.id = UUID.randomUUID().toString().replace("-", "");
            task.name = req.getFileName();
            task.md5 = req.getFileMd5();
            task.size = req.getFileSize();
            task.from = req.getFromUserId();
            task.to = req.getToUserId();
            task.mode = req.getTransMode();
            tasks.put(task.id, task);
            send(out, reqSq, FileCmdType.IMSendFileRsp, IMFile.IMSendFileRsp.newBuilder().setResultCode(0).setTaskId(task.id).build());
            pullNext(out, task);
        } else if (cmd == FileCmdType.IMFilePullDataRsp) {
            IMFile.IMFilePullDataRsp rsp = IMFile.IMFilePullDataRsp.parseFrom(pb);
            Task task = tasks.get(rsp.getTaskId());
            if (task == null || rsp.getResultCode() != 0 || rsp.getOffset() != task.data.size()) return;
            rsp.getFileData().writeTo(task.data);
            pullNext(out, task);
        } else if (cmd == FileCmdType.IMReceiveFileReq) {
            IMFile.IMReceiveFileReq req = IMFile.IMReceiveFileReq.parseFrom(pb);
            Task task = tasks.get(req.getTaskId());
            IMFile.IMReceiveFileRsp.Builder rsp = IMFile.IMReceiveFileRsp.newBuilder().setTaskId(req.getTaskId())
                    .setTransMode(req.getTransMode());
            if (task == null) {
                rsp.setResultCode(CODE_EXPIRED);
            } else if (!task.done) {
                rsp.setResultCode(CODE_UPLOADING);
            } else {
                rsp.setResultCode(0).setFileName(task.name).setFileSize(task.size).setFileMd5(task.md5).setFromUserId(task.from);
            }
            send(out, reqSq, FileCmdType.IMReceiveFileRsp, rsp.build());
        } else if (cmd == FileCmdType.IMFilePullDataReq) {
            synchronized (this) {
                if (pullsBeforeHold == 0) {
                    final OutputStream o = out;
                    final int s = reqSq;
                    final byte[] p = pb;
                    held.add(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handle(o, s, FileCmdType.IMFilePullDataReq, p);
                            } catch (IOException ignore) {
                            }
                        }
                    });
                    return;
                }
                if (pullsBeforeHold > 0) pullsBeforeHold--;
            }
            IMFile.IMFilePullDataReq req = IMFile.IMFilePullDataReq.parseFrom(pb);
            Task task = tasks.get(req.getTaskId());
            IMFile.IMFilePullDataRsp.Builder rsp = IMFile.IMFilePullDataRsp.newBuilder().setTaskId(req.getTaskId())
                    .setUserId(req.getUserId()).setOffset(req.getOffset());
            if (task == null || !task.done) {
                rsp.setResultCode(task == null ? CODE_EXPIRED : CODE_UPLOADING);
            } else {
                byte[] all = task.data.toByteArray();
                int from = (int) Math.min(req.getOffset(), all.length);
                int to = (int) Math.min(all.length, from + (long) Math.min(req.getDataSize(), CHUNK));
                rsp.setResultCode(0).setFileData(ByteString.copyFrom(all, from, to - from));
            }
            send(out, sq.incrementAndGet() & 0x7fff, FileCmdType.IMFilePullDataRsp, rsp.build());
        }
    }

    /** Asks the uploader for the next chunk, or ends the upload when all bytes are in. */
    private void pullNext(OutputStream out, Task task) throws IOException {
        long offset = task.data.size();
        if (offset < task.size) {
            send(out, sq.incrementAndGet() & 0x7fff, FileCmdType.IMFilePullDataReq, IMFile.IMFilePullDataReq.newBuilder()
                    .setTaskId(task.id).setUserId(task.from).setTransMode(task.mode).setOffset(offset)
                    .setDataSize((int) Math.min(CHUNK, task.size - offset)).build());
            return;
        }
        boolean ok = md5(task.data.toByteArray()).equalsIgnoreCase(String.valueOf(task.md5));
        if (ok) {
            task.done = true;
        } else {
            tasks.remove(task.id);
        }
        send(out, sq.incrementAndGet() & 0x7fff, FileCmdType.IMFileState, IMFile.IMFileState.newBuilder().setTaskId(task.id)
                .setState(ok ? IMFile.ClientFileState.CLIENT_FILE_DONE : IMFile.ClientFileState.CLIENT_FILE_ERROR)
                .setExpiredDay(EXPIRED_DAY).setFileMd5(String.valueOf(task.md5)).setFileSize(task.size).build());
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void send(OutputStream out, int frameSq, FileCmdType cmd, MessageLite message) throws IOException {
        byte[] pb = message.toByteArray();
        int length = pb.length + 3;
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(TransmissionType.PB.getByte());
        frame.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        frame.write(new byte[]{(byte) (frameSq >> 8), (byte) frameSq, cmd.getByte()});
        frame.write(pb);
        frame.write(new byte[2]);
        synchronized (out) {
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
