/*
 * Each test launches the app and starts a local HTTP server on a free loopback port. The server
 * records the last request and serves fixed bodies chosen by path. File io jobs and downloads take
 * a session number as their first argument. They answer later through onAsyncIoCallback or
 * onAsyncDownload scripts whose JSON carries that session, so every call uses a new session and
 * waits for its own answer. HTTP jobs take a caller-chosen code and answer through
 * onNativeFunctionCodeCallback. The server is stopped after each test.
 */
package com.belnerel.game;

import static com.belnerel.lib.bridge.eBridgeId.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Async file io (900-914), download (800) and HTTP requests (1000, 1001) through the bridge.
 */
public class IoJobsTest extends AppTestBase {
    /** Bytes that are not UTF-8 text. */
    private static final byte[] BINARY = {(byte) 0xC3, 0x28, (byte) 0xFF, 0x00, (byte) 0x89, 'P'};
    /**
     * Static, so the number keeps rising from test to test. Each call gets a new value, so
     * awaitCallback cannot match an answer meant for an earlier call.
     */
    private static int session = 0;
    private File dir;
    private HttpServer server;
    private String url;
    /**
     * Set on the server thread and read by the test only after the bridge answer has arrived. It
     * holds the method, the Content-Type header and the body of the latest request.
     */
    private String received;

    @Before
    public void setUp() throws Exception {
        launch();
        dir = app.getFilesDir();
        // Port 0 lets the system choose a free port; the real port is read back for url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst gives null when the header is absent, so a GET without a body records "GET
            // null ".
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = exchange.getRequestURI().getPath().equals("/binary") ? BINARY : "hello".getBytes(StandardCharsets.UTF_8);
            // /missing answers 404 but still sends the "hello" body, so a status that is not 200
            // comes with content.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops without a grace delay, so the port is released for the next test.
        server.stop(0);
    }

    /** Runs io job id with a new session and returns the result of its onAsyncIoCallback answer. */
    private JsonElement io(int id, Object... args) throws Exception {
        Object[] all = new Object[args.length + 1];
        // The new session goes first, ahead of the job's own arguments, matching the argument
        // order of the io jobs.
        all[0] = ++session;
        System.arraycopy(args, 0, all, 1, args.length);
        callBridge(id, all);
        // Waits up to ten seconds for the answer carrying this session and returns its result
        // field, whose type depends on the job: a boolean, an array or an object.
        JsonObject answer = awaitCallback("onAsyncIoCallback", session);
        return answer.get("result");
    }

    private File file(String name, String text) throws IOException {
        File f = new File(dir, name);
        // Creates the missing parent folders, so names such as "sub/a.txt" work.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private String path(String name) {
        // Gives an absolute path under the files folder, which is the form the single-path jobs
        // take.
        return new File(dir, name).getPath();
    }

    @Test
    public void existsAnswersWhetherAPathIsThere() throws Exception {
        file("a.txt", "a");
        assertTrue(io(io_exists, path("a.txt")).getAsBoolean());
        assertFalse(io(io_exists, path("none.txt")).getAsBoolean());
    }

    @Test
    public void existsBatchChecksEachPathUnderTheRoot() throws Exception {
        file("a.txt", "a");
        // Batch jobs take a JSON array of names relative to the root folder given next. The answer
        // array follows the input order.
        assertEquals("[true,false]", io(io_existsBatch, "[\"a.txt\",\"b.txt\"]", dir.getPath()).toString());
    }

    @Test
    public void isFileAndIsDirTellFilesFromFolders() throws Exception {
        file("sub/a.txt", "a");
        assertTrue(io(io_isFile, path("sub/a.txt")).getAsBoolean());
        // A folder is not a file, and a file is not a folder; each check refuses the other kind.
        assertFalse(io(io_isFile, path("sub")).getAsBoolean());
        assertTrue(io(io_isDir, path("sub")).getAsBoolean());
        assertFalse(io(io_isDir, path("sub/a.txt")).getAsBoolean());
    }

    @Test
    public void sizeGivesTheFileLength() throws Exception {
        file("a.txt", "12345");
        // The length is in bytes: five ASCII characters give 5.
        assertEquals(5, io(io_size, path("a.txt")).getAsInt());
    }

    @Test
    public void listGivesTheFolderEntriesAndRefusesAFile() throws Exception {
        file("sub/a.txt", "a");
        JsonObject listed = io(io_list, path("sub")).getAsJsonObject();
        assertTrue(listed.get("success").getAsBoolean());
        // files lists bare names, not full paths.
        assertEquals("[\"a.txt\"]", listed.get("files").toString());
        // Listing a plain file or a path that does not exist gives success false rather than an
        // empty list.
        assertFalse(io(io_list, path("sub/a.txt")).getAsJsonObject().get("success").getAsBoolean());
        assertFalse(io(io_list, path("none")).getAsJsonObject().get("success").getAsBoolean());
    }

    @Test
    public void deleteRemovesAFolderTree() throws Exception {
        file("sub/deep/a.txt", "a");
        // The folder holds a nested subfolder, so the delete must be recursive for the folder to
        // disappear.
        assertTrue(io(io_delete, path("sub")).getAsBoolean());
        assertFalse(new File(dir, "sub").exists());
    }

    @Test
    public void deleteBatchRemovesEachPathUnderTheRootAndRefusesMalformedJson() throws Exception {
        file("a.txt", "a");
        file("b.txt", "b");
        assertTrue(io(io_deleteBatch, "[\"a.txt\",\"b.txt\"]", dir.getPath()).getAsBoolean());
        assertFalse(new File(dir, "a.txt").exists() || new File(dir, "b.txt").exists());
        // An unterminated JSON array is refused with false instead of an error.
        assertFalse(io(io_deleteBatch, "[\"a.txt\"", dir.getPath()).getAsBoolean());
    }

    @Test
    public void moveReplacesTheTargetAndFailsOnAMissingSource() throws Exception {
        file("a.txt", "new");
        File target = file("to/a.txt", "old");
        // Moving onto an existing file replaces it.
        assertTrue(io(io_move, path("a.txt"), target.getPath()).getAsBoolean());
        assertEquals("new", read(target));
        assertFalse(new File(dir, "a.txt").exists());
        // The source is gone after the first move, so a second move fails and leaves the target as
        // it was.
        assertFalse(io(io_move, path("a.txt"), target.getPath()).getAsBoolean());
        assertEquals("new", read(target));
    }

    @Test
    public void moveBatchMovesOntoTheSameNamesUnderTheTargetRoot() throws Exception {
        file("from/a.txt", "a");
        file("from/b.txt", "b");
        // The arguments are source names, source root, target names and target root. An empty
        // target array makes each file keep its name under the target root.
        assertTrue(io(io_moveBatch, "[\"a.txt\",\"b.txt\"]", path("from"), "[]", path("to")).getAsBoolean());
        assertEquals("a", read(new File(dir, "to/a.txt")));
        assertEquals("b", read(new File(dir, "to/b.txt")));
        assertFalse(new File(dir, "from/a.txt").exists());
    }

    @Test
    public void moveBatchRefusesMalformedJsonAndArraysOfDifferentLengths() throws Exception {
        file("from/a.txt", "a");
        // Two source names against one target name is a length mismatch and is refused.
        assertFalse(io(io_moveBatch, "[\"a.txt\",\"b.txt\"]", path("from"), "[\"x.txt\"]", path("to")).getAsBoolean());
        assertFalse(io(io_moveBatch, "[\"a.txt\"", path("from"), "[]", path("to")).getAsBoolean());
        // After both refusals the source file is still in place, so nothing was moved.
        assertTrue(new File(dir, "from/a.txt").exists());
    }

    @Test
    public void copyCopiesAFolderTreeOverAnExistingTarget() throws Exception {
        file("src/a.txt", "a");
        file("src/deep/b.txt", "b");
        new File(dir, "src/empty").mkdirs();
        file("dst/old.txt", "old");
        // Copying a folder onto an existing folder replaces it. old.txt is gone afterwards, empty
        // subfolders are copied, and the source stays.
        assertTrue(io(io_copy, path("src"), path("dst")).getAsBoolean());
        assertTrue(new File(dir, "dst/empty").isDirectory());
        assertEquals("a", read(new File(dir, "dst/a.txt")));
        assertEquals("b", read(new File(dir, "dst/deep/b.txt")));
        assertFalse(new File(dir, "dst/old.txt").exists());
        assertTrue(new File(dir, "src/a.txt").exists());
        // A source that does not exist gives false.
        assertFalse(io(io_copy, path("none"), path("dst2")).getAsBoolean());
    }

    @Test
    public void mkdirpMakesTheWholePathButNotOverAFile() throws Exception {
        assertTrue(io(io_mkdirp, path("x/y/z")).getAsBoolean());
        assertTrue(new File(dir, "x/y/z").isDirectory());
        // Making a folder that already exists still answers true.
        assertTrue(io(io_mkdirp, path("x/y/z")).getAsBoolean());
        file("f.txt", "f");
        // A plain file already at the path makes the job fail.
        assertFalse(io(io_mkdirp, path("f.txt")).getAsBoolean());
    }

    @Test
    public void createFileMakesItsFolderAndRefusesAnExistingFile() throws Exception {
        // The parent folder new/ does not exist yet and is created.
        assertTrue(io(io_createFile, path("new/c.txt")).getAsBoolean());
        assertTrue(new File(dir, "new/c.txt").isFile());
        // A file that already exists is refused.
        assertFalse(io(io_createFile, path("new/c.txt")).getAsBoolean());
    }

    @Test
    public void writeStringThenReadStringRoundTripsText() throws Exception {
        // The file must exist first, because writeString refuses a missing file.
        file("w.txt", "");
        // The text contains an apostrophe, double quotes, a backslash, a newline and letters
        // outside ASCII, so escaping in the answer script is tested in both directions.
        String text = "it's \"quoted\" \\ and\nüñí";
        assertTrue(io(io_writeString, path("w.txt"), text).getAsBoolean());
        // Checks the bytes on disk as UTF-8, not only the text that comes back through the bridge.
        assertEquals(text, read(new File(dir, "w.txt")));
        JsonObject back = io(io_readString, path("w.txt")).getAsJsonObject();
        assertTrue(back.get("success").getAsBoolean());
        assertEquals(text, back.get("content").getAsString());
    }

    @Test
    public void writeAndReadRefuseAMissingFile() throws Exception {
        assertFalse(io(io_writeString, path("none.txt"), "x").getAsBoolean());
        assertFalse(io(io_readString, path("none.txt")).getAsJsonObject().get("success").getAsBoolean());
    }

    @Test
    public void downloadSavesTheBodyAndFailsIntoAMissingFolder() throws Exception {
        // The bridge name is used as it stands. The arguments are session, URL and destination
        // path.
        callBridge(download_downlaod, ++session, url + "/file", path("got.bin"));
        assertTrue(awaitCallback("onAsyncDownload", session).get("result").getAsBoolean());
        assertEquals("hello", read(new File(dir, "got.bin")));

        callBridge(download_downlaod, ++session, url + "/missing", path("lost.bin"));
        // The 404 download fails and leaves no file behind, even though the server sent a body.
        assertFalse(awaitCallback("onAsyncDownload", session).get("result").getAsBoolean());
        assertFalse(new File(dir, "lost.bin").exists());

        // The destination's parent folders do not exist, so the download must fail.
        callBridge(download_downlaod, ++session, url + "/file", path("no/such/dir/got.bin"));
        assertFalse(awaitCallback("onAsyncDownload", session).get("result").getAsBoolean());
    }

    /** The JSON that onNativeFunctionCodeCallback got for code. */
    private static JsonObject requestAnswer(int code) throws Exception {
        String script = awaitScript("window['onNativeFunctionCodeCallback'](" + code + ",");
        // The script ends in "(code,{json})}". The JSON starts after "](code," and ends before the
        // last two characters. The comma after the code keeps code 4 from matching the script for
        // 41.
        String json = script.substring(script.indexOf("](" + code + ",") + ("](" + code + ",").length(), script.length() - 2);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void getAnswersTheStatusAndBodyAsBase64() throws Exception {
        // For GET the URL comes first, then the code that the answer is keyed by.
        callBridge(request_doGet, url + "/page", 41);
        JsonObject answer = requestAnswer(41);
        // errCode 0 means the request completed. The HTTP status is reported separately in
        // httpCode.
        assertEquals(0, answer.get("errCode").getAsInt());
        assertEquals(200, answer.get("httpCode").getAsInt());
        assertEquals("hello", new String(Base64.decode(answer.get("responseB64").getAsString(), Base64.NO_WRAP), StandardCharsets.UTF_8));
        // A GET sends no Content-Type and an empty body.
        assertEquals("GET null ", received);

        callBridge(request_doGet, url + "/missing", 42);
        // A 404 is still a completed request, reported through httpCode rather than errCode.
        assertEquals(404, requestAnswer(42).get("httpCode").getAsInt());

        callBridge(request_doGet, url + "/binary", 45);
        // Binary bytes come back unchanged because the body travels as Base64.
        assertArrayEquals(BINARY, Base64.decode(requestAnswer(45).get("responseB64").getAsString(), Base64.NO_WRAP));
    }

    @Test
    public void postSendsTheBodyWithTheGivenMediaType() throws Exception {
        // The POST arguments are URL, body, media type and code.
        callBridge(request_doPost, url + "/post", "{\"a\":1}", "application/json; charset=utf-8", 43);
        JsonObject answer = requestAnswer(43);
        assertEquals(200, answer.get("httpCode").getAsInt());
        // The media type reaches the server exactly as given, parameters included.
        assertEquals("POST application/json; charset=utf-8 {\"a\":1}", received);
    }

    @Test
    public void aRefusedConnectionAnswersErrCodeMinusOne() throws Exception {
        int port;
        // Binding port 0 and closing the socket again yields a port where nothing is listening, so
        // the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        callBridge(request_doGet, "http://127.0.0.1:" + port + "/", 44);
        JsonObject answer = requestAnswer(44);
        // A transport failure gives errCode -1 with a fixed message instead of an HTTP status.
        assertEquals(-1, answer.get("errCode").getAsInt());
        assertEquals("Request failed.", answer.get("errMsg").getAsString());
    }

    @Test
    public void aMalformedOrEmptyUrlAnswersErrCodeMinusOne() throws Exception {
        // Text that is not a URL and an empty URL also answer -1, for GET and for POST.
        callBridge(request_doGet, "not a url", 46);
        assertEquals(-1, requestAnswer(46).get("errCode").getAsInt());
        callBridge(request_doPost, "", "{}", "application/json", 47);
        assertEquals(-1, requestAnswer(47).get("errCode").getAsInt());
    }
}
