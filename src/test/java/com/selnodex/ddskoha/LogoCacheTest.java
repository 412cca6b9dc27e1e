/*
 * Robolectric test of logo caching. The login screen starts the LoadClientDataImage service, and
 * that service stores each library's logo through DatabaseHandler. A second start with every logo
 * already stored has to stop by itself without downloading. Once a library is remembered, the
 * login screen shows its stored logo as a bitmap watermark.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selnodex.ddskoha.Classes.DataBase.DatabaseHandler;
import com.selnodex.ddskoha.Classes.Models.Client;
import com.selnodex.ddskoha.Classes.Values.Common;
import com.selnodex.ddskoha.Service.LoadClientDataImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoCacheTest extends AppTest {

    @Test
    public void loginStoresEachLogoOnceAndScreensShowIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before any logo is stored, the watermark holds no bitmap. Opening the screen also starts
        // the service whose intent is read next.
        assertFalse(((ImageView) openLogin().findViewById(R.id.water_mark)).getDrawable() instanceof BitmapDrawable);
        // The intent the login screen started, reused below to run the service twice.
        Intent start = shadowOf(app).getNextStartedService();
        // A library with a short id and no logo in Storage counts as handled too.
        Client noLogo = new Client();
        noLogo.setClient_id("L1");
        noLogo.setLogo_name("none");
        Common.CLIENTS.add(noLogo);
        // startCommand takes flags 0 and start id 1; the second run uses start id 2.
        LoadClientDataImage first = Robolectric.buildService(LoadClientDataImage.class, start).create().startCommand(0, 1).get();
        await(() -> shadowOf(first).isStoppedBySelf());
        // Taken out before the check, so only the real libraries must have a stored logo.
        Common.CLIENTS.remove(noLogo);
        for (Client client : Common.CLIENTS) {
            assertNotNull(client.getClient_name(), new DatabaseHandler(app).getClientData(client.getClient_id()).getLogo());
        }

        // Every logo is stored under its name now: the next start downloads nothing, so it stops
        // without the main thread delivering any download.
        LoadClientDataImage second = Robolectric.buildService(LoadClientDataImage.class, start).create().startCommand(0, 2).get();
        // Sleeps instead of calling await, because await would idle the main looper and deliver
        // any download. The loop gives up after 250 rounds of 20 ms, about 5 seconds.
        for (int i = 0; i < 250 && !shadowOf(second).isStoppedBySelf(); i++) Thread.sleep(20);
        assertTrue(shadowOf(second).isStoppedBySelf());

        // Remembering a library makes the next login screen show that library's stored logo.
        Common.getPreferences(app).rememberUniversity(CITY);
        assertTrue(((ImageView) openLogin().findViewById(R.id.water_mark)).getDrawable() instanceof BitmapDrawable);
    }
}
