// Stand-in for Firebase Instance ID (push registration service, not served by any registry):
// getToken() answers a token made once per install and kept in the app's private files.
package com.google.firebase.iid;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import android.app.Application;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final File tokenFile;

    private FirebaseInstanceId(File tokenFile) {
        this.tokenFile = tokenFile;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            File dir;
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                dir = app.getFilesDir();
            } catch (Exception e) {
                dir = new File(System.getProperty("java.io.tmpdir"));
            }
            instance = new FirebaseInstanceId(new File(dir, "instance_id_token"));
        }
        return instance;
    }

    /**
     * Unlike Firebase, which obtains its token from its servers, this makes a random UUID locally
     * and gives null only when reading or writing the token file fails.
     */
    public synchronized String getToken() {
        try {
            if (tokenFile.isFile()) {
                return new String(Files.readAllBytes(tokenFile.toPath()), StandardCharsets.UTF_8);
            }
            String token = UUID.randomUUID().toString();
            try (FileOutputStream out = new FileOutputStream(tokenFile)) {
                out.write(token.getBytes(StandardCharsets.UTF_8));
            }
            return token;
        } catch (Exception e) {
            return null;
        }
    }
}
