package jad.pnr.status;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the host's part only. Starts the railway API stand-in, launches the
 * manifest's launcher activity with the addresses pointed at it, and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @BeforeClass
    public static void standIn() {
        StandIn.start();
    }

    @Test
    public void launch() throws Exception {
        Activity home = StandIn.launch();
        View strip = home.findViewById(R.id.home_static_layout);
        StandIn.waitFor(() -> home.findViewById(R.id.homestatic_app_layout_2).getVisibility() == View.VISIBLE);
        System.out.println("Railway API stand-in: " + BhavikHelper.rail_host_url);
        System.out.println("Launched " + home.getClass().getSimpleName() + ":");
        for (int id : new int[]{R.id.home_txt_header, R.id.home_txt_pnr, R.id.home_txt_railway,
                R.id.homestatic_txt_app_name_1, R.id.homestatic_txt_app_name_2, R.id.homestatic_lbl_footer}) {
            System.out.println("  " + ((TextView) home.findViewById(id)).getText());
        }
        System.out.println("  (app strip " + (strip.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ")");
    }
}
