package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/**
 * The Byn API's routes (outside login v2 and v3, code login, codes, registration, user info) on
 * the stand-in server's state. Every request carries the app's key; Byn members are the Yz
 * members, and its codes the same as theirs (login, forgotten password).
 */
class BynRoutes {
    static void register(StubServer server) {
        Map<String, Function<StubServer.Request, Object>> routes = server.bynRoutes;
        routes.put("v2/login/out", request -> token(server, outMember(server, request), server.bynTokens));
        routes.put("v3/login/out", request -> token(server, outMember(server, request), server.bynTokensV3));
        routes.put("v2/login/sms", request -> {
            StubServer.Member member = registered(server, request);
            server.checkCode(member.mobile, YzRoutes.LOGIN, request.get("code"));
            return token(server, member, server.bynTokens);
        });
        routes.put("v2/sms/login", request -> {
            checkKey(server, request);
            server.sendCode(request.require("mobile", "请输入手机号"), YzRoutes.LOGIN);
            return new JsonObject();
        });
        routes.put("v2/sms/forget", request -> {
            server.sendCode(registered(server, request).mobile, YzRoutes.FORGET_PASSWORD);
            return new JsonObject();
        });
        routes.put("v2/register", request -> {
            checkKey(server, request);
            String mobile = request.require("mobile", "请输入手机号");
            if (server.members.containsKey(mobile)) {
                throw new StubServer.Refused("该手机号已注册");
            }
            server.checkCode(mobile, YzRoutes.LOGIN, request.get("code"));
            return token(server, server.newMember(mobile), server.bynTokens);
        });
        routes.put("v3/user/info", request -> {
            checkKey(server, request);
            return YzRoutes.user(server.loggedIn(request.get("token"), server.bynTokensV3, server.bynTokens));
        });
    }

    private static void checkKey(StubServer server, StubServer.Request request) {
        if (!server.settings.getAsJsonObject("byn").get("app_key").getAsString().equals(request.get("app_key"))) {
            throw new StubServer.Refused("app_key错误");
        }
    }

    /** The member whose Yz uid is the outside id. */
    private static StubServer.Member outMember(StubServer server, StubServer.Request request) {
        checkKey(server, request);
        StubServer.Member member = server.memberByUid(Integer.parseInt(request.require("out_uid", "out_uid missing")));
        if (member == null) {
            throw new StubServer.Refused("用户不存在");
        }
        return member;
    }

    private static StubServer.Member registered(StubServer server, StubServer.Request request) {
        checkKey(server, request);
        StubServer.Member member = server.members.get(request.require("mobile", "请输入手机号"));
        if (member == null) {
            throw new StubServer.Refused("该手机号未注册");
        }
        return member;
    }

    private static JsonObject token(StubServer server, StubServer.Member member, Map<String, Integer> tokens) {
        JsonObject data = new JsonObject();
        data.addProperty("token", server.newToken(member, tokens));
        return data;
    }
}
