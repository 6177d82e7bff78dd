/*
 * Sends pan-tilt control requests as single UDP datagrams with no reply awaited. requestControl
 * turns the entity into JSON text, opens a fresh socket, sends once and closes it. instance is the
 * only way to reach the private constructor.
 */
package com.welravia.surfingscene.util;

import android.util.Log;

import com.welravia.surfingscene.entity.RequestControlEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 云台控制：把控制请求以UDP报文发给设备的控制服务（地址与端口由播放接口给出）
 */
public class UdpClient {

	private static final String TAG = "UdpClient";

	public static UdpClient instance = new UdpClient();

	private UdpClient() {
	}

	/**
	 * 发送一条控制请求（JSON文本），在子线程调用
	 *
	 * @return 是否已发出
	 */
	public boolean requestControl(String host, int port, RequestControlEntity entity) {
		// Host lookup and socket creation can throw. Every failure is logged and returned as
		// false, and finally closes whatever socket was opened.
		DatagramSocket socket = null;
		try {
			byte[] data = toJson(entity).getBytes("UTF-8");
			socket = new DatagramSocket();
			socket.send(new DatagramPacket(data, data.length,
					InetAddress.getByName(host), port));
			return true;
		} catch (Exception e) {
			Log.e(TAG, "云台控制请求发送失败：" + host + ":" + port, e);
			return false;
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
	}

	private String toJson(RequestControlEntity entity) throws JSONException {
		JSONObject obj = new JSONObject();
		// JSONObject.put with a null value removes the key, so a null getter leaves that key out
		// of the packet.
		obj.put("userId", entity.getUserId());
		obj.put("destID", entity.getDestID());
		obj.put("opId", entity.getOpId());
		obj.put("param1", entity.getParam1());
		return obj.toString();
	}
}
