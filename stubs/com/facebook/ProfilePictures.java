// Plain stand-in for the Facebook Graph API's profile pictures (https://graph.facebook.com/<id>/picture), which
// can't be reached here. Installed once for the JVM as its https handler, it answers the picture of the made-up
// local user that the LoginManager stand-in signs in (a solid blue JPEG, made once); any other address is not
// found, and every other https host is unreachable, as it is on this machine.
package com.facebook;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.login.LoginManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;

public final class ProfilePictures {

    private static byte[] sPicture;

    private ProfilePictures() {
    }

    /** Makes the local user's picture answer from here on; later calls change nothing. */
    public static synchronized void serve() {
        if (sPicture != null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        sPicture = jpeg.toByteArray();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().equals("graph.facebook.com")) {
                    throw new UnknownHostException(url.getHost());
                }
                String id = LoginManager.getInstance().getLocalUser().optString("id");
                if (!url.getPath().equals("/" + id + "/picture")) {
                    throw new FileNotFoundException(url.toString());
                }
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream(sPicture);
                    }
                };
            }
        });
    }
}
