// Stands in for android_serialport_api.SerialPortFinder, the serial-port sample class that apps copy
// in; b() is its getAllDevicesPath() under the shrunk name: the /dev paths of the serial drivers
// listed in /proc/tty/drivers.
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public class SerialPortFinder {
  public String[] b() throws java.io.IOException {
    ArrayList<String> paths = new ArrayList<String>();
    BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
    try {
      String line;
      while ((line = reader.readLine()) != null) {
        // name, device root, major, minor range, type
        String[] w = line.split(" +");
        if (w.length >= 5 && w[w.length - 1].equals("serial")) {
          File[] files = new File("/dev").listFiles();
          if (files == null) continue;
          for (File f : files) {
            if (f.getAbsolutePath().startsWith(w[w.length - 4])) paths.add(f.getAbsolutePath());
          }
        }
      }
    } finally {
      reader.close();
    }
    return paths.toArray(new String[0]);
  }
}
