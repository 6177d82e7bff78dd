/*
 * Part of the StubServer stand-in (NOT the real server): the cameras. Play by camera id (reqFlag 1)
 * and by PU id + channel for a global-eye user (reqFlag 2), the global-eye users' sign-in and camera
 * lists, the road cameras of a city, the scene images of a city and each scene camera's photos of a
 * day, with the click counts it keeps. Data: geyeusers.json, roadcameras.json, scenecameras.json
 * (and the kitchen cameras of cameras.json for play).
 *
 * It also stands in for the pan/tilt device service: the play answer for a global-eye camera gives
 * 127.0.0.1 and the port of a UDP socket on which it listens; nothing moves, every datagram received
 * is recorded and listed at /vau/ptz (one line each, oldest first).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

class CameraPart implements Part {

	record GeyeCamera(String puidAndChannelno, String puName, boolean online, int ptzFlag, int netType,
			int linkType) {}
	record GeyeUser(String username, String password, int areaCode, List<GeyeCamera> cameras) {}
	record RoadCamera(int geyeId, String puName, String cityCode, boolean online, int netType, int linkType,
			int highflag, String typeCode, long actionId) {}
	record SceneCamera(int geyeId, long geyeimgId, String puName, String cityCode, String imgDate, boolean online,
			int netType, int linkType, int highflag, String typeCode, long actionId, String photoSince, int[] photoHours) {}

	private final StubServer server;
	private final List<GeyeUser> users;
	private final List<RoadCamera> roads;
	private final List<SceneCamera> scenes;
	/** 时景图片的点击量 */
	private final Map<Long, Integer> clickNums = new HashMap<>();
	/** 云台控制口收到的报文 */
	private final List<String> ptzReceived = new ArrayList<>();
	private final DatagramSocket ptzSocket;

	CameraPart(StubServer server) throws IOException {
		this.server = server;
		users = Arrays.asList(StubServer.read("geyeusers.json", GeyeUser[].class));
		roads = Arrays.asList(StubServer.read("roadcameras.json", RoadCamera[].class));
		scenes = Arrays.asList(StubServer.read("scenecameras.json", SceneCamera[].class));
		ptzSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		Thread t = new Thread(this::listenPtz, "ptz-device-stand-in");
		t.setDaemon(true);
		t.start();
	}

	@Override
	public Map<String, Object> call(String method, Map<String, String> p) {
		switch (method) {
		case "geye/play":
			return StubServer.ok("geye", play(p));
		case "geyeUser/reqAuthorization":
			GeyeUser user = signIn(p);
			Map<String, Object> out = StubServer.ok();
			out.put("msg", "全球眼用户" + user.username() + "认证成功");
			return out;
		case "geyeUser/requeyGeyeList":
			user = signIn(p);
			List<Object> geyes = new ArrayList<>();
			for (GeyeCamera c : user.cameras()) {
				geyes.add(geyeJson(user, c));
			}
			return StubServer.ok("geyes", geyes);
		case "geye/getByLatitudeLongitude":
			return StubServer.ok("geyes", roadGeyes(p.get("cityId"), p.get("name")));
		case "yxpstacticsgeyeimg/getYxGeyeImgList":
			return photos(p);
		case "geyeimgurlnew/getCurViewImgByVersion":
			return StubServer.ok("geyeimgurlnews", sceneImages(p));
		case "geyeimgurlnew/addCurViewImgClickNum":
			SceneCamera s = scenes.stream().filter(c -> String.valueOf(c.geyeimgId()).equals(p.get("geyeImgId")))
					.findFirst().orElseThrow(() -> new StubServer.Refused("unknown geyeImgId: " + p.get("geyeImgId")));
			synchronized (clickNums) {
				return StubServer.ok("clickNum", clickNums.merge(s.geyeimgId(), 1, Integer::sum));
			}
		default:
			return null;
		}
	}

	@Override
	public boolean serve(HttpExchange ex, String path, Map<String, String> query) throws IOException {
		if (!"/vau/ptz".equals(path)) {
			return false;
		}
		synchronized (ptzReceived) {
			StringBuilder sb = new StringBuilder();
			ptzReceived.forEach(line -> sb.append(line).append('\n'));
			StubServer.send(ex, 200, "text/plain", sb.toString());
		}
		return true;
	}

	@Override
	public void close() {
		ptzSocket.close();
	}

	private void listenPtz() {
		byte[] buf = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				ptzSocket.receive(packet);
			} catch (IOException e) {
				return;
			}
			synchronized (ptzReceived) {
				ptzReceived.add(new String(packet.getData(), 0, packet.getLength(), UTF_8));
			}
		}
	}

	// ---- 播放 ----

	private Map<String, Object> play(Map<String, String> p) {
		String reqFlag = p.get("reqFlag");
		if ("2".equals(reqFlag)) {
			// 全球眼用户按 PU 编号+通道播放：摄像头须属于这个用户与地区
			GeyeUser user = users.stream()
					.filter(u -> u.username().equals(p.get("userId")) && String.valueOf(u.areaCode()).equals(p.get("areaCode")))
					.findFirst().orElseThrow(() -> new StubServer.Refused("no such global-eye user in this area"));
			GeyeCamera c = user.cameras().stream().filter(k -> k.puidAndChannelno().equals(p.get("puidAndChannelno")))
					.findFirst().orElseThrow(() -> new StubServer.Refused("unknown puidAndChannelno: " + p.get("puidAndChannelno")));
			Map<String, Object> geye = geyeJson(user, c);
			geye.put("rtspAddr", server.rtsp(c.online(), c.puidAndChannelno()));
			geye.put("netType", c.netType());
			geye.put("linkType", c.linkType());
			geye.put("vauptzadd", "127.0.0.1");
			geye.put("vauptzport", String.valueOf(ptzSocket.getLocalPort()));
			return geye;
		}
		if (!"1".equals(reqFlag)) {
			throw new StubServer.Refused("unknown reqFlag: " + reqFlag);
		}
		return playById(p.get("geyeId"));
	}

	/** 按编号找景区、路况、后厨的摄像头，答出它的播放信息；没有这个摄像头时拒绝 */
	Map<String, Object> playById(String id) {
		for (SceneCamera c : scenes) {
			if (String.valueOf(c.geyeId()).equals(id)) {
				return playJson(c.geyeId(), c.puName(), c.online(), c.netType(), c.linkType(), c.highflag(), c.typeCode(), c.actionId());
			}
		}
		for (RoadCamera c : roads) {
			if (String.valueOf(c.geyeId()).equals(id)) {
				return playJson(c.geyeId(), c.puName(), c.online(), c.netType(), c.linkType(), c.highflag(), c.typeCode(), c.actionId());
			}
		}
		StubServer.Camera c = server.camera(id);
		if (c == null) {
			throw new StubServer.Refused("unknown geyeId: " + id);
		}
		return playJson(c.geyeId(), c.puName(), c.online(), c.netType(), c.linkType(), c.highflag(), c.typeCode(), c.actionId());
	}

	private Map<String, Object> playJson(int geyeId, String puName, boolean online, int netType, int linkType,
			int highflag, String typeCode, long actionId) {
		return StubServer.map("geyeId", geyeId, "puName", puName, "actionId", actionId,
				"geyeType", StubServer.map("typeCode", typeCode), "highflag", highflag, "isOnline", online ? 1 : 0,
				"rtspAddr", server.rtsp(online, geyeId), "netType", netType, "linkType", linkType);
	}

	// ---- 全球眼用户 ----

	private GeyeUser signIn(Map<String, String> p) {
		GeyeUser user = users.stream().filter(u -> u.username().equals(p.get("username"))).findFirst().orElse(null);
		if (user == null || !user.password().equals(p.get("password"))) {
			throw new StubServer.Refused("用户名或密码错误");
		}
		if (!String.valueOf(user.areaCode()).equals(p.get("areaCode"))) {
			throw new StubServer.Refused("该用户不属于所选地区");
		}
		return user;
	}

	private Map<String, Object> geyeJson(GeyeUser user, GeyeCamera c) {
		return StubServer.map("puName", c.puName(), "isOnline", c.online() ? 1 : 0,
				"puidAndChannelno", c.puidAndChannelno(), "userId", user.username(), "ptzFlag", c.ptzFlag());
	}

	// ---- 路况 ----

	private List<Object> roadGeyes(String cityId, String name) {
		List<Object> out = new ArrayList<>();
		for (RoadCamera c : roads) {
			if (c.cityCode().equals(cityId) && (name == null || name.isEmpty() || c.puName().contains(name))) {
				out.add(StubServer.map("geyeId", c.geyeId(), "puName", c.puName(), "actionId", c.actionId(),
						"geyeType", StubServer.map("typeCode", c.typeCode()), "isOnline", c.online() ? 1 : 0,
						"geyeImgUrl", server.img("road" + c.geyeId())));
			}
		}
		return out;
	}

	// ---- 时景与美图 ----

	private List<Object> sceneImages(Map<String, String> p) {
		server.threeDes(p, "imsi");
		int size, page;
		try {
			size = Integer.parseInt(p.get("imgNum"));
			page = Integer.parseInt(p.get("refreshNum"));
		} catch (RuntimeException e) {
			throw new StubServer.Refused("imgNum and refreshNum must be numbers");
		}
		// 关键字是 UTF-8 字节按 ISO-8859-1 读成的文字，像这样的服务端那样还原
		String name = p.get("name") == null ? "" : new String(p.get("name").getBytes(ISO_8859_1), UTF_8);
		List<SceneCamera> found = new ArrayList<>();
		for (SceneCamera c : scenes) {
			if (c.cityCode().equals(p.get("cityId")) && c.puName().contains(name)) {
				found.add(c);
			}
		}
		found.sort(Comparator.comparing(SceneCamera::imgDate).reversed());
		List<Object> out = new ArrayList<>();
		for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
			SceneCamera c = found.get(i);
			synchronized (clickNums) {
				out.add(StubServer.map("geyeimgId", c.geyeimgId(), "geyeId", c.geyeId(), "puName", c.puName(),
						"imgUrl", server.img("scene" + c.geyeId() + "_" + c.imgDate()),
						"clickNum", clickNums.getOrDefault(c.geyeimgId(), 0)));
			}
		}
		return out;
	}

	/** 一个时景摄像头某天的美图：从 photoSince 起每天按 photoHours 各拍一张，今天只到此刻 */
	private Map<String, Object> photos(Map<String, String> p) {
		SceneCamera c = scenes.stream().filter(k -> String.valueOf(k.geyeId()).equals(p.get("geyeId"))).findFirst()
				.orElseThrow(() -> new StubServer.Refused("unknown geyeId: " + p.get("geyeId")));
		LocalDate day;
		try {
			day = LocalDate.parse(p.get("date"));
		} catch (RuntimeException e) {
			throw new StubServer.Refused("date must look like 2013-12-09");
		}
		LocalDateTime now = LocalDateTime.now();
		List<Object> out = new ArrayList<>();
		if (!day.isBefore(LocalDate.parse(c.photoSince()))) {
			for (int hour : c.photoHours()) {
				LocalDateTime at = day.atTime(hour, 0);
				if (!at.isAfter(now)) {
					String time = String.format("%s %02d:00:00", day, hour);
					out.add(StubServer.map("geyeId", c.geyeId(), "addTimeString", time,
							"thumUrl", server.img("photo" + c.geyeId() + "_" + day + "_" + hour)));
				}
			}
		}
		return StubServer.ok("yxpstacticsGeyeimgs", out, "geyes", List.of(playJson(c.geyeId(), c.puName(),
				c.online(), c.netType(), c.linkType(), c.highflag(), c.typeCode(), c.actionId())));
	}
}
