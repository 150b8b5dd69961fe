package com.milerel.kclientlibv36;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceConnection {

    public static String encodingKey = "";

    int        connectionType;
    int        port;
    String     address;
    String     password;
    int        timeoutSeconds;
    int        maxRetries;
    int        pollDelay;
    String     rootPath;
    String     workPath;
    String     edition;
    int        productCode;
    String     clientName;
    String     clientId;
    String     encryptionKey;
    boolean    encrypted;
    int        baseTimeout;
    int        heartbeatInterval;
    String     deviceId;
    int        protocolVersion;
    int        protocolRevision;
    String     serverName;
    boolean    verbose;
    boolean    isDemo;
    char       padChar;
    char       fillChar;
    int        bufferSize;
    byte[]     dataBuffer;
    boolean    busy;

    public String      statusMessage  = "";
    String             errorDetail    = "";
    String             responseCode;
    int                dataLength;
    byte[]             headerBuffer   = new byte[2];
    byte[]             frameHeader    = new byte[10];

    Socket             socket;
    BluetoothSocket    bluetoothSocket;
    OutputStream       outputStream;
    InputStream        inputStream;

    ReentrantLock      lock;
    volatile boolean   keepAliveStop;
    volatile boolean   keepAliveActive;
    String             sessionKey;
    String             sessionToken;
    SyncEngine         callback;

    public DeviceConnection(SyncEngine callback, int connectionType, int port, String address, String password,
                            int timeoutSeconds, int maxRetries, int pollDelay, int heartbeatInterval,
                            String deviceId, int protocolVersion, int protocolRevision, String serverName,
                            String rootPath, String workPath, String edition, int productCode,
                            String clientName, String clientId, String baseTimeout, boolean verbose,
                            String encryptionKey, boolean encrypted) {

        this.callback         = callback;
        this.connectionType   = connectionType;
        this.port             = port;
        this.address          = address;
        this.password         = password;
        this.timeoutSeconds   = timeoutSeconds;
        this.maxRetries       = maxRetries;
        this.pollDelay        = pollDelay;
        this.rootPath         = rootPath;
        this.workPath         = workPath;
        this.edition          = edition;
        this.productCode      = productCode;
        this.clientName       = clientName;
        this.clientId         = clientId;
        this.encryptionKey    = encryptionKey;
        this.encrypted        = encrypted;
        this.baseTimeout      = timeoutSeconds;
        this.heartbeatInterval= heartbeatInterval;
        this.deviceId         = deviceId;
        this.protocolVersion  = protocolVersion;
        this.protocolRevision = protocolRevision;
        this.serverName       = serverName;
        this.verbose          = verbose;

        if (this.edition.equals("DEMO"))
            this.isDemo = true;
        else
            this.isDemo = false;

        this.padChar        = '0';
        this.fillChar       = '0';
        this.bufferSize     = 10000;
        this.dataBuffer     = new byte[this.bufferSize];
        this.busy           = false;
        this.lock           = new ReentrantLock();
        this.keepAliveStop  = true;
        this.keepAliveActive= false;

        if (this.rootPath.endsWith("/"))
            this.rootPath = StringUtils.left(this.rootPath, this.rootPath.length() - 1);
        if (this.workPath.endsWith("/"))
            this.workPath = StringUtils.left(this.workPath, this.workPath.length() - 1);
    }

    String getMessage(int code) {

        return (code < 60 && code >= 0) ? CDadosCarregados.statusMessages[code] : "";
    }

    void reportStatus(int level, String message, boolean setStatusMessage) {

        if (this.callback != null) {
            this.callback.showStatusLine(level, message);
        }
        if (setStatusMessage) {
            this.statusMessage = message;
        }
    }

    void reportProgress(int percent) {

        if (this.callback != null) {
            this.callback.notifyStatus(percent);
        }
    }

    String buildSignature(String encKey) {

        StringHolder cdt = new StringHolder("");
        StringHolder ctm = new StringHolder("");
        StringUtils.currentDateTime(cdt, ctm);

        String rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        String seed = "" + StringUtils.right(rs0, 1);

        rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        seed = seed + StringUtils.right(rs0, 1);

        rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        seed = seed + StringUtils.right(rs0, 1);

        rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        seed = seed + StringUtils.right(rs0, 1);

        rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        seed = seed + StringUtils.right(rs0, 1);

        rs0 = StringUtils.longToString(StringUtils.randomLong(0L, 1000L));
        seed = (seed + StringUtils.right(rs0, 1)).replace('0', '9');

        String signature = "";
        for (int si = 0; si < encKey.length(); si++) {
            int sv = (int)seed.charAt(si % 6) * (int)encKey.charAt(si);
            signature = signature + StringUtils.intToString(sv);
        }

        return seed + signature;
    }

    int connect() {

        int errorCode = 1;

        if (connectionType == 3) {
            errorCode = handshake(false);
        }
        else if (connectionType == 4) {
            errorCode = handshake(true);
        }

        return errorCode;
    }

    int handshake(boolean isBluetooth) {

        int result;

        if (isBluetooth) {
            reportStatus(1, getMessage(47), false);
            reportStatus(2, getMessage(19), false);
        }
        else {
            reportStatus(1, getMessage(18), false);
            reportStatus(2, getMessage(19) + StringUtils.intToString(this.port), false);
        }

        boolean connected = openConnection(isBluetooth);

        int retry = 0;
        while (retry < this.maxRetries && !connected) {
            StringUtils.sleepQuietly(3000);
            connected = openConnection(isBluetooth);
            retry++;
        }

        if (connected) {
            String sep = String.valueOf('\b');
            String sig = buildSignature(this.encryptionKey);
            String payload = sep + "2" + sep + this.edition + sep +
                             StringUtils.intToString(this.productCode) + sep + this.clientId +
                             sep + this.clientName + sep + sig + sep + "2";

            if (isBluetooth) {
                reportStatus(2, getMessage(20), false);
            }
            else {
                reportStatus(2, getMessage(20) + StringUtils.intToString(this.port), false);
            }

            if (!this.encrypted) {
                if (!sendCommand("01", payload)) {
                    closeSockets();
                    reportStatus(2, getMessage(3), true);
                    result = 5;
                    return result;
                }
            }
            else {
                byte[] encInput = StringUtils.stringToBytes(StringUtils.substringFrom(payload, 3));
                ByteWrapper encOutput = new ByteWrapper(null);
                IntHolder encLen = new IntHolder(0);
                StringUtils.nativeEncrypt(this.encryptionKey, encInput, encInput.length,
                                          encOutput, encLen, false, true);
                byte[] wrapped = new byte[encLen.value + 3];
                wrapped[0] = (byte)8;
                wrapped[1] = (byte)51;
                wrapped[2] = (byte)8;
                System.arraycopy(encOutput.bytes, 0, wrapped, 3, encLen.value);
                // the login frame itself goes out without the session encryption
                this.encrypted   = false;
                boolean sent     = sendPacket("01", wrapped, encLen.value + 3, this.maxRetries);
                this.encrypted   = true;

                if (!sent) {
                    closeSockets();
                    reportStatus(2, getMessage(3), true);
                    result = 5;
                    return result;
                }

                this.sessionKey  = this.encryptionKey;
                this.sessionToken= this.encryptionKey;
            }

            if (!receivePacket()) {
                closeSockets();
                reportStatus(2, getMessage(4), true);
                result = 6;
            }
            else if (!this.responseCode.equals("02")) {
                closeSockets();
                reportStatus(2, getMessage(5), true);
                result = 7;
            }
            else {
                String response = StringUtils.bytesToChars(this.dataBuffer, this.dataLength);
                if (StringUtils.left(response, 2).equals("OK")) {
                    if (this.encrypted) {
                        String suffix = StringUtils.substringFrom(response, 2);
                        this.sessionKey   = StringUtils.right(this.encryptionKey, 16) +
                                             StringUtils.right(suffix, 16);
                        this.sessionToken = StringUtils.left(this.encryptionKey, 16) +
                                             StringUtils.left(suffix, 16);
                    }
                    reportStatus(2, getMessage(6), false);
                    result = 0;
                }
                else {
                    closeSockets();
                    reportStatus(2, getMessage(7), true);
                    result = 8;
                }
            }
        }
        else {
            reportStatus(1, getMessage(21), false);
            if (isBluetooth) {
                reportStatus(2, getMessage(22) + this.address, true);
            }
            else {
                reportStatus(2, getMessage(22) + this.address + ":" +
                             StringUtils.longToString(this.port), true);
            }
            result = 14;
        }

        return result;
    }

    void releaseSession() {

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }
        if (this.connectionType == 3 || this.connectionType == 4) {
            closeSockets();
        }
    }

    int endSession() {

        int result;

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (!sendCommand("98", "")) {
            reportStatus(2, getMessage(32), true);
            result = 19;
        }
        else {
            boolean ackReceived = receivePacket();
            if (!ackReceived) {
                reportStatus(2, getMessage(33), true);
                sendCommand("97", "");
            }
            else if (!this.responseCode.equals("98")) {
                reportStatus(2, getMessage(33), true);
                sendCommand("97", "");
            }
            else {
                reportStatus(1, getMessage(34), false);
                reportStatus(2, "", false);
                StringUtils.sleepQuietly(500);
                result = 0;
                return result;
            }
            result = 20;
        }

        return result;
    }

    int sendDirectory(int mode) {

        String fileName;
        String fileType;
        String tempPath;
        int    result;

        tempPath = StringUtils.toForwardSlashes(this.workPath + "\\Temp");
        File dirObj = new File(tempPath);
        dirObj.mkdir();
        result = 0;
        boolean sending = true;

        do {
            reportStatus(1, getMessage(23), false);
            if (mode == -1) fileName = "";
            else fileName = findFileByPattern(StringUtils.toForwardSlashes(this.workPath), "*.*");

            if (fileName.equals("")) {
                reportStatus(1, getMessage(24), false);
                reportStatus(2, "", false);

                if (!sendCommand("07", StringUtils.longToString((long)mode))) {
                    reportStatus(2, getMessage(25), true);
                    result = 15;
                }
                sending = false;
            }
            else {
                reportStatus(2, fileName, false);
                String fileNameUpper = fileName.trim().toUpperCase();
                fileType = "R";
                if (fileNameUpper.equals("TRF_B_A.TXT")) {
                    fileType = "A";
                }
                else if (StringUtils.right(fileNameUpper, 3).equalsIgnoreCase("KDF")) {
                    fileType = "A";
                }

                if (this.callback != null) {
                    StringUtils.wakeScreen(this.callback.context);
                }
                startKeepAlive();

                String compressPath = this.workPath + "\\Temp\\" + fileName + ".LZM";
                String compressErr = StringUtils.compressFile(2, this.workPath + "\\" + fileName, compressPath);
                if (!compressErr.equals("")) {
                    stopKeepAlive();
                    sendCommand("97", "");
                    reportStatus(2, getMessage(26) +
                                 StringUtils.toForwardSlashes(this.workPath + "\\Temp\\" + fileName) +
                                 "\r\n" + compressErr, true);
                    result = 16;
                    sending = false;
                }
                else {
                    stopKeepAlive();
                    if (this.callback != null) {
                        StringUtils.wakeScreen(this.callback.context);
                    }
                    boolean uploaded = uploadFileData("03", fileType,
                                                      fileName + ".LZM",
                                                      StringUtils.toForwardSlashes(this.workPath + "\\Temp"),
                                                      this.maxRetries, "", 0, "");
                    if (!uploaded) {
                        reportStatus(2, getMessage(27) +
                                     StringUtils.toForwardSlashes(this.workPath + "\\" + fileName), true);
                        result = 17;
                        sending = false;
                    }
                    else {
                        File delFile = new File(StringUtils.toForwardSlashes(this.workPath + "\\" + fileName));
                        delFile.delete();
                        reportStatus(2, "", false);
                        reportStatus(2, "", false);
                    }
                }
            }
        } while (sending);

        return result;
    }

    int sendFile(String filePath, String newName, int mode, boolean deleteAfter) {

        int result;

        String tempPath = StringUtils.toForwardSlashes(this.workPath + "\\Temp");
        File tempDir = new File(tempPath);
        tempDir.mkdirs();

        int slashPos = filePath.lastIndexOf('/');
        String folderPath;
        String fileName;
        if (slashPos < 0) {
            folderPath = this.workPath + "/";
            fileName   = filePath;
        }
        else {
            fileName   = StringUtils.substringFrom(filePath, slashPos + 1);
            folderPath = StringUtils.left(filePath, slashPos + 1);
        }

        if (newName.equals("")) {
            newName = fileName;
        }

        reportStatus(1, getMessage(23), false);
        reportStatus(2, fileName, false);

        String fileType;
        if (mode == 1) fileType = "R";
        else if (mode == 2) fileType = "A";
        else fileType = "C";

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }
        startKeepAlive();

        String compressPath = this.workPath + "\\Temp\\" + fileName + ".LZM";
        String compressErr  = StringUtils.compressFile(2, folderPath + fileName, compressPath);
        if (!compressErr.equals("")) {
            stopKeepAlive();
            sendCommand("97", "");
            reportStatus(2, getMessage(26) + folderPath + fileName +
                         "\r\n" + compressErr, true);
            result = 16;
        }
        else {
            stopKeepAlive();
            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }

            boolean uploaded = uploadFileData(
                    "35", fileType, fileName + ".LZM",
                    StringUtils.toForwardSlashes(this.workPath + "\\Temp"),
                    this.maxRetries, newName + ".ZIP", 0, "");
            if (!uploaded) {
                reportStatus(2, getMessage(27) + folderPath + fileName + "\r\n" + this.errorDetail, true);
                result = 17;
            }
            else {
                if (deleteAfter) {
                    new File(folderPath + fileName).delete();
                }
                reportStatus(1, "", false);
                reportStatus(2, "", false);
                result = 0;
            }
        }

        return result;
    }

    boolean uploadFileData(String commandCode, String fileType, String srcFile, String localDir,
                           int retries, String remoteDir, int fileTypeOrSize, String destPath) {

        FileInputStream inFile;
        String localFile = localDir + "/" + srcFile;

        try {
            inFile = new FileInputStream(localFile);
        }
        catch (Exception ex) {
            File tmpFile = new File(localFile);
            tmpFile.delete();
            return false;
        }

        int totalSent = 0;
        int fileSize  = (int)StringUtils.fileLength(localFile);

        String header;
        if (commandCode.equals("03")) {
            header = fileType + StringUtils.padNumberInt(fileSize, 10) + srcFile;
        }
        else if (commandCode.equals("22")) {
            header = StringUtils.padNumberInt(fileTypeOrSize, 10) + StringUtils.padNumberInt(fileSize, 10) + destPath;
        }
        else {
            header = fileType + StringUtils.padNumberInt(fileSize, 10) + remoteDir;
        }
        if (!sendMessage(commandCode, header, 1)) {
            sendCommand("97", "");
            try { inFile.close(); } catch (Exception ex) { }
            new File(localFile).delete();
            return false;
        }

        int blockCount = 0;
        reportProgress(0);
        byte[] data = new byte[1000];
        int bytesRead;
        try {
            bytesRead = inFile.read(data, 0, 1000);
        }
        catch (Exception ex) {
            sendCommand("97", "");
            try { inFile.close(); } catch (Exception ex2) { }
            new File(localFile).delete();
            return false;
        }

        boolean ok;
        while (true) {
            if (bytesRead <= 0) {
                try { inFile.close(); } catch (Exception ex) { }
                if (!sendCommand("05", StringUtils.intToString(blockCount)) || !receivePacket()) {
                    sendCommand("97", "");
                    new File(localFile).delete();
                    reportProgress(-1);
                    ok = false;
                    break;
                }
                if (this.responseCode.equals("37")) {
                    this.errorDetail = StringUtils.bytesToChars(this.dataBuffer, this.dataLength);
                    sendCommand("97", "");
                    new File(localFile).delete();
                    reportProgress(-1);
                    ok = false;
                    break;
                }
                if (!this.responseCode.equals("06")) {
                    sendCommand("97", "");
                    new File(localFile).delete();
                    reportProgress(-1);
                    ok = false;
                    break;
                }
                if (StringUtils.bytesToChars(this.dataBuffer, this.dataLength).equals("OK")) {
                    new File(localFile).delete();
                    reportProgress(-1);
                    ok = true;
                    break;
                }
                if (retries > 0) {
                    reportProgress(-1);
                    ok = uploadFileData(commandCode, fileType, srcFile, localDir, retries - 1,
                                        remoteDir, fileTypeOrSize, destPath);
                    break;
                }
                sendCommand("97", "");
                new File(localFile).delete();
                reportProgress(-1);
                ok = false;
                break;
            }

            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }
            if (!sendPacket("04", data, bytesRead, this.maxRetries)) {
                sendCommand("97", "");
                try { inFile.close(); } catch (Exception ex) { }
                new File(localFile).delete();
                reportProgress(-1);
                ok = false;
                break;
            }
            totalSent += bytesRead;
            reportProgress((totalSent * 100) / fileSize);
            blockCount++;
            try {
                bytesRead = inFile.read(data, 0, 1000);
            }
            catch (Exception ex) {
                sendCommand("97", "");
                try { inFile.close(); } catch (Exception ex2) { }
                new File(localFile).delete();
                ok = false;
                break;
            }
            StringUtils.sleepQuietly(this.pollDelay * 10);
        }

        return ok;
    }

    int saveReceivedFile(String fileType, String fileName, int fileSize, String destPath) {

        FileOutputStream outFile;
        int result = 0;

        new File(destPath).mkdir();
        if (!isInsideFolder(destPath, fileName)) {
            sendCommand("97", "");
            return -1;
        }
        try {
            outFile = new FileOutputStream(StringUtils.toForwardSlashes(destPath + "\\" + fileName));
        }
        catch (Exception ex) {
            sendCommand("97", "");
            return -1;
        }

        reportProgress(0);
        int totalRead = 0;
        int blockCount = 0;
        boolean done = false;

        do {
            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }

            if (!receivePacket()) {
                reportProgress(-1);
                try { outFile.close(); } catch (Exception ex) { }
                result = -1;
                done = true;
                continue;
            }

            if (this.responseCode.equals("05")) {
                try { outFile.close(); } catch (Exception ex) { }
                int expectedCount = StringUtils.parseIntSafe(
                        StringUtils.bytesToChars(this.dataBuffer, this.dataLength));
                if (blockCount != expectedCount) {
                    sendCommand("06", "NOTOK");
                    reportProgress(-1);
                    result = 1;
                    done = true;
                    continue;
                }
                String baseFile = StringUtils.left(fileName, fileName.length() - 4);
                if (!isInsideFolder(destPath, baseFile)) {
                    sendCommand("06", "NOTOK");
                    reportProgress(-1);
                    result = 1;
                    done = true;
                    continue;
                }
                startKeepAlive();
                String decompErr = StringUtils.decompressFile(2,
                        StringUtils.normalizePath(destPath, false) + fileName,
                        StringUtils.normalizePath(destPath, false) + baseFile);
                if (!decompErr.equals("")) {
                    stopKeepAlive();
                    sendCommand("06", "NOTOK");
                    reportProgress(-1);
                    result = 1;
                    done = true;
                    continue;
                }
                new File(StringUtils.normalizePath(destPath, false) + fileName).delete();
                stopKeepAlive();
                FileOutputStream funFile;
                try {
                    funFile = new FileOutputStream(
                            StringUtils.normalizePath(destPath, false) + baseFile + ".FUN");
                }
                catch (Exception ex) {
                    sendCommand("06", "NOTOK");
                    reportProgress(-1);
                    result = 1;
                    done = true;
                    continue;
                }
                try {
                    funFile.write(StringUtils.stringToBytes(fileType));
                }
                catch (Exception ex) {
                    try { funFile.close(); } catch (Exception ex2) { }
                    reportProgress(-1);
                    result = 1;
                    done = true;
                    continue;
                }
                try { funFile.close(); } catch (Exception ex) { }
                sendCommand("06", "OK");
                reportProgress(-1);
                done = true;
                continue;
            }
            else if (this.responseCode.equals("04")) {
                blockCount++;
                try {
                    outFile.write(this.dataBuffer, 0, this.dataLength);
                }
                catch (Exception ex) {
                    try { outFile.close(); } catch (Exception ex2) { }
                    sendCommand("97", "");
                    reportProgress(-1);
                    result = -1;
                    done = true;
                    continue;
                }
                totalRead += this.dataLength;
            }
            else if (this.responseCode.equals("97")) {
                try { outFile.close(); } catch (Exception ex) { }
                reportProgress(-1);
                result = -1;
                done = true;
                continue;
            }

            reportProgress((totalRead * 100) / fileSize);

        } while (!done);

        return result;
    }

    private boolean isInsideFolder(String folder, String name) {

        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, StringUtils.toForwardSlashes(name)).getCanonicalFile();
            String basePath = base.getPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        }
        catch (IOException ex) {
            return false;
        }
    }

    int receiveFiles() {

        int result = 18;
        String tempPath = StringUtils.toForwardSlashes(this.rootPath + "\\Temp");

        reportStatus(1, getMessage(45), false);
        reportStatus(2, getMessage(46), false);

        if (receivePacket()) {
            boolean done = false;
            do {
                if (this.callback != null) {
                    StringUtils.wakeScreen(this.callback.context);
                }
                reportStatus(1, getMessage(28), false);
                reportStatus(2, "", false);

                if (this.responseCode.equals("07")) {
                    result = 0;
                    reportStatus(1, getMessage(30), false);
                    done = true;
                }
                else if (this.responseCode.equals("03")) {
                    String header   = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
                    String fileType = StringUtils.left(header, 1);
                    String fileSize = StringUtils.mid(header, 1, 10);
                    fileSize = StringUtils.intToString(StringUtils.parseIntSafe(fileSize));
                    String fileName = StringUtils.substringFrom(header, 11);
                    String displayName = StringUtils.left(fileName, fileName.length() - 4);

                    reportStatus(2, displayName, false);
                    int recvResult = saveReceivedFile(fileType, fileName,
                                                      StringUtils.parseIntSafe(fileSize), tempPath);
                    if (recvResult == 0) {
                        reportStatus(2, "", false);
                        if (!receivePacket()) {
                            reportStatus(2, "", false);
                            reportStatus(1, getMessage(29), true);
                            done = true;
                        }
                    }
                    else if (recvResult == 1) {
                        if (!receivePacket()) {
                            reportStatus(2, "", false);
                            reportStatus(1, getMessage(29), true);
                            done = true;
                        }
                        else if (!this.responseCode.equals("03")) {
                            reportStatus(2, "", false);
                            reportStatus(1, getMessage(31), true);
                            done = true;
                        }
                    }
                    else {
                        reportStatus(2, "", false);
                        reportStatus(1, getMessage(31), true);
                        done = true;
                    }
                }
                else {
                    reportStatus(2, "", false);
                    reportStatus(1, getMessage(31), true);
                    done = true;
                }

            } while (!done);
        }
        else {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(29), true);
        }

        return result;
    }

    int processReceivedFiles(String subFolder, String overridePath) {
        String  target;
        FileOutputStream outFile;
        String  fileName;
        String  action;

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        byte[] data = new byte[1000];
        String tempPath = StringUtils.toForwardSlashes(this.rootPath + "\\" + subFolder + "\\");

        reportStatus(1, getMessage(35), false);
        fileName = findFileByPattern(tempPath, "*.FUN");
        action   = readFileText(tempPath + fileName);

        while (!action.equals("")) {
            reportStatus(2, StringUtils.left(fileName, fileName.length() - 4), false);
            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }
            if (overridePath.equals("")) {
                target = this.rootPath + "/" + StringUtils.left(fileName, fileName.length() - 4);
            }
            else {
                target = overridePath;
            }

            if (action.equals("A")) {
                int bytesRead1;
                boolean targetExists = StringUtils.fileExists(target);
                if (targetExists) {
                    try {
                        outFile = new FileOutputStream(target, true);
                    }
                    catch (Exception ex) {
                        statusMessage = "Error opening target file!\r\n" + ex.getMessage();
                        return 21;
                    }
                    FileInputStream inFile;
                    try {
                        inFile = new FileInputStream(tempPath + StringUtils.left(fileName, fileName.length() - 4));
                    }
                    catch (Exception ex) {
                        try { outFile.close(); } catch (Exception ex2) { }
                        statusMessage = "Error opening temporary source file!\r\n" + ex.getMessage();
                        return 21;
                    }
                    try {
                        bytesRead1 = inFile.read(data, 0, 2);
                    }
                    catch (Exception ex) {
                        try { outFile.close(); } catch (Exception ex2) { }
                        try { inFile.close();  } catch (Exception ex2) { }
                        statusMessage = "Error reading temporary source file!\r\n" + ex.getMessage();
                        return 21;
                    }
                    while (bytesRead1 > 0) {
                        // a leading FF FE byte order mark is not appended to an existing file
                        if (!targetExists ||
                            bytesRead1 != 2 ||
                            StringUtils.byteToChar(data[0]) != '\u00ff' ||
                            StringUtils.byteToChar(data[1]) != '\u00fe') {
                            try {
                                outFile.write(data, 0, bytesRead1);
                            }
                            catch (Exception ex) {
                                try { outFile.close(); } catch (Exception ex2) { }
                                try { inFile.close();  } catch (Exception ex2) { }
                                statusMessage = "Error writing to target file!\r\n" + ex.getMessage();
                                return 21;
                            }
                            try {
                                bytesRead1 = inFile.read(data, 0, 1000);
                            }
                            catch (Exception ex) {
                                try { outFile.close(); } catch (Exception ex2) { }
                                try { inFile.close();  } catch (Exception ex2) { }
                                statusMessage = "Error reading temporary source file!\r\n" + ex.getMessage();
                                return 21;
                            }
                        }
                        else {
                            try {
                                bytesRead1 = inFile.read(data, 0, 1000);
                            }
                            catch (Exception ex) {
                                try { outFile.close(); } catch (Exception ex2) { }
                                try { inFile.close();  } catch (Exception ex2) { }
                                statusMessage = "Error reading temporary source file!\r\n" + ex.getMessage();
                                return 21;
                            }
                        }
                    }
                    try { outFile.close(); } catch (Exception ex) { }
                    try { inFile.close();  } catch (Exception ex) { }
                    new File(tempPath + fileName).delete();
                    new File(tempPath + StringUtils.left(fileName, fileName.length() - 4)).delete();
                }
                else {
                    action = "R";
                }
            }

            if (action.equals("R")) {
                new File(target).delete();
                File oldFile = new File(tempPath + StringUtils.left(fileName, fileName.length() - 4));
                File newFile = new File(target);
                if (!oldFile.renameTo(newFile)) {
                    statusMessage = "Error renaming temporary file to target file!";
                    return 21;
                }
                boolean deleted = new File(tempPath + fileName).delete();
                if (!deleted) {
                    StringUtils.sleepQuietly(1000);
                    deleted = new File(tempPath + fileName).delete();
                    if (!deleted) {
                        statusMessage = "Error deleting temporary file!";
                        return 22;
                    }
                }
            }

            if (action.equals("C")) {
                int dotPos = target.lastIndexOf('.');
                String extStr;
                String nameStr;
                if (dotPos < 0) {
                    extStr  = "";
                    nameStr = target;
                }
                else {
                    nameStr = StringUtils.left(target, dotPos);
                    extStr  = StringUtils.substringFrom(target, dotPos + 1);
                }
                boolean exists = StringUtils.fileExists(target);
                int copyIdx = 0;
                while (exists) {
                    copyIdx++;
                    exists = StringUtils.fileExists(
                            nameStr + "_" + StringUtils.intToString(copyIdx) + "." + extStr);
                }
                if (copyIdx > 0) {
                    target = nameStr + "_" + StringUtils.intToString(copyIdx) + "." + extStr;
                }
                File oldFile = new File(tempPath + StringUtils.left(fileName, fileName.length() - 4));
                File newFile = new File(target);
                if (!oldFile.renameTo(newFile)) {
                    statusMessage = "Error renaming temporary file to target file!";
                    return 21;
                }
                boolean deleted = new File(tempPath + fileName).delete();
                if (!deleted) {
                    StringUtils.sleepQuietly(1000);
                    deleted = new File(tempPath + fileName).delete();
                    if (!deleted) {
                        statusMessage = "Error deleting temporary file!";
                        return 22;
                    }
                }
            }

            fileName = findFileByPattern(tempPath, "*.FUN");
            action   = readFileText(tempPath + fileName);
        }

        reportStatus(2, "", false);

        return 0;
    }

    String findFileByPattern(String directory, String pattern) {

        File folder = new File(directory);
        File[] lista = folder.listFiles();
        String regex = pattern.replace("?", ".?");
        regex = regex.replace("*", ".*?");

        String result = "";
        if (lista != null) {
            for (int i = 0; i < lista.length; i++) {
                if (lista[i].getName().equals(".")) continue;
                if (lista[i].getName().equals("..")) continue;
                if (!lista[i].isFile()) continue;
                if (!lista[i].getName().matches(regex)) continue;
                result = lista[i].getName();
                break;
            }
        }
        return result;
    }

    String readFileText(String fileName) {

        FileInputStream inFile = null;
        byte[] data = new byte[1024];

        String result = "";
        try {
            inFile = new FileInputStream(fileName);
            int count = 1;
            while (count > 0) {
                count = inFile.read(data);
                if (count > 0) {
                    result = result + StringUtils.bytesToChars(data, count);
                }
            }
            inFile.close();
        }
        catch (Exception ex) {
            if (inFile != null) {
                try { inFile.close(); } catch (Exception ex2) { }
            }
            result = "";
        }

        return result;
    }

    boolean startKeepAlive() {

        this.keepAliveStop   = false;
        this.keepAliveActive = true;
        Thread t = new Thread(new ForwardingTask(this, this));
        t.start();
        try {
            t.setPriority(t.getPriority() + 1);
        }
        catch (IllegalArgumentException ie) {
        }

        return true;
    }

    void runKeepAlive(DeviceConnection conn) {

        for (int i = 0; i < 1000; i++) {
            if (conn.keepAliveStop) {
                conn.keepAliveActive = false;
                return;
            }
            StringUtils.sleepQuietly((conn.timeoutSeconds * 1000) / 4000);
        }

        boolean exitLoop = false;
        boolean hbOk;
        do {
            hbOk = conn.sendHeartbeat();
            if (!hbOk) {
                conn.releaseSession();
                exitLoop = true;
            }
            else {
                for (int j = 0; j < 10; j++) {
                    if (conn.keepAliveStop) {
                        exitLoop = true;
                        break;
                    }
                    StringUtils.sleepQuietly((conn.timeoutSeconds * 1000) / 40);
                }
            }
        } while (!exitLoop);

        conn.keepAliveActive = false;
    }

    boolean stopKeepAlive() {

        this.keepAliveStop = true;

        boolean result = true;
        for (int i = 0; i < 4000; i++) {
            StringUtils.sleepQuietly((this.timeoutSeconds * 1000) / 3000);
            if (!this.keepAliveActive) {
                return result;
            }
        }
        result = false;

        return result;
    }

    boolean sendHeartbeat() {

        boolean ok = sendMessage("96", "", 1);
        return ok;
    }

    boolean sendCommand(String command, String data) {

        boolean ok = sendMessage(command, data, 0);
        return ok;
    }

    boolean sendMessage(String commandCode, String message, int length) {

        boolean sent = false;

        this.lock.lock();
        if (length == 1) {
            byte[] b = StringUtils.utf8Bytes(message);
            sent = sendPacket(commandCode, b, b.length, this.maxRetries);
        }
        else {
            sent = sendPacket(commandCode, StringUtils.stringToBytes(message), message.length(), this.maxRetries);
        }
        this.lock.unlock();

        if (!sent) {
            this.busy = false;
        }

        return sent;
    }

    boolean sendPacket(String commandCode, byte[] data, int dataLen, int retries) {

        boolean sent    = false;
        int     dataOfs = 0;
        byte[]  outBuf;
        int     bufLen;

        if (this.encrypted && dataLen > 0) {
            ByteWrapper enc = new ByteWrapper(null);
            IntHolder   encLen = new IntHolder(0);
            StringUtils.nativeEncrypt(this.sessionKey, data, dataLen, enc, encLen, false, true);
            data    = enc.bytes;
            dataLen = encLen.value;
        }

        if (this.connectionType == 3 || this.connectionType == 4) {
            // frame: 22, two-char command, length field, data, 23
            if (dataLen < 10000) {
                outBuf  = new byte[dataLen + 7 + 1];
                outBuf[0] = (byte)22;
                StringUtils.copyStringToBytes(commandCode, 2, outBuf, 1);
                dataOfs = 4;
                StringUtils.copyStringToBytes(StringUtils.padNumberInt(dataLen, 4), 4, outBuf, 3);
            }
            else {
                outBuf  = new byte[dataLen + 13 + 1];
                outBuf[0] = (byte)22;
                StringUtils.copyStringToBytes(commandCode, 2, outBuf, 1);
                outBuf[3] = (byte)5;
                dataOfs = 10;
                StringUtils.copyStringToBytes(StringUtils.padNumberInt(dataLen, 9), 9, outBuf, 4);
            }
            if (dataLen > 0) {
                System.arraycopy(data, 0, outBuf, dataOfs + 3, dataLen);
            }
            outBuf[dataOfs + 3 + dataLen] = (byte)23;
            bufLen = dataOfs + 3 + dataLen + 1;
            sent   = writeToSocket(outBuf, bufLen);
        }

        return sent;
    }

    boolean receivePacket() {

        while (this.connectionType == 3 || this.connectionType == 4) {
            if (!waitForByte((byte)22)) {
                return false;
            }
            if (!readFully(2, this.headerBuffer, 0)) {
                return false;
            }
            this.responseCode = StringUtils.bytesToChars(this.headerBuffer, 2);
            if (this.headerBuffer[0] == 0) {
                return false;
            }
            if (!readFully(1, this.frameHeader, 0)) {
                return false;
            }
            String lengthStr;
            // a leading 5 marks a nine-digit length field, otherwise it has four digits
            if (this.frameHeader[0] == 5) {
                if (!readFully(9, this.frameHeader, 0)) {
                    return false;
                }
                lengthStr = StringUtils.bytesToChars(this.frameHeader, 9);
            }
            else {
                if (!readFully(3, this.frameHeader, 1)) {
                    return false;
                }
                lengthStr = StringUtils.bytesToChars(this.frameHeader, 4);
            }
            if (this.frameHeader[0] == 0) {
                return false;
            }
            int len = StringUtils.parseIntSafe(lengthStr);
            this.dataLength = len;
            if (len > 0) {
                ensureBufferCapacity(len);
                if (!readFully(len, this.dataBuffer, 0)) {
                    return false;
                }
            }
            else {
                this.dataLength = 0;
                this.dataBuffer[0] = (byte)0;
            }
            if (!waitForByte((byte)23)) {
                return false;
            }
            if (this.responseCode.equals("99")) {
                StringUtils.sleepQuietly(this.timeoutSeconds * 100);
                continue;
            }
            if (this.responseCode.equals("96")) {
                continue;
            }
            if (this.encrypted) {
                decodeBuffer();
            }
            return true;
        }

        return false;
    }

    boolean openConnection(boolean isBluetooth) {

        if (isBluetooth) {
            BluetoothAdapter btAdapter = CDadosCarregados.bluetoothAdapter;
            if (btAdapter != null) {
                if (btAdapter.isEnabled()) {
                    String btAddress = this.address.toUpperCase().replace('-', ':').toUpperCase().trim();
                    if (BluetoothAdapter.checkBluetoothAddress(btAddress)) {
                        BluetoothDevice btDevice = btAdapter.getRemoteDevice(btAddress);
                        if (btDevice != null) {
                            StringHolder errorMsg = new StringHolder("");
                            BluetoothSocket btSock = StringUtils.connectBluetooth(btAdapter, btDevice,
                                                                                   CDadosCarregados.bluetoothUuid, errorMsg);
                            if (btSock != null) {
                                this.bluetoothSocket = btSock;
                                try {
                                    this.outputStream = this.bluetoothSocket.getOutputStream();
                                }
                                catch (IOException ex) {
                                    this.statusMessage = "Unable to retrieve socket Output Stream!\r\n" + ex.getMessage();
                                    closeSockets();
                                    return false;
                                }
                                try {
                                    this.inputStream = this.bluetoothSocket.getInputStream();
                                }
                                catch (IOException ex) {
                                    try { this.outputStream.close(); } catch (IOException ex2) { }
                                    this.statusMessage = "Unable to retrieve socket Input Stream!\r\n" + ex.getMessage();
                                    closeSockets();
                                    return false;
                                }
                                return true;
                            }
                            this.statusMessage = "Error connecting to Bluetooth device!\r\n" + errorMsg.value;
                            return false;
                        }
                        this.statusMessage = "Error connecting to Bluetooth device!";
                        return false;
                    }
                    this.statusMessage = "Invalid Bluetooth MAC address!";
                    return false;
                }
                this.statusMessage = "Bluetooth Adapter is disabled!";
                return false;
            }
            this.statusMessage = "Error retrieving Bluetooth Adapter instance!";
            return false;
        }

        InetSocketAddress remoteAddr;
        byte[]            ipBytes  = new byte[4];
        boolean           isIPAddr = false;
        int               dotPos   = this.address.indexOf('.');

        if (dotPos > 0) {
            String ipPart = StringUtils.left(this.address, dotPos);
            if (!ipPart.equals("") &&
                StringUtils.isDigits(ipPart, ipPart.length()) &&
                StringUtils.parseIntSafe(ipPart) >= 0 &&
                StringUtils.parseIntSafe(ipPart) <= 255) {
                ipBytes[0] = (byte)StringUtils.parseIntSafe(ipPart);
                int prevDot = dotPos;
                dotPos = this.address.indexOf('.', dotPos + 1);
                if (dotPos > 0) {
                    ipPart = StringUtils.mid(this.address, prevDot + 1, dotPos - prevDot - 1);
                    if (!ipPart.equals("") &&
                        StringUtils.isDigits(ipPart, ipPart.length()) &&
                        StringUtils.parseIntSafe(ipPart) >= 0 &&
                        StringUtils.parseIntSafe(ipPart) <= 255) {
                        ipBytes[1] = (byte)StringUtils.parseIntSafe(ipPart);
                        prevDot = dotPos;
                        dotPos = this.address.indexOf('.', dotPos + 1);
                        if (dotPos > 0) {
                            ipPart = StringUtils.mid(this.address, prevDot + 1, dotPos - prevDot - 1);
                            if (!ipPart.equals("") &&
                                StringUtils.isDigits(ipPart, ipPart.length()) &&
                                StringUtils.parseIntSafe(ipPart) >= 0 &&
                                StringUtils.parseIntSafe(ipPart) <= 255) {
                                ipBytes[2] = (byte)StringUtils.parseIntSafe(ipPart);
                                ipPart = StringUtils.substringFrom(this.address, dotPos + 1);
                                if (!ipPart.equals("") &&
                                    StringUtils.isDigits(ipPart, ipPart.length()) &&
                                    StringUtils.parseIntSafe(ipPart) >= 0 &&
                                    StringUtils.parseIntSafe(ipPart) <= 255) {
                                    ipBytes[3] = (byte)StringUtils.parseIntSafe(ipPart);
                                    isIPAddr   = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (isIPAddr) {
            try {
                remoteAddr = new InetSocketAddress(InetAddress.getByAddress(ipBytes), this.port);
            }
            catch (Exception ex) {
                this.statusMessage = "Unable to connect to host!\r\n" + ex.getMessage();
                return false;
            }
        }
        else {
            try {
                remoteAddr = new InetSocketAddress(InetAddress.getByName(this.address), this.port);
            }
            catch (UnknownHostException ex) {
                this.statusMessage = "Unable to connect to host!\r\n" + ex.getMessage();
                return false;
            }
        }

        this.socket = new Socket();
        try {
            this.socket.connect(remoteAddr, this.timeoutSeconds * 1000);
        }
        catch (Exception ex) {
            this.statusMessage = "Unable to connect to host!\r\n" + ex.getMessage();
            this.socket = null;
            return false;
        }

        try {
            this.socket.setSoLinger(true, this.timeoutSeconds);
            this.socket.setSoTimeout(this.timeoutSeconds * 1000);
        }
        catch (Exception ex) {
            this.statusMessage = "Unable to set socket timeout!\r\n" + ex.getMessage();
            closeSockets();
            return false;
        }

        try {
            this.outputStream = this.socket.getOutputStream();
        }
        catch (Exception ex) {
            this.statusMessage = "Unable to retrieve socket Output Stream!\r\n" + ex.getMessage();
            closeSockets();
            return false;
        }

        try {
            this.inputStream = this.socket.getInputStream();
        }
        catch (IOException ex) {
            try { this.outputStream.close(); } catch (Exception ex2) { }
            this.statusMessage = "Unable to retrieve socket Input Stream!\r\n" + ex.getMessage();
            closeSockets();
            return false;
        }

        return true;
    }

    boolean closeSockets() {

        if (this.socket != null || this.bluetoothSocket != null) {
            try { this.outputStream.close(); } catch (Exception ex) { }
            try { this.inputStream.close();  } catch (Exception ex) { }
            try { this.socket.shutdownOutput(); } catch (Exception ex) { }
            try { this.socket.shutdownInput();  } catch (Exception ex) { }
            if (this.socket != null) {
                try { this.socket.close(); } catch (Exception ex) { }
                this.socket = null;
            }
            if (this.bluetoothSocket != null) {
                try { this.bluetoothSocket.close(); } catch (Exception ex) { }
                this.bluetoothSocket = null;
            }
        }

        return true;
    }

    boolean writeToSocket(byte[] data, int dataLen) {

        boolean ok = false;
        try {
            this.outputStream.write(data, 0, dataLen);
            ok = true;
        }
        catch (Exception ex) {
            this.statusMessage = "Error writing to socket!\r\n" + ex.getMessage();
        }
        return ok;
    }

    boolean waitForByte(byte expected) {

        byte[] oneByte = new byte[1];
        boolean ok = true;

        while (true) {
            if (readByte(oneByte)) {
                if (oneByte[0] == expected) {
                    break;
                }
            }
            else {
                ok = false;
                break;
            }
        }

        return ok;
    }

    boolean readFully(int maxBytes, byte[] dest, int destOfs) {

        int bytesRead = 0;
        boolean result = false;

        try {
            bytesRead = this.inputStream.read(dest, destOfs + 0, maxBytes);
        }
        catch (Exception ex) {
        }
        if (bytesRead < 0) bytesRead = 0;
        int total = bytesRead;

        while (total < maxBytes) {
            try {
                bytesRead = this.inputStream.read(dest, destOfs + total, maxBytes - total);
            }
            catch (Exception ex) {
                bytesRead = 0;
            }
            if (bytesRead < 0) bytesRead = 0;
            int prev   = total;
            total      = bytesRead + prev;
            if (prev == total) break;
        }

        if (total == maxBytes) result = true;
        return result;
    }

    boolean readByte(byte[] dest) {

        boolean result = true;
        try {
            int count = this.inputStream.read(dest, 0, 1);
            if (count != 1) {
                result = false;
            }
        }
        catch (IOException ex) {
            result = false;
        }
        return result;
    }

    void ensureBufferCapacity(int needed) {

        if (needed + 100 > this.bufferSize) {
            this.bufferSize = needed + 100;
            this.dataBuffer = new byte[this.bufferSize];
        }
    }

    void decodeBuffer() {

        if (this.dataLength == 0) return;

        ByteWrapper dec    = new ByteWrapper(null);
        IntHolder   decLen = new IntHolder(0);
        StringUtils.nativeDecrypt(this.sessionToken, this.dataBuffer, this.dataLength,
                                   dec, decLen, false, true);
        System.arraycopy(dec.bytes, 0, this.dataBuffer, 0, decLen.value);
        this.dataLength = decLen.value;
        this.dataBuffer[this.dataLength] = (byte)0;
    }

    int connectAndSync(int direction) {

        int errorCode;

        errorCode = processReceivedFiles("Temp", "");

        if (errorCode == 0) {
            if (this.connectionType == 3) {
                errorCode = handshake(false);
            }
            else if (this.connectionType == 4) {
                errorCode = handshake(true);
            }
            else {
                return 1;
            }

            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }

            if (errorCode == 0) {
                errorCode = sendDirectory(direction);
                if (errorCode != 0) {
                    releaseSession();
                }
                else {
                    errorCode = receiveFiles();
                    if (errorCode != 0) {
                        releaseSession();
                    }
                    else {
                        errorCode = endSession();
                        if (errorCode != 0) {
                            releaseSession();
                        }
                        else {
                            releaseSession();
                            errorCode = processReceivedFiles("Temp", "");
                        }
                    }
                }
            }
        }

        return errorCode;
    }

    int sendFileWithRetry(String filePath, String destPath, int fileType, boolean deleteAfter) {

        int result = 1;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return result;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result == 0) {
            result = sendFile(filePath, destPath, fileType, deleteAfter);
            if (result != 0) {
                releaseSession();
            }
            else {
                result = endSession();
                if (result != 0) {
                    releaseSession();
                }
                else {
                    releaseSession();
                    result = 0;
                }
            }
        }

        return result;
    }

    public int sendFolder(String remotePath, String localPath, int fileType, boolean includeSubfolders) {

        String  subfolderFlag;
        String  displayName;
        String  localTempDir;
        String  outputDir;
        int     result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        reportStatus(1, getMessage(28), false);

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        subfolderFlag = includeSubfolders ? "D" : "N";
        if (!sendMessage("36", subfolderFlag + remotePath, 1)) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(29), true);
            releaseSession();
            result = 18;
        }
        else if (!receivePacket()) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(29), true);
            releaseSession();
            result = 18;
        }
        else if (this.responseCode.equals("37")) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(29) + "\r\n" +
                         StringUtils.bytesToChars(this.dataBuffer, this.dataLength), true);
            releaseSession();
            result = 18;
        }
        else {
            while (this.responseCode.equals("03")) {
                String header     = StringUtils.bytesToChars(this.dataBuffer, this.dataLength);
                StringUtils.left(header, 1);
                String fileSize   = StringUtils.mid(header, 1, 10);
                fileSize          = StringUtils.intToString(StringUtils.parseIntSafe(fileSize));
                String fileName   = StringUtils.substringFrom(header, 11);
                displayName       = StringUtils.left(fileName, fileName.length() - 4);
                reportStatus(2, displayName, false);

                localTempDir = this.rootPath + "\\TempR";
                StringUtils.deleteDirectory(localTempDir, true);

                String saveType;
                if (fileType == 1) saveType = "R";
                else if (fileType == 2) saveType = "A";
                else saveType = "C";

                outputDir   = this.rootPath + "/TempR";
                int recvResult = saveReceivedFile(saveType, fileName,
                                                   StringUtils.parseIntSafe(fileSize), outputDir);
                if (recvResult == 0) {
                    reportStatus(1, getMessage(30), false);
                    if (localPath.equals("")) {
                        localPath = "";
                    }
                    else {
                        int slashChk = localPath.lastIndexOf('/');
                        if (slashChk < 0) {
                            localPath = this.rootPath + "/" + localPath;
                        }
                    }
                    result = processReceivedFiles("TempR", localPath);
                    if (result != 0) {
                        releaseSession();
                    }
                    else {
                        result = endSession();
                        if (result != 0) {
                            releaseSession();
                        }
                        else {
                            releaseSession();
                            result = 0;
                        }
                    }
                    return result;
                }
                if (recvResult == 1) {
                    if (!receivePacket()) {
                        reportStatus(2, "", false);
                        reportStatus(1, getMessage(29), true);
                        releaseSession();
                        result = 18;
                        return result;
                    }
                    if (this.responseCode.equals("03")) {
                        continue;
                    }
                }
                reportStatus(2, "", false);
                reportStatus(1, getMessage(31), true);
                releaseSession();
                result = 21;
                return result;
            }

            reportStatus(2, "", false);
            reportStatus(1, getMessage(31), true);
            releaseSession();
            result = 18;
        }

        return result;
    }

    int fetchFileList(String folder, boolean includeSubfolders, StringHolder fileList, IntHolder fileCount) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        reportStatus(1, getMessage(28), false);

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        String flag = includeSubfolders ? "S" : "N";
        if (!sendMessage("38", flag + folder, 1)) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(38), true);
            releaseSession();
            result = 18;
        }
        else if (!receivePacket()) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(40), true);
            releaseSession();
            result = 19;
        }
        else if (this.responseCode.equals("39")) {
            fileList.value = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (fileList.value.equals("")) {
                fileCount.value = 0;
            }
            else {
                fileCount.value = StringUtils.countChar(fileList.value, '*') + 1;
            }
            result = endSession();
            if (result != 0) {
                releaseSession();
            }
            else {
                releaseSession();
                result = 0;
            }
        }
        else if (this.responseCode.equals("37")) {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(29) + "\r\n" +
                         StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength), true);
            releaseSession();
            result = 20;
        }
        else {
            reportStatus(2, "", false);
            reportStatus(1, getMessage(42), true);
            releaseSession();
            result = 21;
        }

        return result;
    }

    int pingServer(BooleanBox result) {

        int retCode;

        if (this.connectionType == 3) {
            retCode = handshake(false);
        }
        else if (this.connectionType == 4) {
            retCode = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (retCode != 0) {
            result.value = false;
            retCode = 0;
        }
        else {
            if (!sendCommand("30", "PING")) {
                releaseSession();
                result.value = false;
                retCode = 0;
            }
            else if (!receivePacket()) {
                releaseSession();
                result.value = false;
                retCode = 0;
            }
            else {
                result.value = false;
                if (this.responseCode.equals("31") &&
                    StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength).equals("PING REPLY")) {
                    result.value = true;
                }
                endSession();
                releaseSession();
                retCode = 0;
            }
        }

        return retCode;
    }

    int getServerInfo(StringHolder proc, StringHolder dbPrefix, StringHolder serverDate, IntHolder processId) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        if (!sendCommand("30", "GET SERVER INFO")) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            reportStatus(2, getMessage(40), true);
            result = 22;
        }
        else if (!this.responseCode.equals("31")) {
            reportStatus(2, getMessage(42), true);
            result = 23;
        }
        else {
            String payload = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            result = endSession();
            if (result != 0) {
                releaseSession();
            }
            else {
                releaseSession();
                int delimPos = payload.indexOf('\b');
                if (delimPos < 0) {
                    result = 24;
                }
                else {
                    String val1 = StringUtils.left(payload, delimPos);
                    String remain = StringUtils.substringFrom(payload, delimPos + 1);

                    delimPos = remain.indexOf('\b');
                    if (delimPos < 0) {
                        result = 24;
                    }
                    else {
                        String val2 = StringUtils.left(remain, delimPos);
                        remain = StringUtils.substringFrom(remain, delimPos + 1);

                        delimPos = remain.indexOf('\b');
                        if (delimPos < 0) {
                            result = 24;
                        }
                        else {
                            String val3 = StringUtils.left(remain, delimPos);
                            remain = StringUtils.substringFrom(remain, delimPos + 1);

                            delimPos = remain.indexOf('\b');
                            if (delimPos >= 0) {
                                String val4 = StringUtils.left(remain, delimPos);
                                StringUtils.substringFrom(remain, delimPos + 1);
                                remain = val4;
                            }
                            proc.value      = val1;
                            dbPrefix.value  = val3;
                            serverDate.value= remain;
                            processId.value = StringUtils.parseIntSafe(val2);
                            result = 0;
                        }
                    }
                }
            }
        }

        return result;
    }

    int getConfigValue(String section, StringHolder value, IntHolder valueCount) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        String sep = String.valueOf('\b');
        String input = "2" + sep + StringUtils.encryptText(section, DeviceConnection.encodingKey, true);
        if (!sendCommand("60", input)) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            result = 22;
        }
        else if (!this.responseCode.equals("61")) {
            result = 23;
        }
        else {
            String response = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (response.startsWith("NOTOK")) {
                statusMessage = StringUtils.substringFrom(response, 6);
                int errEnd = endSession();
                if (errEnd != 0) {
                    releaseSession();
                    result = -1;
                }
                else {
                    releaseSession();
                    result = -1;
                }
                return result;
            }
            value.value = StringUtils.getFieldByChar(response, 1, '\b');
            if (value.value.equals("")) {
                valueCount.value = 0;
            }
            else {
                valueCount.value = StringUtils.countChar(value.value, (char)2) + 1;
            }
            result = endSession();
            if (result != 0) {
                releaseSession();
            }
            else {
                releaseSession();
                result = 0;
            }
        }

        return result;
    }

    int queryRecord(String table, String key, StringHolder f1, StringHolder f2, StringHolder f3,
                    StringHolder f4, StringHolder f5, StringHolder f6, StringHolder f7, StringHolder f8,
                    StringHolder f9, StringHolder f10, StringHolder f11, StringHolder f12, StringHolder f13,
                    StringHolder f14, StringHolder f15, StringHolder f16, StringHolder f17) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        String sep = String.valueOf('\b');
        String input = "3" + sep + StringUtils.encryptText(table, DeviceConnection.encodingKey, true) + sep + key;
        if (!sendCommand("60", input)) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            result = 22;
        }
        else if (!this.responseCode.equals("61")) {
            result = 23;
        }
        else {
            String response = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (response.startsWith("NOTOK")) {
                statusMessage = StringUtils.substringFrom(response, 6);
                int errEnd = endSession();
                if (errEnd != 0) {
                    releaseSession();
                    result = -1;
                }
                else {
                    releaseSession();
                    result = -1;
                }
                return result;
            }
            String answer = StringUtils.getFieldByChar(response, 1, '\b');
            int i = 0;
            for (String value = StringUtils.getFieldByChar(answer, 0, '\u0002');
                 !value.equals("");
                 value = StringUtils.getFieldByChar(answer, i, '\u0002')) {
                int fieldId = StringUtils.parseIntSafe(StringUtils.getFieldByChar(value, 0, '\u0003'));
                String fieldVal = StringUtils.getFieldByChar(value, 1, '\u0003');
                switch (fieldId) {
                    case  1:  f1.value  = fieldVal; break;
                    case  2:  f2.value  = fieldVal; break;
                    case 11:  f3.value  = fieldVal; break;
                    case 12:  f4.value  = fieldVal; break;
                    case 13:  f5.value  = fieldVal; break;
                    case 14:  f6.value  = fieldVal; break;
                    case 15:  f7.value  = fieldVal; break;
                    case 21:  f8.value  = fieldVal; break;
                    case 22:  f9.value  = fieldVal; break;
                    case 23:  f10.value = fieldVal; break;
                    case 24:  f11.value = fieldVal; break;
                    case 25:  f12.value = fieldVal; break;
                    case 31:  f13.value = fieldVal; break;
                    case 32:  f14.value = fieldVal; break;
                    case 33:  f15.value = fieldVal; break;
                    case 34:  f16.value = fieldVal; break;
                    case 35:  f17.value = fieldVal; break;
                }
                i++;
            }
            result = endSession();
            if (result != 0) {
                releaseSession();
            }
            else {
                releaseSession();
                result = 0;
            }
        }

        return result;
    }

    int updateRecord(String table, String key, boolean set1, String f1, boolean set2, String f2,
                     boolean set3, String f3, boolean set4, String f4, boolean set5, String f5,
                     boolean set6, String f6, boolean set7, String f7, boolean set8, String f8,
                     boolean set9, String f9, boolean set10, String f10, boolean set11, String f11,
                     boolean set12, String f12, boolean set13, String f13, boolean set14, String f14,
                     boolean set15, String f15, boolean set16, String f16, boolean set17, String f17) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        String sep      = String.valueOf('\b');
        String fields   = "";
        String fieldSep = String.valueOf('\u0002');
        String valueSep = String.valueOf('\u0003');
        if (set1)  fields = fields + fieldSep + "1"  + valueSep + f1;
        if (set2)  fields = fields + fieldSep + "2"  + valueSep + f2;
        if (set3)  fields = fields + fieldSep + "11" + valueSep + f3;
        if (set4)  fields = fields + fieldSep + "12" + valueSep + f4;
        if (set5)  fields = fields + fieldSep + "13" + valueSep + f5;
        if (set6)  fields = fields + fieldSep + "14" + valueSep + f6;
        if (set7)  fields = fields + fieldSep + "15" + valueSep + f7;
        if (set8)  fields = fields + fieldSep + "21" + valueSep + f8;
        if (set9)  fields = fields + fieldSep + "22" + valueSep + f9;
        if (set10) fields = fields + fieldSep + "23" + valueSep + f10;
        if (set11) fields = fields + fieldSep + "24" + valueSep + f11;
        if (set12) fields = fields + fieldSep + "25" + valueSep + f12;
        if (set13) fields = fields + fieldSep + "31" + valueSep + f13;
        if (set14) fields = fields + fieldSep + "32" + valueSep + f14;
        if (set15) fields = fields + fieldSep + "33" + valueSep + f15;
        if (set16) fields = fields + fieldSep + "34" + valueSep + f16;
        if (set17) fields = fields + fieldSep + "35" + valueSep + f17;
        // drop the leading field separator
        fields = StringUtils.substringFrom(fields, 1);

        String input = "4" + sep + StringUtils.encryptText(table, DeviceConnection.encodingKey, true) +
                       sep + key + sep + fields;
        if (!sendCommand("60", input)) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            result = 22;
        }
        else if (!this.responseCode.equals("61")) {
            result = 23;
        }
        else {
            String response = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (response.startsWith("NOTOK")) {
                statusMessage = StringUtils.substringFrom(response, 6);
                int errEnd = endSession();
                if (errEnd != 0) {
                    releaseSession();
                    result = -1;
                }
                else {
                    releaseSession();
                    result = -1;
                }
            }
            else {
                result = endSession();
                if (result != 0) {
                    releaseSession();
                }
                else {
                    releaseSession();
                    result = 0;
                }
            }
        }

        return result;
    }

    int checkFileStatus(String section, String tableCode, String pathMatch, String resultTable, IntHolder fileExists) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        String sep = String.valueOf('\b');
        String input = "5" + sep + StringUtils.encryptText(section, DeviceConnection.encodingKey, true) +
                        sep + tableCode + sep + this.clientId + sep + pathMatch + sep + resultTable;
        if (!sendCommand("60", input)) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            result = 22;
        }
        else if (!this.responseCode.equals("61")) {
            result = 23;
        }
        else {
            String response = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (response.startsWith("NOTOK")) {
                fileExists.value = 0;
            }
            else {
                fileExists.value = 1;
            }
            result = endSession();
            if (result != 0) {
                releaseSession();
            }
            else {
                releaseSession();
                result = 0;
            }
        }

        return result;
    }

    int uploadFile(String destPath, String filePath, int fileType) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        result = sendLocalFile(destPath, filePath, fileType);
        if (result != 0) {
            releaseSession();
        }
        else if (!receivePacket()) {
            reportStatus(2, getMessage(40), true);
            result = 18;
        }
        else if (!this.responseCode.equals("23")) {
            reportStatus(2, getMessage(42), true);
            result = 19;
        }
        else {
            String response = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (StringUtils.left(response, 1).equals("1")) {
                result = endSession();
                if (result != 0) {
                    releaseSession();
                }
                else {
                    releaseSession();
                    result = 0;
                }
            }
            else {
                reportStatus(2, StringUtils.substringFrom(response, 1), true);
                result = 20;
            }
        }

        return result;
    }

    int sendLocalFile(String destPath, String filePath, int fileType) {

        int errorCode;

        File dirObj = new File(StringUtils.toForwardSlashes(this.workPath + "\\Temp\\"));
        dirObj.mkdirs();
        dirObj.mkdir();

        filePath = StringUtils.toForwardSlashes(filePath);
        File srcFile = new File(filePath);
        String fileName   = srcFile.getName();
        srcFile.getParent();

        reportStatus(1, getMessage(23), false);
        reportStatus(2, fileName, false);

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        startKeepAlive();
        String compressPath = StringUtils.toForwardSlashes(
                this.workPath + "\\Temp\\" + fileName + ".LZM");
        String compressErr  = StringUtils.compressFile(2, filePath, compressPath);
        if (!compressErr.equals("")) {
            stopKeepAlive();
            sendCommand("97", "");
            reportStatus(2, getMessage(26) +
                         StringUtils.toForwardSlashes(this.workPath + "\\Temp\\" + fileName) +
                         "\r\n" + compressErr, true);
            errorCode = 16;
            return errorCode;
        }
        stopKeepAlive();
        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        boolean uploaded = uploadFileData("22", "C",
                                           fileName + ".LZM",
                                           StringUtils.toForwardSlashes(this.workPath + "\\Temp"),
                                           this.maxRetries, "", fileType, destPath);
        if (!uploaded) {
            reportStatus(2, getMessage(27) + filePath + "\r\n" + this.errorDetail, true);
            errorCode = 17;
        }
        else {
            reportStatus(1, "", false);
            reportStatus(2, "", false);
            errorCode = 0;
        }

        return errorCode;
    }

    int submitPayload(String dataType, String dataStr, int paramInt,
                      String nullStr, String procedure, String procName,
                      String dataFile2, String messageCode,
                      int transactionId, boolean compressed, int timeoutValue,
                      StringHolder response, StringHolder dataRx, IntHolder numBlocks,
                      StringHolder detailStr) {

        int result;

        if (this.connectionType == 3) {
            result = handshake(false);
        }
        else if (this.connectionType == 4) {
            result = handshake(true);
        }
        else {
            return 1;
        }

        if (this.callback != null) {
            StringUtils.wakeScreen(this.callback.context);
        }

        if (result != 0) {
            return result;
        }

        String sep = String.valueOf('\b');
        byte[] packetBody = StringUtils.utf8Bytes(
                dataType + sep + dataStr + sep +
                StringUtils.intToString(paramInt) + sep + nullStr + sep +
                StringUtils.encryptText(procedure, DeviceConnection.encodingKey, true) +
                sep + procName + sep + dataFile2 + sep + messageCode + sep +
                StringUtils.intToString(transactionId) + sep +
                StringUtils.boolToFlag(compressed) + sep +
                StringUtils.intToString(timeoutValue));

        if (!sendPacket("51", packetBody, packetBody.length, this.maxRetries)) {
            releaseSession();
            result = 21;
        }
        else if (!receivePacket()) {
            reportStatus(2, getMessage(40), true);
            result = 22;
        }
        else if (!this.responseCode.equals("52")) {
            reportStatus(2, getMessage(42), true);
            result = 23;
        }
        else {
            String payload = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (StringUtils.left(payload, 5).equals("NOTOK")) {
                statusMessage = StringUtils.substringFrom(payload, 5);
                int errEnd = endSession();
                if (errEnd != 0) {
                    releaseSession();
                    result = StringUtils.parseIntSafe(StringUtils.beforeFirst(statusMessage, sep));
                    statusMessage = StringUtils.afterFirst(statusMessage, sep);
                }
                else {
                    releaseSession();
                    result = StringUtils.parseIntSafe(StringUtils.beforeFirst(statusMessage, sep));
                    statusMessage = StringUtils.afterFirst(statusMessage, sep);
                }
                return result;
            }
            reportStatus(2, getMessage(44), true);
            int totalLen    = StringUtils.parseIntSafe(StringUtils.substringFrom(payload, 2));
            int receivedLen = 0;
            response.value  = "";

            if (!receivePacket()) {
                reportStatus(2, getMessage(40), true);
                result = 22;
                return result;
            }

            reportProgress(0);

            do {
                if (!this.responseCode.equals("14")) {
                    reportProgress(-1);

                    if (this.responseCode.equals("17")) {
                        String tail = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
                        if (tail.equals("")) {
                            numBlocks.value = 200;
                            detailStr.value = "";
                            dataRx.value    = "";
                        }
                        else {
                            numBlocks.value = StringUtils.parseIntSafe(StringUtils.getFieldByChar(tail, 0, '\b'));
                            detailStr.value = StringUtils.getFieldByChar(tail, 1, '\b');
                            dataRx.value    = StringUtils.getFieldByChar(tail, 2, '\b');
                        }
                        reportStatus(2, getMessage(41), true);
                        if (receivedLen != totalLen) {
                            reportStatus(2, getMessage(40), true);
                            result = 22;
                            return result;
                        }
                        int subResult = endSession();
                        if (subResult != 0) {
                            releaseSession();
                            result = subResult;
                            return result;
                        }
                        releaseSession();
                        result = 0;
                        return result;
                    }

                    reportStatus(2, getMessage(42), true);
                    result = 23;
                    return result;
                }

                String blockData = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
                response.value   = response.value + blockData;
                receivedLen      = receivedLen + this.dataLength;
                reportProgress((receivedLen * 100) / totalLen);

            } while (receivePacket());

            reportStatus(2, getMessage(40), true);
            reportProgress(-1);
            result = 22;
        }

        return result;
    }

    int downloadPayload(String procedure, byte[] data, int dataLength, String targetFile,
                        String updateSQL, ByteWrapper response, IntHolder responseCount,
                        boolean openConnection) {

        int result;

        if (openConnection) {
            if (this.connectionType == 3) {
                result = handshake(false);
            }
            else if (this.connectionType == 4) {
                result = handshake(true);
            }
            else {
                return 1;
            }

            if (this.callback != null) {
                StringUtils.wakeScreen(this.callback.context);
            }

            if (result != 0) {
                return result;
            }
        }

        String sep  = String.valueOf('\b');
        byte[] body = StringUtils.utf8Bytes(procedure + sep + targetFile + sep + updateSQL);

        if (!sendPacket("53", body, body.length, this.maxRetries)) {
            releaseSession();
            result = 21;
        }
        else if (!sendPacket("54", data, dataLength, this.maxRetries)) {
            releaseSession();
            result = 22;
        }
        else if (!receivePacket()) {
            reportStatus(2, getMessage(40), true);
            result = 23;
        }
        else if (!this.responseCode.equals("52")) {
            reportStatus(2, getMessage(42), true);
            result = 24;
        }
        else {
            String payload = StringUtils.utf8DecodeLength(this.dataBuffer, this.dataLength);
            if (StringUtils.left(payload, 5).equals("NOTOK")) {
                statusMessage = StringUtils.substringFrom(payload, 5);
                int errEnd = endSession();
                if (errEnd != 0) {
                    releaseSession();
                    result = StringUtils.parseIntSafe(StringUtils.beforeFirst(statusMessage, sep));
                    statusMessage = StringUtils.afterFirst(statusMessage, sep);
                }
                else {
                    releaseSession();
                    result = StringUtils.parseIntSafe(StringUtils.beforeFirst(statusMessage, sep));
                    statusMessage = StringUtils.afterFirst(statusMessage, sep);
                }
            }
            else {
                reportStatus(2, getMessage(44), false);
                responseCount.value  = StringUtils.parseIntSafe(StringUtils.substringFrom(payload, 2));
                int receivedLen = 0;
                response.bytes  = new byte[responseCount.value + 1];

                if (!receivePacket()) {
                    reportStatus(2, getMessage(40), true);
                    result = 25;
                }
                else {
                    reportProgress(0);
                    do {
                        if (!this.responseCode.equals("14")) {
                            if (!this.responseCode.equals("17")) {
                                reportStatus(2, getMessage(42), true);
                                return 27;
                            }
                            reportStatus(2, getMessage(41), false);
                            if (receivedLen != responseCount.value) {
                                reportStatus(2, getMessage(40), true);
                                return 28;
                            }
                            response.bytes[receivedLen] = (byte)0;
                            int subResult = endSession();
                            if (subResult != 0) {
                                releaseSession();
                                return subResult;
                            }
                            releaseSession();
                            return 0;
                        }
                        System.arraycopy(this.dataBuffer, 0, response.bytes, receivedLen, this.dataLength);
                        receivedLen = receivedLen + this.dataLength;
                        reportProgress((receivedLen * 100) / responseCount.value);
                    } while (receivePacket());

                    reportStatus(2, getMessage(40), true);
                    result = 26;
                }
            }
        }

        return result;
    }
}
