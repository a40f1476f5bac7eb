package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/**
 * The Yz API's routes (login, codes, registration, password reset, logout) on the stand-in
 * server's state. Members who logged in by code and have no password yet get first_login 1.
 */
class YzRoutes {
    /** sms_type of member.register.alySendCode */
    static final String REGISTER = "1", LOGIN = "2", FORGET_PASSWORD = "3";

    static void register(StubServer server) {
        Map<String, Function<StubServer.Request, Object>> routes = server.yzRoutes;
        routes.put("member.register.alySendCode", request -> {
            String mobile = request.require("mobile", "请输入手机号");
            String type = request.require("sms_type", "sms_type missing");
            if (type.equals(FORGET_PASSWORD) && !server.members.containsKey(mobile)) {
                throw new StubServer.Refused("该手机号未注册");
            }
            server.sendCode(mobile, "yz" + type);
            return new JsonObject();
        });
        routes.put("member.login.index", request -> login(server, request));
        routes.put("member.logout.index", request -> {
            server.tokens.remove(request.get("yz_token"));
            return new JsonObject();
        });
        routes.put("plugin.aggregation-cps.api.member.register", request -> {
            String mobile = request.require("mobile", "请输入手机号");
            if (server.members.containsKey(mobile)) {
                throw new StubServer.Refused("该手机号已注册");
            }
            JsonObject invite = server.settings.getAsJsonObject("invite_code");
            String inviteCode = request.get("invite_code");
            if (inviteCode.isEmpty() && invite.get("status").getAsInt() == 1
                    && invite.getAsJsonObject("json").get("required").getAsInt() == 1) {
                throw new StubServer.Refused("请填写邀请码");
            }
            if (!inviteCode.isEmpty() && server.members.values().stream()
                    .noneMatch(member -> inviteCode.equals(member.recommend_code))) {
                throw new StubServer.Refused("邀请码不存在");
            }
            server.checkCode(mobile, "yz" + REGISTER, request.get("code"));
            StubServer.Member member = server.newMember(mobile);
            member.invite_code = inviteCode;
            member.password = request.get("password").isEmpty() ? null : request.get("password");
            return token(server, member);
        });
        routes.put("member.register.changePassword", request -> {
            String mobile = request.require("mobile", "请输入手机号");
            String password = request.require("password", "请输入密码");
            if (!password.equals(request.get("confirm_password"))) {
                throw new StubServer.Refused("两次密码不一致");
            }
            StubServer.Member member = server.members.get(mobile);
            if (member == null) {
                throw new StubServer.Refused("该手机号未注册");
            }
            server.checkCode(mobile, "yz" + FORGET_PASSWORD, request.get("code"));
            member.password = password;
            return new JsonObject();
        });
        routes.put("plugin.aggregation-cps.api.page-setting.getInviteCodeSetting",
                request -> server.settings.get("invite_code"));
    }

    /**
     * type 15 with weixin_code, code or password. A code for an unknown number makes a new member;
     * a member without a password sets it with the first password login.
     */
    private static Object login(StubServer server, StubServer.Request request) {
        if (!request.get("weixin_code").isEmpty()) {
            String code = request.get("weixin_code");
            StubServer.Member member = server.members.values().stream()
                    .filter(m -> code.equals(m.weixin_code)).findFirst().orElse(null);
            if (member == null) {
                member = server.newMember("");
                member.weixin_code = code;
            }
            return token(server, member);
        }
        String mobile = request.require("mobile", "请输入手机号");
        StubServer.Member member = server.members.get(mobile);
        if (!request.get("code").isEmpty()) {
            server.checkCode(mobile, "yz" + LOGIN, request.get("code"));
            return token(server, member == null ? server.newMember(mobile) : member);
        }
        String password = request.require("password", "请输入密码或验证码");
        if (member == null) {
            throw new StubServer.Refused("该手机号未注册");
        }
        if (member.password == null) {
            member.password = password;
        } else if (!member.password.equals(password)) {
            throw new StubServer.Refused("密码错误");
        }
        return token(server, member);
    }

    /** The login answer: YzTokenModel's fields. */
    static JsonObject token(StubServer server, StubServer.Member member) {
        JsonObject data = server.settings.getAsJsonObject("ratio").deepCopy();
        data.addProperty("token", server.newToken(member));
        data.addProperty("uid", String.valueOf(member.uid));
        data.addProperty("first_login", member.password == null ? 1 : 0);
        data.addProperty("download_url", "http://127.0.0.1:" + server.port() + "/" + server.settings.get("download_url").getAsString());
        return data;
    }
}
