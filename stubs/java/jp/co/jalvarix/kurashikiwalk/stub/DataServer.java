/*
 * Stand-in for the app's data server, which can't be had here. It serves what KidouActivity
 * downloads: GET /data/<name>.zip sends the file <name>.zip of the data folder as it is where
 * there is one, else zips the folder <name> under the data folder on each request (the folder's
 * content at the zip's root, each directory entry before the files in it), and
 * GET /getData answers the JSON file getData.json. Anything else is 404.
 * It listens on 127.0.0.1:80; the app's host names reach it through the hosts file stubs/hosts,
 * named by the JVM setting -Djdk.net.hosts.file.
 */
package jp.co.jalvarix.kurashikiwalk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DataServer {

    /** The sample data that the project serves. */
    public static final File SAMPLE_DATA = new File("stubs/data");

    /**
     * Where the running server's data folder is kept: one server a JVM, also where this class is
     * loaded more than once (Robolectric loads it anew in each of its sandboxes).
     */
    private static final String ROOT_KEY = DataServer.class.getName() + ".root";

    private final AtomicReference<File> mDataDir;

    private DataServer(AtomicReference<File> dataDir) throws IOException {
        mDataDir = dataDir;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once in this JVM, or points the running one at dataDir. */
    @SuppressWarnings("unchecked")
    public static synchronized void start(File dataDir) throws IOException {
        Object root = System.getProperties().get(ROOT_KEY);
        if (root == null) {
            AtomicReference<File> ref = new AtomicReference<>(dataDir);
            new DataServer(ref);
            System.getProperties().put(ROOT_KEY, ref);
        } else {
            ((AtomicReference<File>) root).set(dataDir);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? new File(args[0]) : SAMPLE_DATA);
        System.out.println("data server on 127.0.0.1:80");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        if (exchange.getRequestMethod().equals("GET")) {
            if (path.equals("/getData")) {
                File json = new File(mDataDir.get(), "getData.json");
                body = json.isFile() ? Files.readAllBytes(json.toPath()) : null;
            } else if (path.startsWith("/data/") && path.endsWith(".zip") && !path.contains("..")) {
                File file = new File(mDataDir.get(), path.substring(6));
                File folder = new File(mDataDir.get(), path.substring(6, path.length() - 4));
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else if (folder.isDirectory()) {
                    body = zip(folder);
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".zip") ? "application/zip" : "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
        exchange.close();
    }

    static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
            addChildren(zos, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addChildren(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addChildren(zos, child, name + "/");
            } else {
                zos.putNextEntry(new ZipEntry(name));
                zos.write(Files.readAllBytes(child.toPath()));
                zos.closeEntry();
            }
        }
    }
}
