package app.quotes.db;

import app.threading.MainLooperDispatcher;

/**
 * Loads the dashboard slider quotes: random short quotes, as many as limit.
 */
public class LoadItemsQuery extends RandomDetailsQuery {

    public LoadItemsQuery(LoveDatabase loveDatabase, int limit, MainLooperDispatcher callback) {
        super(loveDatabase, "2, 3, 5, 8, 14", limit, callback);
    }
}
