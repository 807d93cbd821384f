/*
 * Checks the contact form's validation, what happens when a send fails, and what the form posts.
 * Each test fills the four EditText fields in the order name, email, subject, message and presses
 * submitButton. It then waits on the latest toast or on the name field clearing, because the post
 * finishes off the test thread. The stub server is stopped inside try/finally so that a failing
 * step cannot leave it down for later tests. StubServer.lastForm then exposes the decoded fields
 * of the last post that reached it.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class ContactUsTest extends AppTestSupport {

    /**
     * Reads the current text of the EditText with the given id.
     */
    private static String text(ContactUs contactUs, int id) {
        return ((EditText) contactUs.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyFieldIsRefusedAndAFullFormReachesTheHelpdeskAndClears() throws Exception {
        ContactUs contactUs = Robolectric.buildActivity(ContactUs.class).setup().get();
        int[] fields = {R.id.etName, R.id.etEmail, R.id.etSubject, R.id.etMessage};
        // Only the first three fields get text, so the message stays empty and the submit must be
        // refused with the required-field toast.
        for (int i = 0; i < 3; i++) {
            ((EditText) contactUs.findViewById(fields[i])).setText("Asha " + i);
        }
        contactUs.submitButton.performClick();
        assertEquals(contactUs.getString(R.string.submit_field_required), ShadowToast.getTextOfLatestToast());

        ((EditText) contactUs.findViewById(R.id.etMessage)).setText("Is the Kite Air 5G coming to India?");
        String failure = contactUs.getString(R.string.something_went_wrong_try_again);
        // With the server stopped, the send fails, which must show the try-again toast.
        StubServer.stop();
        try {
            contactUs.submitButton.performClick();
            waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.ensureStarted();
        }
        // The name still reads "Asha 0", which proves a failed send leaves the form filled.
        assertEquals("Asha 0", text(contactUs, R.id.etName));

        contactUs.submitButton.performClick();
        // The form clears only after a successful send, so this wait marks the request as done.
        waitUntil(() -> text(contactUs, R.id.etName).isEmpty());
        assertEquals(contactUs.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        for (int id : fields) {
            assertEquals("", text(contactUs, id));
        }
    }

    @Test
    public void aRefusedFormKeepsItsTextAndAmpersandsAndEqualsSignsArriveAsTyped() throws Exception {
        ContactUs contactUs = Robolectric.buildActivity(ContactUs.class).setup().get();
        int[] fields = {R.id.etName, R.id.etEmail, R.id.etSubject, R.id.etMessage};
        // The name is a lone space, and this submit must end in the try-again toast rather than
        // the required-field one. The other values hold '+', '&' and '=' so the encoding of the
        // post is tested.
        String[] values = {" ", "asha+deals@mail.example", "Q&A", "Is 8GB=enough & is 5G there?"};
        for (int i = 0; i < 4; i++) {
            ((EditText) contactUs.findViewById(fields[i])).setText(values[i]);
        }
        String failure = contactUs.getString(R.string.something_went_wrong_try_again);
        contactUs.submitButton.performClick();
        waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        // The message is unchanged, so a refused send leaves the form as typed.
        assertEquals(values[3], text(contactUs, R.id.etMessage));

        ((EditText) contactUs.findViewById(R.id.etName)).setText("Asha");
        contactUs.submitButton.performClick();
        waitUntil(() -> text(contactUs, R.id.etName).isEmpty());
        // Only the name was changed before this send. Each field must arrive exactly as typed,
        // which shows that '&' and '=' inside values were encoded and '+' did not become a space.
        Map<String, String> form = StubServer.lastForm("app.helpdesk.example/contact-us.php");
        assertEquals(values[1], form.get("email"));
        assertEquals(values[2], form.get("subject"));
        assertEquals(values[3], form.get("message"));
    }
}
