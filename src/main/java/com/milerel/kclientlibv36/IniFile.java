/*
 * Reads and updates a sectioned key=value text file one line at a time, in single-byte or two-byte
 * mode chosen by a leading byte-order mark. load only stores the path. getString and writeValue
 * each open the file through openForRead, which sets unicode and clears eof, then pull lines
 * through readLine until eof is set. getString stops at the first matching key. writeValue copies
 * every line, with its ending kept in lastLine, into a temporary file through openForWrite and
 * writeLine, changes or adds the key, then copies that file back over the original. reader,
 * writer, eof and lastLine are shared by all calls, so passes on one instance must not interleave.
 */
package com.milerel.kclientlibv36;

import java.io.File;
import java.io.RandomAccessFile;

public class IniFile {
    /**
     * Output handle opened by openForWrite and set to null by closeWriter; opening again first
     * closes any handle still held.
     */
    RandomAccessFile writer = null;
    RandomAccessFile reader = null;
    String filePath;
    /**
     * Set by readLine when a read fails at end of file and cleared by openForRead; both read loops
     * run until it is true.
     */
    boolean eof = false;
    /**
     * True when the file starts with the byte-order mark, so readLine takes two bytes per
     * character and openForRead skips the mark.
     */
    boolean unicode;
    /**
     * When true, openForWrite begins the output with a byte-order mark and writeLine writes two
     * bytes per character.
     */
    boolean writeUnicode = false;
    /**
     * The ending exactly as read by the last readLine call (empty, CR, LF or CR LF), so writeValue
     * can copy lines with their original endings.
     */
    String lastLine;

    /**
     * Nothing is opened or checked here; a bad path only shows when getString or writeValue runs.
     */
    void load(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Section and key names are matched without regard to case. The default comes back when the
     * file cannot be opened or end of file comes before a match.
     */
    String getString(String sectionName, String keyName, String defgent) {
        String value = "";
        boolean returnDefgent = false;
        String line;
        int equalsPos;
        boolean inSection;

        if (!(openForRead(this.filePath))) {
            return defgent;
        }

        inSection = false;
        while (true) {
            // eof is tested before each read, so the last line, returned together with end of
            // file, is still checked on the pass that reads it.
            if (this.eof) {
                returnDefgent = true;
                break;
            }
            line = readLine();
            // A header must start with '[' and end with ']'; a line starting with '[' but not
            // ending with ']' falls to the key branch.
            if (StringUtils.left(line, 1).equals("[") != false && StringUtils.right(line, 1).equals("]") != false) {
                equalsPos = line.indexOf(']');
                if (equalsPos != -1) {
                    // For [Net] the first ']' is at 4, so mid gets start 1 and count 3. Every
                    // header resets inSection, so keys before the first header never match.
                    line = StringUtils.mid(line, 1, equalsPos - 1);
                    inSection = line.equalsIgnoreCase(sectionName);
                }
            } else {
                if (inSection != false) {
                    equalsPos = line.indexOf('=');
                    if (equalsPos != -1) {
                        // The key is the trimmed text before the first '='; later '=' signs stay
                        // in the value, so a=b=c yields b=c.
                        if (keyName.equalsIgnoreCase(StringUtils.left(line, equalsPos).trim()) != false) {
                            value = StringUtils.substringFrom(line, equalsPos + 1);
                            value = value.trim();
                            break;
                        }
                    }
                }
            }
        }
        closeReader();
        if (returnDefgent != false) {
            return defgent;
        }
        return value;
    }

    /**
     * Backslashes become '/' before opening. The file is opened once only to test its first two
     * bytes for the mark, then opened again as reader. Returns false if either open fails, leaving
     * reader null.
     */
    boolean openForRead(String filePath) {
        RandomAccessFile tempFile;

        filePath = filePath.replace('\\', '/');

        if (this.reader != null) {
            try {
                this.reader.close();
            } catch (Exception err) {
            }
            ;
            this.reader = null;
        }

        try {

            tempFile = new RandomAccessFile(filePath, "r");

        } catch (Exception err) {
            return false;
        }
        ;

        try {
            int b1;

            // A leading byte-order mark 0xFEFF marks a UTF-16 file
            b1 = StringUtils.swapBytes16(tempFile.readChar());
            if (b1 == 65279) {
                this.unicode = true;
            } else {
                this.unicode = false;
            }

            tempFile.close();

        } catch (Exception err) {
            // A failed two-byte read means the file is shorter than two bytes, so it is read as
            // single-byte.
            this.unicode = false;
            try {
                tempFile.close();
            } catch (Exception err1) {
            }
            ;
        }
        ;

        try {
            this.reader = new RandomAccessFile(filePath, "r");
            if (this.unicode) {
                // Skips the two-byte mark so it never appears in the first line.
                this.reader.readChar();
            }
        } catch (Exception err) {
            return false;
        }
        ;

        // Cleared so a new pass can run after an earlier one reached end of file.
        this.eof = false;

        return true;
    }

    /**
     * Returns the next line without its ending; LF, CR LF and a lone CR each end a line. Returns
     * an empty string when no reader is open or eof is already set.
     */
    String readLine() {
        String result = "";
        boolean ucodeProcessing;
        int eolFound;
        char ch;

        if (this.reader == null) {
            return result;
        }

        if (this.eof) {
            return result;
        }

        result = "";

        this.lastLine = "";
        eolFound = 0;
        ucodeProcessing = this.unicode;
        while (true) {
            try {
                if (ucodeProcessing != false) {
                    ch = (char) StringUtils.swapBytes16(this.reader.readChar());
                } else {
                    // Each byte becomes the char of the same value 0 to 255, which writeBytes
                    // turns back into the same byte.
                    ch = (char) this.reader.readUnsignedByte();
                }
            } catch (Exception err) {
                // Any read failure, end of file included, ends the line and sets eof. Text
                // gathered so far is still returned, so a last line without an ending is kept,
                // while a file ending in a line break yields one last empty line.
                break;
            }
            ;

            switch (ch) {
                // LF ends the line whether or not a CR came before it, so CR LF leaves both
                // characters in lastLine.
                case 10:
                    this.lastLine += ch;
                    return result;
                case 13:
                    // A second CR in a row: for a CR CR, the first call returns a with lastLine
                    // CR, and the next call returns an empty line.
                    if (eolFound != 0) {
                        try {
                            // One character too many was read after a CR; stepping back one
                            // character lets the next call read it again. In UTF-16 mode the step
                            // is two bytes, not one.
                            this.reader.seek(this.reader.getFilePointer() - (ucodeProcessing ? 2 : 1));
                        } catch (Exception err) {
                        }
                        ;
                        return result;
                    }
                    this.lastLine += ch;
                    eolFound = 1;
                    break;
                default:
                    if (eolFound != 0) {
                        try {
                            // Same one-character step back as for a lone CR, so a line ending in CR
                            // alone ends the line without losing the next character.
                            this.reader.seek(this.reader.getFilePointer() - (ucodeProcessing ? 2 : 1));
                        } catch (Exception err) {
                        }
                        ;
                        return result;
                    }
                    result += ch;
                    break;
            }
            ;

        }

        this.eof = true;
        return result;
    }

    /**
     * reader is cleared even when close fails, and a call with no reader open returns false
     * because the null dereference is caught.
     */
    boolean closeReader() {
        try {
            this.reader.close();
        } catch (Exception err) {
            this.reader = null;
            return false;
        }
        ;

        this.reader = null;

        return true;
    }

    /**
     * Returns true only once the rewritten file has been copied over filePath. Written key lines
     * always end in CR LF and use keyName as passed, whatever case the file had.
     */
    boolean writeValue(String sectionName, String keyName, String value) {
        boolean success = false;
        boolean found;

        boolean done;
        String line = "";
        // This fixed temporary file is deleted once the copy back has been tried, whether it
        // succeeded or not.
        String tempPath = CDadosCarregados.tempPath + "/temp.ini";

        // An unreadable file is created holding just the section header and the key line.
        if (openForRead(this.filePath) == false) {
            if (openForWrite(this.filePath) == false) {
                return success;
            }
            ;

            line = "[" + sectionName + "]\r\n";
            if (writeLine(line) == false) {
                closeWriter();
                return success;
            }
            ;

            line = keyName + "=" + value + "\r\n";
            if (writeLine(line) == false) {
                closeWriter();
                return success;
            }
            ;

            closeWriter();
            success = true;
            return success;
        }

        // The output keeps the encoding that openForRead found in the source.
        this.writeUnicode = this.unicode;

        if (openForWrite(tempPath) == false) {
            return success;
        }
        ;

        // found means the pass is inside the target section, sectionFound that the section has
        // been entered once, and done that the key line has been written.
        found = false;
        done = false;
        boolean sectionFound = false;
        while (!this.eof) {
            line = readLine();

            if (found == false) {
                if (writeLine(line + this.lastLine) == false) {
                    closeReader();
                    closeWriter();
                    return success;
                }
                ;
                // Headers are checked only until the target section is first entered, so a later
                // section with the same name is copied unchanged.
                if (sectionFound == false) {
                    if (StringUtils.left(line, 1).equals("[")) {
                        int k = line.indexOf(']');
                        if (k != -1) {
                            if (StringUtils.mid(line, 1, k - 1).equalsIgnoreCase(sectionName)) {
                                found = true;
                                sectionFound = true;
                            }
                        }
                    }
                }

            } else {
                // Here a header needs only a leading '[' and some ']'. On reaching the next
                // section, the key is written before that header if the section lacked it.
                if (StringUtils.left(line, 1).equals("[")) {
                    if (line.indexOf(']') != -1) {
                        if (done == false) {
                            if (writeLine(keyName + "=" + value + "\r\n") == false) {
                                closeReader();
                                closeWriter();
                                return success;
                            }
                            ;

                            done = true;
                        }
                        ;

                        found = false;
                        if (writeLine(line + this.lastLine) == false) {
                            closeReader();
                            closeWriter();
                            return success;
                        }
                        ;

                    } else {
                        if (writeLine(line + this.lastLine) == false) {
                            closeReader();
                            closeWriter();
                            return success;
                        }
                        ;
                    }
                    ;
                } else {
                    int k = line.indexOf('=');
                    if (k == -1) {
                        if (writeLine(line + this.lastLine) == false) {
                            closeReader();
                            closeWriter();
                            return success;
                        }
                    } else {
                        // Every line with the matching key is replaced, so a key repeated in the
                        // section is rewritten each time.
                        if (keyName.equalsIgnoreCase(StringUtils.left(line, k).trim())) {
                            if (writeLine(keyName + "=" + value + "\r\n") == false) {
                                closeReader();
                                closeWriter();
                                return success;
                            }
                            ;

                            done = true;
                        } else {
                            if (writeLine(line + this.lastLine) == false) {
                                closeReader();
                                closeWriter();
                                return success;
                            }
                            ;

                        }
                    }

                }

            }
            ;

        }

        // The target section ran to end of file without the key. If the file ends in a=1 with no
        // line break, line is a=1 and lastLine is empty, so CR LF goes before the new key; a file
        // ending in a break leaves line empty and adds none.
        if ((found != false) && (done == false)) {
            String eol = ((line.length() > 0) && (this.lastLine.length() == 0)) ? "\r\n" : "";
            line = eol + keyName + "=" + value + "\r\n";
            if (writeLine(line) == false) {
                closeWriter();
                closeReader();
                return success;
            }
            ;
        }
        ;

        // The section was never found, so it is appended after a blank separator line.
        if (sectionFound == false) {
            line = "\r\n" + "[" + sectionName + "]\r\n";
            if (writeLine(line) == false) {
                closeWriter();
                closeReader();
                return success;
            }
            ;

            line = keyName + "=" + value + "\r\n";
            if (writeLine(line) == false) {
                closeWriter();
                closeReader();
                return success;
            }
            ;

            closeWriter();
            closeReader();
        } else {
            closeWriter();
            closeReader();
        }
        ;

        // Both files are closed above, so the temporary file is complete before the copy.
        if (StringUtils.copyFile(tempPath, this.filePath, false, null) == false) {
            (new File(tempPath)).delete();
            return success;
        }
        ;

        (new File(tempPath)).delete();

        success = true;
        return success;
    }

    /**
     * Backslashes become '/' and any open writer is closed first. Mode rw creates a missing file.
     * With writeUnicode set the mark is written first, and a failure there closes the file and
     * returns false.
     */
    boolean openForWrite(String filePath) {
        boolean success = false;

        filePath = filePath.replace('\\', '/');

        if (this.writer != null) {
            try {
                this.writer.close();
            } catch (Exception err) {
            }
            ;
            this.writer = null;
        }

        try {
            this.writer = new RandomAccessFile(filePath, "rw");
        } catch (Exception err) {
            this.writer = null;
            return success;
        }
        ;

        if (this.writeUnicode) {
            try {
                char ch;

                // Byte-order mark for UTF-16 output
                ch = (char) StringUtils.swapBytes16(65279);
                this.writer.writeChar(ch);
            } catch (Exception err) {
                try {
                    this.writer.close();
                } catch (Exception err1) {
                }
                ;
                this.writer = null;
                return success;
            }
            ;
        }

        success = true;

        return success;
    }

    /**
     * Writes the string as given; callers add any line ending. In single-byte mode writeBytes
     * drops the high byte of each char. Any write failure returns false.
     */
    boolean writeLine(String line) {
        boolean success = true;

        if (this.writeUnicode) {
            try {
                this.writer.writeChars(StringUtils.swapStringBytes(line));
            } catch (Exception err) {
                success = false;
            }
            ;
        } else {
            try {
                this.writer.writeBytes(line);
            } catch (Exception err) {
                success = false;
            }
            ;
        }

        return success;
    }

    /**
     * writer is cleared even when close fails, and a call with no writer open returns false
     * because the null dereference is caught.
     */
    boolean closeWriter() {
        try {
            this.writer.close();
        } catch (Exception err) {
            this.writer = null;
            return false;
        }
        ;

        this.writer = null;

        return true;
    }

}
