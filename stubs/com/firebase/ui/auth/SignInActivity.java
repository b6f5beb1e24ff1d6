// Stand-in for FirebaseUI Auth's sign-in screens: name and e-mail fields and a "Sign in" button
// that make that user FirebaseAuth's current (non-anonymous) user and return RESULT_OK; back
// returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class SignInActivity extends Activity {
    static final String EXTRA_THEME = "com.firebase.ui.auth.THEME";
    static final String EXTRA_LOGO = "com.firebase.ui.auth.LOGO";

    EditText nameField;
    EditText emailField;
    Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, -1);
        if (logo != -1) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        nameField = new EditText(this);
        nameField.setHint("Name");
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(nameField);
        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField);
        signInButton = new Button(this);
        signInButton.setText("Sign in");
        signInButton.setOnClickListener(v -> signIn());
        layout.addView(signInButton);
        setContentView(layout);
    }

    /** Both fields are required; the uid is derived from the e-mail, so it is stable per account. */
    private void signIn() {
        // No password is asked for and no account is checked, unlike FirebaseUI's e-mail flow,
        // which asks for a password and signs in through Firebase Auth.
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        if (name.isEmpty()) {
            nameField.setError("Enter your name");
            return;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            emailField.setError("Enter a valid e-mail address");
            return;
        }
        // A name-based UUID of the lower-cased e-mail gives the same uid for any casing of one
        // address, whereas Firebase Auth assigns uids on its own servers.
        String uid = UUID.nameUUIDFromBytes(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8)).toString();
        FirebaseAuth.setCurrentUser(new FirebaseUser(uid, name, email, null, false));
        setResult(RESULT_OK);
        finish();
    }
}
