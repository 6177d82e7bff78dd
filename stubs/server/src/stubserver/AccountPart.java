/*
 * Part of the StubServer stand-in (NOT the real server): the accounts. It starts from
 * data/accounts.json (phone, password, nickname, imsi, head photo) and keeps every change for the
 * server's run: login (which binds the phone's imsi), automatic login by imsi, password and nickname
 * changes, the head-photo upload, verification codes, register and lost password. The short
 * messages it would send to a phone (codes, lost passwords) it serves at /sms?mobile=<number>.
 */
package stubserver;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class AccountPart implements Part {

	/** The head-photo upload address that PersonCenterBo posts to. */
	static final String UPLOAD = "/mclzapi/headphoto/upload";
	private static final String PHOTOS = "/headphoto/";

	static class Account {
		String phone, password, nickname, imsi, headPhoto;
	}

	private final StubServer server;
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, List<String>> sms = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	AccountPart(StubServer server) throws IOException {
		this.server = server;
		for (Account a : StubServer.read("accounts.json", Account[].class)) {
			accounts.put(a.phone, a);
		}
	}

	@Override
	public synchronized Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "tyjxuser/loginUpdateImsi": {
			Account a = account(server.threeDes(p, "mobile"));
			String imsi = server.threeDes(p, "imsi");
			if (!a.password.equals(p.get("password"))) {
				throw new StubServer.Refused("密码错误，请重新输入");
			}
			if (imsi != null && !imsi.isEmpty()) {
				// 本机从此自动登录这个账号
				accounts.values().forEach(o -> o.imsi = imsi.equals(o.imsi) ? null : o.imsi);
				a.imsi = imsi;
			}
			return user(a, "登录成功");
		}
		case "tyjxuser/autologin": {
			String imsi = server.threeDes(p, "imsi");
			for (Account a : accounts.values()) {
				if (imsi != null && !imsi.isEmpty() && imsi.equals(a.imsi)) {
					return user(a, "登录成功");
				}
			}
			throw new StubServer.Refused("本机未绑定账号");
		}
		case "tyjxuser/getUserHeadPhoto": {
			Account a = account(p.get("telePhoneNum"));
			String url = a.headPhoto == null || a.headPhoto.isEmpty() ? ""
					: a.headPhoto.startsWith(PHOTOS) ? server.getBaseUrl() + a.headPhoto
							: server.img(a.headPhoto);
			return StubServer.ok("headPhotoPath", url);
		}
		case "tyjxuser/updatePassword": {
			Account a = account(p.get("telephoneNum"));
			if (!a.password.equals(p.get("oldPassword"))) {
				throw new StubServer.Refused("原密码错误");
			}
			a.password = required(p, "newPassword");
			return msg("密码修改成功");
		}
		case "tyjxuser/updateUsername": {
			Account a = account(p.get("telephoneNum"));
			a.nickname = required(p, "newName");
			return msg("昵称修改成功");
		}
		case "aaaavalidatecode/send": {
			String mobile = required(p, "mobile");
			String code = String.format("%06d", random.nextInt(1_000_000));
			codes.put(mobile, code);
			send(mobile, "您的验证码是" + code);
			return msg("验证码已发送，请注意查收短信");
		}
		case "aaaavalidatecode/losepassword": {
			Account a = account(p.get("mobile"));
			server.threeDes(p, "imsi");
			send(a.phone, "您的密码是" + a.password);
			return msg("密码已通过短信发送到您的手机");
		}
		case "tyjxuser/register": {
			String mobile = server.threeDes(p, "mobile");
			server.threeDes(p, "imsi");
			server.threeDes(p, "imei");
			if (mobile == null || mobile.isEmpty()) {
				throw new StubServer.Refused("missing parameter: mobile");
			}
			if (accounts.containsKey(mobile)) {
				throw new StubServer.Refused("该手机号码已注册");
			}
			String code = p.get("code");
			if (code == null || !code.equals(codes.get(mobile))) {
				throw new StubServer.Refused("验证码错误");
			}
			codes.remove(mobile);
			Account a = new Account();
			a.phone = mobile;
			a.password = required(p, "password");
			a.nickname = p.getOrDefault("name", "");
			a.imsi = server.threeDes(p, "imsi");
			accounts.put(mobile, a);
			return msg("注册成功");
		}
		default:
			return null;
		}
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (UPLOAD.equals(path)) {
			StubServer.FilePart file = StubServer.filePart(ex);
			String url;
			synchronized (this) {
				Account a = accounts.get(query.get("mobile"));
				if (a == null || file == null) {
					StubServer.send(ex, 200, "application/json", "{\"status\":\"0\"}");
					return true;
				}
				a.headPhoto = PHOTOS + a.phone + "-" + (photos.size() + 1) + ".jpg";
				photos.put(a.headPhoto, file.bytes());
				url = server.getBaseUrl() + a.headPhoto;
			}
			StubServer.send(ex, 200, "application/json",
					"{\"status\":\"1\",\"list\":[{\"filePath\":\"" + url + "\"}]}");
			return true;
		}
		if (path.startsWith(PHOTOS)) {
			byte[] photo;
			synchronized (this) {
				photo = photos.get(path);
			}
			if (photo == null) {
				return false;
			}
			StubServer.sendBytes(ex, 200, "image/jpeg", photo);
			return true;
		}
		if ("/sms".equals(path)) {
			List<String> texts;
			synchronized (this) {
				texts = new ArrayList<>(sms.getOrDefault(query.get("mobile"), List.of()));
			}
			StubServer.send(ex, 200, "text/plain", String.join("\n", texts));
			return true;
		}
		return false;
	}

	private Account account(String phone) {
		Account a = accounts.get(phone);
		if (a == null) {
			throw new StubServer.Refused("该手机号码未注册");
		}
		return a;
	}

	private void send(String mobile, String text) {
		sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text);
	}

	private static String required(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) {
			throw new StubServer.Refused("missing parameter: " + name);
		}
		return v;
	}

	private static Map<String, Object> user(Account a, String msg) {
		return StubServer.ok("msg", msg, "telephoneNum", a.phone, "name", a.nickname);
	}

	private static Map<String, Object> msg(String msg) {
		return StubServer.ok("msg", msg);
	}
}
