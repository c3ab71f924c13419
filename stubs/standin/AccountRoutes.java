// Stand-in paths of the account server (…/account/*): registration and login by phone and SMS code,
// password change and reset, phone binding, third-party (QQ / WeChat / Weibo) login, binding and unbinding,
// profile and avatar. The registered accounts, sessions, sent codes and uploaded avatars are kept
// in memory; every answer is made from them and from the request's own values. VideoRoutes reads
// the held ids and nicknames (ids, nickname) for its videos' authors and comments, SceneRoutes the
// nicknames and avatars (nickname, avatar) and the earlier users (EARLIER) for its feeds' authors.
// Answers are {"code":0,"message":…,"data":{…}}; a refused request has a non-zero code and the reason.
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class AccountRoutes {

    /** The key that the app encrypts the SendVerifyCode body with (HttpRequester.setKey). */
    private static final String CODE_KEY = "AMdMu8yuQx:Tjzx\\wSHTI8bl";
    private static final String IMAGE_URL = "http://account-api.example/account/HeadImg/";

    private static class Account {
        long id;
        String phone, password, nickname, birthday, faceicon, token;
        int sex;
        final Map<Integer, String> thirdParty = new HashMap<>();
    }

    private static final Map<Long, Account> accounts = new HashMap<>();
    private static final Map<String, Account> sessions = new HashMap<>();
    /** the last code sent to each phone (the SMS inbox) */
    private static final Map<String, String> codes = new HashMap<>();
    /** third-party identity (type:uid) -> registration token, while not yet registered */
    private static final Map<String, String> registerTokens = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextId = 10001;
    /** Users that existed before this run (the scene feeds' authors): a nickname, a sex and an avatar of their own colour. */
    static final long[] EARLIER = new long[6];

    static {
        String[] names = {"晴川", "远山", "阿宁", "南风", "子墨", "青禾"};
        for (int i = 0; i < EARLIER.length; i++) {
            Account account = create(null, null);
            account.nickname = names[i];
            account.sex = 1 + i % 2;
            BufferedImage face = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics paint = face.getGraphics();
            paint.setColor(Color.getHSBColor(i / 6f, 0.6f, 0.8f));
            paint.fillRect(0, 0, 96, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(face, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            images.put(account.id + "_0.png", out.toByteArray());
            account.faceicon = IMAGE_URL + account.id + "_0.png";
            EARLIER[i] = account.id;
        }
    }

    static void register(StandInServer server) {
        server.route("/account/SendVerifyCode", r -> handle(r, AccountRoutes::sendCode));
        server.route("/account/Register", r -> handle(r, AccountRoutes::register));
        server.route("/account/Resetpassword", r -> handle(r, AccountRoutes::resetPassword));
        server.route("/account/Login", r -> handle(r, AccountRoutes::login));
        server.route("/account/LoginByPhone", r -> handle(r, AccountRoutes::login));
        server.route("/account/ThirdPartLogin", r -> handle(r, AccountRoutes::thirdPartLogin));
        server.route("/account/ThirdPartRegister", r -> handle(r, AccountRoutes::thirdPartRegister));
        server.route("/account/BindUserPhone", r -> handle(r, AccountRoutes::bindPhone));
        server.route("/account/UnbindThirdPart", r -> handle(r, AccountRoutes::unbindThirdPart));
        server.route("/account/ChangePassWord", r -> handle(r, AccountRoutes::changePassword));
        server.route("/account/UpdateUserInfo", r -> handle(r, AccountRoutes::updateInfo));
        server.route("/account/UploadUserHeadImg", r -> handle(r, AccountRoutes::uploadHead));
        server.route("/account/GetUserInfo", r -> handle(r, AccountRoutes::userInfo));
        server.route("/account/HeadImg/", AccountRoutes::headImage);
        // what the SMS would tell the user: the last code sent to ?phone=
        server.route("/standin/account/code", r -> {
            synchronized (AccountRoutes.class) {
                r.json("{\"code\":" + StandInServer.quote(String.valueOf(codes.get(r.param("phone", "")))) + "}");
            }
        });
    }

    private interface Action {
        String run(JSONObject body, Account session) throws Exception;
    }

    private static void handle(StandInServer.Request request, Action action) throws IOException {
        String answer;
        synchronized (AccountRoutes.class) {
            try {
                String text = new String(request.body, StandardCharsets.UTF_8).trim();
                if (!text.startsWith("{")) {
                    text = decrypt(text);
                }
                String sessionId = request.header("SessionId");
                String sign = request.header("Sign");
                if (sign != null && !sign.equals(md5(text + (sessionId == null ? "" : sessionId)))) {
                    answer = fail(1002, "签名错误");
                } else {
                    answer = action.run(new JSONObject(text), sessionId == null ? null : sessions.get(sessionId));
                }
            } catch (Exception e) {
                answer = fail(1001, "请求格式错误");
            }
        }
        request.json(answer);
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("message", "成功").put("data", data).toString();
    }

    private static String fail(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sendCode(JSONObject body, Account session) throws Exception {
        String phone = body.getString("phonenumber");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return ok(new JSONObject().put("phonenumber", phone));
    }

    /** Takes the code sent to the phone (once); false when it does not match. */
    private static boolean checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** The held accounts' ids in the order made (the video stand-in's authors). */
    static synchronized List<Long> ids() {
        List<Long> ids = new ArrayList<>(accounts.keySet());
        Collections.sort(ids);
        return ids;
    }

    /** The account's nickname; null when it has none or is not held. */
    static synchronized String nickname(long id) {
        Account account = accounts.get(id);
        return account == null ? null : account.nickname;
    }

    private static Account create(String phone, String password) {
        Account account = new Account();
        account.id = nextId++;
        account.phone = phone;
        account.password = password;
        accounts.put(account.id, account);
        return account;
    }

    /** A new session for the account: {userid, SessionId, AutoLoginToken}. */
    private static String session(Account account) throws Exception {
        String sessionId = UUID.randomUUID().toString();
        account.token = UUID.randomUUID().toString();
        sessions.put(sessionId, account);
        return ok(new JSONObject().put("userid", account.id).put("SessionId", sessionId)
                .put("AutoLoginToken", account.token));
    }

    private static String register(JSONObject body, Account session) throws Exception {
        String phone = body.getString("phonenumber");
        if (byPhone(phone) != null) {
            return fail(2002, "该手机号已注册");
        }
        if (!checkCode(phone, body.optString("validatecode"))) {
            return fail(2003, "验证码错误");
        }
        return session(create(phone, body.getString("password")));
    }

    private static String resetPassword(JSONObject body, Account session) throws Exception {
        String phone = body.getString("phonenumber");
        Account account = byPhone(phone);
        if (account == null) {
            return fail(2004, "该手机号尚未注册");
        }
        if (!checkCode(phone, body.optString("validatecode"))) {
            return fail(2003, "验证码错误");
        }
        account.password = body.getString("newpassword");
        return ok(new JSONObject().put("userid", account.id));
    }

    /** username is the phone number or the account id */
    private static String login(JSONObject body, Account session) throws Exception {
        String name = body.has("phonenumber") ? body.getString("phonenumber") : body.getString("username");
        Account account = byPhone(name);
        if (account == null && name.matches("\\d{1,18}")) {
            account = accounts.get(Long.parseLong(name));
        }
        if (account == null || account.password == null || !account.password.equals(body.optString("password"))) {
            return fail(2005, "账号或密码错误");
        }
        return session(account);
    }

    /** The third-party identity: the uid, or for WeChat (no uid) the authorization code. */
    private static String identity(JSONObject body) {
        String uid = body.optString("uid");
        return uid.isEmpty() ? body.optString("code") : uid;
    }

    private static Account byThirdParty(int type, String id) {
        for (Account account : accounts.values()) {
            if (id.equals(account.thirdParty.get(type))) {
                return account;
            }
        }
        return null;
    }

    private static String thirdPartLogin(JSONObject body, Account session) throws Exception {
        int type = body.getInt("accounttype");
        String id = identity(body);
        if (id.isEmpty() || (body.optString("accesstoken").isEmpty() && body.optString("code").isEmpty())) {
            return fail(2006, "第三方授权无效");
        }
        Account owner = byThirdParty(type, id);
        if (session != null) {
            if (owner != null && owner != session) {
                return fail(2007, "该第三方账号已绑定其他账号");
            }
            session.thirdParty.put(type, id);
            return session(session);
        }
        if (owner != null) {
            return session(owner);
        }
        String token = UUID.randomUUID().toString();
        registerTokens.put(token, type + ":" + id);
        return new JSONObject().put("code", 2001).put("message", "请绑定手机号完成注册")
                .put("data", new JSONObject().put("RegisterToken", token)).toString();
    }

    private static String thirdPartRegister(JSONObject body, Account session) throws Exception {
        String identity = registerTokens.get(body.optString("registertoken"));
        if (identity == null) {
            return fail(2008, "注册已过期，请重新登录");
        }
        String phone = body.getString("phonenumber");
        if (!checkCode(phone, body.optString("validatecode"))) {
            return fail(2003, "验证码错误");
        }
        Account account = byPhone(phone);
        if (account == null) {
            account = create(phone, null);
        }
        int colon = identity.indexOf(':');
        account.thirdParty.put(Integer.parseInt(identity.substring(0, colon)), identity.substring(colon + 1));
        registerTokens.remove(body.optString("registertoken"));
        return session(account);
    }

    private static String unbindThirdPart(JSONObject body, Account session) throws Exception {
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        session.thirdParty.remove(body.getInt("accounttype"));
        return ok(new JSONObject().put("accounttype", body.getInt("accounttype")));
    }

    private static String bindPhone(JSONObject body, Account session) throws Exception {
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        String phone = body.getString("newnumber");
        Account owner = byPhone(phone);
        if (owner != null && owner != session) {
            return fail(2009, "该手机号已绑定其他账号");
        }
        if (!checkCode(phone, body.optString("validatecode"))) {
            return fail(2003, "验证码错误");
        }
        session.phone = phone;
        if (body.has("password")) {
            session.password = body.getString("password");
        }
        return ok(new JSONObject().put("phonenumber", phone));
    }

    private static String changePassword(JSONObject body, Account session) throws Exception {
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        if (session.password == null || !session.password.equals(body.optString("oldpassword"))) {
            return fail(2010, "原密码错误");
        }
        session.password = body.getString("newpassword");
        return ok(new JSONObject().put("userid", session.id));
    }

    private static String updateInfo(JSONObject body, Account session) throws Exception {
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        if (body.has("nickname")) {
            session.nickname = body.getString("nickname");
        }
        if (body.has("sex")) {
            session.sex = body.getInt("sex");
        }
        if (body.has("birthday")) {
            session.birthday = body.getString("birthday");
        }
        if (body.has("faceicon")) {
            session.faceicon = body.getString("faceicon");
        }
        return ok(info(session));
    }

    private static String uploadHead(JSONObject body, Account session) throws Exception {
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        byte[] image = Base64.getMimeDecoder().decode(body.getString("PhotoData"));
        String name = session.id + "_" + (images.size() + 1) + ".png";
        images.put(name, image);
        session.faceicon = IMAGE_URL + name;
        return new JSONObject().put("code", 0).put("message", "成功").put("faceicon", session.faceicon).toString();
    }

    /** The avatar that the account uploaded, or null. */
    static synchronized byte[] avatar(long id) {
        Account account = accounts.get(id);
        return account == null || account.faceicon == null ? null : images.get(account.faceicon.substring(account.faceicon.lastIndexOf('/') + 1));
    }

    private static String userInfo(JSONObject body, Account session) throws Exception {
        if (body.has("userid")) {
            // another user's public profile: what was sent at registration and profile edit
            Account account = accounts.get(body.getLong("userid"));
            if (account == null) {
                return fail(2011, "用户不存在");
            }
            return ok(new JSONObject().put("userid", account.id).put("nickname", account.nickname)
                    .put("sex", account.sex).put("faceicon", account.faceicon));
        }
        if (session == null) {
            return fail(1003, "登录已过期，请重新登录");
        }
        return ok(info(session));
    }

    private static JSONObject info(Account account) throws Exception {
        return new JSONObject().put("userid", account.id).put("nickname", account.nickname)
                .put("sex", account.sex).put("birthday", account.birthday).put("phonenumber", account.phone)
                .put("faceicon", account.faceicon).put("qq", account.thirdParty.get(2))
                .put("weixin", account.thirdParty.get(3)).put("weibo", account.thirdParty.get(4))
                .put("AutoLoginToken", account.token);
    }

    private static void headImage(StandInServer.Request request) throws IOException {
        byte[] image;
        synchronized (AccountRoutes.class) {
            image = images.get(request.path.substring(request.path.lastIndexOf('/') + 1));
        }
        if (image == null) {
            request.send(404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        } else {
            request.send(200, "image/png", image);
        }
    }

    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CODE_KEY.getBytes(StandardCharsets.UTF_8), "DESede"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
