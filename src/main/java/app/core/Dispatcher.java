/*
 * Declares the two factory calls a dispatcher offers: handlers for commands, responses for
 * requests.
 */
package app.core;

import requests.Request;
import requests.Response;

public interface Dispatcher {
    Handler createHandler(Command command);
    Response createResult(Request request);
}
