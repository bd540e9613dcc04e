// Stand-in for the collection centre's Wi-Fi devices (hardware, not served by any registry): the
// weighing scale (channel1), the milk analyser (channel2) and the remote display (channel3). Each
// device is a TCP client of the tablet's server.ServerManager: it announces itself with the line
// "NAME:<channel>", then sends its readings as lines ".channel1><litres>" (scale) or
// ".channel2>(<FFFFSSSS>" (analyser: FAT and SNF, four digits each, two of them decimals). The
// display is known only once it has sent a line, so it is started with the text ON. Every line
// the tablet sends back (the tare "T" to the scale, the 38-character frames to the display) is
// printed. ServerManager holds one channel per address, so several stand-ins on one machine each
// bind their own loopback address (-Ddevice.bind=127.0.0.2).
//
//   java -cp target/classes -Ddevice.bind=127.0.0.3 devices.DeviceClient 127.0.0.1 5000 channel3 ON
//   java -cp target/classes -Ddevice.bind=127.0.0.2 devices.DeviceClient 127.0.0.1 5000 channel1 05.25
package devices;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class DeviceClient implements Closeable {

    private final String channel;
    private final Socket socket;
    private final BufferedReader in;
    private final Writer out;

    /** Connects from bindAddress (null: any) to the tablet and announces the channel. */
    public DeviceClient(String host, int port, String bindAddress, String channel) throws IOException {
        this.channel = channel;
        socket = new Socket();
        if (bindAddress != null) {
            socket.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), 0));
        }
        socket.connect(new InetSocketAddress(host, port), 5000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        send("NAME:" + channel);
    }

    /** Sends a reading (or, for the display, any text) in the form of this channel. */
    public void reading(String value) throws IOException {
        send("." + channel + (channel.equals("channel2") ? ">(" : ">") + value);
    }

    public void send(String line) throws IOException {
        out.write(line + "\n");
        out.flush();
    }

    /** The next line the tablet sent, or null once it has closed the connection. */
    public String readLine() throws IOException {
        return in.readLine();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** Arguments: host port channel [reading]. Prints what it receives until the tablet closes it. */
    public static void main(String[] args) throws IOException {
        try (DeviceClient client = new DeviceClient(args[0], Integer.parseInt(args[1]),
                System.getProperty("device.bind"), args[2])) {
            if (args.length > 3) {
                client.reading(args[3]);
            }
            String line;
            while ((line = client.readLine()) != null) {
                System.out.println(line);
            }
        }
    }
}
