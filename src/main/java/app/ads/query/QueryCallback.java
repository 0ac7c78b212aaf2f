/*
 * Adapts the ads SDK query-generation callback to a QueryListener: a failure message is passed
 * straight through, and a generated query string is forwarded with its QueryInfo and the ad unit
 * id given at construction.
 */
package app.ads.query;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import adquery.QueryListener;

public class QueryCallback extends QueryInfoGenerationCallback {

    private String adUnitId;
    private QueryListener listener;

    public QueryCallback(String adUnitId, QueryListener queryListener) {
        super();
        this.adUnitId = adUnitId;
        this.listener = queryListener;
    }

    @Override
    public void onFailure(String message) {
        listener.onFailure(message);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onQuery(adUnitId, queryInfo.getQuery(), queryInfo);
    }

}
