// Stand-in for FirebaseUI's sign-in screens (firebase-ui-auth needs firebase-auth, which is not
// served): an e-mail field and a button that sign that e-mail in to the FirebaseAuth stand-in as a
// verified account and finish with RESULT_OK. With the EXTRA_EMAIL extra it does so at once. Back
// finishes with RESULT_CANCELED. Declared in the app's manifest.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;

public class StandInSignInActivity extends Activity {
    public static final String EXTRA_EMAIL = "com.firebase.ui.auth.EMAIL";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.LOGO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getIntent().getStringExtra(EXTRA_EMAIL);
        if (email != null) {
            signIn(email);
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView ivLogo = new ImageView(this);
            ivLogo.setImageResource(logo);
            layout.addView(ivLogo);
        }
        final EditText etEmail = new EditText(this);
        etEmail.setHint("Email");
        etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(etEmail);
        Button btnSignIn = new Button(this);
        btnSignIn.setText("Sign in");
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = etEmail.getText().toString().trim();
                if (typed.indexOf('@') > 0) signIn(typed);
                else etEmail.setError("Enter a valid email address");
            }
        });
        layout.addView(btnSignIn);
        setContentView(layout);
    }

    private void signIn(String email) {
        FirebaseAuth.getInstance().signIn(email, true);
        setResult(RESULT_OK);
        finish();
    }
}
