/*
 * Fills the server's yzRoutes map with one handler per route name; each handler reads request
 * fields, works on the server's shared members, tokens, captchas and uploads, and answers with
 * JSON or throws Refused with a message. A captcha made by member.captcha.get is removed at its
 * first check in alySendCode, so it can pass at most once. Codes sent by alySendCode are checked
 * later by registration, code login and password change, each passing the sms_type it expects.
 * Registration and every login path answer through token, which issues a new token over a copy of
 * the ratio settings.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The Yz API's routes (login, codes, captcha, registration, password reset, logout, member info,
 * settings, pay and uploads) on the stand-in server's state and data files. Members who logged in by code and have no password yet get first_login 1.
 */
class YzRoutes {
    /** sms_type of member.register.alySendCode */
    static final String REGISTER = "1", LOGIN = "2", FORGET_PASSWORD = "3";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer server) {
        Map<String, Function<StubServer.Request, Object>> routes = server.yzRoutes;
        routes.put("member.register.alySendCode", request -> {
            String mobile = request.require("mobile", "请输入手机号");
            String type = request.require("sms_type", "sms_type missing");
            if (type.equals(FORGET_PASSWORD) && !server.members.containsKey(mobile)) {
                throw new StubServer.Refused("该手机号未注册");
            }
            if (!request.get("key").isEmpty()) {
                String text = server.captchas.remove(request.get("key"));
                if (text == null || !text.equalsIgnoreCase(request.get("captcha"))) {
                    throw new StubServer.Refused("图形验证码错误");
                }
            }
            server.sendCode(mobile, type);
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
            JsonObject page = server.json("register-page.json").getAsJsonObject();
            JsonObject invite = page.getAsJsonObject("getInviteCode");
            String inviteCode = request.get("invite_code");
            if (inviteCode.isEmpty() && invite.getAsJsonObject("json").get("status").getAsInt() == 1
                    && invite.getAsJsonObject("json").get("required").getAsInt() == 1) {
                throw new StubServer.Refused("请填写邀请码");
            }
            if (!inviteCode.isEmpty() && server.members.values().stream()
                    .noneMatch(member -> inviteCode.equals(member.recommend_code))) {
                throw new StubServer.Refused("邀请码不存在");
            }
            for (JsonElement field : page.getAsJsonArray("register_basic_info")) {
                JsonObject basic = field.getAsJsonObject();
                if (basic.get("show").getAsBoolean() && basic.get("required").getAsInt() == 1
                        && request.get(basic.get("field").getAsString()).isEmpty()) {
                    throw new StubServer.Refused("请填写" + basic.get("name").getAsString());
                }
            }
            server.checkCode(mobile, REGISTER, request.get("code"));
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
            server.checkCode(mobile, FORGET_PASSWORD, request.get("code"));
            member.password = password;
            return new JsonObject();
        });
        routes.put("plugin.aggregation-cps.api.page-setting.getInviteCodeSetting",
                request -> server.json("register-page.json").getAsJsonObject().get("getInviteCode"));
        routes.put("member.register.register-page", request -> server.json("register-page.json"));
        routes.put("member.member.getProvincesList", request -> regions(server.json("regions.json").getAsJsonArray()));
        routes.put("member.member.getCitysByProvince", request -> regions(child(server.json("regions.json").getAsJsonArray(),
                request.get("parent_id"), "cities")));
        routes.put("member.member.getAreasByCity", request -> {
            for (JsonElement province : server.json("regions.json").getAsJsonArray()) {
                JsonArray areas = child(province.getAsJsonObject().getAsJsonArray("cities"), request.get("parent_id"), "areas");
                if (areas.size() > 0) {
                    return regions(areas);
                }
            }
            return new JsonArray();
        });
        routes.put("plugin.diyform.api.diy-form.save-diy-form-data", request -> {
            StubServer.Member member = server.memberByUid(Integer.parseInt(request.require("member_id", "member_id missing")));
            if (member == null) {
                throw new StubServer.Refused("用户不存在");
            }
            member.diy_form = request.json;
            return new JsonObject();
        });
        routes.put("member.member.getUserInfo", request -> user(server.loggedIn(request.get("yz_token"), server.tokens)));
        routes.put("member.member.bindXgToken", request -> {
            server.loggedIn(request.get("yz_token"), server.tokens).xg_token = request.get("xg_token");
            return new JsonObject();
        });
        routes.put("member.captcha.get", request -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            String text = Integer.toString(1000 + RANDOM.nextInt(9000));
            server.captchas.put(key, text);
            JsonObject data = new JsonObject();
            data.addProperty("captcha", server.base() + "captcha.png?key=" + key);
            return data;
        });
        routes.put("plugin.aggregation-cps.api.page-setting.index", request -> server.json("page-setting.json"));
        routes.put("plugin.aggregation-cps.api.app.version", request -> server.json("app-version.json"));
        routes.put("plugin.decorate.api.decorate.index", request -> server.json("decoration.json"));
        routes.put("order.merge-pay.wechatAppPay", request -> WxPay.pay(server,
                server.loggedIn(request.get("yz_token"), server.tokens), request.get("order_pay_id")));
        routes.put("upload.uploadPic", request -> {
            Map.Entry<String, byte[]> file = request.files.get("file");
            if (file == null) {
                throw new StubServer.Refused("请选择图片");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + "_" + file.getKey();
            server.uploads.put(name, file.getValue());
            JsonObject data = new JsonObject();
            data.addProperty("img_url", server.base() + "uploads/" + name);
            return data;
        });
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
            server.checkCode(mobile, LOGIN, request.get("code"));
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

    /** The regions' ids and names, without their children. */
    private static JsonArray regions(JsonArray regions) {
        JsonArray list = new JsonArray();
        for (JsonElement region : regions) {
            JsonObject item = new JsonObject();
            item.add("id", region.getAsJsonObject().get("id"));
            item.add("name", region.getAsJsonObject().get("name"));
            list.add(item);
        }
        return list;
    }

    /** The children (under name) of the region with this id, or none. */
    private static JsonArray child(JsonArray regions, String id, String name) {
        for (JsonElement region : regions) {
            if (region.getAsJsonObject().get("id").getAsString().equals(id)) {
                return region.getAsJsonObject().getAsJsonArray(name);
            }
        }
        return new JsonArray();
    }

    /** YzUserModel's fields. */
    static JsonObject user(StubServer.Member member) {
        JsonObject data = new JsonObject();
        data.addProperty("id", member.uid);
        data.addProperty("mobile", member.mobile);
        data.addProperty("nickname", member.nickname);
        data.addProperty("recommend_code", member.recommend_code);
        return data;
    }

    /** The login answer: YzTokenModel's fields. */
    static JsonObject token(StubServer server, StubServer.Member member) {
        JsonObject data = server.settings.getAsJsonObject("ratio").deepCopy();
        data.addProperty("token", server.newToken(member, server.tokens));
        data.addProperty("uid", String.valueOf(member.uid));
        data.addProperty("first_login", member.password == null ? 1 : 0);
        data.addProperty("download_url", server.base() + server.settings.get("download_url").getAsString());
        return data;
    }
}
