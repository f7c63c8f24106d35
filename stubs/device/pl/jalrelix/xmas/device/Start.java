/*
 * The game's start on the device stand-in (see Device): MainActivity runs under Robolectric for the seconds
 * given, with the storage permissions allowed as by a user who allowed them, and the game's own output
 * (logs, analytics hits, toasts) printed. Input, each "second:action", in order:
 *   mvn test -Dtest=Start -Dseconds=12 -Dinput="5:tap:160,420 9:back"
 * where tap:X,Y is a screen point of 640 x 960 (y down from the top) and back presses the back key.
 */
package pl.jalrelix.xmas.device;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device device = new Device();
        float seconds = Float.parseFloat(System.getProperty("seconds", "10"));
        float now = 0;
        for (String step : System.getProperty("input", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":");
            float at = Float.parseFloat(parts[0]);
            device.seconds(at - now);
            now = Math.max(now, at);
            if (parts[1].equals("back")) {
                System.out.println("Input: back");
                device.back();
            } else {
                String[] point = parts[2].split(",");
                System.out.println("Input: tap at " + parts[2]);
                device.tap(Float.parseFloat(point[0]), Float.parseFloat(point[1]));
            }
        }
        device.seconds(seconds - now);
        device.finish();
    }
}
