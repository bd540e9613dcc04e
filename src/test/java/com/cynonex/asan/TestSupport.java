package com.cynonex.asan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.services.Var;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import HPRTAndroidSDK.HPRTPrinterHelper;
import societyserver.SocietyServer;

/**
 * Shared test set-up: a fresh app state for each test, the stand-in society server on this
 * machine's ports 80 and 443 (the hosts file maps the society's hosts here), the printer's output,
 * and waiting for background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Forgets the app-wide singletons, link flags, printer output and the open printer port. */
    public static void resetApp() throws Exception {
        for (Class<?> c : new Class<?>[]{DataBase.class, InternetConnection.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Var.Bluetooth = Var.WeighScale = Var.MilkAnalyzer = Var.RemoteDisplay = 0;
        HPRTPrinterHelper.PortClose();
        new File(HPRTPrinterHelper.outputPath()).delete();
    }

    public static SocietyServer startServer() {
        return SocietyServer.start(80, 443);
    }

    /** The stand-in server's seed data, for a test to change and hand to startServer(seed). */
    public static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/societyserver/society-data.json")),
                StandardCharsets.UTF_8));
    }

    /** Starts the stand-in server on the given data in place of its seed file. */
    public static SocietyServer startServer(JSONObject seed) throws Exception {
        File data = File.createTempFile("society-data", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("societyserver.data", data.getPath());
        try {
            return startServer();
        } finally {
            System.clearProperty("societyserver.data");
        }
    }

    /** Runs the main looper and waits (20 s at most) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(50);
        }
    }

    /** Starts the dashboard and waits until its first-run download from the server has ended. */
    public static DashBoardActivity firstRunDashboard() throws InterruptedException {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitFor(() -> "Yes".equals(new SharedPre(dashboard).getStrValues("FirstTimeMember")));
        return dashboard;
    }

    /** What the printer stand-in was sent since the last reset. */
    public static String printed() throws Exception {
        File out = new File(HPRTPrinterHelper.outputPath());
        return out.isFile() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
    }
}
