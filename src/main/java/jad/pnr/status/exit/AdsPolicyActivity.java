/*
 * Shows the ads policy by giving the inherited privacy-policy screen this title and text, set
 * before super.onCreate runs.
 */
package jad.pnr.status.exit;

import android.os.Bundle;

import jad.pnr.status.PrivacyPolicyActivity;
import jad.pnr.status.R;

public class AdsPolicyActivity extends PrivacyPolicyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title_id = R.string.ads_policy_title;
        text_id = R.string.ads_policy_text;
        super.onCreate(savedInstanceState);
    }
}
