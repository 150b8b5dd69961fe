package com.milerel.kclientlibv36;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class PrinterClient {

    static final int CONNECTION_TCPIP = 3;
    static final int CONNECTION_BT = 4;

    public static String key = "";

    InputStream inputStream;

    OutputStream outputStream;
    Socket socket;
    int bufferSize;
    byte[] buffer;

    int connectionType;

    String host;

    int port;

    int timeoutSeconds;

    String deviceName;

    String clientId;
    int code;
    String userName;
    String token;
    String docName;
    String docTitle;
    String docType;
    int retries;
    int chunkDelay;

    int mode;
    String serialNumber;
    int paramR;
    int paramS;
    String fontName;

    char fillChar;
    char fillCharAlt;

    String encryptKey;
    String decryptKey;
    String lastAnswerCode;

    int receivedLength;
    String identity;
    boolean encrypted;
    boolean useEncryption;
    boolean useCompression;

    String lastResult;
    String errorMessage;
    BluetoothSocket bluetoothSocket;
    String[] resultRows;
    int rowCount;
    int rowIndex;
    boolean checkSql;
    volatile boolean idle;
    int savedTimeout;
    volatile boolean pollActive;
    ReentrantLock lock;

    boolean sessionOpen;
    byte[] lengthBuf;
    byte[] headerBuf;
    byte[] shortBuf;
    byte[] answerHeader;

    public PrinterClient() {
        lengthBuf = new byte[2];
        headerBuf = new byte[13];
        shortBuf = new byte[2];
        answerHeader = new byte[10];
        idle = true;
        lock = new ReentrantLock();
        errorMessage = "";
        sessionOpen = false;
        pollActive = false;
        bufferSize = 10000;
        buffer = new byte[bufferSize];
        connectionType = 0;
        checkSql = false;
        socket = null;
        bluetoothSocket = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (pollActive) stopPolling();
        } finally {
            super.finalize();
        }
    }

    String generateKey(String inputText) {
        String result = "";
        String dummy0 = "";
        String dummy1 = "";
        StringUtils.currentDateTime(new StringHolder(dummy0), new StringHolder(dummy1));
        long hash1 = StringUtils.randomLong(0L, 1000L);
        String hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        hash1 = StringUtils.randomLong(0L, 1000L);
        hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        hash1 = StringUtils.randomLong(0L, 1000L);
        hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        hash1 = StringUtils.randomLong(0L, 1000L);
        hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        hash1 = StringUtils.randomLong(0L, 1000L);
        hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        hash1 = StringUtils.randomLong(0L, 1000L);
        hash1Str = StringUtils.longToString(hash1);
        dummy0 = String.valueOf(dummy0) + StringUtils.right(hash1Str, 1);
        dummy0 = dummy0.replace('0', '9');
        dummy1 = "";
        int i = 0;
        while (i < inputText.length()) {
            int product = dummy0.charAt(i % 6) * inputText.charAt(i);
            dummy1 = String.valueOf(dummy1) + StringUtils.intToString(product);
            ++i;
        }
        result = String.valueOf(dummy0) + dummy1;
        return result;
    }

    int open(StringHolder errorOut) {

        if (isOpen()) logoff();
        return connect(connectionType, port, host, deviceName, timeoutSeconds, retries, chunkDelay, identity,
                encrypted, mode, serialNumber, paramR, paramS, fontName, clientId, code, userName, token,
                docName, docTitle, docType, useEncryption, useCompression, errorOut);
    }

    int connect(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            String clientIdIn, int codeIn, String userNameIn, String tokenIn,
            String docNameIn, String docTitleIn, String docTypeIn, boolean useEncryptionIn, boolean useCompressionIn,
            StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = clientIdIn;
        code = codeIn;
        userName = userNameIn;
        token = tokenIn;
        docName = docNameIn;
        docTitle = docTitleIn;
        docType = docTypeIn;
        useEncryption = useEncryptionIn;
        useCompression = useCompressionIn;
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) {
            errorOut.value = errorMessage;
            return result;
        }

        result = sendOdbcConnect(docNameIn, docTitleIn, docTypeIn, useEncryptionIn, useCompressionIn);
        if (result != 0) {
            disconnect();
            errorOut.value = errorMessage;
            return result;
        }

        sessionOpen = true;
        startPolling();

        return 0;
    }

    int connectAndGetDateTime(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            int codeIn, String userNameIn, StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = "";
        code = codeIn;
        userName = userNameIn;
        token = "";
        encrypted = false;
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            if (!openSocket(false)) {
                return 2;
            }
        } else if (connectionType == CONNECTION_BT) {
            if (!openSocket(true)) {
                return 2;
            }
        } else {
            return 1;
        }

        if (!sendCommand("32", "DATETIME", 0)) {
            disconnect();
            return 4;
        }

        if (!waitForAnswer()) {
            disconnect();
            return 5;
        }

        if (!lastAnswerCode.equals("33")) {
            disconnect();
            return 6;
        }

        errorOut.value = StringUtils.utf8DecodeLength(buffer, receivedLength);

        disconnect();

        return result;
    }

    int connectForPrint(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            int codeIn, String userNameIn, boolean sendODBC,
            int copies, String xml, StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = "KC36";
        code = codeIn;
        userName = userNameIn;
        token = StringUtils.right(("00000000000000" + StringUtils.deviceId("3.0.0")).trim(), 14);
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) return result;

        String str = sendODBC ? "1" : "0";
        String cmd = String.valueOf(StringUtils.padNumberInt(copies, 10)) + xml;
        cmd = String.valueOf(str) + cmd;

        if (!sendCommand("20", cmd, 1)) {
            disconnect();
            return -1;
        }

        if (!waitForAnswer()) {
            disconnect();
            return -2;
        }

        while (lastAnswerCode.equals("96")) {
            if (!waitForAnswer()) {
                disconnect();
                return -2;
            }
        }

        if (!lastAnswerCode.equals("21")) {
            disconnect();
            return -3;
        }

        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.left(rcvS, 1).equals("0")) {
            errorOut.value = StringUtils.substringFrom(rcvS, 1);
            disconnect();
            return -4;
        }
        if (sendODBC) {
            errorOut.value = StringUtils.substringFrom(rcvS, 1);
        }

        sendCommand("90", "", 1);
        StringUtils.sleepQuietly(500);
        disconnect();

        return 0;
    }

    int startDocument(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            int codeIn, String userNameIn, String userIn, String tokenIn,
            String docNameIn, String docTitleIn, StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = "KC36";
        code = codeIn;
        userName = userNameIn;
        token = StringUtils.right(("00000000000000" + StringUtils.deviceId("3.0.0")).trim(), 14);
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) return result;

        char tab = '\b';
        String cmd = String.valueOf(userIn) + tab + tokenIn + tab + docNameIn + tab + docTitleIn;

        if (!sendCommand("28", cmd, 1)) {
            disconnect();
            return -1;
        }

        if (!waitForAnswer()) {
            disconnect();
            return -2;
        }

        while (lastAnswerCode.equals("96")) {
            if (!waitForAnswer()) {
                disconnect();
                return -2;
            }
        }

        if (!lastAnswerCode.equals("29")) {
            disconnect();
            return -3;
        }

        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (!StringUtils.getFieldByChar(rcvS, 0, '\b').equals("OK")) {
            errorOut.value = StringUtils.getFieldByChar(rcvS, 1, '\b');
            disconnect();
            return -4;
        }

        errorOut.value = "";
        sendCommand("90", "", 1);
        StringUtils.sleepQuietly(500);
        disconnect();

        return 0;
    }

    int setDocumentFont(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            int codeIn, String userNameIn, String fontAttribs,
            StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = "KC36";
        code = codeIn;
        userName = userNameIn;
        token = StringUtils.right(("00000000000000" + StringUtils.deviceId("3.0.0")).trim(), 14);

        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) return result;

        if (!sendCommand("24", fontAttribs, 1)) {
            disconnect();
            return -1;
        }

        if (!waitForAnswer()) {
            disconnect();
            return -2;
        }

        while (lastAnswerCode.equals("96")) {
            if (!waitForAnswer()) {
                disconnect();
                return -2;
            }
        }

        if (!lastAnswerCode.equals("25")) {
            disconnect();
            return -3;
        }

        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.left(rcvS, 1).equals("0")) {
            errorOut.value = StringUtils.substringFrom(rcvS, 1);
            disconnect();
            return -4;
        }

        errorOut.value = "";
        sendCommand("90", "", 1);
        StringUtils.sleepQuietly(500);
        disconnect();

        return 0;
    }

    int setPrinterOptions(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            int codeIn, String userNameIn, String printerOptions,
            StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = "9263";
        code = codeIn;
        userName = userNameIn;
        token = StringUtils.right(("00000000000000" + StringUtils.deviceId("3.0.0")).trim(), 14);
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) return result;

        if (!sendCommand("26", printerOptions, 1)) {
            disconnect();
            return -1;
        }

        if (!waitForAnswer()) {
            disconnect();
            return -2;
        }

        while (lastAnswerCode.equals("96")) {
            if (!waitForAnswer()) {
                disconnect();
                return -2;
            }
        }

        if (!lastAnswerCode.equals("27")) {
            disconnect();
            return -3;
        }

        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.left(rcvS, 1).equals("0")) {
            errorOut.value = StringUtils.substringFrom(rcvS, 1);
            disconnect();
            return -4;
        }

        errorOut.value = StringUtils.substringFrom(rcvS, 1);
        sendCommand("90", "", 1);
        StringUtils.sleepQuietly(500);
        disconnect();

        return 0;
    }

    boolean matchesConnection(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn, String docNameIn,
            String docTitleIn, String docTypeIn) {

        if (connectionType != connectionTypeIn) return false;
        if (!docName.equals(docNameIn)) return false;
        if (!docTitle.equals(docTitleIn)) return false;
        if (!docType.equals(docTypeIn)) return false;
        if (!identity.equals(identityIn)) return false;

        if (connectionTypeIn == 1) {
            if (port != portIn) return false;
            if (timeoutSeconds != timeoutSecondsIn) return false;
            if (retries != retriesIn) return false;
            if (chunkDelay != chunkDelayIn) return false;
            if (mode != modeIn) return false;
            if (!serialNumber.equals(serialNumberIn)) return false;
            if (paramR != paramRIn) return false;
            if (paramS != paramSIn) return false;
            if (!fontName.equals(fontNameIn)) return false;
        } else if (connectionTypeIn == 2) {
            if (port != portIn) return false;
            if (!deviceName.equals(deviceNameIn)) return false;
            if (timeoutSeconds != timeoutSecondsIn) return false;
            if (retries != retriesIn) return false;
            if (chunkDelay != chunkDelayIn) return false;
            if (mode != modeIn) return false;
            if (!serialNumber.equals(serialNumberIn)) return false;
            if (paramR != paramRIn) return false;
            if (paramS != paramSIn) return false;
            if (!fontName.equals(fontNameIn)) return false;
        } else {
            if (port != portIn) return false;
            if (!host.equals(hostIn)) return false;
            if (timeoutSeconds != timeoutSecondsIn) return false;
            if (retries != retriesIn) return false;
            if (chunkDelay != chunkDelayIn) return false;
            if (!fontName.equals(fontNameIn)) return false;
        }

        return true;
    }

    int connectBase(int connectionTypeIn, int portIn, String hostIn, String deviceNameIn, int timeoutSecondsIn, int retriesIn,
            int chunkDelayIn, String identityIn, boolean encryptedIn, int modeIn,
            String serialNumberIn, int paramRIn, int paramSIn, String fontNameIn,
            String clientIdIn, int codeIn, String userNameIn, String tokenIn,
            StringHolder errorOut) {

        int result = 0;
        lastResult = "";
        errorMessage = "";
        connectionType = connectionTypeIn;
        port = portIn;
        host = hostIn;
        deviceName = deviceNameIn;
        timeoutSeconds = timeoutSecondsIn;
        retries = retriesIn;
        chunkDelay = chunkDelayIn;
        identity = identityIn;
        encrypted = encryptedIn;

        savedTimeout = timeoutSeconds;

        mode = modeIn;
        serialNumber = serialNumberIn;
        paramR = paramRIn;
        paramS = paramSIn;
        fontName = fontNameIn;
        clientId = clientIdIn;
        code = codeIn;
        userName = userNameIn;
        token = tokenIn;
        fillChar = '0';
        fillCharAlt = '0';

        if (connectionType == CONNECTION_TCPIP) {
            result = identify(retriesIn, false);
        } else if (connectionType == CONNECTION_BT) {
            result = identify(retriesIn, true);
        } else {
            return 1;
        }

        if (result != 0) {
            errorOut.value = errorMessage;
            return result;
        }

        return 0;
    }

    String[] getRows() {
        return resultRows;
    }

    String getField(int index) {
        if (!hasRow()) return "";
        return StringUtils.getFieldByChar(resultRows[rowIndex], index, '\u0005');
    }

    int getFieldCount() {
        int count = StringUtils.countChar(lastResult, '\u0005');
        if (count == 0 && lastResult.equals("")) return 0;
        return count + 1;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    int getRowCount() {
        return rowCount;
    }

    boolean ping() {
        return sendCommand("96", "", 1);
    }

    int logoff() {
        if (sessionOpen) {
            stopPolling();
            if (!sendCommand("16", "", 1)) {
                disconnect();
                return -1;
            }
            if (!sendCommand("90", "", 1)) {
                disconnect();
                return -2;
            }
            StringUtils.sleepQuietly(500);
            disconnect();
        }
        return 0;
    }

    boolean hasRow() {
        return rowIndex >= 0;
    }

    boolean isOpen() {
        return sessionOpen;
    }

    boolean restart() {
        return startPolling();
    }

    boolean firstRow() {
        if (rowCount <= 0) {
            rowIndex = -1;
            return false;
        }
        rowIndex = 0;
        return true;
    }

    boolean nextRow() {
        if (rowCount <= 0) {
            rowIndex = -1;
            return false;
        }
        if (rowIndex >= rowCount - 1) return false;
        ++rowIndex;
        return true;
    }

    int executeQuery(String xml) {
        int result = 0;
        if (!stopPolling()) {
            disconnect();
            int openResult = open(new StringHolder(""));
            if (openResult != 0) return openResult;
        }
        lastResult = "";
        errorMessage = "";
        rowIndex = -1;
        rowCount = -1;
        if (checkSql) {
            // Every ';' must lie inside a quoted string literal
            int pos = xml.indexOf(59);
            String temp = xml;
            while (pos >= 0) {
                if (StringUtils.countChar(StringUtils.left(temp, pos), '\'') % 2 == 0) {
                    errorMessage = "Unauthorized SQL Injection detected!";
                    return 2;
                }
                temp = StringUtils.substringFrom(temp, pos + 1);
                pos = temp.indexOf(39);
                if (pos >= 0) {
                    temp = StringUtils.substringFrom(temp, pos + 1);
                    pos = temp.indexOf(59);
                }
            }
        }
        if (!sendCommand("13", xml, 1)) {
            disconnect();
            return -1;
        }
        if (!waitForAnswer()) {
            disconnect();
            return -2;
        }
        if (!lastAnswerCode.equals("15")) {
            restart();
            return -3;
        }
        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.left(rcvS, 5).equals("NOTOK")) {
            errorMessage = StringUtils.substringFrom(rcvS, 5);
            restart();
            return 1;
        }
        if (!StringUtils.left(rcvS, 2).equals("OK")) {
            restart();
            return -4;
        }
        rcvS = StringUtils.substringFrom(rcvS, 2);
        rowCount = StringUtils.parseIntSafe(rcvS);
        if (rowCount < 0) {
            rowCount = -1;
            restart();
            return -4;
        }
        resultRows = new String[0];
        if (!waitForAnswer()) {
            disconnect();
            return -5;
        }
        int rowNum = 0, answerCount = 0;
        do {
            if (!lastAnswerCode.equals("14") && !lastAnswerCode.equals("17")) {
                restart();
                return -6;
            }
            if (lastAnswerCode.equals("17")) {
                int storedRows = Math.max(0, Math.min(rowNum - 1, rowCount));
                if (resultRows.length != storedRows) {
                    resultRows = Arrays.copyOf(resultRows, storedRows);
                }
                rowCount = storedRows;
                firstRow();
                restart();
                return result;
            }
            if (rowNum < rowCount + 1) {
                if (rowNum == 0) {
                    lastResult = StringUtils.utf8DecodeLength(buffer, receivedLength);
                } else {
                    if (rowNum > resultRows.length) {
                        int newLength = Math.min(rowCount, Math.max(16, resultRows.length * 2));
                        if (newLength < rowNum) newLength = rowNum;
                        resultRows = Arrays.copyOf(resultRows, newLength);
                    }
                    resultRows[rowNum - 1] = StringUtils.utf8DecodeLength(buffer, receivedLength);
                }
            }
            if (++answerCount > 500) {
                answerCount = 0;
            }
            ++rowNum;
        } while (waitForAnswer());
        disconnect();
        return -5;
    }

    int hdcInit() {
        if (!sendCommand("62", "0", 1)) {
            disconnect();
            return -1;
        }
        if (!sendCommand("90", "", 1)) {
            disconnect();
            return -2;
        }
        StringUtils.sleepQuietly(500);
        disconnect();
        return 0;
    }

    int hdcOpen(String deviceName, StringHolder errorOut) {
        if (!sendCommand("62", "1" + '\b' + deviceName, 1)) {
            disconnect();
            errorOut.value = "Error sending HDC connection request!";
            return 51;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC connection request answer or timeout occurred!";
            return 52;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC connection request!";
            return 53;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (errorMessage.equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 54;
    }

    int hdcFinishDocument(StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "2", 1)) {
            disconnect();
            errorOut.value = "Error sending HDC FinishDocument request!";
            return 61;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC FinishDocument request answer or timeout occurred!";
            return 62;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC FinishDocument request!";
            return 63;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 64;
    }

    int hdcGetDeviceCaps(IntHolder devWidthMmOut, IntHolder devHeightMmOut, IntHolder dpiXOut, IntHolder dpiYOut, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "3", 1)) {
            disconnect();
            errorOut.value = "Error sending HDC GetDeviceCaps request!";
            return 71;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC GetDeviceCaps request answer or timeout occurred!";
            return 72;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC GetDeviceCaps request!";
            return 73;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            devWidthMmOut.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(errorMessage, 1, '\b'));
            devHeightMmOut.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(errorMessage, 2, '\b'));
            dpiXOut.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(errorMessage, 3, '\b'));
            dpiYOut.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(errorMessage, 4, '\b'));
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 74;
    }

    int hdcNewPage(StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "4", 1)) {
            disconnect();
            errorOut.value = "Error sending HDC NewPage request!";
            return 81;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC NewPage request answer or timeout occurred!";
            return 82;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC NewPage request!";
            return 83;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 84;
    }

    int hdcSetFont(double fontSizePt, boolean bold, boolean italic, boolean underline, String fontFamily, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "5" + lastMsg + StringUtils.formatNumber(fontSizePt, 12, 3) + lastMsg + StringUtils.boolToFlag(bold)
                + lastMsg + StringUtils.boolToFlag(italic)
                + lastMsg + StringUtils.boolToFlag(underline)
                + lastMsg + fontFamily, 1)) {
            disconnect();
            errorOut.value = "Error sending HDC SetFont request!";
            return 91;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC SetFont request answer or timeout occurred!";
            return 92;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC SetFont request!";
            return 93;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 94;
    }

    int hdcSetFontFace(String fontFamily, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "6" + lastMsg + fontFamily, 1)) {
            disconnect();
            errorOut.value = "Error sending HDC SetFont request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC SetFont request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC SetFont request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcFrameRect(CacheSlot rect, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "7" + lastMsg + StringUtils.intToString(rect.left) + lastMsg + StringUtils.intToString(rect.top)
                + lastMsg + StringUtils.intToString(rect.right)
                + lastMsg + StringUtils.intToString(rect.bottom), 1)) {
            disconnect();
            errorOut.value = "Error sending HDC FramRect request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC FramRect request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC FramRect request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcEllipse(CacheSlot rect, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "8" + lastMsg + StringUtils.intToString(rect.left) + lastMsg + StringUtils.intToString(rect.top)
                + lastMsg + StringUtils.intToString(rect.right)
                + lastMsg + StringUtils.intToString(rect.bottom), 1)) {
            disconnect();
            errorOut.value = "Error sending HDC Ellipse request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC Ellipse request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC Ellipse request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcDrawLine(int x1, int y1, int x2, int y2, int penWidth, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "9" + lastMsg + StringUtils.intToString(x1) + lastMsg + StringUtils.intToString(y1)
                + lastMsg + StringUtils.intToString(x2)
                + lastMsg + StringUtils.intToString(y2)
                + lastMsg + StringUtils.intToString(penWidth), 1)) {
            disconnect();
            errorOut.value = "Error sending HDC DrawLine request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC DrawLine request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC DrawLine request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcGetTextHeight(String text, int maxWidth, IntHolder heightOut, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62", "10" + lastMsg + text + lastMsg + StringUtils.intToString(maxWidth), 1)) {
            disconnect();
            errorOut.value = "Error sending HDC GetTextHeight request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC GetTextHeight request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC GetTextHeight request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            heightOut.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(errorMessage, 1, '\b'));
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcDrawText(String text, CacheSlot rect, long flags, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        if (!sendCommand("62",
                "11" + lastMsg + text + lastMsg + StringUtils.intToString(rect.left) + lastMsg + StringUtils.intToString(rect.top)
                + lastMsg + StringUtils.intToString(rect.right)
                + lastMsg + StringUtils.intToString(rect.bottom)
                + lastMsg + StringUtils.longToString(flags), 1)) {
            disconnect();
            errorOut.value = "Error sending HDC DrawText request!";
            return 101;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC DrawText request answer or timeout occurred!";
            return 102;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC DrawText request!";
            return 103;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 104;
    }

    int hdcDrawImage(String filename, int x, int y, int width, int height, StringHolder errorOut) {
        String lastMsg = String.valueOf('\b');
        int retryCount = retries;
        int result = -1;
        errorOut.value = "";
        while (retryCount >= 0) {
            if (!sendCommand("62", "12" + lastMsg + filename + lastMsg
                    + StringUtils.longToString(StringUtils.fileLength(filename))
                    + lastMsg + StringUtils.longToString((long) x)
                    + lastMsg + StringUtils.longToString((long) y)
                    + lastMsg + StringUtils.longToString((long) width)
                    + lastMsg + StringUtils.longToString((long) height), 1)) {
                disconnect();
                errorOut.value = "Error sending HDC DrawImage request!";
                return 101;
            }
            result = sendImageFile(filename, errorOut);
            --retryCount;
            if (result >= 0) {
                if (result > 0) {
                    disconnect();
                    errorOut.value = "Error sending HDC DrawImage request!\r\n" + errorOut.value;
                    return 102;
                } else {
                    break;
                }
            }
        }
        if (result != 0) {
            disconnect();
            errorOut.value = "Error sending HDC DrawImage request!\r\n" + errorOut.value;
            return 103;
        }
        errorOut.value = "";
        if (!waitForAnswer()) {
            disconnect();
            errorOut.value = "Error receiving HDC DrawImage request answer or timeout occurred!";
            return 104;
        }
        if (!lastAnswerCode.equals("63")) {
            errorOut.value = "Invalid answer received to HDC DrawImage request!";
            return 105;
        }
        errorMessage = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (StringUtils.getFieldByChar(errorMessage, 0, '\b').equals("OK")) {
            return 0;
        }
        errorOut.value = StringUtils.getFieldByChar(errorMessage, 1, '\b');
        return 106;
    }

    int sendImageFile(String inputFilename, StringHolder errorOut) {
        startPolling();
        errorOut.value = StringUtils.compressFile(2, inputFilename, String.valueOf(inputFilename) + ".LZM");
        if (!errorOut.value.equals("")) {
            stopPolling();
            sendCommand("97", "", 0);
            File file = new File(String.valueOf(inputFilename) + ".LZM");
            file.delete();
            return 211;
        }
        stopPolling();
        StringUtils.fileLength(String.valueOf(inputFilename) + ".LZM");
        FileInputStream fis;
        try {
            fis = new FileInputStream(String.valueOf(inputFilename) + ".LZM");
        } catch (Exception err) {
            errorOut.value = "Error opening image file to send to server!\r\n" + err.toString();
            File file = new File(String.valueOf(inputFilename) + ".LZM");
            file.delete();
            return 201;
        }
        // Send the file in blocks of 1000 bytes
        byte[] byteBuf = new byte[1000];
        int blocks;
        try {
            int count = fis.read(byteBuf, 0, 1000);
            blocks = 0;
            long bytesSent = 0;
            while (count > 0) {
                if (!sendPacket("04", byteBuf, count, retries)) {
                    sendCommand("97", "", 0);
                    fis.close();
                    errorOut.value = "Error sending image file to server!";
                    File file = new File(String.valueOf(inputFilename) + ".LZM");
                    file.delete();
                    return 204;
                }
                bytesSent += count;
                ++blocks;
                count = fis.read(byteBuf, 0, 1000);
                StringUtils.sleepQuietly(chunkDelay * 10);
            }
            fis.close();
        } catch (Exception err) {
            errorOut.value = "Error reading image file to send to server!\r\n" + err.toString();
            try {
                fis.close();
            } catch (Exception err2) {
            }
            File file = new File(String.valueOf(inputFilename) + ".LZM");
            file.delete();
            return 211;
        }
        File file = new File(String.valueOf(inputFilename) + ".LZM");
        file.delete();
        if (!sendCommand("05", StringUtils.intToString(blocks), 1)) {
            sendCommand("97", "", 0);
            errorOut.value = "Error sending image file to server!";
            return 205;
        }
        if (!waitForAnswer()) {
            sendCommand("97", "", 0);
            errorOut.value = "Error sending image file to server!";
            return 206;
        }
        if (lastAnswerCode.equals("37")) {
            errorOut.value = "Error sending image file to server!\r\n" + StringUtils.utf8DecodeLength(buffer, receivedLength);
            sendCommand("97", "", 0);
            return 207;
        }
        if (!lastAnswerCode.equals("06")) {
            sendCommand("97", "", 0);
            errorOut.value = "Error sending image file to server!\r\nDidn't receive confirmation!";
            return 208;
        }
        String rcvS = StringUtils.utf8DecodeLength(buffer, receivedLength);
        rcvS = StringUtils.left(rcvS, receivedLength);
        if (rcvS.equals("OK")) {
            return 0;
        }
        sendCommand("97", "", 0);
        errorOut.value = "Error sending image file to server!";
        return -1;
    }

    int sendOdbcConnect(String dsn, String user, String pass, boolean isPass, boolean isSql) {
        String odbcCommand = dsn + "|" + user + "|" + StringUtils.encryptText(pass, PrinterClient.key, true) + "|";
        odbcCommand += isPass ? "1" : "0";
        odbcCommand += "|";
        odbcCommand += isSql ? "1" : "0";
        if (!sendCommand("18", odbcCommand, 1)) {
            disconnect();
            errorMessage = "Error sending ODBC connection request!";
            return 51;
        }
        if (!waitForAnswer()) {
            disconnect();
            errorMessage = "Error receiving ODBC connection request answer or timeout occurred!";
            return 52;
        }
        if (!lastAnswerCode.equals("12")) {
            errorMessage = "Invalid answer received to ODBC connection request!";
            return 53;
        }
        String response = StringUtils.utf8DecodeLength(buffer, receivedLength);
        if (response.equals("OK")) {
            return 0;
        }
        if (StringUtils.left(response, 5).equals("NOTOK")) {
            errorMessage = StringUtils.substringFrom(response, 5);
            return 54;
        }
        return 55;
    }

    int identify(int retryCount, boolean isBt) {

        int result = 0;

        if (openSocket(isBt) == false) {
            if (retryCount > 0) {
                StringUtils.sleepQuietly(250);
                return identify(retryCount - 1, isBt);
            }
            return 14;
        }
        char tab = '\b';
        String idRequest = String.valueOf(tab) + "2" + tab + clientId + tab + StringUtils.longToString((long) code) + tab
                + token + tab + userName + tab + generateKey(identity) + tab + "2";
        if (encrypted == false) {
            if (sendCommand("01", idRequest, 0) == false) {
                closeSockets();
                if (retryCount > 0) {
                    StringUtils.sleepQuietly(250);
                    return identify(retryCount - 1, isBt);
                }
                errorMessage = "Unable to send identification!";
                return 5;
            }
        } else {
            String rcvS = StringUtils.substringFrom(idRequest, 3);
            byte[] rcvB = StringUtils.stringToBytes(rcvS);
            ByteWrapper buf = new ByteWrapper(null);
            IntHolder retSize = new IntHolder(0);
            StringUtils.nativeEncrypt(identity, rcvB, rcvB.length, buf, retSize, false, true);
            byte[] array = new byte[retSize.value + 3];
            array[0] = 8;
            array[1] = 51;
            array[2] = 8;
            System.arraycopy(buf.bytes, 0, array, 3, retSize.value);
            encrypted = false;
            boolean bl = sendPacket("01", array, retSize.value + 3, retries);
            if (bl == false) {
                closeSockets();
                encrypted = true;
                if (retryCount > 0) {
                    StringUtils.sleepQuietly(250);
                    return identify(retryCount - 1, isBt);
                }
                errorMessage = "Unable to send identification!";
                return 5;
            }
            encrypted = true;
            encryptKey = identity;
            decryptKey = identity;
        }

        if (!waitForAnswer()) {
            closeSockets();
            if (retryCount > 0) {
                StringUtils.sleepQuietly(250);
                return identify(retryCount - 1, isBt);
            }
            errorMessage = "Didn't receive answer to identification request!";
            return 6;
        }
        if (!lastAnswerCode.equals("02")) {
            closeSockets();
            if (retryCount > 0) {
                StringUtils.sleepQuietly(250);
                return identify(retryCount - 1, isBt);
            }
            errorMessage = "Invalid answer received to identification request!";
            return 7;
        }
        final String rcvS = StringUtils.bytesToChars(buffer, receivedLength);

        if (!StringUtils.left(rcvS, 2).equals("OK")) {
            closeSockets();
            String errmsg = StringUtils.left(rcvS, 5);
            if (errmsg.compareToIgnoreCase("NOTOK") == 0) {
                errmsg = StringUtils.substringFrom(rcvS, 5);
            } else {
                errmsg = rcvS;
            }
            errorMessage = "Identification process failed!\r\n";
            errorMessage += errmsg;
            return 8;
        }

        if (encrypted) {
            String temp = StringUtils.substringFrom(rcvS, 2);
            encryptKey = StringUtils.right(identity, 16) + StringUtils.right(temp, 16);
            decryptKey = StringUtils.left(identity, 16) + StringUtils.left(temp, 16);
        }

        return result;
    }

    boolean sendCommand(String commandCode, String data, int encodingMode) {
        lock.lock();
        boolean result;
        if (encodingMode == 1) {
            byte[] bytes = StringUtils.utf8Bytes(data);
            result = sendPacket(commandCode, bytes, bytes.length, retries);
        } else {
            result = sendPacket(commandCode, StringUtils.stringToBytes(data), data.length(), retries);
        }
        lock.unlock();
        if (!result) {
            sessionOpen = false;
        }
        return result;
    }

    boolean sendPacket(String commandCode, byte[] data, int length, int retryCount) {
        if (encrypted && length > 0) {
            ByteWrapper buf = new ByteWrapper(null);
            IntHolder retSize = new IntHolder(0);
            StringUtils.nativeEncrypt(encryptKey, data, length, buf, retSize, false, true);
            data = buf.bytes;
            length = retSize.value;
        }
        if (connectionType != 3 && connectionType != 4) {
            return false;
        }
        // Frame: 0x16, 2-char code, length field, data, 0x17
        int lengthFieldSize;
        byte[] packet;
        if (length < 10000) {
            lengthFieldSize = 4;
            packet = new byte[length + 7 + 1];
            packet[0] = 22;
            StringUtils.copyStringToBytes(commandCode, 2, packet, 1);
            StringUtils.copyStringToBytes(StringUtils.padNumberInt(length, 4), 4, packet, 3);
        } else {
            lengthFieldSize = 10;
            packet = new byte[length + 13 + 1];
            packet[0] = 22;
            StringUtils.copyStringToBytes(commandCode, 2, packet, 1);
            packet[3] = 5;
            StringUtils.copyStringToBytes(StringUtils.padNumberInt(length, 9), 9, packet, 4);
        }
        if (length > 0) {
            System.arraycopy(data, 0, packet, lengthFieldSize + 3, length);
        }
        packet[lengthFieldSize + 3 + length] = 23;
        lengthFieldSize += 3;
        return writeBytes(packet, lengthFieldSize + length + 1);
    }

    boolean waitForAnswer() {

        if (connectionType != 3 && connectionType != 4) {
            return false;
        }

        boolean result;
        int receivedLengthTemp;

        while (true) {

            result = waitForByte((byte) 22);
            if (result == false) return false;

            result = readBytes(2, shortBuf, 0);
            if (result == false) return false;

            lastAnswerCode = StringUtils.bytesToChars(shortBuf, 2);

            if (shortBuf[0] == 0) return false;

            result = readBytes(1, answerHeader, 0);
            if (result == false) return false;

            String receivedLengthS;

            if (answerHeader[0] == 5) {

                result = readBytes(9, answerHeader, 0);
                if (result == false) return false;

                receivedLengthS = StringUtils.bytesToChars(answerHeader, 9);
            } else {

                result = readBytes(3, answerHeader, 1);
                if (result == false) return false;

                receivedLengthS = StringUtils.bytesToChars(answerHeader, 4);
            }

            if (answerHeader[0] == 0) return false;

            receivedLength = StringUtils.parseIntSafe(receivedLengthS);
            receivedLengthTemp = receivedLength;
            if (receivedLengthTemp > 0) {

                int totalReceived = 0;
                while (totalReceived < receivedLengthTemp) {
                    int chunk = Math.min(receivedLengthTemp - totalReceived, bufferSize);
                    ensureBuffer(totalReceived + chunk);

                    result = readBytes(chunk, buffer, totalReceived);

                    if (result == false) return false;
                    totalReceived += chunk;
                }

            } else {
                receivedLength = 0;
                buffer[0] = 0;
            }

            result = waitForByte((byte) 23);
            if (result == false) return false;

            if (lastAnswerCode.equals("99")) {

                // Answer code 99: wait some time and read again
                StringUtils.sleepQuietly(timeoutSeconds * 100);
                continue;
            }

            if (lastAnswerCode.equals("96")) {

                continue;
            }

            if (encrypted) decompressBuffer();

            return true;
        }
    }

    void ensureBuffer(int len) {
        int requiredLen = len + 100;
        if (requiredLen <= bufferSize) return;
        bufferSize = requiredLen;
        buffer = Arrays.copyOf(buffer, bufferSize);
    }

    void decompressBuffer() {

        if (receivedLength == 0) return;

        ByteWrapper buf = new ByteWrapper(null);
        IntHolder retSize = new IntHolder(0);

        StringUtils.nativeDecrypt(decryptKey, buffer, receivedLength, buf, retSize, false, true);

        System.arraycopy(buf.bytes, 0, buffer, 0, retSize.value);

        receivedLength = retSize.value;
        buffer[receivedLength] = 0;
    }

    boolean writeBytes(byte[] buf, int len) {
        try {
            outputStream.write(buf, 0, len);
        } catch (Exception err) {
            errorMessage = "Error writing to socket!\r\n";
            errorMessage += err.getMessage();
            return false;
        }
        return true;
    }

    boolean waitForByte(byte bt) {

        boolean result;
        byte[] byteBuf = new byte[1];

        while (true) {
            result = readOneByte(byteBuf);
            if (result == false) return false;
            if (byteBuf[0] == bt) return true;
        }
    }

    boolean readBytes(int count, byte[] buf, int pos) {
        int totalRead = 0;
        int bytesRead;
        try {
            bytesRead = inputStream.read(buf, 0 + pos, count);
        } catch (Exception err) {
            bytesRead = 0;
        }
        if (bytesRead < 0) bytesRead = 0;
        totalRead += bytesRead;
        while (totalRead < count) {
            try {
                bytesRead = inputStream.read(buf, totalRead + pos, count - totalRead);
            } catch (Exception err) {
                bytesRead = 0;
            }
            if (bytesRead < 0) bytesRead = 0;
            // Stop when a read brings no more data
            if (totalRead == (totalRead += bytesRead)) break;
        }
        return totalRead == count;
    }

    boolean readOneByte(byte[] buf) {

        try {
            final int len = inputStream.read(buf, 0, 1);
            if (len == 1) return true;
        } catch (IOException err) {
        }

        return false;
    }

    boolean openSocket(boolean isBluetooth) {

        if (isBluetooth) { // Bluetooth

            BluetoothAdapter adapter = CDadosCarregados.bluetoothAdapter;

            if (adapter == null) {
                errorMessage = "Error retrieving Bluetooth Adapter instance!";
                return false;
            }

            if (adapter.isEnabled() == false) {
                errorMessage = "Bluetooth Adapter is disabled!";
                return false;
            }

            String macS = host.toUpperCase().replace('-', ':').toUpperCase().trim();

            if (BluetoothAdapter.checkBluetoothAddress(macS) == false) {
                errorMessage = "Invalid Bluetooth MAC address!";
                return false;
            }

            BluetoothDevice device = adapter.getRemoteDevice(macS);

            if (device == null) {
                errorMessage = "Error connecting to Bluetooth device!";
                return false;
            }

            StringHolder errorShared = new StringHolder("");
            BluetoothSocket btSocket = StringUtils.connectBluetooth(adapter, device, CDadosCarregados.bluetoothUuid, errorShared);

            if (btSocket == null) {
                errorMessage = "Error connecting to Bluetooth device!\r\n" + errorShared.value;
                return false;
            }

            bluetoothSocket = btSocket;

            try {
                outputStream = bluetoothSocket.getOutputStream();
            } catch (IOException err) {
                errorMessage = "Unable to retrieve socket Output Stream!\r\n";
                errorMessage += err.getMessage();
                closeSockets();
                return false;
            }

            try {
                inputStream = bluetoothSocket.getInputStream();
            } catch (IOException err) {
                try {
                    outputStream.close();
                } catch (IOException err2) {
                }
                errorMessage = "Unable to retrieve socket Input Stream!\r\n";
                errorMessage += err.getMessage();
                closeSockets();
                return false;
            }
        } else { // TCP/IP

            boolean isDottedDecimal = false;
            final byte[] ipBytes = new byte[4];
            final int dotIndex1 = host.indexOf('.');
            int dotIndex2, dotIndex3;
            if (dotIndex1 > 0) {
                String temp = StringUtils.left(host, dotIndex1);
                if (temp.equals("") == false && StringUtils.isDigits(temp, temp.length())) {
                    if (StringUtils.parseIntSafe(temp) >= 0 && StringUtils.parseIntSafe(temp) <= 255) {
                        ipBytes[0] = (byte) StringUtils.parseIntSafe(temp);
                        dotIndex2 = host.indexOf('.', dotIndex1 + 1);
                        if (dotIndex2 > 0) {
                            temp = StringUtils.mid(host, dotIndex1 + 1, dotIndex2 - dotIndex1 - 1);
                            if (temp.equals("") == false && StringUtils.isDigits(temp, temp.length())) {
                                if (StringUtils.parseIntSafe(temp) >= 0 && StringUtils.parseIntSafe(temp) <= 255) {
                                    ipBytes[1] = (byte) StringUtils.parseIntSafe(temp);
                                    dotIndex3 = host.indexOf('.', dotIndex2 + 1);
                                    if (dotIndex3 > 0) {
                                        temp = StringUtils.mid(host, dotIndex2 + 1, dotIndex3 - dotIndex2 - 1);
                                        if (temp.equals("") == false && StringUtils.isDigits(temp, temp.length())) {
                                            if (StringUtils.parseIntSafe(temp) >= 0 && StringUtils.parseIntSafe(temp) <= 255) {
                                                ipBytes[2] = (byte) StringUtils.parseIntSafe(temp);
                                                temp = StringUtils.substringFrom(host, dotIndex3 + 1);
                                                if (temp.equals("") == false && StringUtils.isDigits(temp, temp.length())) {
                                                    if (StringUtils.parseIntSafe(temp) >= 0 && StringUtils.parseIntSafe(temp) <= 255) {
                                                        ipBytes[3] = (byte) StringUtils.parseIntSafe(temp);
                                                        isDottedDecimal = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            final InetSocketAddress socketAddress;
            if (isDottedDecimal) {
                try {
                    socketAddress = new InetSocketAddress(InetAddress.getByAddress(ipBytes), port);
                } catch (final UnknownHostException err) {
                    errorMessage = "Unable to connect to host!\r\n";
                    errorMessage += err.getMessage();
                    return false;
                }
            } else {
                try {
                    socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);
                } catch (final UnknownHostException err) {
                    errorMessage = "Unable to connect to host!\r\n";
                    errorMessage += err.getMessage();
                    return false;
                }
            }
            socket = new Socket();
            try {
                socket.connect(socketAddress, timeoutSeconds * 1000);
            } catch (final IOException err) {
                errorMessage = "Unable to connect to host!\r\n";
                errorMessage += err.getMessage();
                socket = null;
                return false;
            }
            try {
                socket.setSoLinger(true, timeoutSeconds);
                socket.setSoTimeout(timeoutSeconds * 1000);
            } catch (final SocketException err) {
                errorMessage = "Unable to set socket timeout!\r\n";
                errorMessage += err.getMessage();
                closeSockets();
                return false;
            }
            try {
                outputStream = socket.getOutputStream();
            } catch (final IOException err) {
                errorMessage = "Unable to retrieve socket Output Stream!\r\n";
                errorMessage += err.getMessage();
                closeSockets();
                return false;
            }
            try {
                inputStream = socket.getInputStream();
            } catch (final IOException err) {
                try {
                    outputStream.close();
                } catch (IOException err2) {
                }
                errorMessage = "Unable to retrieve socket Input Stream!\r\n";
                errorMessage += err.getMessage();
                closeSockets();
                return false;
            }
        }

        return true;
    }

    boolean closeSockets() {
        if (socket != null || bluetoothSocket != null) {
            try {
                outputStream.close();
            } catch (Exception err) {
            }
            try {
                inputStream.close();
            } catch (Exception err) {
            }
            try {
                socket.shutdownInput();
            } catch (Exception err) {
            }
            try {
                socket.shutdownOutput();
            } catch (Exception err) {
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception err) {
                }
                socket = null;
            }
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (Exception err) {
                }
                bluetoothSocket = null;
            }
        }

        return true;
    }

    void keepAliveLoop(PrinterClient theClient) {
        boolean doneFlag = false;
        for (int counter = 0; counter < 1000; ++counter) {
            if (theClient.idle) {
                theClient.pollActive = false;
                return;
            }
            StringUtils.sleepQuietly(theClient.timeoutSeconds * 1000 / 4000);
        }
        while (true) {
            if (!theClient.ping()) {
                theClient.pollActive = false;
                theClient.disconnect();
                break;
            }
            for (int secondsCount = 0; secondsCount < 10; ++secondsCount) {
                if (theClient.idle) {
                    doneFlag = true;
                    break;
                }
                StringUtils.sleepQuietly(theClient.timeoutSeconds * 1000 / 40);
            }
            if (doneFlag) break;
        }
        theClient.pollActive = false;
    }

    boolean startPolling() {
        idle = false;
        pollActive = true;
        final Thread thr = new Thread(new ThreadTask(this, this));
        thr.start();
        try {
            thr.setPriority(thr.getPriority() + 1);
        } catch (IllegalArgumentException err) {
        }
        return true;
    }

    boolean stopPolling() {
        idle = true;
        boolean waitFlag = true;
        for (int timerCount = 0; timerCount < 4000; ++timerCount) {
            StringUtils.sleepQuietly(timeoutSeconds * 1000 / 3000);
            if (!pollActive) break;
            if (timerCount == 3999) {
                waitFlag = false;
                break;
            }
        }
        return waitFlag;
    }

    void disconnect() {
        stopPolling();
        if (connectionType == CONNECTION_TCPIP || connectionType == CONNECTION_BT) closeSockets();
        sessionOpen = false;
    }
}
