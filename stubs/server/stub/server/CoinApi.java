// Stand-in for the institution's server: api/coin.do (the user's coins).
package stub.server;

import org.json.JSONObject;

public class CoinApi {

    static void routes() {
        StubServer.route("coin.do", "count", CoinApi::count);
    }

    static JSONObject count(Req r) throws Exception {
        return Reply.ok(new JSONObject().put("count", String.valueOf(r.user().optInt("coins"))));
    }
}
