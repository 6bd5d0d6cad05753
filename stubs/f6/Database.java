// Stand-in for com.google.firebase.database.FirebaseDatabase: the entry point for one database;
// its repo is made on first use.
package f6;

import app.sync.Endpoint;
import app.sync.LocalRepo;
import app.sync.Path;
import app.sync.RepoContext;
import app.sync.RepoRegistry;

public final class Database {
    public final Endpoint endpoint;
    public final RepoContext config = new RepoContext();
    public LocalRepo repo;

    public Database(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    private synchronized LocalRepo ensureRepo() {
        if (repo == null) {
            repo = RepoRegistry.createLocalRepo2(config, endpoint);
        }
        return repo;
    }

    public DataQuery getReference() {
        return new DataQuery(ensureRepo(), Path.EMPTY);
    }

    public DataQuery getReference(String path) {
        return new DataQuery(ensureRepo(), new Path(path));
    }
}
