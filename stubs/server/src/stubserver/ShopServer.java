/*
 * Stand-in for the shop's backend, for runs and tests of the app: the server the app reaches as its
 * HTTP proxy (http.proxyHost / https.proxyHost). On one port it answers plain proxy requests
 * (absolute URIs such as http://www.shop.example/api/phase.json?_method=hot) and CONNECT host:443,
 * after which it speaks TLS with a certificate for the app's HTTPS names and serves the requests in
 * the tunnel the same way. The certificate is made with keytool at the first start (folder
 * java.io.tmpdir/stubserver-tls-v2, or -Dstubserver.tls=DIR): keystore.p12, truststore.p12 (for
 * javax.net.ssl.trustStore) and cert.pem, password "stubserver".
 * A small HTTP/1.1 reader of its own rather than com.sun.net.httpserver: that one rewrites header
 * names to "Set-cookie", and the app finds its cookies only under "Set-Cookie".
 * Run alone: java stubserver.ShopServer [port] (default 8080). Tests: ShopServer.start(0).
 */
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ShopServer {
    public static final String PASSWORD = "stubserver";
    private static final String NAMES = "dns:www.shop.example,dns:www.mall.example,dns:api.weixin.qq.com,dns:static.shop.example,dns:adserver.example,dns:cpro.sdk.example";

    public final Store store;
    private final Router router;
    private final ServerSocket socket;
    private final KeyManager[] keys;
    private SSLContext tls;
    private final File tlsDir;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub shop server listening on port " + s.port());
        System.out.println("trust store: " + s.trustStore() + " (password " + PASSWORD + "), cert: "
                + new File(s.tlsDir, "cert.pem"));
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port (0 = any free port); port() tells which. */
    public static ShopServer start(int port) throws Exception {
        return new ShopServer(port);
    }

    private ShopServer(int port) throws Exception {
        store = Store.load();
        router = new Router(store);
        // The actions, one class per area, each with static register(Router, Store).
        StartActions.register(router, store);
        AccountActions.register(router, store);
        CommunityActions.register(router, store);
        HomeActions.register(router, store);
        PayActions.register(router, store);
        LolActions.register(router, store);
        AdActions.register(router, store);
        MineActions.register(router, store);
        tlsDir = tlsDir();
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(new File(tlsDir, "keystore.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        keys = kmf.getKeyManagers();
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The PKCS12 store (password PASSWORD) that trusts this server's certificate. */
    public String trustStore() {
        return new File(tlsDir, "truststore.p12").getAbsolutePath();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        open.add(s);
        try {
            serve(s, null);
        } catch (IOException ignored) {
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Answers requests on s until it closes; tunnelHost is the CONNECT target inside a tunnel. */
    private void serve(Socket s, String tunnelHost) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        BufferedOutputStream out = new BufferedOutputStream(s.getOutputStream());
        for (Call c = Call.read(in, out, tunnelHost); c != null; c = Call.read(in, out, tunnelHost)) {
            if (c.verb.equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(s, c.host, s.getPort(), true);
                ssl.setUseClientMode(false);
                serve(ssl, c.host);
                return;
            }
            router.dispatch(c);
            if (c.close) return;
        }
    }

    /**
     * The TLS context of the first security provider that serves TLS: the JDK's own, or Conscrypt when
     * Robolectric has put it first (the JDK's TLS then fails, as it takes its key exchange from there).
     */
    private synchronized SSLContext tls() throws IOException {
        Provider conscrypt = Security.getProvider("Conscrypt");
        Provider p = conscrypt != null && Security.getProviders()[0] == conscrypt ? conscrypt : Security.getProvider("SunJSSE");
        if (tls == null || tls.getProvider() != p) {
            try {
                tls = SSLContext.getInstance("TLS", p);
                tls.init(keys, null, null);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    /** The folder with the TLS files, made with keytool the first time (atomically, for parallel starts). */
    private static synchronized File tlsDir() throws Exception {
        File dir = new File(System.getProperty("stubserver.tls", System.getProperty("java.io.tmpdir") + "/stubserver-tls-v2"));
        if (new File(dir, "truststore.p12").exists()) return dir;
        File tmp = Files.createTempDirectory(dir.getAbsoluteFile().getParentFile().toPath(), "stubserver-tls").toFile();
        String keys = new File(tmp, "keystore.p12").getPath(), cert = new File(tmp, "cert.pem").getPath();
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=www.shop.example",
                "-ext", "SAN=" + NAMES, "-validity", "3650", "-storetype", "PKCS12", "-keystore", keys, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keys, "-file", cert);
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-storetype", "PKCS12",
                "-keystore", new File(tmp, "truststore.p12").getPath());
        try {
            Files.move(tmp.toPath(), dir.toPath(), StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            if (!new File(dir, "truststore.p12").exists()) throw e;
            for (File f : tmp.listFiles()) f.delete();
            tmp.delete();
        }
        return dir;
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "-storepass";
        cmd[args.length + 2] = PASSWORD;
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
    }
}
