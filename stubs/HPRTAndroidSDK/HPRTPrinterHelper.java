// Stand-in for the HPRT Bluetooth receipt printer SDK (a device, not served by any registry).
// PortOpen("Bluetooth,<address>") opens the port; everything sent to the printer is appended,
// in order, to the text file named by the system property "hprt.printer.out" (default:
// <java.io.tmpdir>/hprt-printer.txt), so a run can read what would have been printed.
package HPRTAndroidSDK;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class HPRTPrinterHelper {
    public static String LanguageEncode = "UTF-8";
    private static String openPort;

    public HPRTPrinterHelper() {
    }

    public static String outputPath() {
        return System.getProperty("hprt.printer.out",
                System.getProperty("java.io.tmpdir") + "/hprt-printer.txt");
    }

    public static synchronized int PortOpen(String portSetting) {
        if (portSetting == null || !portSetting.startsWith("Bluetooth,")
                || portSetting.substring("Bluetooth,".length()).trim().isEmpty()) {
            return -1;
        }
        openPort = portSetting;
        return 0;
    }

    public static synchronized void PortClose() {
        openPort = null;
    }

    public static synchronized boolean IsOpened() {
        return openPort != null;
    }

    public static int PrintText(String text) throws IOException {
        return write(text);
    }

    public static int WriteData(byte[] data) throws IOException {
        if (data.length == 2 && data[0] == 0x1B && data[1] == 0x40) {
            return write("[ESC @]\n");
        }
        return write(new String(data, StandardCharsets.ISO_8859_1));
    }

    public static int CutPaper(int mode, int spacing) throws IOException {
        return write("[CUT " + mode + "," + spacing + "]\n");
    }

    public static int OpenCashdrawer(int drawer) throws IOException {
        return write("[CASHDRAWER " + drawer + "]\n");
    }

    public static int BeepBuzzer(byte times, byte time, byte delay) throws IOException {
        return write("[BEEP " + times + "," + time + "," + delay + "]\n");
    }

    public static int PrintAndFeed(int distance) throws IOException {
        return write("[FEED " + distance + "]\n");
    }

    public static int SetCharacterSet(byte set) throws IOException {
        return write("[CHARSET " + set + "]\n");
    }

    private static synchronized int write(String text) throws IOException {
        if (openPort == null) {
            throw new IOException("Printer port is not open");
        }
        try (FileOutputStream out = new FileOutputStream(outputPath(), true)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return 0;
    }
}
