/*
 * Hosts the app's screens as fragments in the activity's content view. Home is added once, and the
 * About and Privacy items of the options menu swap it for their own screen on the back stack, so
 * Back pops back to Home.
 */
package com.app.radiotigre;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.radiotigre.fragments.AboutFragment;
import com.app.radiotigre.fragments.HomeFragment;
import com.app.radiotigre.fragments.PrivacyFragment;

/**
 * The launcher activity: shows the home screen, and opens About and Privacy Policy from the action
 * bar over it, so that Back returns to Home.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the shown fragments itself, so adding Home
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_about) {
            open(new AboutFragment());
        } else if (item.getItemId() == R.id.nav_privacy) {
            open(new PrivacyFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replace plus addToBackStack(null) records the swap, so Back undoes it and Home reappears.
     */
    private void open(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
