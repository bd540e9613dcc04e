package com.cynonex.asan.server;

import android.content.Context;
import android.util.Log;

import com.cynonex.asan.MainActivityListener;
import com.cynonex.asan.hotspot.HotspotManagerThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hub for the Wi-Fi devices (weighing scale, milk analyser, remote display), which connect to
 * this tablet as TCP clients.
 * <p>
 * Protocol: plain text lines in UTF-8, each ended by '\n'. A client's first line announces its
 * channel name as "NAME:&lt;channelName&gt;" (for example "NAME:channel1"); from then on it is
 * tracked under that name and its address, and every further line it sends is handed unchanged to
 * {@link MainActivityListener#onNewMessage(String)}. Text queued with
 * {@link #addNewMessage(String, String)} is written to the client holding that name, one line per
 * message.
 * <p>
 * The server listens on {@link #DEFAULT_PORT}, or on the port given by the system property
 * {@value #PORT_PROPERTY}.
 */
public class ServerManager implements ServerManagerListener {

    private static final String TAG = "ServerManager";

    public static final int DEFAULT_PORT = 5000;
    public static final String PORT_PROPERTY = "asan.device.port";
    /** Prefix of the first line, which carries the client's channel name. */
    public static final String NAME_PREFIX = "NAME:";

    private final Context context;
    private volatile MainActivityListener listener;

    /** Guards the server socket, the connection set and both channel maps. */
    private final Object lock = new Object();
    /** Keeps the order of channel-list deliveries equal to the order of the changes. */
    private final Object notifyLock = new Object();

    private ServerSocket serverSocket;
    private Thread acceptThread;
    private final Set<Connection> connections = new HashSet<>();
    /** Channel name → address it was announced from, as handed to updateChannelsList. */
    private final Map<String, InetAddress> channels = new LinkedHashMap<>();
    /** Channel name → the connection that announced it. */
    private final Map<String, Connection> namedConnections = new HashMap<>();

    private HotspotManagerThread hotspotManagerThread;

    public ServerManager(Context context, MainActivityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setListener(MainActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the server socket and starts the accepting thread, then the hotspot poller. Does
     * nothing while a server is already running. A port that cannot be opened is logged and leaves
     * the manager without a server; a device without the hidden hotspot API only loses the hotspot
     * part.
     */
    public void setupAllThreads() {
        synchronized (lock) {
            if (serverSocket == null) {
                int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
                try {
                    ServerSocket socket = new ServerSocket();
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(port));
                    serverSocket = socket;
                    Thread thread = new Thread(() -> acceptLoop(socket), "ServerManager-accept");
                    thread.setDaemon(true);
                    thread.start();
                    acceptThread = thread;
                    Log.d(TAG, "Listening for devices on port " + port);
                } catch (IOException e) {
                    Log.e(TAG, "Cannot listen on port " + port, e);
                }
            }
            if (hotspotManagerThread == null) {
                try {
                    HotspotManagerThread thread = new HotspotManagerThread(this, context);
                    thread.setDaemon(true);
                    thread.start();
                    hotspotManagerThread = thread;
                } catch (Exception e) {
                    Log.e(TAG, "Hotspot control is not available on this device", e);
                }
            }
        }
    }

    /**
     * Stops the hotspot poller, closes the server socket and every client connection, and forgets
     * all channels. Safe to call when nothing runs; setupAllThreads works again afterwards.
     */
    public void killAllThreads() {
        List<Connection> toClose;
        boolean hadChannels;
        HotspotManagerThread hotspot;
        Thread accepting;
        synchronized (lock) {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    Log.e(TAG, "Closing the server socket", e);
                }
                serverSocket = null;
            }
            accepting = acceptThread;
            acceptThread = null;
            toClose = new ArrayList<>(connections);
            connections.clear();
            hadChannels = !channels.isEmpty();
            channels.clear();
            namedConnections.clear();
            hotspot = hotspotManagerThread;
            hotspotManagerThread = null;
        }
        if (accepting != null) {
            // The port is released only once the thread blocked in accept() has left it, so a
            // setupAllThreads right after this call can bind it again.
            try {
                accepting.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (Connection connection : toClose) {
            connection.close();
        }
        if (hotspot != null) {
            try {
                // kill() clears the loop flag, so the loop ends even when the thread's run() has
                // not yet created its lock object.
                hotspot.kill();
            } catch (Exception e) {
                Log.e(TAG, "Stopping the hotspot thread", e);
            }
        }
        if (hadChannels) {
            notifyChannelsList();
        }
    }

    public void turnOnHotspot(String ssid, String passphrase) {
        HotspotManagerThread hotspot;
        synchronized (lock) {
            hotspot = hotspotManagerThread;
        }
        if (hotspot != null) {
            hotspot.turnOnHotspot(ssid, passphrase);
        } else {
            Log.d(TAG, "No hotspot control, hotspot " + ssid + " not started");
        }
    }

    /**
     * Queues a message for the client that announced channelName; it is sent as one line.
     * Messages for an empty or unknown channel name are dropped. Callable from any thread.
     */
    public void addNewMessage(String channelName, String message) {
        if (channelName == null || channelName.length() == 0 || message == null) {
            return;
        }
        Connection connection;
        synchronized (lock) {
            connection = namedConnections.get(channelName);
        }
        if (connection != null) {
            connection.outgoing.offer(message);
        }
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                // Closed by killAllThreads.
                break;
            }
            Connection connection = new Connection(client);
            synchronized (lock) {
                if (serverSocket != socket) {
                    // Killed while this client was being accepted.
                    connection.close();
                    break;
                }
                connections.add(connection);
            }
            connection.startReading();
        }
    }

    /**
     * Registers the name announced by a connection. Returns false, after reporting the conflict,
     * when the name is held by another address or the address already holds another name.
     */
    private boolean register(Connection connection, String name) {
        InetAddress address = connection.address;
        Connection replaced = null;
        int conflict = 0;
        synchronized (lock) {
            if (!connections.contains(connection)) {
                return false;
            }
            InetAddress holder = channels.get(name);
            if (holder != null && !holder.equals(address)) {
                conflict = 1;
            } else {
                for (Map.Entry<String, InetAddress> entry : channels.entrySet()) {
                    if (entry.getValue().equals(address) && !entry.getKey().equals(name)) {
                        conflict = 2;
                        break;
                    }
                }
            }
            if (conflict == 0) {
                // The same device announcing the same name again (a reconnect) takes over the
                // name from its old connection.
                replaced = namedConnections.put(name, connection);
                channels.put(name, address);
                connection.channelName = name;
                if (replaced != null) {
                    connections.remove(replaced);
                    replaced.channelName = null;
                }
            }
        }
        if (conflict == 1) {
            MainActivityListener l = openListener();
            if (l != null) {
                l.sendSameChannelNameConflict(name, address);
            }
            return false;
        }
        if (conflict == 2) {
            MainActivityListener l = openListener();
            if (l != null) {
                l.sendDifferentChannelNameConflict(name, address);
            }
            return false;
        }
        if (replaced != null) {
            replaced.close();
        }
        notifyChannelsList();
        return true;
    }

    /** Forgets a connection that has ended, and its channel if it still holds one. */
    private void unregister(Connection connection) {
        boolean changed = false;
        synchronized (lock) {
            connections.remove(connection);
            String name = connection.channelName;
            if (name != null && namedConnections.get(name) == connection) {
                namedConnections.remove(name);
                channels.remove(name);
                changed = true;
            }
        }
        if (changed) {
            notifyChannelsList();
        }
    }

    private void notifyChannelsList() {
        synchronized (notifyLock) {
            Map<String, InetAddress> copy;
            synchronized (lock) {
                copy = new LinkedHashMap<>(channels);
            }
            MainActivityListener l = openListener();
            if (l != null) {
                l.updateChannelsList(copy);
            }
        }
    }

    private void deliverMessage(String message) {
        MainActivityListener l = openListener();
        if (l != null) {
            l.onNewMessage(message);
        }
    }

    /** The current listener, or null when there is none or its activity is not open. */
    private MainActivityListener openListener() {
        MainActivityListener l = listener;
        if (l != null && l.isActivityOpen()) {
            return l;
        }
        return null;
    }

    /** One device connection: a reading thread, and once named, a writing thread. */
    private class Connection {
        final Socket socket;
        final InetAddress address;
        final BlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
        volatile String channelName;
        private volatile Thread writer;
        private volatile boolean closed = false;

        Connection(Socket socket) {
            this.socket = socket;
            this.address = socket.getInetAddress();
        }

        void startReading() {
            Thread reader = new Thread(this::readLoop, "ServerManager-read-" + address.getHostAddress());
            reader.setDaemon(true);
            reader.start();
        }

        private void readLoop() {
            try {
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String first = in.readLine();
                if (first == null || !first.startsWith(NAME_PREFIX)) {
                    Log.e(TAG, address + " did not announce a channel name: " + first);
                    return;
                }
                String name = first.substring(NAME_PREFIX.length()).trim();
                if (name.length() == 0 || !register(this, name)) {
                    return;
                }
                startWriting();
                String line;
                while ((line = in.readLine()) != null) {
                    deliverMessage(line);
                }
            } catch (IOException e) {
                if (!closed) {
                    Log.e(TAG, "Reading from " + address, e);
                }
            } finally {
                close();
                unregister(this);
            }
        }

        private void startWriting() {
            Thread w = new Thread(this::writeLoop, "ServerManager-write-" + channelName);
            w.setDaemon(true);
            writer = w;
            w.start();
            if (closed) {
                // Closed before the writer existed, so close() could not interrupt it.
                w.interrupt();
            }
        }

        private void writeLoop() {
            try {
                Writer out = new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                while (!closed) {
                    String message = outgoing.take();
                    out.write(message);
                    out.write('\n');
                    out.flush();
                }
            } catch (InterruptedException e) {
                // Interrupted by close().
            } catch (IOException e) {
                if (!closed) {
                    Log.e(TAG, "Writing to " + address, e);
                }
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Closing connection to " + address, e);
            }
            Thread w = writer;
            if (w != null) {
                w.interrupt();
            }
        }
    }
}
