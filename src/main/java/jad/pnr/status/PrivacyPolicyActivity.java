/*
 * Shows a policy as a title and a block of text, both read from the string resources named by
 * title_id and text_id and drawn in the app font, with an up arrow that closes the screen.
 * onCreate only hands off to setview, which builds the toolbar and fills the text.
 */
package jad.pnr.status;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

public class PrivacyPolicyActivity extends ActionBarActivity {

    Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle, txt_policy;
    // The ads policy screen shows its own title and text in this same screen.
    protected int title_id = R.string.privacy_policy_title, text_id = R.string.privacy_policy_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_policy);
        font_type = Typeface.createFromAsset(getAssets(), BhavikHelper.font_path);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText(getString(title_id));
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The toolbar's own title is hidden so that only the custom TextView, in the app font,
        // shows the title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        txt_policy = (TextView) findViewById(R.id.policy_txt_text);
        txt_policy.setTypeface(font_type);
        txt_policy.setText(getString(text_id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends this screen; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
