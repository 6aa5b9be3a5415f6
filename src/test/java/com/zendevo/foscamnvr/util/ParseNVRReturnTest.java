package com.zendevo.foscamnvr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.model.GetPTZPresetPointListModel;
import com.zendevo.foscamnvr.model.IPCListModel;
import com.zendevo.foscamnvr.model.MirrorConfigModel;
import com.zendevo.foscamnvr.model.NVRInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The recorder's CGI replies and the cloud device list, as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class ParseNVRReturnTest {

	private static String reply(String cmd, String body) {
		return "<CGI_Result><cmd>" + cmd + "</cmd><result>0</result>" + body + "</CGI_Result>";
	}

	@Test
	public void deviceInfoAndResult() {
		DevInfoModel info = ParseNVRReturn.cgiDevInfo(reply("getDevInfo",
				"<productType>FN3109HC</productType><devName>NVR</devName>"
						+ "<firmwareVersion>1.2.3</firmwareVersion><hardwareVersion>2.0</hardwareVersion>"));
		assertEquals("0", info.result);
		assertEquals("FN3109HC", info.productType);
		assertEquals("NVR", info.devName);
		assertEquals("1.2.3", info.firmwareVersion);
		assertEquals("2.0", info.hardwareVersion);

		// Another command's reply, or none, is not device info.
		assertNull(ParseNVRReturn.cgiDevInfo(reply("getIPCList", "")));
		assertNull(ParseNVRReturn.cgiDevInfo(null));
		assertEquals("0", ParseNVRReturn.getResult(reply("setDevInfo", "")));
		assertEquals("1", ParseNVRReturn.getResult("<cmd>setDevInfo</cmd>"));
	}

	@Test
	public void channelListStopsAtFirstNonNumericField() {
		IPCListModel ch = ParseNVRReturn.cgiIPCList(reply("getIPCList",
				"<chnnl>3</chnnl><devName>cam3</devName><httpPort>80</httpPort><ipAddr>127.0.0.1</ipAddr>"
						+ "<isEnable>1</isEnable><mediaPort>554</mediaPort><status>1</status>"));
		assertEquals(3, ch.chnnl);
		assertEquals("cam3", ch.devName);
		assertEquals(1, ch.isEnable);
		assertEquals(1, ch.status);

		IPCListModel bad = ParseNVRReturn.cgiIPCList(reply("getIPCList",
				"<chnnl>2</chnnl><httpPort>x</httpPort><isEnable>1</isEnable><status>1</status>"));
		assertEquals(2, bad.chnnl);
		assertEquals(0, bad.isEnable);
		assertEquals(0, bad.status);
	}

	@Test
	public void presetListAndMirrorConfig() {
		GetPTZPresetPointListModel p = ParseNVRReturn.CGIGetPTZPresetPointListPara(reply("getPTZPresetPointList",
				"<pointNum>2</pointNum><point0>TopMost</point0><point1>door</point1>"));
		assertEquals(0, p.result);
		assertEquals(2, p.pointNum);
		assertEquals("TopMost", p.point[0]);
		assertEquals("door", p.point[1]);
		assertEquals(0, ParseNVRReturn.CGIGetPTZPresetPointListPara(reply("ptzGetCruiseMapList",
				"<pointNum>2</pointNum>")).pointNum);

		MirrorConfigModel m = ParseNVRReturn.CGIGetMirrorConfig(reply("getMirrorConfig",
				"<chnnl>1</chnnl><isMirror>1</isMirror><isFlipped>0</isFlipped>"));
		assertEquals(1, m.chnnl);
		assertEquals(1, m.isMirror);
		assertEquals(0, m.isFlipped);
	}

	@Test
	public void cloudDeviceListDecryptsPasswordsAndRejectsBadJson() {
		String json = "{\"errorCode\":\"\",\"data\":[{\"id\":\"7\",\"mac\":\"A1B2C3D4E5F6\",\"uid\":\"U1\","
				+ "\"port\":88,\"devName\":\"NVR\",\"conType\":\"1\",\"mediaType\":4,\"user\":\"admin\","
				+ "\"password\":\"" + CodeCipher.encrypt("s3cret") + "\",\"isSupportRecode\":\"1\"},"
				+ "{\"mac\":\"000000000002\",\"conType\":\"0\"}]}";
		ArrayList<NVRInfo> list = ParseNVRReturn.analyseReturnJson(json);
		assertEquals(2, list.size());
		NVRInfo n = list.get(0);
		assertEquals("7", n.ipcid);
		assertEquals("A1B2C3D4E5F6", n.mac);
		assertEquals("s3cret", n.pwd);
		assertEquals(88, n.port);
		assertEquals(4, n.mediaType);
		assertEquals(1, n.conType);
		assertEquals(8, list.get(1).mediaType);
		// An entry without conType keeps the default instead of failing the whole list.
		assertEquals(-1, ParseNVRReturn.analyseReturnJson("{\"errorCode\":\"\",\"data\":[{\"mac\":\"000000000003\"}]}").get(0).conType);

		assertNull(ParseNVRReturn.analyseReturnJson("{\"errorCode\":\"\"}"));
	}
}
