package app.quotes.db;

import app.threading.MainLooperDispatcher;

/**
 * Loads one random short quote: the dashboard's today's quote.
 */
public class RandomStoryQuery extends RandomDetailsQuery {

    public RandomStoryQuery(LoveDatabase loveDatabase, MainLooperDispatcher callback) {
        super(loveDatabase, "2, 3, 5, 8, 14", 1, callback);
    }
}
