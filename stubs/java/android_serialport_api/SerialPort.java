// Stands in for android_serialport_api.SerialPort, the serial-port sample class (with its native
// libserial_port.so) that apps copy in; the tree only declares arrays of this type.
package android_serialport_api;

public class SerialPort {
}
