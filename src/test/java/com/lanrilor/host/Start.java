package com.lanrilor.host;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app as its user runs it: the stand-in servers up on localhost (unless another start has them up), the
 * agent enrolled as the user, a tap on the launcher icon, then the given time of use with the user's input in turn
 * (a tap on the view showing a text, or "=text" typed into the focused field); writes what is on screen (and the
 * app's log with -Dlog=true; with -Dphoto=file the phone's gallery and camera hand back that picture).
 * mvn -B test -Dtest=Start [-Duser=alice] [-Dseconds=60] [-Dinput="Continue to chat"] [-Dsso=true] [-Ddata=target/start]
 * [-Dphoto=picture.jpg]
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        String user = System.getProperty("user", "alice");
        File data = new File(System.getProperty("data", "target/start"));
        Host.startServers(8443, 8480, new File(data, "servers"));
        Host host = new Host(user, Boolean.parseBoolean(System.getProperty("sso", "true")));
        String photo = System.getProperty("photo");
        if (photo != null) { // the phone's gallery and camera hand back this picture
            host.apps.put(Intent.ACTION_GET_CONTENT, intent -> new Intent().setData(Uri.fromFile(new File(photo))));
            host.apps.put(MediaStore.ACTION_IMAGE_CAPTURE, intent -> {
                try {
                    Files.copy(new File(photo).toPath(), new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return new Intent();
            });
        }
        host.launch();
        long end = System.currentTimeMillis() + Long.parseLong(System.getProperty("seconds", "60")) * 1000;
        for (String step : System.getProperty("input", "").split(",")) {
            while (!step.isEmpty() && !(step.startsWith("=") ? host.type(step.substring(1)) : host.tap(step))
                    && System.currentTimeMillis() < end) {
                host.run(500);
            }
            host.run(500);
        }
        host.run(Math.max(0, end - System.currentTimeMillis()));
        host.screenshot(new File(data, user + "/screen.png"));
        Files.write(new File(data, user + "/texts.txt").toPath(), host.texts());
        System.out.println("On screen (" + host.top().getClass().getSimpleName() + "): " + host.texts());
    }
}
