/*
 * Single HTTP entry point for the AutoUpgrade REST API. Each request is matched to one of six path
 * templates, rejected if the API is disabled, and then checked against the configured jar, log and
 * JVM locations, which are combined into an Env. After these gates pass, the request goes to a
 * handler chosen by template name: five read-only GET handlers, or TaskHandler for GET and POST on
 * /task. The settings are injected once through the constructor and read on every request. The
 * static language bundle is shared with the settings class.
 */
package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.dbtools.plugin.api.di.annotations.Provides;
import oracle.dbtools.plugin.api.http.annotations.Dispatches;
import oracle.dbtools.plugin.api.http.annotations.PathTemplate;
import oracle.dbtools.plugin.api.logging.Log;
import oracle.dbtools.plugin.api.pagination.PaginationStrategy;
import oracle.dbtools.plugin.api.routes.PathTemplateMatch;
import oracle.dbtools.plugin.api.routes.PathTemplates;
import oracle.upgrade.autoupgrade.rest.pojos.Env;
import oracle.upgrade.commons.lang.BasicLanguage;

/**
 * Each template name must equal a Commands constant, because doGet and doPost convert the matched
 * name with Commands.valueOf. For example, a request for "/autoupgrade/log" matches "LOG".
 */
@Dispatches({
        @PathTemplate(name = "TASK", value = "/autoupgrade/task", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET", "POST"}),
        @PathTemplate(name = "TASKS", value = "/autoupgrade/tasks", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET"}),
        @PathTemplate(name = "CONSOLE", value = "/autoupgrade/console", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET"}),
        @PathTemplate(name = "LOG", value = "/autoupgrade/log", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET"}),
        @PathTemplate(name = "PROGRESS", value = "/autoupgrade/progress", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET"}),
        @PathTemplate(name = "STATUS", value = "/autoupgrade/status", pagination = PaginationStrategy.NOT_PAGINATED, methods = {"GET"})
})
@Provides(HttpServlet.class)
public class AutoUpgradeServlet extends HttpServlet {
    private final Log log;
    private final PathTemplates pathTemplates;
    // Loaded once when the class initializes. AutoUpgradeSettings also uses it to localize its
    // setting descriptions.
    protected static final BasicLanguage lang = BasicLanguage.getInstance().addResource("/resources/rest_api/lang/text").populate();
    private final boolean enabled;
    private final String auLocation;
    private final String logLocation;
    private final String jvmLocation;

    // Each @Named key is one of the setting names declared in AutoUpgradeSettings, and the plugin
    // framework injects the configured value for that key.
    @Inject
    public AutoUpgradeServlet(Log log, PathTemplates pathTemplates, @Named(AutoUpgradeSettings.ENABLED) boolean enabled, @Named(AutoUpgradeSettings.AULOCATION) String auLocation, @Named(AutoUpgradeSettings.LOGLOCATION) String logLocation, @Named(AutoUpgradeSettings.JVMLOCATION) String jvmLocation) {
        this.log = log;
        this.pathTemplates = pathTemplates;
        this.enabled = enabled;
        this.auLocation = auLocation;
        this.logLocation = logLocation;
        this.jvmLocation = jvmLocation;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        PathTemplateMatch uriTemplate = pathTemplates.matchedTemplate(req);

        log.info(Util.getMessage(this.getClass(), lang.entxt("SERVLET_INFO") + uriTemplate.name()));

        // The enabled check runs before the settings check, so a disabled API answers with the
        // disabled message even when the locations are also invalid.
        if (!checkEnabled(resp)) {
            return;
        }

        // A null Env ends the request, and this method writes nothing more to the response.
        Env env = checkSettings(resp, auLocation, logLocation, jvmLocation, log);
        if (env == null) {
            return;
        }

        GetHandler getHandler;
        // The matched template name selects the handler. Because TASKS has no case of its own, it
        // falls to the default branch.
        switch (Commands.valueOf(uriTemplate.name())) {
        case CONSOLE:
            getHandler = new ConsoleHandler(log);
            break;
        case TASK:
            getHandler = new TaskHandler(log, env);
            break;
        case LOG:
            getHandler = new LogHandler(log);
            break;
        case PROGRESS:
            getHandler = new ProgressHandler(log);
            break;
        case STATUS:
            getHandler = new StatusHandler(log);
            break;
        default:
            getHandler = new TasksHandler(log);
        }
        // A new handler is built for every request, so handlers hold no state across requests.
        // This matters for TaskHandler, which stores a per-request URL.
        getHandler.doGet(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        PathTemplateMatch uriTemplate = pathTemplates.matchedTemplate(req);

        log.info(Util.getMessage(this.getClass(), lang.entxt("SERVLET_INFO") + uriTemplate.name()));

        if (!checkEnabled(resp)) {
            return;
        }

        Env env = checkSettings(resp, auLocation, logLocation, jvmLocation, log);
        if (env == null) {
            return;
        }

        // Only the TASK template accepts POST. Any other matched name falls through the default
        // branch, and no body is written.
        PostHandler postHandler;
        switch (Commands.valueOf(uriTemplate.name())) {
        case TASK:
            postHandler = new TaskHandler(log, env);
            postHandler.doPost(req, resp);
            break;
        default:
            break;
        }
    }

    // Writes a failed-status JSON body with the disabled message when the API is off. It returns
    // the enabled flag so callers can stop processing.
    private boolean checkEnabled(HttpServletResponse resp) {
        if (!enabled) {
            JsonObjectBuilder builder = Json.createObjectBuilder();
            builder.add(Constants.STATUS, Constants.FAILED);
            builder.add(Constants.MESSAGE, lang.entxt("AUTOUPGRADE_IS_DISABLED"));
            Util.writeJson2Response(resp, builder.build(), log);
        }
        return enabled;
    }

    // The parameters shadow the fields of the same names. Env.initialize receives the response and
    // the log, so it can report invalid settings itself.
    private Env checkSettings(HttpServletResponse resp, String auLocation, String logLocation, String jvmLocation,
            Log log) {
        return new Env().initialize(resp, auLocation, logLocation, jvmLocation, log);
    }
}
