/*
 * Pulls values out of the tagged text replies an NVR sends and copies them into model objects or
 * simple return values. It does this by plain substring search for matching opening and closing
 * tag pairs, not with an XML parser, and a final method turns a JSON device list into NVRInfo
 * entries. Several parsers first read the cmd tag and fill a model only when it names the expected
 * command. Shared state runs through Global: loginInfo writes the tokens, and parseMark (used by
 * initInfo and EventVideoStateCHGData) reads Global.currentNVRInfo.mediaType, so that must be set
 * before those parsers run. Most methods catch any exception, print it and return what was filled
 * up to that point.
 */
package com.zendevo.foscamnvr.util;

import com.zendevo.foscamnvr.common.Global;
import com.zendevo.foscamnvr.common.Logs;
import com.zendevo.foscamnvr.model.CmdResultModel;
import com.zendevo.foscamnvr.model.DevInfoModel;
import com.zendevo.foscamnvr.model.EventAbilityModel;
import com.zendevo.foscamnvr.model.EventInitInfo;
import com.zendevo.foscamnvr.model.EventVideoStateCHG;
import com.zendevo.foscamnvr.model.GetPTZPresetPointListModel;
import com.zendevo.foscamnvr.model.IPCListModel;
import com.zendevo.foscamnvr.model.InitInfoModel;
import com.zendevo.foscamnvr.model.KitIPCModModel;
import com.zendevo.foscamnvr.model.MirrorConfigModel;
import com.zendevo.foscamnvr.model.NVRAbilityInitModel;
import com.zendevo.foscamnvr.model.NVRInfo;
import com.zendevo.foscamnvr.model.PtzGetCruiseMapListModel;
import com.zendevo.foscamnvr.model.UserP2PInfoModel;
import com.zendevo.foscamnvr.model.VideoStreamParamModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse helpers; each call works only on the string passed in, apart
 * from the reads and writes of Global noted on the methods that touch it.
 */
public class ParseNVRReturn {
	private static final String TAG = "ParseNVRReturn";

	/** 解析结果xml, 提取result值 */
	public static String getResult(String mQCMsgData) {
		// The default "1" is returned when the input is null, either tag is missing, or the
		// substring call fails, so callers cannot tell those cases from a reply that really
		// carries 1.
		String re = "1";
		if (mQCMsgData != null) {
			String temp = mQCMsgData;
			try {
				// Both tags must be present; the value is taken between the first opening tag and
				// the first closing tag, e.g. "<cmd>x</cmd><result>0</result>" gives "0".
				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					// The start index skips the eight characters of "<result>". If the first
					// closing tag comes before the opening tag, substring throws, the catch below
					// prints it, and re keeps its default because the assignment after it never
					// runs.
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					re = temp;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return re;
	}

	/** 解析结果xml, 提取CmdResultModel值 */
	public static CmdResultModel getCmdResultModelModel(String mQCMsgData) {
		// The model is created before any parsing, so this method never returns null; cmd and
		// result keep the model's initial values when their tags are absent or the input is null.
		CmdResultModel mCmdResultModel = new CmdResultModel();
		String temp = mQCMsgData;
		int startIndex, endIndex;
		try {
			if (temp != null) {
				// The first <cmd> and first </cmd> bound the value; unlike the getXxx parsers
				// further down, no particular command name is required here.
				if (temp.contains("<cmd>") && temp.contains("</cmd>")) {
					startIndex = temp.indexOf("<cmd>");
					endIndex = temp.indexOf("</cmd>");
					temp = temp.substring(startIndex + "<cmd>".length(),
							endIndex);
					mCmdResultModel.cmd = temp;
				}
			}
			// temp was cut down to the cmd value above, so it is reset to the full message before
			// searching for the result tag.
			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<result>") && temp.contains("</result>")) {
					startIndex = temp.indexOf("<result>");
					endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					mCmdResultModel.result = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCmdResultModel;
	}

	/** 解析登录返回xml, 保存各token并提取result值 */
	public static String loginInfo(String mQCMsgData) {
		// _result stays null unless the pbtoken branch below runs, so a null return means either
		// no input or no pbtoken in the reply.
		String temp = mQCMsgData, _result = null;
		int startIndex, endIndex;

		// Each token uses indexOf for the opening tag but lastIndexOf for the closing tag, so if a
		// tag appears twice the value spans from the first opening to the last closing tag,
		// including whatever lies between.
		if (temp != null && temp.contains("<cgitoken>")
				&& temp.contains("</cgitoken>")) {
			startIndex = temp.indexOf("<cgitoken>");
			endIndex = temp.lastIndexOf("</cgitoken>");
			temp = temp.substring(startIndex + "<cgitoken>".length(), endIndex);
			// Writes straight into the shared Global.mToken, replacing any earlier token; the
			// three tokens are set independently, so a reply carrying only some of them leaves the
			// others at their previous values.
			Global.mToken.CGI_TOKEN = temp;
			// The log line records only that a token arrived, never its value.
			Logs.i(TAG, "loginInfo cgitoken received");
		}

		// Reset to the full message, since temp now holds only the cgitoken text.
		temp = mQCMsgData;
		if (temp != null && temp.contains("<dltoken>")
				&& temp.contains("</dltoken>")) {
			startIndex = temp.indexOf("<dltoken>");
			endIndex = temp.lastIndexOf("</dltoken>");
			temp = temp.substring(startIndex + "<dltoken>".length(), endIndex);
			Global.mToken.DL_TOKEN = temp;
			Logs.i(TAG, "loginInfo  dltoken received");
		}

		temp = mQCMsgData;
		// The pbtoken branch also extracts the result, so the returned value depends on pbtoken
		// being present even when the result tag is there.
		if (temp != null && temp.contains("<pbtoken>")
				&& temp.contains("</pbtoken>")) {
			startIndex = temp.indexOf("<pbtoken>");
			endIndex = temp.lastIndexOf("</pbtoken>");
			temp = temp.substring(startIndex + "<pbtoken>".length(), endIndex);
			Global.mToken.PB_TOKEN = temp;
			Logs.i(TAG, "loginInfo pbtoken received");
			// A message carrying pbtoken is expected to carry a result tag as well; without it
			// indexOf returns -1, the substring bounds are invalid, and the exception leaves this
			// method because nothing here catches it.
			temp = mQCMsgData;
			startIndex = temp.indexOf("<result>");
			endIndex = temp.lastIndexOf("</result>");
			temp = temp.substring(startIndex + "<result>".length(), endIndex);
			_result = temp;
		}

		return _result;
	}

	public static UserP2PInfoModel cgiUserP2PInfo(String mQCMsgData) {
		// Returns null unless the reply's cmd is exactly getUserP2PInfo; a non-null model means
		// the command matched, even if no other field was found.
		UserP2PInfoModel mUserP2PInfo = null;
		String temp = mQCMsgData, _cmd = null;
		try {
			// The cmd value is read from the first cmd tag pair and checked before any other field
			// is parsed.
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			// The comparison is exact and case-sensitive, so a differently cased command name
			// yields null.
			if (temp != null && _cmd != null && _cmd.equals("getUserP2PInfo")) {
				mUserP2PInfo = new UserP2PInfoModel();
				temp = mQCMsgData;
				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					mUserP2PInfo.result = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<isEnable>") && temp.contains("</isEnable>")) {
					int startIndex = temp.indexOf("<isEnable>");
					int endIndex = temp.indexOf("</isEnable>");
					temp = temp.substring(startIndex + "<isEnable>".length(),
							endIndex);
					// A non-numeric isEnable throws NumberFormatException, which the outer catch
					// prints. type and uid are then never read, and the partly filled model is
					// still returned.
					mUserP2PInfo.isEnable = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<type>") && temp.contains("</type>")) {
					int startIndex = temp.indexOf("<type>");
					int endIndex = temp.indexOf("</type>");
					temp = temp.substring(startIndex + "<type>".length(),
							endIndex);
					mUserP2PInfo.type = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<uid>") && temp.contains("</uid>")) {
					int startIndex = temp.indexOf("<uid>");
					int endIndex = temp.indexOf("</uid>");
					temp = temp.substring(startIndex + "<uid>".length(),
							endIndex);
					mUserP2PInfo.uid = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mUserP2PInfo;
	}

	/**
	 * Fills an InitInfoModel from a combined init reply: scalar fields, per-channel digit lists
	 * split on '&', and '&'-separated text lists via parseMark. Returns null only for null input;
	 * otherwise returns the model with whatever was parsed before the first exception.
	 */
	@Deprecated
	public static InitInfoModel initInfo(String mQCMsgData) {

		// The model is built before the null check, but null input still returns null rather than
		// an empty model.
		InitInfoModel mInitInfo = new InitInfoModel();
		if (mQCMsgData == null) {
			return null;
		}
		String temp = mQCMsgData;
		int startIndex, endIndex;
		try {
			if (temp != null) {
				if (temp.contains("<NVRioAlarmFlag>")
						&& temp.contains("</NVRioAlarmFlag>")) {
					// Every field in this method uses the first opening tag and the last closing
					// tag, and the startIndex < endIndex guard skips the field instead of throwing
					// when the closing tag comes first.
					startIndex = temp.indexOf("<NVRioAlarmFlag>");
					endIndex = temp.lastIndexOf("</NVRioAlarmFlag>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex
								+ "<NVRioAlarmFlag>".length(), endIndex);
						mInitInfo.NVRioAlarmFlag = Integer.parseInt(temp);
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<machineType>")
						&& temp.contains("</machineType>")) {
					// machineType is parsed before the per-channel lists because each of their
					// loops stops after machineType entries; if this tag is missing, those loops
					// use whatever value the model starts with.
					startIndex = temp.indexOf("<machineType>");
					endIndex = temp.lastIndexOf("</machineType>");

					if (startIndex < endIndex) {
						temp = temp.substring(
								startIndex + "<machineType>".length(), endIndex);
						mInitInfo.machineType = Integer.parseInt(temp);
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<mac>") && temp.contains("</mac>")) {
					startIndex = temp.indexOf("<mac>");
					endIndex = temp.lastIndexOf("</mac>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex + "<mac>".length(),
								endIndex);
						// The mac value is kept as raw text with no further checks.
						mInitInfo.mac = temp;
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<usrRight>")
						&& temp.contains("</usrRight>")) {
					startIndex = temp.indexOf("<usrRight>");
					endIndex = temp.lastIndexOf("</usrRight>");

					if (startIndex < endIndex) {
						temp = temp.substring(
								startIndex + "<usrRight>".length(), endIndex);
						mInitInfo.usrRight = Integer.parseInt(temp);
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<isFlip>") && temp.contains("</isFlip>")) {
					startIndex = temp.indexOf("<isFlip>");
					endIndex = temp.lastIndexOf("</isFlip>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex + "<isFlip>".length(),
								endIndex);
						// Each character that is not '&' must be a single digit, stored in the
						// next slot up to machineType entries. Example: machineType 4 and
						// "1&0&1&1" give 1,0,1,1. "12" gives two entries 1 and 2, and any other
						// character throws and ends parsing of the remaining fields.
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.isFlip[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<isMirror>") && temp.contains("</isMirror>")) {
					startIndex = temp.indexOf("<isMirror>");
					endIndex = temp.lastIndexOf("</isMirror>");

					if (startIndex < endIndex) {
						temp = temp.substring(
								startIndex + "<isMirror>".length(), endIndex);
						// The mirror list uses the same one-digit-per-channel scheme and
						// machineType bound as the flip list above.
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.isMirror[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<sensorType>")
						&& temp.contains("</sensorType>")) {
					startIndex = temp.indexOf("<sensorType>");
					endIndex = temp.lastIndexOf("</sensorType>");

					if (startIndex < endIndex) {
						temp = temp.substring(
								startIndex + "<sensorType>".length(), endIndex);
						// Sensor types are read the same way, so a sensor type above 9 cannot be
						// represented in this format.
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.sensorType[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<ptFlag>") && temp.contains("</ptFlag>")) {
					startIndex = temp.indexOf("<ptFlag>");
					endIndex = temp.lastIndexOf("</ptFlag>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex + "<ptFlag>".length(),
								endIndex);
						// Same digit loop as above for the pan/tilt flags.
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.ptFlag[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				if (temp.contains("<zoomFlag>") && temp.contains("</zoomFlag>")) {
					startIndex = temp.indexOf("<zoomFlag>");
					endIndex = temp.lastIndexOf("</zoomFlag>");

					if (startIndex < endIndex) {
						temp = temp.substring(
								startIndex + "<zoomFlag>".length(), endIndex);
						// Same digit loop as above for the zoom flags.
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.zoomFlag[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			// The text lists below go through parseMark, which splits on '&' and sizes its result
			// from Global.currentNVRInfo.mediaType rather than machineType.
			String temp1 = mQCMsgData;
			if (temp1 != null) {
				if (temp1.contains("<modelName>")
						&& temp1.contains("</modelName>")) {
					startIndex = temp1.indexOf("<modelName>");
					endIndex = temp1.lastIndexOf("</modelName>");

					if (startIndex < endIndex) {
						temp1 = temp1.substring(startIndex
								+ "<modelName>".length(), endIndex);
						// modelName is replaced by the array parseMark builds; its null slots mark
						// channels with no segment.
						mInitInfo.modelName = parseMark(temp1);
						for (int j = 0; j < mInitInfo.modelName.length; j++) {
							if (mInitInfo.modelName[j] != null)
								mInitInfo.modelName[j] = mInitInfo.modelName[j];
						}
					}
				}
			}

			temp1 = mQCMsgData;
			if (temp1 != null) {
				if (temp1.contains("<model>") && temp1.contains("</model>")) {
					startIndex = temp1.indexOf("<model>");
					endIndex = temp1.lastIndexOf("</model>");

					if (startIndex < endIndex) {
						temp1 = temp1.substring(startIndex + "<model>".length(),
								endIndex);
						// Unlike the digit loops, parseMark segments may hold multi-digit numbers;
						// null slots are skipped, and an empty segment ("") makes parseInt throw
						// and ends parsing of the remaining fields.
						String[] tmpModel = parseMark(temp1);

						for (int j = 0; j < tmpModel.length; j++) {
							if (tmpModel[j] != null)
								mInitInfo.model[j] = Integer
										.parseInt(tmpModel[j]);
						}
					}
				}
			}

			temp1 = mQCMsgData;
			if (temp1 != null) {
				if (temp1.contains("<appVer>") && temp1.contains("</appVer>")) {
					startIndex = temp1.indexOf("<appVer>");
					endIndex = temp1.lastIndexOf("</appVer>");

					if (startIndex < endIndex) {
						temp1 = temp1.substring(
								startIndex + "<appVer>".length(), endIndex);
						// appVer keeps parseMark's array as is, including any null trailing slots.
						mInitInfo.appVer = parseMark(temp1);
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				// The enCh tag fills the model's isEnable array with the same
				// one-digit-per-channel loop.
				if (temp.contains("<enCh>") && temp.contains("</enCh>")) {
					startIndex = temp.indexOf("<enCh>");
					endIndex = temp.lastIndexOf("</enCh>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex + "<enCh>".length(),
								endIndex);
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.isEnable[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

			temp = mQCMsgData;
			if (temp != null) {
				// The state list is parsed last with the same digit loop; an earlier exception
				// means it is never reached.
				if (temp.contains("<state>") && temp.contains("</state>")) {
					startIndex = temp.indexOf("<state>");
					endIndex = temp.lastIndexOf("</state>");

					if (startIndex < endIndex) {
						temp = temp.substring(startIndex + "<state>".length(),
								endIndex);
						for (int j = 0, k = 0; j < temp.length(); j++) {
							if (k >= mInitInfo.machineType)
								break;
							if (temp.charAt(j) == '&')
								continue;
							mInitInfo.state[k] = Integer.parseInt(String
									.valueOf(temp.charAt(j)));
							k++;
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception, including one from a missing Global.currentNVRInfo inside parseMark,
			// is printed here and the partly filled model is returned.
			e.printStackTrace();
		}

		return mInitInfo;
	}

	/** 按'&'分隔, 最多取 mediaType 段 */
	private static String[] parseMark(String temp) {
		// The result size comes from the shared Global.currentNVRInfo.mediaType, so it must be set
		// and at least 1, because slot 0 of both arrays is written without a bounds check.
		String[] mStr = new String[Global.currentNVRInfo.mediaType];
		// 保证以'&'结尾
		if (temp.length() == 0 || temp.charAt(temp.length() - 1) != '&') {

			// An empty input becomes "&", so the single segment before it is "" and mStr[0] ends
			// up as the empty string.
			temp += "&";
		}
		// _b records the positions of the first mediaType '&' characters; slots past the last '&'
		// found keep 0, and the loop below relies on that.
		int[] _b = new int[Global.currentNVRInfo.mediaType];
		// Scanning stops once mediaType separators are found, so any segments beyond mediaType are
		// dropped, e.g. mediaType 2 and "1&0&1&" keep only "1" and "0".
		for (int i = 0, j = 0; i < temp.length(); i++) {
			if (j >= Global.currentNVRInfo.mediaType)
				break;
			if (temp.charAt(i) == '&') {
				_b[j] = i;
				j++;
			}
		}
		// The first segment runs from the start of the text to the first '&'.
		mStr[0] = temp.substring(0, _b[0]);
		// Trace with mediaType 4 and "1&0&1": after padding to "1&0&1&", _b is 1,3,5,0, giving
		// "1", "0", "1". For i = 2 the next position is 0, so slot 3 stays null, and for i = 3
		// there is no next entry.
		for (int i = 0; i < Global.currentNVRInfo.mediaType; i++) {
			if (i + 1 < _b.length) {
				// Real positions always increase, so this check fails only at an unfilled 0 slot;
				// adjacent '&' characters pass it and give an empty string rather than null.
				if (_b[i] + 1 <= _b[i + 1])
					mStr[i + 1] = temp.substring(_b[i] + 1, _b[i + 1]);

			}
		}

		return mStr;
	}

	/** 返回 DevInfoModel 设备信息 */
	public static DevInfoModel cgiDevInfo(String mQCMsgData) {
		// Returns null unless cmd is exactly getDevInfo; each field is then read between its first
		// opening and first closing tag.
		DevInfoModel devInfo = null;
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null && _cmd.equals("getDevInfo")) {
				devInfo = new DevInfoModel();
				temp = mQCMsgData;

				// The result is kept as text here, while the PTZ list parsers further down convert
				// it to an int.
				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					devInfo.result = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<productType>")
						&& temp.contains("</productType>")) {
					int startIndex = temp.indexOf("<productType>");
					int endIndex = temp.indexOf("</productType>");
					temp = temp.substring(
							startIndex + "<productType>".length(), endIndex);
					devInfo.productType = temp;
				}

				temp = mQCMsgData;
				// devName is stored as raw text, with no decoding of escaped characters.
				if (temp.contains("<devName>") && temp.contains("</devName>")) {
					int startIndex = temp.indexOf("<devName>");
					int endIndex = temp.indexOf("</devName>");
					temp = temp.substring(startIndex + "<devName>".length(),
							endIndex);
					devInfo.devName = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<firmwareVersion>")
						&& temp.contains("</firmwareVersion>")) {
					int startIndex = temp.indexOf("<firmwareVersion>");
					int endIndex = temp.indexOf("</firmwareVersion>");
					temp = temp.substring(
							startIndex + "<firmwareVersion>".length(), endIndex);
					devInfo.firmwareVersion = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<hardwareVersion>")
						&& temp.contains("</hardwareVersion>")) {
					int startIndex = temp.indexOf("<hardwareVersion>");
					int endIndex = temp.indexOf("</hardwareVersion>");
					temp = temp.substring(
							startIndex + "<hardwareVersion>".length(), endIndex);
					devInfo.hardwareVersion = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return devInfo;
	}

	/** 返回 IPCListModel IPC列表信息 */
	public static IPCListModel cgiIPCList(String mQCMsgData) {
		// Returns null unless cmd is exactly getIPCList; the list model holds a single set of
		// fields, so only the first occurrence of each tag is read.
		IPCListModel mIPCListModel = null;
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null && _cmd.equals("getIPCList")) {
				mIPCListModel = new IPCListModel();
				temp = mQCMsgData;

				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					mIPCListModel.result = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<chnnl>") && temp.contains("</chnnl>")) {
					int startIndex = temp.indexOf("<chnnl>");
					int endIndex = temp.indexOf("</chnnl>");
					temp = temp.substring(startIndex + "<chnnl>".length(),
							endIndex);
					// chnnl, httpPort, isEnable, mediaPort and status go through parseInt; the
					// first non-numeric one ends parsing, and all later fields keep their initial
					// values.
					mIPCListModel.chnnl = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<devName>") && temp.contains("</devName>")) {
					int startIndex = temp.indexOf("<devName>");
					int endIndex = temp.indexOf("</devName>");
					temp = temp.substring(startIndex + "<devName>".length(),
							endIndex);
					mIPCListModel.devName = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<httpPort>") && temp.contains("</httpPort>")) {
					int startIndex = temp.indexOf("<httpPort>");
					int endIndex = temp.indexOf("</httpPort>");
					temp = temp.substring(startIndex + "<httpPort>".length(),
							endIndex);
					mIPCListModel.httpPort = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<ipAddr>") && temp.contains("</ipAddr>")) {
					int startIndex = temp.indexOf("<ipAddr>");
					int endIndex = temp.indexOf("</ipAddr>");
					temp = temp.substring(startIndex + "<ipAddr>".length(),
							endIndex);
					mIPCListModel.ipAddr = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<isEnable>") && temp.contains("</isEnable>")) {
					int startIndex = temp.indexOf("<isEnable>");
					int endIndex = temp.indexOf("</isEnable>");
					temp = temp.substring(startIndex + "<isEnable>".length(),
							endIndex);
					mIPCListModel.isEnable = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<mediaPort>")
						&& temp.contains("</mediaPort>")) {
					int startIndex = temp.indexOf("<mediaPort>");
					int endIndex = temp.indexOf("</mediaPort>");
					temp = temp.substring(startIndex + "<mediaPort>".length(),
							endIndex);
					mIPCListModel.mediaPort = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<productType>")
						&& temp.contains("</productType>")) {
					int startIndex = temp.indexOf("<productType>");
					int endIndex = temp.indexOf("</productType>");
					temp = temp.substring(
							startIndex + "<productType>".length(), endIndex);
					mIPCListModel.productType = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<ptcls>") && temp.contains("</ptcls>")) {
					int startIndex = temp.indexOf("<ptcls>");
					int endIndex = temp.indexOf("</ptcls>");
					temp = temp.substring(startIndex + "<ptcls>".length(),
							endIndex);
					mIPCListModel.ptcls = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<status>") && temp.contains("</status>")) {
					int startIndex = temp.indexOf("<status>");
					int endIndex = temp.indexOf("</status>");
					temp = temp.substring(startIndex + "<status>".length(),
							endIndex);
					mIPCListModel.status = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<userName>") && temp.contains("</userName>")) {
					int startIndex = temp.indexOf("<userName>");
					int endIndex = temp.indexOf("</userName>");
					temp = temp.substring(startIndex + "<userName>".length(),
							endIndex);
					mIPCListModel.userName = temp;
				}

				temp = mQCMsgData;
				// Tag matching is case-sensitive: this reply uses lowercase "appver", unlike the
				// "appVer" tag read by other parsers in this file.
				if (temp.contains("<appver>") && temp.contains("</appver>")) {
					int startIndex = temp.indexOf("<appver>");
					int endIndex = temp.indexOf("</appver>");
					temp = temp.substring(startIndex + "<appver>".length(),
							endIndex);
					mIPCListModel.appver = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<sysver>") && temp.contains("</sysver>")) {
					int startIndex = temp.indexOf("<sysver>");
					int endIndex = temp.indexOf("</sysver>");
					temp = temp.substring(startIndex + "<sysver>".length(),
							endIndex);
					mIPCListModel.sysver = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mIPCListModel;
	}

	/** 返回 MirrorConfigModel 设备镜像信息 */
	public static MirrorConfigModel CGIGetMirrorConfig(String mQCMsgData) {
		// Unlike cgiDevInfo, this model is created up front, so a reply for another command or
		// null input still returns a non-null model with unchanged fields.
		MirrorConfigModel mMirrorConfigModel = new MirrorConfigModel();
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null
					&& _cmd.equals("getMirrorConfig")) {
				temp = mQCMsgData;
				if (temp.contains("<chnnl>") && temp.contains("</chnnl>")) {
					int startIndex = temp.indexOf("<chnnl>");
					int endIndex = temp.indexOf("</chnnl>");
					temp = temp.substring(startIndex + "<chnnl>".length(),
							endIndex);
					// chnnl, isMirror and isFlipped are all integers; a failure in one leaves the
					// ones after it unset.
					mMirrorConfigModel.chnnl = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<isMirror>") && temp.contains("</isMirror>")) {
					int startIndex = temp.indexOf("<isMirror>");
					int endIndex = temp.indexOf("</isMirror>");
					temp = temp.substring(
							startIndex + "<isMirror>".length(), endIndex);
					mMirrorConfigModel.isMirror = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<isFlipped>")
						&& temp.contains("</isFlipped>")) {
					int startIndex = temp.indexOf("<isFlipped>");
					int endIndex = temp.indexOf("</isFlipped>");
					temp = temp.substring(
							startIndex + "<isFlipped>".length(), endIndex);
					mMirrorConfigModel.isFlipped = Integer.parseInt(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mMirrorConfigModel;
	}

	/** 返回 VideoStreamParamModel设备流参数设置 */
	public static VideoStreamParamModel CGIGetVideoStreamParam(
			String mQCMsgData) {
		// Same pattern as the mirror config: always a non-null model, filled only when cmd is
		// exactly getVideoStreamParam.
		VideoStreamParamModel mVideoStreamParamModel = new VideoStreamParamModel();
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null
					&& _cmd.equals("getVideoStreamParam")) {
				temp = mQCMsgData;
				if (temp.contains("<chnnl>") && temp.contains("</chnnl>")) {
					int startIndex = temp.indexOf("<chnnl>");
					int endIndex = temp.indexOf("</chnnl>");
					temp = temp.substring(startIndex + "<chnnl>".length(),
							endIndex);
					mVideoStreamParamModel.chnnl = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<bitRate>") && temp.contains("</bitRate>")) {
					int startIndex = temp.indexOf("<bitRate>");
					int endIndex = temp.indexOf("</bitRate>");
					temp = temp.substring(startIndex + "<bitRate>".length(),
							endIndex);
					// The stream numbers are parsed in a fixed order, chnnl to streamType, and the
					// first non-numeric value stops the rest from being read.
					mVideoStreamParamModel.bitRate = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<frameRate>")
						&& temp.contains("</frameRate>")) {
					int startIndex = temp.indexOf("<frameRate>");
					int endIndex = temp.indexOf("</frameRate>");
					temp = temp.substring(
							startIndex + "<frameRate>".length(), endIndex);
					mVideoStreamParamModel.frameRate = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<gop>") && temp.contains("</gop>")) {
					int startIndex = temp.indexOf("<gop>");
					int endIndex = temp.indexOf("</gop>");
					temp = temp.substring(startIndex + "<gop>".length(),
							endIndex);
					mVideoStreamParamModel.gop = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<isVbr>") && temp.contains("</isVbr>")) {
					int startIndex = temp.indexOf("<isVbr>");
					int endIndex = temp.indexOf("</isVbr>");
					temp = temp.substring(startIndex + "<isVbr>".length(),
							endIndex);
					mVideoStreamParamModel.isVbr = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<resWidth>") && temp.contains("</resWidth>")) {
					int startIndex = temp.indexOf("<resWidth>");
					int endIndex = temp.indexOf("</resWidth>");
					temp = temp.substring(startIndex + "<resWidth>".length(),
							endIndex);
					mVideoStreamParamModel.resWidth = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<resHeight>")
						&& temp.contains("</resHeight>")) {
					int startIndex = temp.indexOf("<resHeight>");
					int endIndex = temp.indexOf("</resHeight>");
					temp = temp.substring(
							startIndex + "<resHeight>".length(), endIndex);
					mVideoStreamParamModel.resHeight = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<streamType>")
						&& temp.contains("</streamType>")) {
					int startIndex = temp.indexOf("<streamType>");
					int endIndex = temp.indexOf("</streamType>");
					temp = temp.substring(
							startIndex + "<streamType>".length(), endIndex);
					mVideoStreamParamModel.streamType = Integer.parseInt(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mVideoStreamParamModel;
	}

	/** 返回upgradeResult值, 未找到或解析失败时返回-1 */
	public static int AppUpgradeResult(String mQCMsgData) {
		// _cmd here holds the upgradeResult text, not a command name; it stays null when the tag
		// pair is missing.
		String temp = mQCMsgData, _cmd = null;
		int startIndex, endIndex;
		try {
			if (temp != null && temp.contains("<upgradeResult>")
					&& temp.contains("</upgradeResult>")) {
				startIndex = temp.indexOf("<upgradeResult>");
				endIndex = temp.indexOf("</upgradeResult>");
				temp = temp.substring(
						startIndex + "<upgradeResult>".length(), endIndex);
				_cmd = temp;
			}

			if (_cmd != null) {
				// A missing tag and a non-numeric value both fall through to -1, so a device
				// reporting -1 cannot be told apart from either case.
				return Integer.parseInt(_cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/** 返回ipcUpgradeResult值, 未找到或解析失败时返回-1 */
	public static int IPCUpgradeResult(String mQCMsgData) {
		// Same scheme as AppUpgradeResult, for the ipcUpgradeResult tag; no cmd check is made.
		String temp = mQCMsgData, _cmd = null;
		int startIndex, endIndex;
		try {
			if (temp != null && temp.contains("<ipcUpgradeResult>")
					&& temp.contains("</ipcUpgradeResult>")) {
				startIndex = temp.indexOf("<ipcUpgradeResult>");
				endIndex = temp.indexOf("</ipcUpgradeResult>");
				temp = temp.substring(startIndex
						+ "<ipcUpgradeResult>".length(), endIndex);
				_cmd = temp;
			}

			if (_cmd != null) {
				return Integer.parseInt(_cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/** 获取当前模式 */
	public static int CGIGetRecodecVideoPara(String mQCMsgData) {
		// Reads the pqmode value as an int, returning -1 when the tag is missing, the input is
		// null or the text is not an integer.
		String temp = mQCMsgData, _cmd = null;
		int startIndex, endIndex;
		try {
			if (temp != null && temp.contains("<pqmode>")
					&& temp.contains("</pqmode>")) {
				startIndex = temp.indexOf("<pqmode>");
				endIndex = temp.indexOf("</pqmode>");
				temp = temp.substring(startIndex + "<pqmode>".length(),
						endIndex);
				_cmd = temp;
			}

			if (_cmd != null) {
				return Integer.parseInt(_cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/** 能力集接口调用 */
	public static NVRAbilityInitModel NVRAbilityInitResult(String mQCMsgData) {
		// Stores every field as text and checks no cmd value; a null message makes the first
		// contains call throw, which the catch absorbs, so an empty model is returned.
		String temp;
		int startIndex, endIndex;
		NVRAbilityInitModel mNVRAbilityInitModel = null;
		try {
			mNVRAbilityInitModel = new NVRAbilityInitModel();
			temp = mQCMsgData;
			if (temp.contains("<downloadMode>")
					&& temp.contains("</downloadMode>")) {
				startIndex = temp.indexOf("<downloadMode>");
				// lastIndexOf with the startIndex < endIndex guard skips a field whose closing tag
				// precedes its opening tag instead of throwing.
				endIndex = temp.lastIndexOf("</downloadMode>");
				if (startIndex < endIndex) {
					temp = temp.substring(
							startIndex + "<downloadMode>".length(), endIndex);
					mNVRAbilityInitModel.downloadMode = temp;
				}
			}
			temp = mQCMsgData;
			if (temp.contains("<playbackMode>")
					&& temp.contains("</playbackMode>")) {
				startIndex = temp.indexOf("<playbackMode>");
				endIndex = temp.lastIndexOf("</playbackMode>");
				if (startIndex < endIndex) {
					temp = temp.substring(
							startIndex + "<playbackMode>".length(), endIndex);
					mNVRAbilityInitModel.playbackMode = temp;
				}
			}

			temp = mQCMsgData;
			if (temp.contains("<playbackColour>")
					&& temp.contains("</playbackColour>")) {
				startIndex = temp.indexOf("<playbackColour>");
				endIndex = temp.lastIndexOf("</playbackColour>");
				if (startIndex < endIndex) {
					temp = temp.substring(
							startIndex + "<playbackColour>".length(), endIndex);
					mNVRAbilityInitModel.playbackColour = temp;
				}
			}
			temp = mQCMsgData;
			// The P2P fields are copied as strings; callers must interpret their values.
			if (temp.contains("<isEnableP2P>") && temp.contains("</isEnableP2P>")) {
				startIndex = temp.indexOf("<isEnableP2P>");
				endIndex = temp.lastIndexOf("</isEnableP2P>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<isEnableP2P>".length(),
							endIndex);
					mNVRAbilityInitModel.isEnableP2P = temp;
				}

			}

			temp = mQCMsgData;
			if (temp.contains("<P2PMode>") && temp.contains("</P2PMode>")) {
				startIndex = temp.indexOf("<P2PMode>");
				endIndex = temp.lastIndexOf("</P2PMode>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<P2PMode>".length(),
							endIndex);
					mNVRAbilityInitModel.P2PMode = temp;
				}

			}
			temp = mQCMsgData;
			// res0 to res3 are read independently, so a missing one leaves only that field unset.
			if (temp.contains("<res0>") && temp.contains("</res0>")) {
				startIndex = temp.indexOf("<res0>");
				endIndex = temp.lastIndexOf("</res0>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<res0>".length(),
							endIndex);
					mNVRAbilityInitModel.res0 = temp;
				}

			}
			temp = mQCMsgData;
			if (temp.contains("<res1>") && temp.contains("</res1>")) {
				startIndex = temp.indexOf("<res1>");
				endIndex = temp.lastIndexOf("</res1>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<res1>".length(),
							endIndex);
					mNVRAbilityInitModel.res1 = temp;
				}

			}
			temp = mQCMsgData;
			if (temp.contains("<res2>") && temp.contains("</res2>")) {
				startIndex = temp.indexOf("<res2>");
				endIndex = temp.lastIndexOf("</res2>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<res2>".length(),
							endIndex);
					mNVRAbilityInitModel.res2 = temp;
				}

			}
			temp = mQCMsgData;
			if (temp.contains("<res3>") && temp.contains("</res3>")) {
				startIndex = temp.indexOf("<res3>");
				endIndex = temp.lastIndexOf("</res3>");
				if (startIndex < endIndex) {
					temp = temp.substring(startIndex + "<res3>".length(),
							endIndex);
					mNVRAbilityInitModel.res3 = temp;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNVRAbilityInitModel;
	}

	/** 返回 KitIPCModModel设备流类型设置 */
	public static KitIPCModModel CGIGetKitIPCModPara(String mQCMsgData) {
		// Each KitIPCMod slot 0 to 9 comes from its own numbered tag; the model is returned
		// non-null even when cmd is not exactly GetKitIPCMod.
		KitIPCModModel mGetKitIPCModModel = new KitIPCModModel();
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null && _cmd.equals("GetKitIPCMod")) {
				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod0>")
						&& temp.contains("</KitIPCMod0>")) {
					int startIndex = temp.indexOf("<KitIPCMod0>");
					int endIndex = temp.indexOf("</KitIPCMod0>");
					temp = temp.substring(
							startIndex + "<KitIPCMod0>".length(), endIndex);
					// Slots are filled in index order, so a non-numeric value in one tag leaves
					// every higher slot at its initial value.
					mGetKitIPCModModel.KitIPCMod[0] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod1>")
						&& temp.contains("</KitIPCMod1>")) {
					int startIndex = temp.indexOf("<KitIPCMod1>");
					int endIndex = temp.indexOf("</KitIPCMod1>");
					temp = temp.substring(
							startIndex + "<KitIPCMod1>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[1] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod2>")
						&& temp.contains("</KitIPCMod2>")) {
					int startIndex = temp.indexOf("<KitIPCMod2>");
					int endIndex = temp.indexOf("</KitIPCMod2>");
					temp = temp.substring(
							startIndex + "<KitIPCMod2>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[2] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod3>")
						&& temp.contains("</KitIPCMod3>")) {
					int startIndex = temp.indexOf("<KitIPCMod3>");
					int endIndex = temp.indexOf("</KitIPCMod3>");
					temp = temp.substring(
							startIndex + "<KitIPCMod3>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[3] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod4>")
						&& temp.contains("</KitIPCMod4>")) {
					int startIndex = temp.indexOf("<KitIPCMod4>");
					int endIndex = temp.indexOf("</KitIPCMod4>");
					temp = temp.substring(
							startIndex + "<KitIPCMod4>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[4] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod5>")
						&& temp.contains("</KitIPCMod5>")) {
					int startIndex = temp.indexOf("<KitIPCMod5>");
					int endIndex = temp.indexOf("</KitIPCMod5>");
					temp = temp.substring(
							startIndex + "<KitIPCMod5>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[5] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod6>")
						&& temp.contains("</KitIPCMod6>")) {
					int startIndex = temp.indexOf("<KitIPCMod6>");
					int endIndex = temp.indexOf("</KitIPCMod6>");
					temp = temp.substring(
							startIndex + "<KitIPCMod6>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[6] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod7>")
						&& temp.contains("</KitIPCMod7>")) {
					int startIndex = temp.indexOf("<KitIPCMod7>");
					int endIndex = temp.indexOf("</KitIPCMod7>");
					temp = temp.substring(
							startIndex + "<KitIPCMod7>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[7] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod8>")
						&& temp.contains("</KitIPCMod8>")) {
					int startIndex = temp.indexOf("<KitIPCMod8>");
					int endIndex = temp.indexOf("</KitIPCMod8>");
					temp = temp.substring(
							startIndex + "<KitIPCMod8>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[8] = Integer.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<KitIPCMod9>")
						&& temp.contains("</KitIPCMod9>")) {
					int startIndex = temp.indexOf("<KitIPCMod9>");
					int endIndex = temp.indexOf("</KitIPCMod9>");
					temp = temp.substring(
							startIndex + "<KitIPCMod9>".length(), endIndex);
					mGetKitIPCModModel.KitIPCMod[9] = Integer.parseInt(temp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mGetKitIPCModModel;
	}

	/** 返回 GetPTZPresetPointListModel 预置点列表 */
	public static GetPTZPresetPointListModel CGIGetPTZPresetPointListPara(
			String mQCMsgData) {
		// The preset list is read from up to sixteen numbered point tags; a missing tag leaves
		// that slot unset without affecting the others.
		GetPTZPresetPointListModel mGetPTZPresetPointListModel = new GetPTZPresetPointListModel();
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null
					&& _cmd.equals("getPTZPresetPointList")) {

				temp = mQCMsgData;

				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					// Unlike cgiDevInfo, the result is converted to an int here, so a non-numeric
					// result stops all later fields from being read.
					mGetPTZPresetPointListModel.result = Integer
							.parseInt(temp);
				}
				temp = mQCMsgData;
				// pointNum is stored as reported; the point slots below are filled from whichever
				// point tags exist, not bounded by this count.
				if (temp.contains("<pointNum>")
						&& temp.contains("</pointNum>")) {
					int startIndex = temp.indexOf("<pointNum>");
					int endIndex = temp.indexOf("</pointNum>");
					temp = temp.substring(
							startIndex + "<pointNum>".length(), endIndex);
					mGetPTZPresetPointListModel.pointNum = Integer
							.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<point0>") && temp.contains("</point0>")) {
					int startIndex = temp.indexOf("<point0>");
					int endIndex = temp.indexOf("</point0>");
					temp = temp.substring(startIndex + "<point0>".length(),
							endIndex);
					// Point names are stored as raw text between the first opening and first
					// closing tag for each index.
					mGetPTZPresetPointListModel.point[0] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point1>") && temp.contains("</point1>")) {
					int startIndex = temp.indexOf("<point1>");
					int endIndex = temp.indexOf("</point1>");
					temp = temp.substring(startIndex + "<point1>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[1] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point2>") && temp.contains("</point2>")) {
					int startIndex = temp.indexOf("<point2>");
					int endIndex = temp.indexOf("</point2>");
					temp = temp.substring(startIndex + "<point2>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[2] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point3>") && temp.contains("</point3>")) {
					int startIndex = temp.indexOf("<point3>");
					int endIndex = temp.indexOf("</point3>");
					temp = temp.substring(startIndex + "<point3>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[3] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point4>") && temp.contains("</point4>")) {
					int startIndex = temp.indexOf("<point4>");
					int endIndex = temp.indexOf("</point4>");
					temp = temp.substring(startIndex + "<point4>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[4] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point5>") && temp.contains("</point5>")) {
					int startIndex = temp.indexOf("<point5>");
					int endIndex = temp.indexOf("</point5>");
					temp = temp.substring(startIndex + "<point5>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[5] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point6>") && temp.contains("</point6>")) {
					int startIndex = temp.indexOf("<point6>");
					int endIndex = temp.indexOf("</point6>");
					temp = temp.substring(startIndex + "<point6>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[6] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point7>") && temp.contains("</point7>")) {
					int startIndex = temp.indexOf("<point7>");
					int endIndex = temp.indexOf("</point7>");
					temp = temp.substring(startIndex + "<point7>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[7] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point8>") && temp.contains("</point8>")) {
					int startIndex = temp.indexOf("<point8>");
					int endIndex = temp.indexOf("</point8>");
					temp = temp.substring(startIndex + "<point8>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[8] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point9>") && temp.contains("</point9>")) {
					int startIndex = temp.indexOf("<point9>");
					int endIndex = temp.indexOf("</point9>");
					temp = temp.substring(startIndex + "<point9>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[9] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point10>") && temp.contains("</point10>")) {
					int startIndex = temp.indexOf("<point10>");
					int endIndex = temp.indexOf("</point10>");
					temp = temp.substring(startIndex + "<point10>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[10] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point11>") && temp.contains("</point11>")) {
					int startIndex = temp.indexOf("<point11>");
					int endIndex = temp.indexOf("</point11>");
					temp = temp.substring(startIndex + "<point11>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[11] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point12>") && temp.contains("</point12>")) {
					int startIndex = temp.indexOf("<point12>");
					int endIndex = temp.indexOf("</point12>");
					temp = temp.substring(startIndex + "<point12>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[12] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point13>") && temp.contains("</point13>")) {
					int startIndex = temp.indexOf("<point13>");
					int endIndex = temp.indexOf("</point13>");
					temp = temp.substring(startIndex + "<point13>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[13] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point14>") && temp.contains("</point14>")) {
					int startIndex = temp.indexOf("<point14>");
					int endIndex = temp.indexOf("</point14>");
					temp = temp.substring(startIndex + "<point14>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[14] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point15>") && temp.contains("</point15>")) {
					int startIndex = temp.indexOf("<point15>");
					int endIndex = temp.indexOf("</point15>");
					temp = temp.substring(startIndex + "<point15>".length(),
							endIndex);
					mGetPTZPresetPointListModel.point[15] = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mGetPTZPresetPointListModel;
	}

	/** 返回 PtzGetCruiseMapListModel 巡航线路列表 */
	public static PtzGetCruiseMapListModel CGIptzGetCruiseMapListPara(
			String mQCMsgData) {
		// Same layout as the preset list, with cmd required to be exactly ptzGetCruiseMapList.
		PtzGetCruiseMapListModel mPtzGetCruiseMapListModel = new PtzGetCruiseMapListModel();
		String temp = mQCMsgData, _cmd = null;
		try {
			if (temp != null && temp.contains("<cmd>") && temp.contains("</cmd>")) {
				int startIndex = temp.indexOf("<cmd>");
				int endIndex = temp.indexOf("</cmd>");
				_cmd = temp.substring(startIndex + "<cmd>".length(), endIndex);
			}
			if (temp != null && _cmd != null
					&& _cmd.equals("ptzGetCruiseMapList")) {

				temp = mQCMsgData;

				if (temp.contains("<result>") && temp.contains("</result>")) {
					int startIndex = temp.indexOf("<result>");
					int endIndex = temp.indexOf("</result>");
					temp = temp.substring(startIndex + "<result>".length(),
							endIndex);
					// The result must be an integer; otherwise pointNum and all point slots stay
					// unset.
					mPtzGetCruiseMapListModel.result = Integer.parseInt(temp);
				}
				temp = mQCMsgData;
				if (temp.contains("<pointNum>")
						&& temp.contains("</pointNum>")) {
					int startIndex = temp.indexOf("<pointNum>");
					int endIndex = temp.indexOf("</pointNum>");
					temp = temp.substring(
							startIndex + "<pointNum>".length(), endIndex);
					mPtzGetCruiseMapListModel.pointNum = Integer
							.parseInt(temp);
				}

				temp = mQCMsgData;
				if (temp.contains("<point0>") && temp.contains("</point0>")) {
					int startIndex = temp.indexOf("<point0>");
					int endIndex = temp.indexOf("</point0>");
					temp = temp.substring(startIndex + "<point0>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[0] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point1>") && temp.contains("</point1>")) {
					int startIndex = temp.indexOf("<point1>");
					int endIndex = temp.indexOf("</point1>");
					temp = temp.substring(startIndex + "<point1>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[1] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point2>") && temp.contains("</point2>")) {
					int startIndex = temp.indexOf("<point2>");
					int endIndex = temp.indexOf("</point2>");
					temp = temp.substring(startIndex + "<point2>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[2] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point3>") && temp.contains("</point3>")) {
					int startIndex = temp.indexOf("<point3>");
					int endIndex = temp.indexOf("</point3>");
					temp = temp.substring(startIndex + "<point3>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[3] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point4>") && temp.contains("</point4>")) {
					int startIndex = temp.indexOf("<point4>");
					int endIndex = temp.indexOf("</point4>");
					temp = temp.substring(startIndex + "<point4>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[4] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point5>") && temp.contains("</point5>")) {
					int startIndex = temp.indexOf("<point5>");
					int endIndex = temp.indexOf("</point5>");
					temp = temp.substring(startIndex + "<point5>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[5] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point6>") && temp.contains("</point6>")) {
					int startIndex = temp.indexOf("<point6>");
					int endIndex = temp.indexOf("</point6>");
					temp = temp.substring(startIndex + "<point6>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[6] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point7>") && temp.contains("</point7>")) {
					int startIndex = temp.indexOf("<point7>");
					int endIndex = temp.indexOf("</point7>");
					temp = temp.substring(startIndex + "<point7>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[7] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point8>") && temp.contains("</point8>")) {
					int startIndex = temp.indexOf("<point8>");
					int endIndex = temp.indexOf("</point8>");
					temp = temp.substring(startIndex + "<point8>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[8] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point9>") && temp.contains("</point9>")) {
					int startIndex = temp.indexOf("<point9>");
					int endIndex = temp.indexOf("</point9>");
					temp = temp.substring(startIndex + "<point9>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[9] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point10>") && temp.contains("</point10>")) {
					int startIndex = temp.indexOf("<point10>");
					int endIndex = temp.indexOf("</point10>");
					temp = temp.substring(startIndex + "<point10>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[10] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point11>") && temp.contains("</point11>")) {
					int startIndex = temp.indexOf("<point11>");
					int endIndex = temp.indexOf("</point11>");
					temp = temp.substring(startIndex + "<point11>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[11] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point12>") && temp.contains("</point12>")) {
					int startIndex = temp.indexOf("<point12>");
					int endIndex = temp.indexOf("</point12>");
					temp = temp.substring(startIndex + "<point12>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[12] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point13>") && temp.contains("</point13>")) {
					int startIndex = temp.indexOf("<point13>");
					int endIndex = temp.indexOf("</point13>");
					temp = temp.substring(startIndex + "<point13>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[13] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point14>") && temp.contains("</point14>")) {
					int startIndex = temp.indexOf("<point14>");
					int endIndex = temp.indexOf("</point14>");
					temp = temp.substring(startIndex + "<point14>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[14] = temp;
				}

				temp = mQCMsgData;
				if (temp.contains("<point15>") && temp.contains("</point15>")) {
					int startIndex = temp.indexOf("<point15>");
					int endIndex = temp.indexOf("</point15>");
					temp = temp.substring(startIndex + "<point15>".length(),
							endIndex);
					mPtzGetCruiseMapListModel.point[15] = temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mPtzGetCruiseMapListModel;
	}

	/** EventAbilityBack */
	public static EventAbilityModel EventAbilityData(String mQCMsgData) {
		try {
			// The whole message is URL-decoded before any tag search, so tags may arrive
			// percent-encoded. Decoding also turns '+' into a space in every field. If decoding
			// fails, the raw text is used.
			mQCMsgData = URLDecoder.decode(mQCMsgData, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// A null message makes the decode above throw; that is caught, and the null check below
		// then returns an empty model.
		EventAbilityModel mEventAbilityModel = new EventAbilityModel();
		int startIndex, totallength;
		if (mQCMsgData != null) {
			try {
				String temp = mQCMsgData;
				// Each field here is cut after its opening tag, and the closing tag is then
				// searched in the remainder, so the value always ends at the first closing tag
				// after the opening one and the bounds cannot be reversed.
				if (temp.contains("<chn>") && temp.contains("</chn>")) {
					startIndex = temp.indexOf("<chn>");
					totallength = "<chn>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</chn>");
					// All integer fields share one try, so the first non-numeric value ends
					// parsing and the rest keep their initial values.
					mEventAbilityModel.chn = Integer.parseInt(temp.substring(0,
							startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<model>") && temp.contains("</model>")) {
					startIndex = temp.indexOf("<model>");
					totallength = "<model>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</model>");
					mEventAbilityModel.model = Integer.parseInt(temp.substring(
							0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<language>") && temp.contains("</language>")) {
					startIndex = temp.indexOf("<language>");
					totallength = "<language>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</language>");
					mEventAbilityModel.language = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<sensorType>")
						&& temp.contains("</sensorType>")) {
					startIndex = temp.indexOf("<sensorType>");
					totallength = "<sensorType>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</sensorType>");
					mEventAbilityModel.sensorType = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<wifiType>") && temp.contains("</wifiType>")) {
					startIndex = temp.indexOf("<wifiType>");
					totallength = "<wifiType>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</wifiType>");
					mEventAbilityModel.wifiType = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<sdFlag>") && temp.contains("</sdFlag>")) {
					startIndex = temp.indexOf("<sdFlag>");
					totallength = "<sdFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</sdFlag>");
					mEventAbilityModel.sdFlag = Integer.parseInt(temp.substring(
							0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<outdoorFlag>")
						&& temp.contains("</outdoorFlag>")) {
					startIndex = temp.indexOf("<outdoorFlag>");
					totallength = "<outdoorFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</outdoorFlag>");
					mEventAbilityModel.outdoorFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<ptFlag>") && temp.contains("</ptFlag>")) {
					startIndex = temp.indexOf("<ptFlag>");
					totallength = "<ptFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</ptFlag>");
					mEventAbilityModel.ptFlag = Integer.parseInt(temp.substring(
							0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<zoomFlag>") && temp.contains("</zoomFlag>")) {
					startIndex = temp.indexOf("<zoomFlag>");
					totallength = "<zoomFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</zoomFlag>");
					mEventAbilityModel.zoomFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<rs485Flag>") && temp.contains("</rs485Flag>")) {
					startIndex = temp.indexOf("<rs485Flag>");
					totallength = "<rs485Flag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</rs485Flag>");
					mEventAbilityModel.rs485Flag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<ioAlarmFlag>")
						&& temp.contains("</ioAlarmFlag>")) {
					startIndex = temp.indexOf("<ioAlarmFlag>");
					totallength = "<ioAlarmFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</ioAlarmFlag>");
					mEventAbilityModel.ioAlarmFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<onvifFlag>") && temp.contains("</onvifFlag>")) {
					startIndex = temp.indexOf("<onvifFlag>");
					totallength = "<onvifFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</onvifFlag>");
					mEventAbilityModel.onvifFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<p2pFlag>") && temp.contains("</p2pFlag>")) {
					startIndex = temp.indexOf("<p2pFlag>");
					totallength = "<p2pFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</p2pFlag>");
					mEventAbilityModel.p2pFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}
				temp = mQCMsgData;
				if (temp.contains("<wpsFlag>") && temp.contains("</wpsFlag>")) {
					startIndex = temp.indexOf("<wpsFlag>");
					totallength = "<wpsFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</wpsFlag>");
					mEventAbilityModel.wpsFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<audioFlag>") && temp.contains("</audioFlag>")) {
					startIndex = temp.indexOf("<audioFlag>");
					totallength = "<audioFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</audioFlag>");
					mEventAbilityModel.audioFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<talkFlag>") && temp.contains("</talkFlag>")) {
					startIndex = temp.indexOf("<talkFlag>");
					totallength = "<talkFlag>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</talkFlag>");
					mEventAbilityModel.talkFlag = Integer.parseInt(temp
							.substring(0, startIndex));
				}

				temp = mQCMsgData;
				// appVer is the only field besides modelName kept as text, so it is never subject
				// to integer parsing.
				if (temp.contains("<appVer>") && temp.contains("</appVer>")) {
					startIndex = temp.indexOf("<appVer>");
					totallength = "<appVer>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</appVer>");
					mEventAbilityModel.appVer = temp.substring(0, startIndex);
				}

				temp = mQCMsgData;
				if (temp.contains("<modelName>")
						&& temp.contains("</modelName>")) {
					startIndex = temp.indexOf("<modelName>");
					totallength = "<modelName>".length();
					temp = temp.substring(startIndex + totallength);
					startIndex = temp.indexOf("</modelName>");
					mEventAbilityModel.modelName = temp.substring(0,
							startIndex);
					// modelName is decoded again after the whole-message decode, so a name
					// percent-encoded twice comes out plain, e.g. "%2541" becomes "%41" and then
					// "A". If this second decode throws, the once-decoded text stays in place.
					mEventAbilityModel.modelName = URLDecoder.decode(
							mEventAbilityModel.modelName, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mEventAbilityModel;
	}

	/** EventInitInfoBack */
	public static EventInitInfo EventInitInfoData(String mQCMsgData) {
		// Reads four init fields, cutting after each opening tag as EventAbilityData does; null
		// input returns an empty model.
		int startIndex, endIndex, totallength;
		EventInitInfo mEventInitInfo = new EventInitInfo();
		if (mQCMsgData != null) {
			try {
				String temp = mQCMsgData;
				if (temp.contains("<usrRight>")
						&& temp.contains("</usrRight>")) {
					startIndex = temp.indexOf("<usrRight>");
					totallength = "<usrRight>".length();
					temp = temp.substring(startIndex + totallength);
					endIndex = temp.indexOf("</usrRight>");
					mEventInitInfo.usrRight = Integer.parseInt(temp.substring(
							0, endIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<mac>") && temp.contains("</mac>")) {
					startIndex = temp.indexOf("<mac>");
					totallength = "<mac>".length();
					temp = temp.substring(startIndex + totallength);
					endIndex = temp.indexOf("</mac>");
					// mac is kept as raw text; only usrRight, machineType and NVRioAlarmFlag are
					// parsed as integers.
					mEventInitInfo.mac = temp.substring(0, endIndex);
				}

				temp = mQCMsgData;
				if (temp.contains("<machineType>")
						&& temp.contains("</machineType>")) {
					startIndex = temp.indexOf("<machineType>");
					totallength = "<machineType>".length();
					temp = temp.substring(startIndex + totallength);
					endIndex = temp.indexOf("</machineType>");
					mEventInitInfo.machineType = Integer.parseInt(temp
							.substring(0, endIndex));
				}

				temp = mQCMsgData;
				if (temp.contains("<NVRioAlarmFlag>")
						&& temp.contains("</NVRioAlarmFlag>")) {
					startIndex = temp.indexOf("<NVRioAlarmFlag>");
					totallength = "<NVRioAlarmFlag>".length();
					temp = temp.substring(startIndex + totallength);
					endIndex = temp.indexOf("</NVRioAlarmFlag>");
					mEventInitInfo.NVRioAlarmFlag = Integer.parseInt(temp
							.substring(0, endIndex));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mEventInitInfo;
	}

	/** EventVideoStateCHG */
	public static EventVideoStateCHG EventVideoStateCHGData(String mQCMsgData) {
		// This method has no try block and no null check, so a null message, a non-numeric value
		// or a missing Global.currentNVRInfo reaches the caller as an exception.
		int startIndex, totallength, endIndex;
		EventVideoStateCHG mEventVideoStateCHG = new EventVideoStateCHG();
		String temp = mQCMsgData;
		if (temp.contains("<buzzer>") && temp.contains("</buzzer>")) {
			startIndex = temp.indexOf("<buzzer>");
			totallength = "<buzzer>".length();
			temp = temp.substring(startIndex + totallength);
			endIndex = temp.indexOf("</buzzer>");
			// buzzer is cut after its opening tag and then bounded by the next closing tag.
			mEventVideoStateCHG.buzzer = Integer.parseInt(temp.substring(0,
					endIndex));
		}

		temp = mQCMsgData;
		if (temp.contains("<enCh>") && temp.contains("</enCh>")) {
			startIndex = temp.indexOf("<enCh>");
			endIndex = temp.lastIndexOf("</enCh>");
			// enCh and state are split with parseMark here, not with initInfo's one-digit loop, so
			// multi-digit values are accepted and the count follows
			// Global.currentNVRInfo.mediaType.
			if (startIndex < endIndex) {
				temp = temp.substring(startIndex + "<enCh>".length(), endIndex);
				String[] tmpModel = parseMark(temp);

				for (int j = 0; j < tmpModel.length; j++) {
					// Null slots from parseMark, meaning channels with no segment, are skipped and
					// keep their initial values.
					if (tmpModel[j] != null)
						mEventVideoStateCHG.enCh[j] = Integer
								.parseInt(tmpModel[j]);
				}
			}
		}

		temp = mQCMsgData;
		if (temp.contains("<state>") && temp.contains("</state>")) {
			startIndex = temp.indexOf("<state>");
			endIndex = temp.lastIndexOf("</state>");

			if (startIndex < endIndex) {
				temp = temp.substring(startIndex + "<state>".length(), endIndex);

				String[] tmpModel = parseMark(temp);

				// Same splitting and null skipping as enCh, applied to the state list.
				for (int j = 0; j < tmpModel.length; j++) {
					if (tmpModel[j] != null)
						mEventVideoStateCHG.state[j] = Integer
								.parseInt(tmpModel[j]);
				}
			}
		}
		return mEventVideoStateCHG;
	}

	/**
	 * Builds one NVRInfo per element of the JSON "data" array. It is synchronized on the class, so
	 * concurrent calls run one at a time. It returns null on any JSONException and an empty list
	 * when "data" is empty.
	 */
	public synchronized static ArrayList<NVRInfo> analyseReturnJson(
			String strResult) {

		ArrayList<NVRInfo> list = null;
		try {
			list = new ArrayList<NVRInfo>();
			JSONObject json = new JSONObject(strResult);
			// A missing or non-array "data" throws JSONException, so the whole call returns null,
			// not an empty list.
			JSONArray ipcArr = json.getJSONArray("data");
			list.clear();
			for (int i = 0; i < ipcArr.length(); i++) {
				JSONObject ipc = ipcArr.getJSONObject(i);
				String id = "";
				String mac = "";
				String uid = "";
				String ddns = "";
				String ip = "";
				int port = 0;
				String devName = "";
				String devDesc = "";
				String conType = "";
				String productType = "";
				// Each field starts at a default that is kept when its key is absent or null;
				// mediaType defaults to 8, not 0.
				int mediaType = 8;
				String user = "";
				String password = "";
				long ctime = 0;
				String isSupportRecode = "";
				// org.json's isNull is true both for a missing key and for an explicit JSON null,
				// so either case keeps the default.
				if (!ipc.isNull("id")) {
					id = ipc.getString("id");
				}
				if (!ipc.isNull("mac")) {
					mac = ipc.getString("mac");
				}
				if (!ipc.isNull("uid")) {
					uid = ipc.getString("uid");
				}

				if (!ipc.isNull("ddns")) {
					ddns = ipc.getString("ddns");
				}
				if (!ipc.isNull("ip")) {
					ip = ipc.getString("ip");
				}
				if (!ipc.isNull("port")) {
					// getInt and getLong throw JSONException when the value cannot be read as a
					// number, which discards the entire list, not just this entry.
					port = ipc.getInt("port");
				}
				if (!ipc.isNull("devName")) {
					devName = ipc.getString("devName");
				}
				if (!ipc.isNull("devDesc")) {
					devDesc = ipc.getString("devDesc");
				}
				if (!ipc.isNull("conType")) {
					conType = ipc.getString("conType");
				}
				if (!ipc.isNull("productType")) {
					productType = ipc.getString("productType");
				}
				if (!ipc.isNull("mediaType")) {
					mediaType = ipc.getInt("mediaType");
				}
				if (!ipc.isNull("user")) {
					user = ipc.getString("user");
				}
				if (!ipc.isNull("password")) {
					password = ipc.getString("password");
				}
				if (!ipc.isNull("ctime")) {
					ctime = ipc.getLong("ctime");
				}
				if (!ipc.isNull("isSupportRecode")) {
					isSupportRecode = ipc.getString("isSupportRecode");
				}

				NVRInfo nvr = new NVRInfo();
				nvr.ipcid = id;
				nvr.mac = mac;
				nvr.uid = uid;
				nvr.user = user;
				// A present conType must hold an integer string. Only JSONException is caught
				// below, so a NumberFormatException ends the call with an exception. A missing
				// conType leaves the NVRInfo default.
				if (conType.length() > 0)
					nvr.conType = Integer.parseInt(conType);
				nvr.productType = productType;
				// The stored password is passed through CodeCipher.decrypt before it is put into
				// pwd.
				nvr.pwd = CodeCipher.decrypt(password);
				nvr.ddns = ddns;
				nvr.port = port;
				nvr.ip = ip;
				nvr.mediaType = mediaType;
				nvr.devName = devName;
				nvr.isSupportRecode = isSupportRecode;

				// Entries are added in the same order as the "data" array.
				list.add(nvr);
			}

		} catch (JSONException e) {
			// Only the message is logged, and the list built so far is dropped so that callers see
			// null.
			Logs.e(TAG, e.getMessage());
			list = null;
		}
		return list;
	}
}
