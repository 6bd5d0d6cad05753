package callbacks;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solbenia.activity.Home;

/** Pull to refresh on Home: forgets the running load and loads the list again. */
public final class RefreshCallback implements SwipeRefreshLayout.OnRefreshListener {

    public final int kind;
    public final Home home;

    public RefreshCallback(int kind, Home home) {
        this.kind = kind;
        this.home = home;
    }

    @Override
    public void onRefresh() {
        // The flag is cleared under home's monitor. onPostSetup runs after the lock is released,
        // so the load never runs while holding it.
        synchronized (home) {
            // onPostSetup returns early while a load is marked started.
            home.dataLoadStarted = false;
        }
        home.onPostSetup();
    }
}
