/*
 * Robolectric tests of the login screen: a good login with the library remembered, refused input,
 * confirmation for a library in training mode, fingerprint login with a saved account, the hint,
 * logo and about links, and the offer of a newer app version. Each test opens the screen with
 * openLogin and fills it with fillLogin or logIn helpers, then follows dialogs and started
 * activities.
 */
package com.selnodex.ddskoha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.selnodex.ddskoha.Classes.Values.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void goodCredentialsOpenHomeAndRememberTheLibrary() {
        LoginActivity login = openLogin();
        // The & and + in the password would be split or turned into a space if sent unencoded in a
        // form body or query, so this login only succeeds if they arrive intact.
        fillLogin(login, SCIENCE, "science", "sci&ence+123");
        ((CheckBox) login.findViewById(R.id.checkbox_remember)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        // This library has no reserve report; the fingerprint offer still follows the login.
        await(() -> dialogTitled("Confirmation!")).findViewById(R.id.cancel_button).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Lina Saleh( 3 )", text(home.findViewById(R.id.name_textview)));

        Spinner spinner = openLogin().findViewById(R.id.orgranization_spinner);
        // With remember checked, a fresh login screen preselects the library of the last login.
        assertEquals(SCIENCE, spinner.getSelectedItem());
    }

    @Test
    public void wrongCredentialsAndEmptyFieldsAreRefused() {
        LoginActivity login = openLogin();
        fillLogin(login, CITY, "patron", "");
        login.findViewById(R.id.login_button).performClick();
        // An empty password is refused with a toast and no request, so no wait is needed.
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());

        fillLogin(login, CITY, "patron", "wrong");
        login.findViewById(R.id.login_button).performClick();
        // "Opps!" is the title the app shows for wrong credentials, spelled as the app spells it.
        await(() -> dialogTitled("Opps!"));
        assertEquals("Opps!|Invalid Login Credentials. Try Again...", dialogText());
    }

    @Test
    public void aLibraryNotLiveAsksBeforeLoggingIn() {
        LoginActivity login = openLogin();
        fillLogin(login, TRAINING, "patron", "patron123");
        login.findViewById(R.id.login_button).performClick();
        // The training-mode dialog shows synchronously on the click, before any request. Only its
        // confirm button lets the login go on.
        assertEquals("Confirm|This library is in training mode: its records are test data.", dialogText());
        dialogTitled("Confirm").findViewById(R.id.confirm_button).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null || dialogTitled("Confirmation!") != null);
    }

    @Test
    public void fingerprintLogsInWithTheSavedAccount() {
        LoginActivity first = openLogin();
        fillLogin(first, CITY, "patron", "patron123");
        first.findViewById(R.id.login_button).performClick();
        // Confirming the fingerprint offer, instead of cancelling it, saves this account for the
        // fingerprint login below.
        await(() -> dialogTitled("Confirmation!")).findViewById(R.id.confirm_button).performClick();
        next(first, HomeActivity.class);

        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        // Makes the device report that biometric authentication is possible.
        sensor.setCanAuthenticate(true);
        LoginActivity login = openLogin();
        // Empty fields show that the fingerprint path uses the saved account, not the form.
        fillLogin(login, CITY, "", "");
        login.findViewById(R.id.finger_layout).performClick();
        await(() -> ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        HomeActivity home = next(login, HomeActivity.class);
        assertEquals("Amina Rahman( 1 )", text(home.findViewById(R.id.name_textview)));
    }

    @Test
    public void loginScreenExtras() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_hint).performClick();
        assertEquals("Information!|Get your Login ID and Password from \nCirculation Desk at first floor.", dialogText());

        login.findViewById(R.id.imageView).performClick();
        // The logo click starts a view intent for a page URI rather than a screen of the app.
        assertEquals("fb://page/000000000000000", shadowOf(login).getNextStartedActivity().getDataString());

        login.findViewById(R.id.about).performClick();
        AboutActivity about = next(login, AboutActivity.class);
        assertEquals("1.6.0", text(about.findViewById(R.id.app_version)));
        assertTrue(text(about.findViewById(R.id.universities)).contains(SCIENCE + "\n"));
    }

    @Test
    public void aNewerPublishedVersionIsOffered() {
        // The first call makes sure the static library list is loaded. Raising the first library's
        // app_version above the one shown in About triggers the update offer.
        openLogin();
        Common.CLIENTS.get(0).setApp_version("1.7.0");
        try {
            LoginActivity login = openLogin();
            assertEquals("New Version!|Version 1.7.0 of the app is out.", dialogText());
            dialogTitled("New Version!").findViewById(R.id.confirm_button).performClick();
            Intent store = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Common.GET_APP_URL(login), store.getDataString());
        } finally {
            // Restored in finally because CLIENTS is static and shared with the tests that follow
            // in the same JVM.
            Common.CLIENTS.get(0).setApp_version("1.6.0");
        }
    }
}
