/*
 * Stands in for the app's chat server (the TCP peer of com.zalremex.chejia.im.connection.MessageConnection).
 * A small in-memory server on 127.0.0.1 that speaks the app's own packet protocol (com.zalremex.protocol framing,
 * com.zalremex.message bodies): login (263) answers a session key for any non-empty token; a chat message (262)
 * is acked to the sender and pushed to its receiver, or to each member of the group it names; messages for a
 * user who is not online, or pushed but never receipt-acked (276), are kept and returned on the offline
 * request (265); heartbeats (258) are echoed; online state (272) and chat-screen reports (273) are recorded.
 * A connection is bound to its user id by the first packet that names it (272 Status.count, 276 Tags.index,
 * 273 Session.sessionId, 262 Report.total), since the login carries only the token; when another connection
 * binds the same user, the earlier one is told so (263 result -19, logged in elsewhere); kick(uid) does the same
 * for a login on another phone and closes that connection; a new login on a connection binds it afresh.
 * notice(uid, text) delivers a platform message (system, priority 5) to a user; resource(uid, slot) tells a user
 * online that the platform changed the account (a Device packet: slot > 0 the points given, 0 read it again).
 * A user's message to an appraiser (certify(uid)) is handed on as a consultation (priority 1); a message of a
 * priority other than 3 reaches its receiver with the sender in reportId, where the app reads the peer of such.
 * Run on its own: java -cp <test class path> com.zalremex.server.ChatServer [port]
 */
package com.zalremex.server;

import com.zalremex.message.Account;
import com.zalremex.message.Device;
import com.zalremex.message.Group;
import com.zalremex.message.Report;
import com.zalremex.message.Session;
import com.zalremex.message.Status;
import com.zalremex.message.Tags;
import com.zalremex.protocol.Packet;
import com.zalremex.protocol.PacketDecoder;
import com.zalremex.protocol.PacketEncoder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer {

    /** Reports per offline batch (265). */
    static final int BATCH_SIZE = 20;

    private final ServerSocket serverSocket;
    private final Random random = new Random();
    /** Server message ids (Report.timestamp), unique and increasing. */
    private final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());
    private final Object lock = new Object();
    private final Map<Integer, Client> online = new HashMap<Integer, Client>();
    /** Per user: messages not yet receipt-acked, in arrival order, by server message id. */
    private final Map<Integer, LinkedHashMap<Long, Report>> undelivered = new HashMap<Integer, LinkedHashMap<Long, Report>>();
    private final Map<Integer, Set<Integer>> groupMembers = new HashMap<Integer, Set<Integer>>();
    private final Set<Integer> appraisers = new HashSet<Integer>();
    private final Map<Integer, Integer> onlineStates = new HashMap<Integer, Integer>();
    private final List<Client> clients = new ArrayList<Client>();
    private volatile boolean stopped;

    private ChatServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
    }

    /** Starts on 127.0.0.1 at the port, or at a free one for port 0. */
    public static ChatServer start(int port) throws IOException {
        final ChatServer server = new ChatServer(port);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        }, "chat-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        List<Client> all;
        synchronized (lock) {
            all = new ArrayList<Client>(clients);
        }
        for (Client client : all) {
            client.close();
        }
    }

    /**
     * The members of a chat group, as the API stand-in holds them; joined to it by
     * apiServer.setGroupMembersListener(chatServer::setGroupMembers).
     */
    public void setGroupMembers(int gid, Collection<Integer> uids) {
        synchronized (lock) {
            groupMembers.put(gid, new LinkedHashSet<Integer>(uids));
        }
    }

    /**
     * The platform accepted the user's appraiser application: users' messages to them are consultations (priority 1),
     * and the user, if online, reads the account again.
     */
    public void certify(int uid) {
        synchronized (lock) {
            appraisers.add(uid);
        }
        resource(uid, 0);
    }

    /** Tells the user, if online, that the platform gave points (slot > 0) or changed the account (slot 0). */
    public void resource(int uid, int slot) {
        Client client;
        synchronized (lock) {
            client = online.get(uid);
        }
        if (client != null) {
            Device device = new Device();
            device.setSlot(slot);
            client.send(push(257, 0, device)); // the app routes it by its Device body
        }
    }

    /** The user logs in on another phone: the connection the user has is told so, as in bind, and closed. */
    public void kick(int uid) {
        Client earlier;
        synchronized (lock) {
            earlier = online.remove(uid);
        }
        if (earlier != null) {
            loggedInElsewhere(earlier);
            earlier.close();
        }
    }

    /** Tells the connection that its user logged in elsewhere (263 result -19). */
    private void loggedInElsewhere(Client earlier) {
        Packet kicked = push(263, 0, null);
        kicked.setResult(-19);
        earlier.send(kicked);
    }

    /** A message from the platform (system message, priority 5) to the user, delivered as a chat message is. */
    public void notice(int uid, String text) {
        Report report = new Report();
        report.setReportId(0);
        report.setTotal(uid);
        report.setPriority((byte) 5);
        report.setSeverity((byte) 1);
        report.setTitle(text);
        report.setAuthor("{\"name\":\"系统消息\"}");
        report.setTimestamp(messageIds.incrementAndGet());
        deliver(report, java.util.Collections.singletonList(uid));
    }

    /** 1 online, 2 offline, 3 busy, as the user last reported it (272); null if never. */
    public Integer onlineState(int uid) {
        synchronized (lock) {
            return onlineStates.get(uid);
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                final Client client = new Client(socket);
                synchronized (lock) {
                    clients.add(client);
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.readLoop();
                    }
                }, "chat-server-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!stopped) {
                    System.err.println("chat server accept: " + e);
                }
            }
        }
    }

    void handle(Client client, Packet packet) {
        switch (packet.getSubject()) {
        case 263:
            login(client, packet);
            break;
        case 262:
            if (packet.getBody() instanceof Report) {
                chat(client, packet, (Report) packet.getBody());
            }
            break;
        case 265:
            offline(client, packet);
            break;
        case 276:
            if (packet.getBody() instanceof Tags) {
                Tags tags = (Tags) packet.getBody();
                bind(client, tags.getIndex());
                receipts(client, tags.getTags());
            }
            break;
        case 272:
            if (packet.getBody() instanceof Status) {
                Status status = (Status) packet.getBody();
                bind(client, status.getCount());
                synchronized (lock) {
                    onlineStates.put(status.getCount(), (int) status.getLevel());
                }
            }
            break;
        case 273:
            if (packet.getBody() instanceof Session) {
                bind(client, ((Session) packet.getBody()).getSessionId());
            }
            break;
        case 258:
            client.send(reply(packet, 1, null));
            break;
        default:
            break;
        }
    }

    private void login(Client client, Packet packet) {
        Account account = packet.getBody() instanceof Account ? (Account) packet.getBody() : null;
        if (account == null || account.getUsername() == null) {
            client.send(reply(packet, -23, null)); // token为空
            return;
        }
        long session = 0;
        while (session == 0) {
            session = random.nextLong();
        }
        client.session = session;
        synchronized (lock) {
            online.remove(client.uid, client); // the next packet naming a user binds it again
            client.uid = 0;
        }
        Packet answer = reply(packet, 1, null);
        answer.setSession(session);
        client.send(answer);
    }

    private void chat(Client sender, Packet packet, Report report) {
        bind(sender, report.getTotal());
        report.setTimestamp(messageIds.incrementAndGet());
        sender.send(reply(packet, 1, null));
        List<Integer> receivers = new ArrayList<Integer>();
        synchronized (lock) {
            if (report.getPriority() == 4) {
                Set<Integer> members = groupMembers.get(report.getReportId());
                if (members != null) {
                    receivers.addAll(members);
                }
                receivers.remove(Integer.valueOf(report.getTotal()));
            } else {
                if (report.getPriority() == 3 && appraisers.contains(report.getReportId())
                        && !appraisers.contains(report.getTotal()) && report.getSeverity() != 7 && report.getSeverity() != 8) {
                    report.setPriority((byte) 1); // a user asks an appraiser: handed on as a consultation
                }
                receivers.add(report.getReportId());
                if (report.getPriority() != 3) { // the receiver takes its peer from reportId (ChatMessageBean(Report))
                    report.setReportId(report.getTotal());
                    report.setTotal(receivers.get(0));
                }
            }
        }
        deliver(report, receivers);
    }

    /** Queues the message for each receiver until receipt-acked, and pushes it to those online now. */
    private void deliver(Report report, List<Integer> receivers) {
        synchronized (lock) {
            for (Integer uid : receivers) {
                queue(uid).put(report.getTimestamp(), report);
            }
        }
        for (Integer uid : receivers) {
            Client client;
            synchronized (lock) {
                client = online.get(uid);
            }
            if (client != null) {
                synchronized (lock) {
                    client.pushed.add(report.getTimestamp());
                }
                client.send(push(262, 0, single(report)));
            }
        }
    }

    /** kind 0: the first batch; kind 1: the previous batch arrived, send the next. An empty batch ends it. */
    private void offline(Client client, Packet packet) {
        Group request = packet.getBody() instanceof Group ? (Group) packet.getBody() : new Group();
        List<Report> batch = new ArrayList<Report>();
        synchronized (lock) {
            LinkedHashMap<Long, Report> queue = client.uid == 0 ? null : queue(client.uid);
            if (queue != null) {
                if (request.getKind() == 1) {
                    for (Long id : client.lastBatch) {
                        queue.remove(id);
                    }
                }
                client.lastBatch.clear();
                for (Report report : queue.values()) {
                    if (batch.size() == BATCH_SIZE) {
                        break;
                    }
                    if (client.pushed.contains(report.getTimestamp())) {
                        continue; // already pushed on this connection; its receipt is on the way
                    }
                    batch.add(report);
                    client.lastBatch.add(report.getTimestamp());
                }
            }
        }
        Group group = new Group();
        group.setReports(batch.isEmpty() ? null : batch);
        client.send(reply(packet, 1, group));
    }

    private void receipts(Client client, List<String> ids) {
        if (ids == null || client.uid == 0) {
            return;
        }
        synchronized (lock) {
            LinkedHashMap<Long, Report> queue = queue(client.uid);
            for (String id : ids) {
                try {
                    queue.remove(Long.parseLong(id));
                    client.pushed.remove(Long.parseLong(id));
                } catch (NumberFormatException e) {
                }
            }
        }
    }

    /**
     * Ties the connection to the user; a user's earlier connection stops getting pushes and is told the account
     * logged in elsewhere (263, -19 用户重复登录).
     */
    private void bind(Client client, int uid) {
        if (uid == 0 || client.uid == uid) {
            return;
        }
        Client earlier;
        synchronized (lock) {
            if (client.uid != 0 && online.get(client.uid) == client) {
                online.remove(client.uid);
            }
            client.uid = uid;
            earlier = online.put(uid, client);
        }
        if (earlier != null && earlier != client) {
            loggedInElsewhere(earlier);
        }
    }

    private LinkedHashMap<Long, Report> queue(int uid) {
        LinkedHashMap<Long, Report> queue = undelivered.get(uid);
        if (queue == null) {
            queue = new LinkedHashMap<Long, Report>();
            undelivered.put(uid, queue);
        }
        return queue;
    }

    private static Group single(Report report) {
        List<Report> reports = new ArrayList<Report>();
        reports.add(report);
        Group group = new Group();
        group.setReports(reports);
        return group;
    }

    private static Packet reply(Packet request, int result, Object body) {
        Packet packet = new Packet();
        packet.setId(request.getId());
        packet.setSubject(request.getSubject());
        packet.setResult(result);
        packet.setBody(body);
        return packet;
    }

    private static Packet push(int subject, long id, Object body) {
        Packet packet = new Packet();
        packet.setId(id);
        packet.setSubject(subject);
        packet.setResult(1);
        packet.setBody(body);
        return packet;
    }

    void closed(Client client) {
        synchronized (lock) {
            clients.remove(client);
            if (client.uid != 0 && online.get(client.uid) == client) {
                online.remove(client.uid);
            }
        }
    }

    /** One app connection: its socket, the user it is bound to, and its last offline batch. */
    class Client {
        final Socket socket;
        volatile int uid;
        long session;
        final List<Long> lastBatch = new ArrayList<Long>();
        /** Messages pushed live on this connection and not yet receipt-acked. */
        final Set<Long> pushed = new HashSet<Long>();

        Client(Socket socket) {
            this.socket = socket;
        }

        void readLoop() {
            ChannelBuffer received = ChannelBuffers.dynamicBuffer();
            byte[] chunk = new byte[4096];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) != -1) {
                    received.writeBytes(chunk, 0, n);
                    Packet packet;
                    while ((packet = PacketDecoder.decode(received)) != null) {
                        handle(this, packet);
                    }
                    received.discardReadBytes();
                }
            } catch (Exception e) {
                if (!stopped && !socket.isClosed()) {
                    System.err.println("chat server client: " + e);
                }
            }
            close();
        }

        void send(Packet packet) {
            try {
                ChannelBuffer frame = PacketEncoder.encode(packet);
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    frame.readBytes(out, frame.readableBytes());
                    out.flush();
                }
            } catch (Exception e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
            }
            closed(this);
        }
    }

    public static void main(String[] args) throws Exception {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 50000);
        System.out.println("chat server on 127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }
}
