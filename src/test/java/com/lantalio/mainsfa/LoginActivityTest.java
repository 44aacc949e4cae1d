package com.lantalio.mainsfa;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void startScreenShowsSignInAndSignUp() {
        LoginActivity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.signin_btn).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.signup_btn).getVisibility());
    }

    @Test
    public void signInOnlineOpensDashboard() {
        Intent next = signIn(launch(), RETAILER, PASSWORD);
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
    }
}
