/*
 * Robolectric test of the about-us screen. A user is signed in before each test so the navigation
 * header has a name and mobile to show. The test then checks that the screen stays open with its
 * drawer closed, the header text, and the underline on the email text.
 */
package com.galvivel.adislapp;

import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The about-us screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutusJobsTest extends ServerTest {

    @Before
    public void prepare() {
        Screens.signIn("1", "9876543210", "Ravi Kumar", "12 Main Street");
    }

    @Test
    public void opensWithClosedDrawerAndUnderlinedEmail() {
        AboutusActivity about = Screens.launch(AboutusActivity.class, null);
        assertFalse(about.isFinishing());
        assertFalse(((DrawerLayout) about.findViewById(R.id.adisilDrawerLayout)).isDrawerOpen(Gravity.START));
        View header = ((NavigationView) about.findViewById(R.id.navigationView)).getHeaderView(0);
        // The header joins the signed-in name and mobile with " - ", name first, although signIn
        // takes the mobile before the name.
        assertEquals("Ravi Kumar - 9876543210", ((TextView) header.findViewById(R.id.profileHeaderTextView)).getText().toString());
        TextView email = about.findViewById(R.id.underlineTextView);
        // UNDERLINE_TEXT_FLAG is a single bit among the paint flags, so it is masked out rather
        // than compared with the whole value.
        assertTrue((email.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }
}
