package oracle.upgrade.autoupgrade.rest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the GET requests of one resource.
 */
public interface GetHandler {
    /**
     * Handles a GET request.
     *
     * @param request request made
     * @param response response
     * @throws ServletException if the request cannot be handled
     * @throws IOException if the response cannot be written
     */
    void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
