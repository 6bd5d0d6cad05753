package app.sync;

import java.net.URI;

/**
 * A database URL split into the endpoint (host, secure, namespace) and a path, e.g.
 * http://localhost/?ns=earthquake or https://name.firebaseio.com.
 */
public final class ParsedUrl {
    public final Endpoint endpoint;
    public final Path path;

    public ParsedUrl(Endpoint endpoint, Path path) {
        this.endpoint = endpoint;
        this.path = path;
    }

    public static ParsedUrl parse(String url) {
        URI uri = URI.create(url);
        Endpoint endpoint = new Endpoint();
        // Port -1 means the URL names none, so the host has no suffix: "localhost" rather than
        // "localhost:9000".
        endpoint.host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
        endpoint.secure = "https".equals(uri.getScheme()) || "wss".equals(uri.getScheme());
        String namespace = null;
        if (uri.getQuery() != null) {
            // When several ns= parameters appear, the last one wins.
            for (String param : uri.getQuery().split("&")) {
                if (param.startsWith("ns=")) {
                    namespace = param.substring(3);
                }
            }
        }
        // Without ?ns= the namespace is the first label of the host.
        endpoint.path = namespace != null ? namespace : uri.getHost().split("\\.")[0];
        // An opaque URI has no path, and a null path maps to the root.
        return new ParsedUrl(endpoint, new Path(uri.getPath() == null ? "" : uri.getPath()));
    }
}
