/*
 * Finds the member's order in orders.json by order_pay_id and uid, refusing when there is none,
 * then builds WeChat app-pay parameters signed by MD5 over the sorted fields and the pay key, and
 * adds a redirect URL to the pay result page.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/** WeChat app-pay parameters for a member's order (orders.json), signed with the pay key. */
class WxPay {
    static JsonObject pay(StubServer server, StubServer.Member member, String orderPayId) {
        JsonObject order = null;
        for (JsonElement element : server.json("orders.json").getAsJsonArray()) {
            JsonObject candidate = element.getAsJsonObject();
            if (candidate.get("order_pay_id").getAsString().equals(orderPayId)
                    && candidate.get("uid").getAsInt() == member.uid) {
                order = candidate;
            }
        }
        if (order == null) {
            throw new StubServer.Refused("订单不存在");
        }
        JsonObject settings = server.settings.getAsJsonObject("wx_pay");
        Map<String, String> signed = new TreeMap<>();
        signed.put("appid", settings.get("app_id").getAsString());
        signed.put("partnerid", settings.get("partner_id").getAsString());
        // The prepay id is a random value made here, whereas WeChat Pay issues the prepay id from
        // its unified order call.
        signed.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        signed.put("package", "Sign=WXPay");
        signed.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        signed.forEach((name, value) -> text.append(name).append('=').append(value).append('&'));
        text.append("key=").append(settings.get("key").getAsString());

        JsonObject config = new JsonObject();
        config.addProperty("appId", signed.get("appid"));
        config.addProperty("partnerid", signed.get("partnerid"));
        config.addProperty("prepayId", signed.get("prepayid"));
        config.addProperty("nonceStr", signed.get("noncestr"));
        config.addProperty("timestamp", signed.get("timestamp"));
        config.addProperty("paySign", md5(text.toString()).toUpperCase());
        JsonObject data = new JsonObject();
        data.add("config", config);
        data.addProperty("redirect_url", server.base() + "pay/result?order_pay_id=" + orderPayId);
        return data;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
