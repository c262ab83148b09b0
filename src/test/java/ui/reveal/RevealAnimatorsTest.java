/*
 * Checks RevealAnimators.createRevealAnimator on a FrameLayout that implements CircularRevealView
 * and counts its start and end hooks. The animator is a set of two children that moves the view's
 * RevealInfo from its current center and radius to the ones passed in. RevealAnimatorListener
 * calls the view's hooks when the animation starts and ends. A view with no RevealInfo is refused
 * with an IllegalStateException.
 */
package ui.reveal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RevealAnimatorsTest {

    /** A caller's view, as the library expects one. */
    static class RevealFrame extends FrameLayout implements CircularRevealView {
        /**
         * The animation starts from center (0,0) and radius 10. Halfway to (50,60) and radius 100,
         * that gives center (25,30) and radius 10+(100-10)/2 = 55.
         */
        RevealInfo info = new RevealInfo(0, 0, 10);
        /**
         * Counters for the view's start and end hooks.
         */
        int started;
        int ended;

        RevealFrame(Context context) {
            super(context);
        }

        @Override
        public RevealInfo getRevealInfo() {
            return info;
        }

        @Override
        public void setRevealInfo(RevealInfo revealInfo) {
            info = revealInfo;
        }

        @Override
        public void onRevealAnimationStart() {
            started++;
        }

        @Override
        public void onRevealAnimationEnd() {
            ended++;
        }
    }

    @Test
    public void animatesTheRevealInfoAndTellsStartAndEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RevealFrame view = new RevealFrame(activity);
        activity.setContentView(view);

        Animator animator = RevealAnimators.createRevealAnimator(view, 50, 60, 100);
        assertEquals(2, ((AnimatorSet) animator).getChildAnimations().size());
        animator.addListener(new RevealAnimatorListener(view));
        ((AnimatorSet) animator).setCurrentPlayTime(animator.getTotalDuration() / 2);
        assertEquals(25, view.info.centerX, 0.01);
        assertEquals(30, view.info.centerY, 0.01);
        assertEquals(55, view.info.radius, 0.01);

        animator.start();
        assertEquals(1, view.started);
        assertEquals(0, view.ended);
        // Idling two seconds of looper time runs the animation to its end. The end hook fires
        // once, and the final radius and center are left in place.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, view.ended);
        assertEquals(100, view.info.radius, 0.01);
        assertEquals(50, view.info.centerX, 0.01);
    }

    @Test
    public void aViewWithoutRevealInfoIsRefused() {
        RevealFrame view = new RevealFrame(Robolectric.buildActivity(Activity.class).setup().get());
        view.info = null;
        // The catch returns on the expected exception; if none is thrown, the code falls through
        // to the AssertionError.
        try {
            RevealAnimators.createRevealAnimator(view, 1, 2, 3);
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("non-null RevealInfo"));
            return;
        }
        throw new AssertionError("no IllegalStateException");
    }
}
