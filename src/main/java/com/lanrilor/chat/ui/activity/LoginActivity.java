/*
 * Shows a layout that carries the whole login UI. The static starter launches it with no flags, so
 * the calling activity stays on the back stack beneath it.
 */
package com.lanrilor.chat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanrilor.chat.R;

/**
 * Hosts LoginFragment (user name, password and server settings).
 */
public class LoginActivity extends Activity
{
    public static void startLoginActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
