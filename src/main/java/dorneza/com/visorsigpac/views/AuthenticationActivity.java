/*
 * Activity that runs only the base onCreate and sets no layout or behaviour of its own.
 */
package dorneza.com.visorsigpac.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class AuthenticationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
