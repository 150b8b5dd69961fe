/*
 * Turns scanner requests into JSON command strings, sends each through AidcManager.service.query
 * and parses the reply string, throwing JSONException for error replies or unexpected shapes.
 * Setting classes call getBooleanValue and setBooleanValue with two bytes, which become byte
 * commands starting with 0x40 or 0x41. sendReadCommand and sendWriteCommand carry these commands,
 * wrapping them with formatIscpCommand after getDcsDeviceName maps the caller's device name.
 * sendReadCommand passes 1 and sendWriteCommand passes 2 to formatIscpCommand, and writes are
 * checked with checkResultStatus(2, ...). setDeviceEnable, isDeviceEnabled and setTrigger build
 * their own commands directly. The class keeps no state besides the log tag, and DcsLog.log has an
 * empty body, so the log calls have no effect.
 */
package com.galrirel.symbology;

import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DcsProxy {

	private static String tag = "DcsProxy";

	/**
	 * Switches the mapped device on or off and succeeds only when the reply's result boolean
	 * equals the requested state, so a reply of false to a request of true throws.
	 */
	static void setDeviceEnable(String device, boolean state)
			throws RemoteException, JSONException {
		DcsLog.log(tag, "Enter setDeviceEnable");

		String dcsDeviceName = getDcsDeviceName(device);

		JSONObject paramsObj = new JSONObject();
		paramsObj.put("device", dcsDeviceName);
		paramsObj.put("state", state);

		JSONObject cmdObj = new JSONObject();
		cmdObj.put("", 2);
		cmdObj.put("", "2.0");
		cmdObj.put("method", "device.setEnabled");
		cmdObj.put("params", paramsObj);

		String cmdString = cmdObj.toString();
		DcsLog.log(tag, "cmdString = " + cmdString);
		String resultString = AidcManager.service.query(cmdString);
		DcsLog.log(tag, "resultString = " + resultString);

		// A reply that is not a JSON object makes this constructor throw JSONException, which
		// reaches the caller unchanged.
		JSONObject resultObj = new JSONObject(resultString);
		DcsLog.log(tag, "resultObj = " + resultObj.toString());

		if (resultObj.has("result")) {
			DcsLog.log(tag, "got result object");
			boolean returnedState = resultObj.getBoolean("result");
			if (returnedState != state) {
				DcsLog.log(tag, "set state do not match result state");
				throw new JSONException(
						"Failed on setDeviceEnable. Set state = " + state
								+ ", returned state = " + returnedState + ".");
			}
		} else if (resultObj.has("error")) {
			// An error reply throws with the service's message followed by its numeric code.
			DcsLog.log(tag, "get the error property");
			JSONObject errorObj = resultObj.getJSONObject("error");

			int errorCode = errorObj.getInt("code");
			String errorMessage = errorObj.getString("message");

			throw new JSONException(errorMessage + " Result error code: "
					+ errorCode);
		} else {
			throw new JSONException(
					"Failed on setDeviceEnable. No result returned.");
		}

		DcsLog.log(tag, "Exit setDeviceEnable");
	}

	/**
	 * Requests the device list and returns the state of the first entry whose device name equals
	 * the mapped name; if no entry matches, it returns false rather than throwing.
	 */
	static boolean isDeviceEnabled(String device) throws RemoteException,
			JSONException {
		DcsLog.log(tag, "Enter isDeviceEnabled");

		boolean returnValue = false;
		String dcsDeviceName = getDcsDeviceName(device);
		DcsLog.log(tag, "dcsDeviceName = " + dcsDeviceName);

		JSONObject cmdObj = new JSONObject();
		cmdObj.put("", 1);
		cmdObj.put("", "2.0");
		cmdObj.put("method", "device.listDevices");

		String cmdString = cmdObj.toString();
		DcsLog.log(tag, "cmdString = " + cmdString);
		String resultString = AidcManager.service.query(cmdString);
		DcsLog.log(tag, "resultString = " + resultString);

		JSONObject resultObj = new JSONObject(resultString);

		if (resultObj.has("result")) {
			DcsLog.log(tag, "got result object");
			// Each entry is read as a string and parsed again as an object, so an entry lacking a
			// device or state field throws JSONException.
			JSONArray resultArray = resultObj.getJSONArray("result");
			DcsLog.log(tag, "resultArray = " + resultArray.toString());
			int len = resultArray.length();
			DcsLog.log(tag, "len = " + len);

			for (int i = 0; i < len; i++) {
				DcsLog.log(tag, i + "");
				String itemStr = resultArray.getString(i);
				DcsLog.log(tag, "itemStr = " + itemStr);
				JSONObject itemObj = new JSONObject(itemStr);
				DcsLog.log(tag, "itemObj = " + itemObj.toString());

				String itemDevice = itemObj.getString("device");
				if (itemDevice.equals(dcsDeviceName)) {
					DcsLog.log(tag, "found requested device name");
					returnValue = itemObj.getBoolean("state");
					DcsLog.log(tag, "state = " + returnValue);
					return returnValue;
				}
			}
		} else {
			// A reply carrying an error member also lands here, so the service's message is not
			// passed on.
			DcsLog.log(tag, "No result object was found.");
			throw new JSONException(
					"Failed on isDeviceEnabled. No result value returned.");
		}
		DcsLog.log(tag, "Exit isDeviceEnabled");
		return returnValue;
	}

	/**
	 * Sends the trigger state for the mapped device; only the presence of a result member is
	 * checked, not its value.
	 */
	static void setTrigger(String device, boolean state) throws RemoteException,
			JSONException {
		DcsLog.log(tag, "Enter setTrigger");

		String dcsDeviceName = getDcsDeviceName(device);

		JSONObject paramsObj = new JSONObject();
		paramsObj.put("device", dcsDeviceName);
		paramsObj.put("state", state);

		JSONObject cmdObj = new JSONObject();
		cmdObj.put("", 2);
		cmdObj.put("", "2.0");
		cmdObj.put("method", "scanner.setTrigger");
		cmdObj.put("params", paramsObj);

		String cmdString = cmdObj.toString();
		DcsLog.log(tag, "cmdString = " + cmdString);
		String resultString = AidcManager.service.query(cmdString);
		DcsLog.log(tag, "resultString = " + resultString);

		// A null reply is reported as JSONException before any parsing is tried.
		if (resultString == null) {
			throw new JSONException("No result returned");
		}

		JSONObject resultObj = new JSONObject(resultString);
		DcsLog.log(tag, "resultObj = " + resultObj.toString());

		if (resultObj.has("result")) {
			DcsLog.log(tag, "Exit setTrigger");
		} else if (resultObj.has("error")) {
			DcsLog.log(tag, "get the error property");
			JSONObject errorObj = resultObj.getJSONObject("error");

			int errorCode = errorObj.getInt("code");
			String errorMessage = errorObj.getString("message");

			throw new JSONException(errorMessage + " Result error code: "
					+ errorCode);
		} else {
			throw new JSONException("No result returned");
		}
	}

	/**
	 * Sends the read command 0x40, command1, command2 and decodes the reply. A reply of at least
	 * four bytes gives true only when index 3 holds 1: a fourth byte of 1 reads as true, while 0
	 * or 2 reads as false.
	 */
	static boolean getBooleanValue(String device, byte command1, byte command2)
			throws RemoteException, JSONException {
		DcsLog.log(tag, "Enter getBooleanValue");

		boolean returnValue = false;
		byte[] commandBytes = { 0x40, command1, command2 };
		byte[] replyValue = sendReadCommand(device, commandBytes);
		DcsLog.log(tag, "replyValue.length = " + replyValue.length);
		// Shorter replies are errors. With two or three bytes, the second byte is the error code,
		// printed signed, so 0x81 shows as -127. With zero or one byte, a generic failure is
		// thrown.
		if (replyValue.length < 4) {
			DcsLog.log(tag, "replyValue.length < 4, throw exception");
			if (replyValue.length >= 2) {
				byte returnValueByte = replyValue[1];
				String errorMessage = getErrorMessage(returnValueByte);
				throw new JSONException(errorMessage
						+ ". Result error code: " + (int) replyValue[1]);
			} else {
				throw new JSONException(
						"Failed on sendReadCommand, replyValue.length < 4 ");
			}
		} else {
			DcsLog.log(tag, "get state status");
			if (replyValue[3] == 1) {
				DcsLog.log(tag, "replyValue[3] == 1");
				returnValue = true;
			}
		}

		DcsLog.log(tag, "Exit getBooleanValue");
		return returnValue;
	}

	/**
	 * Puts the state in the fourth byte; for example command1 0x32, command2 0x40 and true become
	 * 0x41, 0x32, 0x40, 0x01.
	 */
	static void setBooleanValue(String device, byte command1, byte command2,
			boolean state) throws RemoteException, JSONException {
		byte stateValue = 0x00;
		if (state) {
			stateValue = 0x01;
		}
		byte[] writeCommand = { 0x41, command1, command2, stateValue };
		sendWriteCommand(device, writeCommand);
	}

	/**
	 * Returns the raw reply bytes without checking their length; getBooleanValue does that check.
	 */
	public static byte[] sendReadCommand(String device, byte[] commandBytes)
			throws RemoteException, JSONException {
		DcsLog.log(tag, "Enter sendReadCommand");

		String commandString = formatIscpCommand(device, 1,
				toJsonArray(commandBytes));
		DcsLog.log(tag, "commandString = " + commandString);
		String resultString = AidcManager.service.query(commandString);
		DcsLog.log(tag, "resultString = " + resultString);

		byte[] replyByteArray = getReplyByteArray(resultString);

		DcsLog.log(tag, "Exit sendReadCommand");
		return replyByteArray;
	}

	/**
	 * Success is decided entirely by checkResultStatus, which throws on any reply other than the
	 * expected acknowledgement.
	 */
	public static void sendWriteCommand(String device, byte[] commandBytes)
			throws RemoteException, JSONException {
		DcsLog.log(tag, "Enter sendWriteCommand");
		String commandString = formatIscpCommand(device, 2,
				toJsonArray(commandBytes));
		DcsLog.log(tag, "commandString = " + commandString);
		String resultString = AidcManager.service.query(commandString);
		DcsLog.log(tag, "resultString = " + resultString);

		checkResultStatus(2, resultString);
		DcsLog.log(tag, "Exit sendWriteCommand");
	}

	/**
	 * Only the exact, case-sensitive names "Internal" and "wedge" are mapped; any other name
	 * yields null, and a null device throws NullPointerException at the first equals call.
	 */
	private static String getDcsDeviceName(String device) {
		DcsLog.log(tag, "Enter getDcsDeviceName");

		String dcsDeviceName = null;
		if (device.equals("Internal")) {
			DcsLog.log(tag, "is Internal");
			dcsDeviceName = "dcs.scanner.imager";
		} else if (device.equals("wedge")) {
			DcsLog.log(tag, "is wedge");
			dcsDeviceName = "dcs.wedge";
		}

		DcsLog.log(tag, "Exit getDcsDeviceName");
		return dcsDeviceName;
	}

	/**
	 * Wraps the byte data with the mapped device in a params object under the method scanner.iscp
	 * and returns the serialized command.
	 */
	private static String formatIscpCommand(String device, int requestId,
			JSONArray dataArray) throws JSONException {
		DcsLog.log(tag, "Enter formatIscpCommand");
		DcsLog.log(tag, "deviceName = " + device);
		String dcsDeviceName = getDcsDeviceName(device);
		DcsLog.log(tag, "dcsDeviceName = " + dcsDeviceName);

		JSONObject paramsObj = new JSONObject();
		paramsObj.put("device", dcsDeviceName);
		paramsObj.put("", dataArray);

		DcsLog.log(tag, "paramsObj = " + paramsObj.toString());

		JSONObject cmdObj = new JSONObject();
		cmdObj.put("", requestId);
		cmdObj.put("", "2.0");
		cmdObj.put("method", "scanner.iscp");
		cmdObj.put("params", paramsObj);

		String cmdString = cmdObj.toString();
		DcsLog.log(tag, "cmdString = " + cmdString);

		DcsLog.log(tag, "Exit formatIscpCommand");
		return cmdString;
	}

	/**
	 * Converts the result array to bytes by casting each int, so 200 becomes -56 while 0x51 stays
	 * 81. An error member throws with its message and code, and a reply with neither member also
	 * throws.
	 */
	private static byte[] getReplyByteArray(String resultString)
			throws JSONException {
		DcsLog.log(tag, "Enter getReplyByteArray");

		JSONObject resultObj = new JSONObject(resultString);

		if (resultObj.has("result")) {
			JSONArray resultArray = resultObj.getJSONArray("result");
			DcsLog.log(tag, "resultArray =  " + resultArray.toString());

			byte[] replyBytes = new byte[resultArray.length()];
			for (int i = 0; i < resultArray.length(); i++) {
				replyBytes[i] = (byte) resultArray.getInt(i);
				DcsLog.log(tag, "replyBytes[i]  =  " + (replyBytes[i] & 0xFF));
			}

			DcsLog.log(tag, "Exit getReplyByteArray");
			return replyBytes;
		} else if (resultObj.has("error")) {
			DcsLog.log(tag, "no success result, got error data");
			JSONObject errorObj = resultObj.getJSONObject("error");

			int errorCode = errorObj.getInt("code");
			String errorMessage = errorObj.getString("message");

			throw new JSONException(errorMessage + ". Result error code: "
					+ errorCode);
		} else {
			throw new JSONException("No result returned.");
		}
	}

	/**
	 * A write succeeds only when the reply's id equals commandId and its result array starts with
	 * 0x51 then 0. For example, [0x51, 0] passes, [0x51, 3] throws with code 3, and [0x50, 0]
	 * throws.
	 */
	private static void checkResultStatus(int commandId, String resultString)
			throws JSONException {
		DcsLog.log(tag, "Enter checkResultStatus");

		JSONObject resultObj = new JSONObject(resultString);
		int id = resultObj.getInt("");
		if (id != commandId) {
			throw new JSONException(getErrorMessage(-1));
		}
		if (resultObj.has("result")) {
			DcsLog.log(tag, "got the result property");
			JSONArray resultArray = resultObj.getJSONArray("result");

			DcsLog.log(tag, "resultArray = " + resultArray.toString());
			// A result array with fewer than two entries makes getInt throw JSONException, so a
			// truncated acknowledgement also fails.
			int firstValue = resultArray.getInt(0);
			DcsLog.log(tag, "" + firstValue);
			if (firstValue != 0x51) {
				throw new JSONException(getErrorMessage(-2));
			}
			int secondValue = resultArray.getInt(1);
			if (secondValue != 0) {
				throw new JSONException(
						"Failed on setting. Result error code: " + secondValue);
			}
		} else if (resultObj.has("error")) {
			DcsLog.log(tag, "get the error property");
			JSONObject errorObj = resultObj.getJSONObject("error");

			int errorCode = errorObj.getInt("code");
			String errorMessage = errorObj.getString("message");
			throw new JSONException(errorMessage + ". Result error code: "
					+ errorCode);
		} else {
			throw new JSONException("No result returned.");
		}

		DcsLog.log(tag, "Exit checkResultStatus");
	}

	/**
	 * Masks each byte with 0xFF so the JSON carries 0 to 255 rather than signed values; byte 0x81
	 * is sent as 129, not -127.
	 */
	private static JSONArray toJsonArray(byte[] bytes) {
		DcsLog.log(tag, "Enter getJSONArray");
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			DcsLog.log(tag, "value = " + b);
			int value = b & 0xFF;
			jsonArray.put(value);
		}
		DcsLog.log(tag, "Exit getJSONArray");
		return jsonArray;
	}

	/**
	 * Chooses a message per error number. checkResultStatus passes -1 and -2, and getBooleanValue
	 * passes the reply's second byte widened from a signed byte; unlisted numbers return the
	 * initial value.
	 */
	static String getErrorMessage(int errorNumber) {
		String returnValue = "";
		switch (errorNumber) {
		case -1:
			returnValue = "";
			break;
		case -2:
			returnValue = "";
			break;
		case -3:
			returnValue = "";
			break;
		case -4:
			returnValue = "";
			break;
		case -5:
			returnValue = "";
			break;
		case 0x01:
			returnValue = "";
			break;
		case 0x02:
			returnValue = "";
			break;
		case 0x81:
			returnValue = "";
			break;
		case 0x82:
			returnValue = "";
			break;
		case 0x83:
			returnValue = "";
			break;
		case -32700:
			returnValue = "";
			break;
		case -32600:
			returnValue = "";
			break;
		case -32601:
			returnValue = "";
			break;
		case -32602:
			returnValue = "";
			break;
		case -32603:
			returnValue = "";
			break;
		}
		return returnValue;
	}
}
