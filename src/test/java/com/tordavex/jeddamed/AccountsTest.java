/*
 * Drives the app's screens under Robolectric against the web service the app's links point to, and
 * checks results both on screen and in the service's data. Helpers trigger toolbar items, fill the
 * latest dialog, and read sent mail from a JSON state file named by the JEDDAMED_STATE environment
 * variable. Asynchronous outcomes are awaited through Support.waitFor with small Callable
 * conditions. Tests share static app state such as JeddaMED.loged_in and the "JeddaMED"
 * preferences, so each one gets its activity from Support.startApp, and some save credentials
 * first so the app starts logged in.
 */
package com.tordavex.jeddamed;

import static com.tordavex.jeddamed.BrowseTest.follow;
import static com.tordavex.jeddamed.BrowseTest.list;
import static com.tordavex.jeddamed.BrowseTest.openSpecialty;
import static com.tordavex.jeddamed.BrowseTest.search;
import static com.tordavex.jeddamed.BrowseTest.tabs;
import static com.tordavex.jeddamed.BrowseTest.waitForList;
import static com.tordavex.jeddamed.Support.click;
import static com.tordavex.jeddamed.Support.content;
import static com.tordavex.jeddamed.Support.shows;
import static com.tordavex.jeddamed.Support.type;
import static com.tordavex.jeddamed.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rey.material.widget.Spinner;
import com.tordavex.jeddamed.controls.ServerCall;
import com.tordavex.jeddamed.dataBase.Countries;
import com.tordavex.jeddamed.dataBase.Specialties;
import com.tordavex.jeddamed.doctor_details.DoctorDetailsActivity;
import com.tordavex.jeddamed.fragment.AddDoctorFragment;
import com.tordavex.jeddamed.fragment.AddHealthcareFragment;
import com.tordavex.jeddamed.fragment.NormalRegistrationFragment;
import com.tordavex.jeddamed.fragment.SpecialtiesFragment;
import com.tordavex.jeddamed.healthcare_details.HealthCareDetailsActivity;
import com.tordavex.jeddamed.ui.JeddaMED;
import com.tordavex.jeddamed.ui.MainActivity;
import com.tordavex.jeddamed.ui.RatingActivity;
import com.tordavex.jeddamed.ui.RegistrationActivity;

import java.net.ProxySelector;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Log in and out, forgot password, sign up, rating, the add forms and contact us. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Gives the most recently shown dialog, so it must be called right after the action that
     * opened the wanted dialog.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the item's handler as if it were chosen from the toolbar menu, without a real tap.
     */
    static void menu(Toolbar toolbar, int id) {
        toolbar.getMenu().performIdentifierAction(id, 0);
        Support.idle();
    }

    /**
     * Opens the login dialog, fills both fields and sends. It does not wait for the answer, so
     * callers check the outcome with shows or waitFor.
     */
    static void logIn(MainActivity main, String user, String password) {
        menu(main.toolbar, R.id.log_in);
        View form = ((MaterialDialog) dialog()).getCustomView();
        type(form, R.id.email_et, user);
        type(form, R.id.password_et, password);
        form.findViewById(R.id.send).performClick();
    }

    /**
     * Throws when JEDDAMED_STATE is unset or the file has no "outbox" array.
     */
    static JSONArray outbox() throws Exception {
        String state = new String(Files.readAllBytes(Paths.get(System.getenv("JEDDAMED_STATE"))), "UTF-8");
        return new JSONObject(state).getJSONArray("outbox");
    }

    /**
     * Returns the text after the last space of the newest mail's body. A body ending "password is
     * Xy9" gives "Xy9". An empty outbox throws, because index -1 is read.
     */
    static String lastPassword() throws Exception {
        JSONArray mails = outbox();
        String body = mails.getJSONObject(mails.length() - 1).getString("body");
        return body.substring(body.lastIndexOf(' ') + 1);
    }

    /**
     * Polled by waitFor until the app's static login flag equals the wanted state.
     */
    static Callable<Boolean> loggedIn(final boolean in) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return JeddaMED.loged_in == in;
            }
        };
    }

    /**
     * Writes the credentials into the app's preferences before start-up so the app finds them when
     * it starts. commit writes synchronously, so they are stored before startApp runs.
     */
    static void remember(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("JeddaMED", 0).edit()
                .putString("username", user).putString("password", password).commit();
    }

    @Test
    public void logInAndOutFromTheToolbarAndStayLoggedIn() throws Exception {
        MainActivity main = Support.startApp();
        menu(main.toolbar, R.id.log_in);
        Dialog login = dialog();
        // Sending the empty form must show the username message and leave the dialog open.
        login.findViewById(R.id.send).performClick();
        shows(main, "Please enter username or email");
        assertTrue(login.isShowing());
        // Closes the dialog so the next logIn works on a newly opened one.
        login.dismiss();
        logIn(main, "sara", "wrong");
        shows(main, "Wrong username or password");
        assertFalse(JeddaMED.loged_in);
        logIn(main, "sara", "sara-2026");
        shows(main, "Welcome Sara");
        // After a drawer click, the toolbar item must still read log out.
        click((ListView) main.findViewById(R.id.listView), 2);
        assertEquals(main.getString(R.string.log_out), main.toolbar.getMenu().findItem(R.id.log_in).getTitle());

        // A fresh start must stay logged in from the saved preferences.
        main = Support.restartApp();
        assertTrue(JeddaMED.loged_in);
        assertEquals(main.getString(R.string.log_out), main.toolbar.getMenu().findItem(R.id.log_in).getTitle());
        // While logged in, the same item asks for confirmation, and the positive button logs out.
        menu(main.toolbar, R.id.log_in);
        ((MaterialDialog) dialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(JeddaMED.loged_in);
        // Logging out must remove the saved password, or the next start would log in again.
        assertFalse(main.myPrefs.contains("password"));
        assertEquals(main.getString(R.string.log_in), main.toolbar.getMenu().findItem(R.id.log_in).getTitle());
        // A second restart checks that the logout persisted.
        Support.restartApp();
        assertFalse(JeddaMED.loged_in);
    }

    @Test
    public void loginWithoutAnAnswerFromTheServiceSaysError() throws Exception {
        MainActivity main = Support.startApp();
        // serviceDown returns the previous proxy selector, which is restored in finally so later
        // tests can reach the service again.
        ProxySelector real = Support.serviceDown();
        try {
            logIn(main, "sara", "sara-2026");
            shows(main, "ERROR");
        } finally {
            ProxySelector.setDefault(real);
        }
        assertFalse(JeddaMED.loged_in);
    }

    @Test
    public void forgotPasswordSendsItToTheUsersMail() throws Exception {
        MainActivity main = Support.startApp();
        menu(main.toolbar, R.id.log_in);
        View form = ((MaterialDialog) dialog()).getCustomView();
        // The link switches the dialog to recovery mode, where an empty send gives the same
        // username-or-email message.
        form.findViewById(R.id.forget_password_tv).performClick();
        form.findViewById(R.id.send).performClick();
        shows(main, "Please enter username or email");
        // The dialog is opened and switched to recovery mode again before an address is typed.
        menu(main.toolbar, R.id.log_in);
        form = ((MaterialDialog) dialog()).getCustomView();
        form.findViewById(R.id.forget_password_tv).performClick();
        type(form, R.id.email_et, "sara@mail.example");
        form.findViewById(R.id.send).performClick();
        shows(main, "Your password was sent to sara@mail.example");
        // The service must have mailed the account's existing password, and the app must land on
        // the specialties list.
        assertEquals("sara-2026", lastPassword());
        assertTrue(content(main) instanceof SpecialtiesFragment);
    }

    @Test
    public void signUpFromTheToolbarThenLogInWithTheMailedPassword() throws Exception {
        MainActivity main = Support.startApp();
        menu(main.toolbar, R.id.sign_up);
        assertTrue(content(main) instanceof NormalRegistrationFragment);
        View form = content(main).getView();
        String[][] fields = {{"username_et", "Please enter username", "huda"},
                {"first_name_et", "Please enter first name", "Huda"}, {"last_name_et", "Please enter last name", "Sami"},
                {"email_et", "Please enter email", "Huda@Mail.Example.info"}, {"mobile_et", "Please enter mobile no.", "0551112222"}};
        // Each click shows the next missing field's message, proving the order username, first
        // name, last name, email, mobile.
        fillInOrder(main, form, R.id.register, fields);
        form.findViewById(R.id.register).performClick();
        final MainActivity registering = main;
        // Registration completes asynchronously, so the test waits until the specialties list
        // replaces the form.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return content(registering) instanceof SpecialtiesFragment;
            }
        });
        assertTrue(outbox().toString().contains("Huda@Mail.Example.info"));
        // Logs in on a fresh start with the password the service mailed on sign-up.
        main = Support.restartApp();
        logIn(main, "huda", lastPassword());
        waitFor(loggedIn(true));
    }

    /**
     * The order matters: rate gives stars[i] to BARS[i], and the tests compare entries by index.
     */
    static final int[] BARS = {R.id.cleanness_of_the_facility, R.id.staff_well_organized, R.id.staff_treatment,
            R.id.main_health_care_provider_treatment, R.id.overall_services_satisfaction, R.id.recommended_to_others};

    /** Gives the six bars their stars, sends them, and opens the Ratings tab of the details shown next. */
    static <T extends Activity> T rate(RatingActivity rating, float[] stars, Class<T> type) throws Exception {
        // stars needs at least six entries, one per bar.
        for (int i = 0; i < BARS.length; i++)
            ((RatingBar) rating.findViewById(BARS[i])).setRating(stars[i]);
        menu((Toolbar) rating.findViewById(R.id.toolbar), R.id.ok);
        // Waits until the rating screen has launched the next activity, then follows into it.
        waitFor(startedDetails(rating));
        T details = follow(rating, type);
        tabs(details).getChildAt(2).performClick();
        return details;
    }

    @Test
    public void loggedInUserRatesADoctorAndSeesTheNewValues() throws Exception {
        // Saved before start-up so the rate item opens the rating screen directly.
        remember("sara", "sara-2026");
        MainActivity main = Support.startApp();
        openSpecialty(main, 2);
        search(main, "منى");
        click(list(main), 0);
        DoctorDetailsActivity details = follow(main, DoctorDetailsActivity.class);
        // Read before rating so the new count can be compared as one more.
        int count = DoctorDetailsActivity.current_doctor.getNoOfCustomerRates();
        menu(details.toolbar, R.id.rate);
        RatingActivity rating = follow(details, RatingActivity.class);
        details = rate(rating, new float[] {5, 4, 3, 2, 1, 4.5f}, DoctorDetailsActivity.class);
        assertEquals(count + 1, DoctorDetailsActivity.current_doctor.getNoOfCustomerRates());
        // The screen must show the new count, not only the in-memory model.
        assertEquals("" + (count + 1), ((android.widget.TextView) details.findViewById(R.id.no_of_customer_rates)).getText().toString());
        assertEquals(5f, ((RatingBar) details.findViewById(R.id.cleanness_of_the_facility)).getRating(), 0);
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.recommended_to_others)).getRating(), 0);
        // Fetches the Doctors list from the service again and reads its second entry, the doctor
        // just rated, to check the count was stored on the server.
        JSONObject mona = new JSONObject(ServerCall.GetLinkFromServer(main.getString(R.string.link_domain)
                + main.getString(R.string.link_doctors))).getJSONArray("Doctors").getJSONObject(1);
        assertEquals("" + (count + 1), mona.getString("NoOfCustomerRates"));
    }

    /**
     * True once the activity has asked to start another, which marks the end of its asynchronous
     * work.
     */
    static Callable<Boolean> startedDetails(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    @Test
    public void ratingAFacilityKeepsWhatItPostsInTheDetails() throws Exception {
        remember("sara", "sara-2026");
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 1);
        waitForList(main);
        click(list(main), 1);
        waitForList(main);
        search(main, "فهد");
        click(list(main), 0);
        HealthCareDetailsActivity details = follow(main, HealthCareDetailsActivity.class);
        menu((Toolbar) details.findViewById(R.id.toolbar), R.id.rate);
        RatingActivity rating = follow(details, RatingActivity.class);
        float[] stars = {1, 1.5f, 2, 3, 4, 5};
        details = rate(rating, stars, HealthCareDetailsActivity.class);
        // The asserted values 2 and 5 are the third and sixth entries of stars, shown with one
        // decimal.
        assertEquals("2.0", HealthCareDetailsActivity.medicalFacilities.getDoctorDealingRating());
        assertEquals("5.0", HealthCareDetailsActivity.medicalFacilities.getDoctorDiagnosisRating());
        assertEquals("6", HealthCareDetailsActivity.medicalFacilities.getNoOfCustomerRates());
        // Every bar on the details screen must show exactly the stars that were posted.
        for (int i = 0; i < BARS.length; i++)
            assertEquals(stars[i], ((RatingBar) details.findViewById(BARS[i])).getRating(), 0);
    }

    @Test
    public void chooserOnTheDetailsLogsInOrRegistersAndComesBack() throws Exception {
        MainActivity main = Support.startApp();
        openSpecialty(main, 1);
        click(list(main), 1);
        DoctorDetailsActivity details = follow(main, DoctorDetailsActivity.class);
        menu(details.toolbar, R.id.rate);
        // When not logged in, the rate item shows a chooser, and its login entry opens the login
        // dialog.
        dialog().findViewById(R.id.tv_login).performClick();
        View form = ((MaterialDialog) dialog()).getCustomView();
        form.findViewById(R.id.send).performClick();
        // An empty send must keep the dialog open.
        assertTrue(dialog().isShowing());
        type(form, R.id.email_et, "sara");
        type(form, R.id.password_et, "sara-2026");
        form.findViewById(R.id.send).performClick();
        waitFor(loggedIn(true));
        // Once logged in, the same item goes straight to the rating screen.
        menu(details.toolbar, R.id.rate);
        follow(details, RatingActivity.class);

        // Clears the static flag and builds a fresh details screen so the chooser appears again.
        JeddaMED.loged_in = false;
        details = Robolectric.buildActivity(DoctorDetailsActivity.class).setup().get();
        menu(details.toolbar, R.id.rate);
        // The register entry must finish the details screen and open registration.
        dialog().findViewById(R.id.tv_reg).performClick();
        assertTrue(details.isFinishing());
        RegistrationActivity registration = follow(details, RegistrationActivity.class);
        type(registration.getWindow().getDecorView(), R.id.username_et, "fahad");
        type(registration.getWindow().getDecorView(), R.id.first_name_et, "Fahad");
        type(registration.getWindow().getDecorView(), R.id.last_name_et, "Aziz");
        // This address has no dot suffix, so it fails the pattern and nothing may be sent.
        type(registration.getWindow().getDecorView(), R.id.email_et, "fahad@mail");
        type(registration.getWindow().getDecorView(), R.id.mobile_et, "0553334444");
        registration.findViewById(R.id.register).performClick();
        // Gives any request time to go out before checking that no mail was sent.
        Support.later(500);
        assertFalse(outbox().toString().contains("fahad"));
        type(registration.getWindow().getDecorView(), R.id.email_et, "Fahad@Mail.Example.info");
        registration.findViewById(R.id.register).performClick();
        // After a valid address, registration returns to a details screen and finishes itself.
        waitFor(startedDetails(registration));
        follow(registration, DoctorDetailsActivity.class);
        assertTrue(registration.isFinishing());
    }

    /**
     * Sends the form, expects the message of the first empty field and fills that field, for each
     * field in the order given: {field id name, message, value}.
     */
    static void fillInOrder(MainActivity main, View form, int send, String[][] fields) throws Exception {
        // Field ids are looked up by name, so names must match the layout. The array order must
        // match the form's check order, because each click must show exactly that field's message.
        for (String[] field : fields) {
            form.findViewById(send).performClick();
            shows(main, field[1]);
            type(form, main.getResources().getIdentifier(field[0], "id", main.getPackageName()), field[2]);
        }
    }

    /**
     * Sets the spinner position directly, bypassing the dropdown.
     */
    static void select(View form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void addYourselfChecksTheFormInOrderAndListsTheDoctor() throws Exception {
        MainActivity main = Support.startApp();
        ListView drawer = (ListView) main.findViewById(R.id.listView);
        String[][] fields = {{"name_et", "Please enter name", "Rami Youssef"},
                {"arabic_name_et", "Please enter arabic name", "رامي يوسف"},
                {"email_et", "Please enter email", "rami@kids.example"}, {"tel_et", "Please enter telephone", "033"},
                {"mobile_et", "Please enter mobile no.", "010"}, {"website_et", "Please enter website", "rami.example"},
                {"address_et", "Please enter address", "Smouha"}, {"arabic_address_et", "Please enter arabic address", "سموحة"},
                {"qualification_et", "Please enter qualification", "MD, Pediatrics"}};
        // Copies and then empties the specialty and country lists, so the form is built with no
        // choices and the submit reaches the service without a country. The lists are restored
        // before the form is opened again.
        List<Specialties> specialties = new ArrayList<Specialties>(SpecialtiesFragment.specialties_arr);
        List<Countries> countries = new ArrayList<Countries>(JeddaMED.countries);
        SpecialtiesFragment.specialties_arr.clear();
        JeddaMED.countries.clear();
        click(drawer, 3);
        fillInOrder(main, content(main).getView(), R.id.submit, fields);
        content(main).getView().findViewById(R.id.submit).performClick();
        shows(main, "CountryID is required");
        SpecialtiesFragment.specialties_arr.addAll(specialties);
        JeddaMED.countries.addAll(countries);
        // Reopens the form so it is rebuilt from the restored lists.
        click(drawer, 3);
        assertTrue(content(main) instanceof AddDoctorFragment);
        View form = content(main).getView();
        fillInOrder(main, form, R.id.submit, fields);
        // The stored ids are these positions plus one: country 1 becomes "2", city 4 becomes "5",
        // and nationality and specialty 1 become "2".
        select(form, R.id.country_sp, 1);
        select(form, R.id.city_sp, 4);
        select(form, R.id.nationality_sp, 1);
        select(form, R.id.specialty_sp, 1);
        form.findViewById(R.id.submit).performClick();
        shows(main, "Thank you, the doctor was added");
        assertTrue(content(main) instanceof SpecialtiesFragment);
        String doctors = ServerCall.GetLinkFromServer(main.getString(R.string.link_domain) + main.getString(R.string.link_doctors));
        assertTrue(doctors.contains("\"Name\": \"Rami Youssef\", \"Name_Arabic\": \"رامي يوسف\", \"Qualification\": \"MD, Pediatrics\""));
        assertTrue(doctors.contains("\"NationalityID\": \"2\", \"CityID\": \"5\", \"CountryID\": \"2\", \"SpecialtyID\": \"2\""));
    }

    @Test
    public void addHealthCareChecksTheFormInOrderAndListsTheFacility() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 1);
        waitForList(main);
        click((ListView) main.findViewById(R.id.listView), 4);
        assertTrue(content(main) instanceof AddHealthcareFragment);
        View form = content(main).getView();
        String[][] fields = {{"name_et", "Please enter name", "Smouha Clinic"},
                {"arabic_name_et", "Please enter arabic name", "عيادة سموحة"},
                {"email_et", "Please enter email", "smouha@clinic.example"}, {"tel_et", "Please enter telephone", "034"},
                {"mobile_et", "Please enter mobile no.", "011"}, {"website_et", "Please enter website", "smouha.example"},
                {"address_et", "Please enter address", "Smouha"}, {"short_desc_et", "Please enter short description", "Family care"},
                {"arabic_short_desc_et", "Please enter arabic short description", "رعاية الأسرة"}};
        fillInOrder(main, form, R.id.submit, fields);
        select(form, R.id.country_sp, 1);
        select(form, R.id.city_sp, 4);
        form.findViewById(R.id.submit).performClick();
        // Country and city alone are not enough; a missing category must be reported.
        shows(main, "Please choose category");
        select(form, R.id.category_sp, 2);
        form.findViewById(R.id.submit).performClick();
        shows(main, "Thank you, the facility was added");
        String facilities = ServerCall.GetLinkFromServer(main.getString(R.string.link_domain)
                + main.getString(R.string.link_medical_facilities));
        assertTrue(facilities.contains("\"FacilityName\": \"Smouha Clinic\""));
        // City position 4 is stored as "5", country position 1 as "2", and category position 2 as
        // "2".
        assertTrue(facilities.contains("\"CityID\": \"5\", \"CountryID\": \"2\", \"CategoryID\": \"2\""));
    }

    @Test
    public void contactUsChecksTheMessageAndEmailThenShowsTheAnswer() throws Exception {
        MainActivity main = Support.startApp();
        click((ListView) main.findViewById(R.id.listView), 6);
        View form = content(main).getView();
        form.findViewById(R.id.submit).performClick();
        shows(main, "Please enter your message");
        type(form, R.id.message_et, "Please add more clinics in Makkah");
        form.findViewById(R.id.submit).performClick();
        shows(main, "Please enter your email");
        type(form, R.id.email_et, "reader@mail");
        form.findViewById(R.id.submit).performClick();
        // This address has no dot suffix, so the validator puts its error on the field.
        assertEquals("Invalid Mail", ((MaterialEditText) form.findViewById(R.id.email_et)).getError().toString());
        type(form, R.id.email_et, "Reader@Mail.Example.info");
        StringBuilder longMessage = new StringBuilder();
        // The message grows in 25-character chunks until it passes 2000: 80 chunks make exactly
        // 2000, so one more gives 2025.
        while (longMessage.length() <= 2000)
            longMessage.append("Please add more clinics. ");
        type(form, R.id.message_et, longMessage.toString());
        form.findViewById(R.id.submit).performClick();
        shows(main, "The message is too long");
        type(form, R.id.message_et, "Please add more clinics in Makkah");
        form.findViewById(R.id.submit).performClick();
        shows(main, "Thank you, your message was sent");
        // The short message must reach the service's outbox.
        assertTrue(outbox().toString().contains("Please add more clinics in Makkah"));
    }
}
