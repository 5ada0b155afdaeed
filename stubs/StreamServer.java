/*
 * Stand-in for the radio station's stream server, which can't be had here: an HTTP server on
 * 127.0.0.1 that answers every request with an endless MP3 stream of silent frames, carrying the
 * given title as ICY StreamTitle metadata when the client asks for it (Icy-MetaData: 1).
 * Run alone: java stubs/StreamServer.java [title] [port]; the app's stream is on port 8754.
 */
package stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class StreamServer implements Closeable {

    private static final int FRAME_SIZE = 417; // MPEG-1 Layer III, 128 kbps, 44.1 kHz
    private static final int META_INTERVAL = FRAME_SIZE * 16;

    private final ServerSocket serverSocket;
    private final String title;

    public StreamServer(int port, String title) throws IOException {
        this.title = title;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(this::accept);
    }

    public static void main(String[] args) throws Exception {
        new StreamServer(args.length > 1 ? Integer.parseInt(args[1]) : 8754, args.length > 0 ? args[0] : "Radio Tigre");
        Thread.currentThread().join();
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                daemon(() -> serve(socket));
            }
        } catch (IOException closed) {
            // the server was closed
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            boolean icy = false;
            for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                icy |= line.replace(" ", "").equalsIgnoreCase("Icy-MetaData:1");
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\n"
                    + (icy ? "icy-metaint: " + META_INTERVAL + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            byte[] audio = new byte[META_INTERVAL];
            for (int frame = 0; frame < META_INTERVAL; frame += FRAME_SIZE) {
                System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, 0, audio, frame, 4);
            }
            byte[] metadata = metadata();
            while (true) {
                out.write(audio);
                if (icy) {
                    out.write(metadata);
                }
            }
        } catch (IOException gone) {
            // the client hung up
        }
    }

    /**
     * One length byte L, then L * 16 bytes holding StreamTitle='...'; padded with zeros.
     */
    private byte[] metadata() {
        byte[] text = ("StreamTitle='" + title + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (text.length + 15) / 16;
        byte[] metadata = Arrays.copyOf(new byte[]{(byte) blocks}, 1 + blocks * 16);
        System.arraycopy(text, 0, metadata, 1, text.length);
        return metadata;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }
}
