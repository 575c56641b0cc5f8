package oracle.upgrade.autoupgrade.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.json.Json;
import javax.json.JsonObject;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.PluginHost;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * Each job through the plugin host stand-in over HTTP, with the upgrade tool stand-in as the child process.
 */
class AutoUpgradeServletTest {
    private static final String TOOL = Paths.get("target", "autoupgrade-rest-tool.jar").toAbsolutePath().toString();
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @TempDir
    static Path work;
    private static Server server;
    private static String base;
    private static String body;
    private static HttpResponse<String> submitted;
    private static String taskID;

    @BeforeAll
    static void submitTask() throws Exception {
        Files.createDirectories(work.resolve("logs"));
        Files.createDirectories(work.resolve("home"));
        server = start(true, TOOL, work.resolve("logs").toString());
        base = url(server);
        body = "{\"global\":{\"target_home\":\"/u01/19\"},\"jobs\":[{\"sid\":\"db1\",\"source_home\":\"" + work.resolve("home")
                + "\"},{\"sid\":\"db2\",\"source_home\":\"" + work.resolve("missing") + "\"}]}";
        submitted = send(base + "/task?mode=analyze&restore_on_fail=true", body);
        taskID = json(submitted).getString("taskid");
        long end = System.currentTimeMillis() + 30000;
        while (!json(send(base + "/status?taskid=" + taskID, null)).getString("status").equals(Constants.SUCCESSFUL)) {
            assertTrue(System.currentTimeMillis() < end, "the upgrade tool wrote no status");
            Thread.sleep(200);
        }
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
    }

    @Test
    void postTaskWritesTheConfigAndRunsTheTool() throws Exception {
        JsonObject reply = json(submitted);
        assertEquals(201, submitted.statusCode());
        assertEquals(Constants.SUBMITTED, reply.getString("status"));
        assertEquals(reply.getString("link"), submitted.headers().firstValue("Location").orElse(""));
        assertEquals(Json.createReader(new StringReader(body)).readObject(), reply.getJsonObject("config"));
        String config = Files.readString(work.resolve("logs").resolve(taskID).resolve("config.cfg"));
        assertTrue(config.contains("job_0.sid=db1") && config.contains("job_1.sid=db2"), config);
        assertTrue(config.contains("global.target_home=/u01/19"), config);
    }

    @Test
    void getTaskGivesItsConfig() throws Exception {
        JsonObject reply = json(send(base + "/task?taskid=" + taskID, null));
        assertEquals(taskID, reply.getString("taskid"));
        assertEquals(json(submitted).getJsonObject("config"), reply.getJsonObject("config"));
    }

    @Test
    void tasksListsTheTaskWithItsLink() throws Exception {
        JsonObject reply = json(send(base + "/tasks", null));
        assertTrue(reply.getInt("total_tasks") >= 1);
        String tasks = reply.getJsonArray("tasks").toString();
        assertTrue(tasks.contains(base + "/task?taskid=" + taskID) && tasks.contains("\"sid\":\"db2\""), tasks);
    }

    @Test
    void consoleGivesTheToolOutput() throws Exception {
        String console = send(base + "/console?taskid=" + taskID, null).body();
        assertTrue(console.contains("sid db1") && console.contains("missing: failed"), console);
    }

    @Test
    void logGivesEachLogType() throws Exception {
        String autolog = send(base + "/log?taskid=" + taskID + "&type=autolog", null).body();
        assertTrue(autolog.contains("ANALYZE job_0 sid db1") && autolog.contains("sid db2"), autolog);
        assertEquals(autolog, send(base + "/log?taskid=" + taskID + "&type=other", null).body());
        assertTrue(send(base + "/log?taskid=" + taskID + "&type=userlog", null).body().contains("sid db1"));
        String errlog = send(base + "/log?taskid=" + taskID + "&type=errlog", null).body();
        assertTrue(errlog.contains("sid db2") && !errlog.contains("db1"), errlog);
    }

    @Test
    void progressGivesTheToolProgress() throws Exception {
        JsonObject progress = json(send(base + "/progress?taskid=" + taskID, null)).getJsonObject(Constants.PROGRESS);
        assertEquals("ANALYZE", progress.getString("mode"));
        assertEquals("failed", progress.getJsonArray("jobs").getJsonObject(1).getString("result"));
    }

    @Test
    void statusGivesTheToolStatus() throws Exception {
        JsonObject status = json(send(base + "/status?taskid=" + taskID, null)).getJsonObject(Constants.AUSTATUS);
        assertEquals("finished", status.getJsonArray("jobs").getJsonObject(0).getString("result"));
        assertTrue(status.getBoolean("restore_requested"));
    }

    @Test
    void settingsDisableOrStopEveryRequest() throws Exception {
        BasicLanguage lang = BasicLanguage.getInstance();
        String logs = work.resolve("logs").toString();
        String[][] cases = {{"false", TOOL, logs, lang.entxt("AUTOUPGRADE_IS_DISABLED")},
            {"true", work.resolve("none.jar").toString(), logs, lang.txt("SETUP_NOT_DONE")},
            {"true", TOOL, work.resolve("none").toString(), lang.txt("SETUP_NOT_DONE")}};
        for (String[] c : cases) {
            Server other = start(Boolean.parseBoolean(c[0]), c[1], c[2]);
            try {
                JsonObject reply = json(send(url(other) + "/tasks", null));
                assertEquals(Constants.FAILED, reply.getString("status"));
                assertEquals(c[3], reply.getString("message"));
                assertFalse(reply.containsKey("tasks"));
            } finally {
                other.stop();
            }
        }
    }

    @Test
    void badRequestsAreRefused() throws Exception {
        String job = "{\"sid\":\"db1\",\"source_home\":\"/tmp\"}";
        assertEquals(400, send(base + "/task?mode=migrate", "{\"jobs\":[" + job + "]}").statusCode());
        assertEquals(400, send(base + "/task?mode=analyze", "{\"jobs\":[{\"source_home\":\"/tmp\"}]}").statusCode());
        assertEquals(400, send(base + "/task?mode=analyze", "{\"jobs\":[{\"sid\":\"a\\nb\",\"source_home\":\"/tmp\"}]}").statusCode());
        assertEquals(400, send(base + "/task?mode=analyze", "{\"global\":{\"target_home\":\"a\\rb\"}}").statusCode());
        assertEquals(400, send(base + "/task?mode=analyze", "jobs").statusCode());
        assertEquals(400, send(base + "/task", null).statusCode());
        HttpResponse<String> unknown = send(base + "/task?taskid=job_0", null);
        assertEquals(404, unknown.statusCode());
        assertEquals(BasicLanguage.getInstance().txt("INVALID_TASKID"), json(unknown).getString("message"));
    }

    private static Server start(boolean enabled, String auLocation, String logLocation) throws Exception {
        Path settings = Files.createTempFile(work, "settings", ".properties");
        Files.writeString(settings, String.join("\n", "port=0", AutoUpgradeSettings.ENABLED + "=" + enabled,
                AutoUpgradeSettings.AULOCATION + "=" + auLocation, AutoUpgradeSettings.LOGLOCATION + "=" + logLocation));
        return PluginHost.start(settings.toString());
    }

    private static String url(Server server) {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/autoupgrade";
    }

    private static HttpResponse<String> send(String url, String post) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json");
        if (post != null) {
            request.POST(HttpRequest.BodyPublishers.ofString(post));
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(HttpResponse<String> response) {
        return Json.createReader(new StringReader(response.body())).readObject();
    }
}
