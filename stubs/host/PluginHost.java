/*
 * Stand-in for the plugin host's part (the real host can't be had here): reads a settings file,
 * builds AutoUpgradeServlet with the AutoUpgradeSettings values, and serves it with embedded
 * Jetty on 127.0.0.1 at the paths of its @Dispatches templates.
 */
package host;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import oracle.dbtools.plugin.api.conf.ConfigurationSetting;
import oracle.dbtools.plugin.api.http.annotations.Dispatches;
import oracle.dbtools.plugin.api.http.annotations.PathTemplate;
import oracle.dbtools.plugin.api.logging.Log;
import oracle.upgrade.autoupgrade.rest.AutoUpgradeServlet;
import oracle.upgrade.autoupgrade.rest.AutoUpgradeSettings;

/**
 * Run as: PluginHost SETTINGS_FILE. The file's "port" sets the port (0: any free one).
 */
public final class PluginHost {
    private PluginHost() {
    }

    /**
     * Starts the host and waits until it stops.
     *
     * @param args the settings file
     * @throws Exception if the host cannot start
     */
    public static void main(String[] args) throws Exception {
        start(args[0]).join();
    }

    /**
     * Starts the host with the settings of a file.
     *
     * @param settingsFile Java properties: the AutoUpgradeSettings names and "port"
     * @return the started server
     * @throws Exception if the file cannot be read or the server cannot start
     */
    public static Server start(String settingsFile) throws Exception {
        Properties file = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(settingsFile))) {
            file.load(reader);
        }
        Log log = System.out::println;
        Map<String, String> settings = new HashMap<>();
        for (Field field : AutoUpgradeSettings.class.getDeclaredFields()) {
            Named named = field.getAnnotation(Named.class);
            if (named == null || field.getType() != ConfigurationSetting.class) {
                continue;
            }
            field.setAccessible(true);
            ConfigurationSetting setting = (ConfigurationSetting) field.get(null);
            String value = file.getProperty(named.value(), String.valueOf(setting.defaultValue()));
            settings.put(named.value(), value);
            log.info(named.value() + " = " + value + " : " + setting.description().toString(Arrays.asList(Locale.getDefault())));
        }

        Map<String, PathTemplate> templates = new HashMap<>();
        for (PathTemplate template : AutoUpgradeServlet.class.getAnnotation(Dispatches.class).value()) {
            templates.put(template.value(), template);
        }
        AutoUpgradeServlet servlet = new AutoUpgradeServlet(log, request -> templates.get(request.getServletPath())::name,
                Boolean.parseBoolean(settings.get(AutoUpgradeSettings.ENABLED)), settings.get(AutoUpgradeSettings.AULOCATION),
                settings.get(AutoUpgradeSettings.LOGLOCATION), settings.get(AutoUpgradeSettings.JVMLOCATION));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(file.getProperty("port", "8080")));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ServletHolder holder = new ServletHolder(servlet);
        for (String path : templates.keySet()) {
            context.addServlet(holder, path);
        }
        context.addFilter(new FilterHolder((request, response, chain) -> {
            HttpServletRequest http = (HttpServletRequest) request;
            PathTemplate template = templates.get(http.getServletPath());
            if (template != null && !Arrays.asList(template.methods()).contains(http.getMethod())) {
                ((HttpServletResponse) response).sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
            chain.doFilter(request, response);
        }), "/*", null);
        server.setHandler(context);
        server.start();
        log.info("serving on http://127.0.0.1:" + connector.getLocalPort());
        return server;
    }
}
