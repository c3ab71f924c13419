// Stand-in paths of the Sohu news plugin's passport server (api.k.sohu.com /api/passport/), as the
// login library's stand-in (com.sohu.newsclient.regist.auth) calls them: a picture code
// (piccaptcha.go, a PNG of four digits, kept for the product asked for), an SMS code to a phone
// (captcha.go; a picture code given must be the one kept, else -4) and the login (login.go: by
// phone with the SMS code last sent to it, else -8; by WeChat with the authorization code). The
// user is made from the phone or the code. Answers are {"statusCode":200,...} or the error code.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class PassportRoutes {

    /** The digits 0-9 in a 3x5 grid, top row first (bit 14 is the top left). */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};
    private static final int SCALE = 6;

    /** the last SMS code sent to each phone (the SMS inbox) */
    private static final Map<String, String> smsCodes = new HashMap<>();
    /** the picture code last shown for each product */
    private static final Map<String, String> pictureCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(StandInServer server) {
        server.route("/api/passport/piccaptcha.go", PassportRoutes::pictureCode);
        server.route("/api/passport/captcha.go", PassportRoutes::smsCode);
        server.route("/api/passport/login.go", PassportRoutes::login);
        // what the SMS would tell the user: the last code sent to ?phone=
        server.route("/standin/passport/code", r -> {
            synchronized (PassportRoutes.class) {
                r.json("{\"code\":" + StandInServer.quote(String.valueOf(smsCodes.get(r.param("phone", "")))) + "}");
            }
        });
    }

    private static String digits(int n) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < n; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private static synchronized void pictureCode(StandInServer.Request r) throws IOException {
        String code = digits(4);
        pictureCodes.put(r.param("productId", ""), code);
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * SCALE, 7 * SCALE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int cellX = x / SCALE - 1;
                int cellY = y / SCALE - 1;
                boolean ink = cellX >= 0 && cellX % 4 < 3 && cellY >= 0 && cellY < 5
                        && (DIGITS[code.charAt(cellX / 4) - '0'] >> (14 - cellY * 3 - cellX % 4) & 1) == 1;
                image.setRGB(x, y, ink ? 0x333333 : 0xeeeeee);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        r.json("{\"statusCode\":200,\"captcha\":" + StandInServer.quote(Base64.getEncoder().encodeToString(png.toByteArray())) + "}");
    }

    private static synchronized void smsCode(StandInServer.Request r) throws IOException {
        String phone = r.param("phone", "");
        String picture = r.param("picCode", "");
        if (!phone.matches("1\\d{10}")) {
            r.json("{\"statusCode\":400,\"message\":\"手机号码不正确\"}");
        } else if (!picture.isEmpty() && !picture.equals(pictureCodes.remove(r.param("productId", "")))) {
            r.json("{\"statusCode\":-4,\"message\":\"图片验证码错误\"}");
        } else {
            smsCodes.put(phone, digits(6));
            r.json("{\"statusCode\":200}");
        }
    }

    private static synchronized void login(StandInServer.Request r) throws IOException {
        String id;
        String name;
        if (r.param("type", "").equals("wechat") && !r.param("code", "").isEmpty()) {
            id = "wx" + Integer.toHexString(r.param("code", "").hashCode());
            name = "微信用户" + id.substring(id.length() - 4);
        } else if (r.param("type", "").equals("phone") && !r.param("captcha", "").isEmpty()
                && r.param("captcha", "").equals(smsCodes.get(r.param("phone", "")))) {
            String phone = r.param("phone", "");
            smsCodes.remove(phone);
            id = "p" + phone;
            name = "手机用户" + phone.substring(phone.length() - 4);
        } else {
            r.json("{\"statusCode\":-8,\"message\":\"验证码错误\"}");
            return;
        }
        r.json("{\"statusCode\":200,\"user\":{\"pid\":" + StandInServer.quote(id) + ",\"nickName\":" + StandInServer.quote(name)
                + ",\"avatar\":\"\",\"token\":" + StandInServer.quote(UUID.randomUUID().toString()) + "}}");
    }
}
