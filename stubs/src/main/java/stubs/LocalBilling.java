/*
 * Stand-in for the store's billing service: nothing is charged. A purchase is refused (unpaid)
 * unless a test's own call sets approve; owned subscriptions and product details exist only when a
 * test adds them.
 */
package stubs;

import android.text.TextUtils;

import com.ey.sdk.base.model.EasyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalBilling {
    public static boolean approve = false;
    public static final List<JSONObject> subscriptions = new ArrayList<>();
    public static final List<JSONObject> products = new ArrayList<>();

    /**
     * Writes the store's answer into the order; true when it is paid.
     */
    public static boolean pay(EasyOrder order) {
        order.setState(false);
        if (TextUtils.isEmpty(order.getProductID())) {
            order.setCode(4);
            order.setMsg("item unavailable");
        } else if (!approve) {
            order.setCode(3);
            order.setMsg("billing unavailable");
        } else {
            order.setState(true);
            order.setToken(UUID.randomUUID().toString());
            order.setCode(0);
            order.setMsg("OK");
        }
        return order.isState();
    }

    public static JSONArray querySubscriptions() {
        return new JSONArray(subscriptions);
    }

    public static JSONArray queryProducts() {
        return new JSONArray(products);
    }
}
