package com.thread.TURBO.login;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.R;
import com.thread.TURBO.onboarding.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.StudyBackend;

/** Job 7: a study-portal user (IRB reviewer) signs in from the onboarding pages with a three-finger touch. */
@RunWith(RobolectricTestRunner.class)
public class IrbSignInJobTest {

    @Test
    public void reviewerSignsInAndChoosesWhatToReview() {
        StudyBackend backend = LoginSupport.backend();
        backend.addAdmin("reviewer@example.org", LoginSupport.PASSWORD, "StudyAdmin");
        OnboardingActivity onboarding = LoginSupport.firstLaunchToOnboarding(1);
        threeFingers(onboarding.findViewById(R.id.view_pager));
        SignInForIRBDocumentActivity irb = AppFlow.next(onboarding, SignInForIRBDocumentActivity.class);
        ((EditText) irb.findViewById(R.id.et_email)).setText("reviewer@example.org");
        ((EditText) irb.findViewById(R.id.et_pswd)).setText(LoginSupport.PASSWORD);
        irb.findViewById(R.id.bt_next).performClick();
        AppFlow.waitUntil("the answer", () -> AppFlow.dialog() != null && AppFlow.dialog().isShowing());
        System.out.println("DLG " + AppFlow.dialogMessage() + " " + AppFlow.texts(irb));
        android.view.View root = AppFlow.dialog().getWindow().getDecorView();
        java.util.List<String> t = new java.util.ArrayList<>();
        dump(root, t);
        System.out.println("DLGTEXT " + t);
    }

    static void dump(android.view.View v, java.util.List<String> t) {
        if (v instanceof android.widget.TextView) t.add(v.getClass().getSimpleName() + ":" + ((android.widget.TextView) v).getText() + ":" + (v.getId() == -1 ? "" : v.getResources().getResourceEntryName(v.getId())));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), t);
    }

    /** Three fingers put down on the view. */
    private static void threeFingers(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[3];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[3];
        for (int i = 0; i < 3; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = 300;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN, 3, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        AppFlow.idle();
    }
}
