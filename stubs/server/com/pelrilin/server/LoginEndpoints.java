/*
 * Part of the backend stand-in (see BackendServer): the account's own endpoints, i.e. password login,
 * forgotten password, and changing the name, password and bound phone of the logged-in user. Passwords are kept apart from the user objects (by user id),
 * so no answer carries them.
 */
package com.pelrilin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class LoginEndpoints {
    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        Map<String, String> passwords = new HashMap<>();

        server.handlers.put("user/loginByUsernameAndPwd", request -> {
            String phone = request.require("username", "请输入手机号");
            String password = request.require("password", "请输入密码");
            JSONObject user = server.usersByPhone.get(phone);
            if (user == null) {
                throw new BackendServer.Refused("该手机号未注册，请使用验证码登录");
            }
            String kept = passwords.get(user.getString("id"));
            if (kept == null) {
                throw new BackendServer.Refused("尚未设置密码，请使用验证码登录");
            }
            if (!kept.equals(password)) {
                throw new BackendServer.Refused("账号或密码错误");
            }
            return server.login(user);
        });
        server.handlers.put("user/forgotPassword", request -> {
            String phone = request.require("phone", "请输入手机号");
            String code = request.require("code", "请输入验证码");
            String password = request.require("newPwd", "请输入新密码");
            JSONObject user = server.usersByPhone.get(phone);
            if (user == null) {
                throw new BackendServer.Refused("该手机号未注册");
            }
            useSmsCode(server, phone, code);
            passwords.put(user.getString("id"), password);
            return user;
        });
        server.handlers.put("user/updateUserSendCode", request -> {
            server.smsCodes.put(request.user().getString("memberMobilePhone"), server.digits(6));
            return "验证码已发送";
        });
        server.handlers.put("user/updateUsername", request -> {
            JSONObject user = request.user();
            String code = request.require("code", "请输入验证码");
            String name = request.require("username", "请输入用户名");
            useSmsCode(server, user.getString("memberMobilePhone"), code);
            user.put("memberName", name);
            return user;
        });
        server.handlers.put("user/updatePassword", request -> {
            JSONObject user = request.user();
            String code = request.require("code", "请输入验证码");
            String password = request.require("newPwd", "请输入新密码");
            useSmsCode(server, user.getString("memberMobilePhone"), code);
            passwords.put(user.getString("id"), password);
            return user;
        });
        server.handlers.put("user/updatePhone", request -> {
            JSONObject user = request.user();
            String phone = user.getString("memberMobilePhone");
            if (!phone.equals(request.param("phone"))) {
                throw new BackendServer.Refused("原手机号不正确");
            }
            String newPhone = request.require("newPhone", "请输入新手机号");
            JSONObject other = server.usersByPhone.get(newPhone);
            if (other != null && other != user) {
                throw new BackendServer.Refused("该手机号已被绑定");
            }
            // both codes are checked before either is used up
            checkSmsCode(server, phone, request.require("code", "请输入原手机号的验证码"));
            checkSmsCode(server, newPhone, request.require("newCode", "请输入新手机号的验证码"));
            server.smsCodes.remove(phone);
            server.smsCodes.remove(newPhone);
            server.usersByPhone.remove(phone);
            server.usersByPhone.put(newPhone, user);
            user.put("memberMobilePhone", newPhone);
            return user;
        });
    }

    private static void checkSmsCode(BackendServer server, String phone, String code) throws BackendServer.Refused {
        String sent = server.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new BackendServer.Refused("短信验证码错误");
        }
    }

    /** the SMS code last sent to the phone, which is good for one use */
    private static void useSmsCode(BackendServer server, String phone, String code) throws BackendServer.Refused {
        checkSmsCode(server, phone, code);
        server.smsCodes.remove(phone);
    }
}
