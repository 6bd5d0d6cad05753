// Stand-in for com.google.firebase.database.FirebaseDatabase: the entry point for one database;
// its repo is made on first use.
package com.google.firebase.database;


import app.sync.Endpoint;
import app.sync.LocalRepo;
import app.sync.Path;
import app.sync.RepoContext;
import app.sync.RepoRegistry;

public final class FirebaseDatabase {
    public final Endpoint endpoint;
    public final RepoContext config = new RepoContext();
    public LocalRepo repo;

    public FirebaseDatabase(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    private synchronized LocalRepo ensureRepo() {
        if (repo == null) {
            repo = RepoRegistry.createLocalRepo2(config, endpoint);
        }
        return repo;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(ensureRepo(), Path.EMPTY);
    }

    /**
     * No path validation, unlike the library, which throws on invalid characters.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(ensureRepo(), new Path(path));
    }
}
