/*
 * Shows the rating dialog on a plain activity and checks how stars, a reason and closing decide
 * whether the store page opens and what the callback is told. setUp removes key_suggest_time so
 * that each test starts as if the dialog had not been shown that day, and registers the store app
 * for this package's market intent. callBack records every success value in answers, and each test
 * compares that list in order.
 */
package mt.cydalin.mobiletrans.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import cydalin.common.utils.RequestCallBack;
import mt.cydalin.mobiletrans.R;

import org.junit.Before;
import com.cydalin.mobiletrans.one.dev.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: the rating dialog of the done screens. */
@RunWith(RobolectricTestRunner.class)
public class ViewDialogUtilsTest {

    private Activity activity;
    private final List<Boolean> answers = new ArrayList<>();
    private final RequestCallBack<Boolean> callBack = new RequestCallBack<Boolean>() {
        @Override
        public void onError(String s) {
        }

        @Override
        public void success(Boolean submitted) {
            answers.add(submitted);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SPUtils.getInstance(activity).remove("key_suggest_time");
        // the phone has the store app
        Intent market = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers the store app as handling the exact market intent for this package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
    }

    @After
    public void tearDown() throws InterruptedException {
        Phone.settleAnalytics();
    }

    @Test
    public void fiveStarsSubmittedOpenTheStorePage() {
        ViewDialogUtils.getInstance().showTransSuggestDialog(activity, callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button submit = dialog.findViewById(R.id.btn_ok);
        // Submit stays disabled until a rating is given.
        assertFalse(submit.isEnabled());

        ((RatingBar) dialog.findViewById(R.id.five_rate_bar)).setRating(5);
        assertTrue(submit.isEnabled());
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
        // Five stars report true once, with the store page opened as well.
        assertEquals(List.of(true), answers);
    }

    @Test
    public void fewerStarsNeedAReasonAndStayInTheApp() {
        ViewDialogUtils.getInstance().showTransSuggestDialog(activity, callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button submit = dialog.findViewById(R.id.btn_ok);

        ((RatingBar) dialog.findViewById(R.id.five_rate_bar)).setRating(3);
        // Below five stars the rating alone does not enable submit; a reason must also be ticked.
        assertFalse(submit.isEnabled());
        dialog.findViewById(R.id.tv_check_two).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();

        // No activity is started: a rating under five keeps the user in the app, yet the callback
        // still gets true.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        assertEquals(List.of(true), answers);
    }

    @Test
    public void theDialogComesAtMostOnceADay() {
        ViewDialogUtils.getInstance().showTransSuggestDialog(activity, callBack);
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.tv_close).performClick();

        ViewDialogUtils.getInstance().showTransSuggestDialog(activity, callBack);

        // Closing reports false; the second call, made on the same day, reports false again
        // without showing a new dialog, so the latest dialog is still the first.
        assertFalse(first.isShowing());
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertEquals(List.of(false, false), answers);
    }
}
