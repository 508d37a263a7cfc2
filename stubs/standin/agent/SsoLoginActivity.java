// Stand-in for the device-management agent app's SSO login screen, which the app starts
// for a result with action com.lanrilor.workspace.sso.ui.SSOLoginActivity.action.DISPLAY_SSO_LOGIN_ACTIVITY when
// SSO is on and the agent's session is not valid (SDKManager.validateSSOSession / validateSSOAuthentication).
// It asks for the enrolled user's password (AgentSettings); the right one makes the SSO session valid and answers
// RESULT_OK, back answers RESULT_CANCELED, and with SSO off it answers RESULT_CODE_SSO_MODE_DISABLED at once.
// Under Robolectric the start code launches it from the started intent and hands its result back to the caller.
package standin.agent;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.sdk.LanriLorSDKConstants;

public class SsoLoginActivity extends Activity implements View.OnClickListener {
    private EditText password;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        if (!AgentSettings.ssoEnabled) {
            setResult(LanriLorSDKConstants.RESULT_CODE_SSO_MODE_DISABLED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Sign in as " + AgentSettings.userName);
        title.setTextSize(20);
        password = new EditText(this);
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(this);
        message = new TextView(this);
        layout.addView(title);
        layout.addView(password);
        layout.addView(signIn);
        layout.addView(message);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        if (AgentSettings.enrolled && AgentSettings.password.equals(password.getText().toString())) {
            AgentSettings.ssoSessionValid = true;
            setResult(RESULT_OK);
            finish();
        } else {
            message.setText("Wrong password");
        }
    }
}
