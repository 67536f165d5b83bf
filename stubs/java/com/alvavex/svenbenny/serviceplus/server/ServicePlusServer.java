// Stand-in for the ServicePlus server: answers the client over HTTP on loopback from a folder of data files.
package com.alvavex.svenbenny.serviceplus.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * GET /path answers the file dataDir/path, else dataDir/path.json, and a folder as a zip of its
 * files (issue content lives in v5/issues/&lt;id&gt;/content/). POST
 * /v5/issues/&lt;id&gt;/download_complete with mib_id=&lt;n&gt; is recorded as "&lt;id&gt;:&lt;n&gt;".
 */
public class ServicePlusServer implements HttpHandler {
    private static final Pattern COMPLETE = Pattern.compile("/v5/issues/(-?\\d+)/download_complete");

    public final File dataDir;
    private final HttpServer server;
    private final List<String> completions = new ArrayList<String>();

    private ServicePlusServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ServicePlusServer start(File dataDir) throws IOException {
        return new ServicePlusServer(dataDir, 0);
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String> completions() {
        return new ArrayList<String>(completions);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        Matcher complete = COMPLETE.matcher(path);
        if ("POST".equals(exchange.getRequestMethod())) {
            if (complete.matches()) {
                String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                synchronized (this) {
                    completions.add(complete.group(1) + ":" + form.replace("mib_id=", ""));
                }
                body = "{}".getBytes("UTF-8");
            }
        } else {
            File file = new File(dataDir, path);
            if (!file.exists()) {
                file = new File(dataDir, path + ".json");
            }
            if (file.isDirectory()) {
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                ZipOutputStream out = new ZipOutputStream(zip);
                addToZip(out, file, "");
                out.close();
                body = zip.toByteArray();
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static void addToZip(ZipOutputStream out, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                addToZip(out, file, prefix + file.getName() + "/");
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    /** Runs the server on a port, 8780 unless given: ServicePlusServer &lt;dataDir&gt; [port]. */
    public static void main(String[] args) throws IOException {
        ServicePlusServer server = new ServicePlusServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8780);
        System.out.println("ServicePlus server replacement at " + server.url());
    }
}
