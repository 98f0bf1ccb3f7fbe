/*
 * Checks the program screen, where the user builds a list of up to ten timed driving steps and
 * plays it on the car. openMix opens the screen from the home button, optionally after connecting
 * a direct car. addStep picks a direction button, a time on the picker dialog and OK; the private
 * mMixList and mCurrentCommand fields are read through AppHost.field. Playing writes the program
 * to a direct car, or sends each step as an advertisement to a paired advertising car.
 */
package cn.com.dravavex.speedmaster;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import cn.com.dravavex.speedmaster.ui.mix.MixActivity;
import cn.com.dravavex.speedmaster.vo.MixVO;

import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the program screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MixTest {
    private MixActivity mix;

    /**
     * Advances the clock 600 ms before clicking the mix button, whether or not a direct car was
     * connected.
     */
    private void openMix(boolean directCar) {
        MainActivity main = AppHost.home();
        if (directCar) {
            Cars.connectDirect(main);
        }
        idle(600);
        main.findViewById(R.id.btn_mix).performClick();
        mix = AppHost.next(main);
    }

    /**
     * Clicks the view with the given id, then advances the clock 600 ms.
     */
    private void click(int id) {
        mix.findViewById(id).performClick();
        idle(600);
    }

    /**
     * A direction, a time chosen on the picker (row 0 is 0.5 s, row n is n s), OK.
     */
    private void addStep(int direction, int timeRow) {
        click(direction);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView picker = dialog.findViewById(R.id.recyclerTime);
        picker.scrollToPosition(timeRow);
        idle(100);
        dialog.findViewById(R.id.tv_ok).performClick();
        idle(600);
    }

    private List<MixVO> steps() {
        return AppHost.field(mix, "mMixList");
    }

    /**
     * The drawable resource the view's background was created from, used to tell the play icon
     * from the pause icon.
     */
    private int background(int id) {
        return shadowOf(mix.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void stepsAreUploadedToTheCarAndPlayedWithHighlight() {
        openMix(true);
        // A direct car shows the default direction pad, and go stays disabled until a step exists.
        // Forward at row 3 is stored as time "3" with direction 2.
        assertEquals(View.VISIBLE, mix.findViewById(R.id.rl_defalut).getVisibility());
        assertFalse(mix.findViewById(R.id.iv_go).isEnabled());
        addStep(R.id.iv_forward, 3);
        assertEquals(1, steps().size());
        assertEquals("3", steps().get(0).getTime());
        assertEquals(2, steps().get(0).getDirection());
        assertTrue(mix.findViewById(R.id.iv_go).isEnabled());
        assertEquals(R.mipmap.mix_play, background(R.id.iv_go));
        // Six more steps of 0.5, 1, 2, 1, 1 and 10 s make seven in all.
        addStep(R.id.iv_back, 0);
        addStep(R.id.iv_left_forward, 1);
        addStep(R.id.iv_right_forward, 2);
        addStep(R.id.iv_left_back, 1);
        addStep(R.id.iv_right_back, 1);
        addStep(R.id.iv_stop, 10);

        // Go writes the program at once, highlights the first step and switches the icon to pause.
        mix.findViewById(R.id.iv_go).performClick();
        assertArrayEquals(new byte[]{AppProtocol.HEAD, AppProtocol.OP_PROGRAM, 2, 1, 1, 0,
                71, 30, -121, 5, 87, 10, 103, 20, -105, 10}, Cars.lastWritten(Cars.DIRECT));
        idle(0);
        assertTrue(steps().get(0).isSelected());
        assertEquals(R.mipmap.mix_pause, background(R.id.iv_go));
        // A second program frame follows 200 ms later. 2800 ms more completes the first step's 3 s
        // and moves the highlight to step two.
        idle(200);
        byte[] second = Cars.lastWritten(Cars.DIRECT);
        assertArrayEquals(new byte[]{AppProtocol.OP_PROGRAM, 2, 2, 1, 0, -89, 10, 7, 100, 0},
                java.util.Arrays.copyOfRange(second, 1, 11));
        idle(2800);
        assertFalse(steps().get(0).isSelected());
        assertTrue(steps().get(1).isSelected());
        // The remaining six steps last 0.5 + 1 + 2 + 1 + 1 + 10 s. With 100 ms to spare playback
        // has ended, mCurrentCommand is back at -1 and the icon shows play again.
        idle(500 + 1000 + 2000 + 1000 + 1000 + 10000 + 100);
        assertEquals(-1, (int) AppHost.<Integer>field(mix, "mCurrentCommand"));
        assertEquals(R.mipmap.mix_play, background(R.id.iv_go));

        idle(600);
        // Clicking go twice starts and then stops playback. Stopping sends a move frame with speed
        // 100 and direction 0 and resets mCurrentCommand to -1.
        mix.findViewById(R.id.iv_go).performClick();
        idle(600);
        mix.findViewById(R.id.iv_go).performClick();
        assertArrayEquals(new byte[]{AppProtocol.OP_MOVE, 100, 0}, new byte[]{Cars.lastWritten(Cars.DIRECT)[1],
                Cars.lastWritten(Cars.DIRECT)[2], Cars.lastWritten(Cars.DIRECT)[3]});
        assertEquals(-1, (int) AppHost.<Integer>field(mix, "mCurrentCommand"));

        idle(600);
        // Fills the list to ten steps. The eleventh is refused with the ten-action tip, and the
        // list stays at ten.
        for (int i = steps().size(); i < 10; i++) {
            addStep(R.id.iv_forward, 1);
        }
        addStep(R.id.iv_forward, 1);
        assertEquals(mix.getString(R.string.most_10_action_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(10, steps().size());

        // After a connected event, clear empties the list and disables go. Two seconds later a new
        // step uploads again, and finish closes the screen.
        EventBus.getDefault().post("connected");
        click(R.id.iv_clear);
        assertEquals(0, steps().size());
        assertFalse(mix.findViewById(R.id.iv_go).isEnabled());
        idle(2000);
        addStep(R.id.iv_forward, 1);
        click(R.id.iv_go);
        assertEquals(AppProtocol.OP_PROGRAM, Cars.lastWritten(Cars.DIRECT)[1]);
        click(R.id.iv_finish);
        assertTrue(mix.isFinishing());
    }

    @Test
    public void playingWithoutACarTellsToConnectOne() {
        // Without a connected car, go only shows the connect tip and nothing plays.
        openMix(false);
        addStep(R.id.iv_forward, 1);
        click(R.id.iv_go);
        assertEquals(mix.getString(R.string.connect_device_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, (int) AppHost.<Integer>field(mix, "mCurrentCommand"));
    }

    @Test
    public void aPairedCarGetsEachStepAsItsAdvertisement() {
        // With a paired advertising car the screen shows the advertising pad. The first step,
        // left, is advertised as 2,1 in bytes 7 and 8 when go starts, and the second, forward, 1 s
        // later as 1,1.
        AppHost.phone(true);
        Cars.pairAdvertising(2);
        openMix(false);
        assertEquals(View.VISIBLE, mix.findViewById(R.id.rl_avertise).getVisibility());
        addStep(R.id.iv_avertise_left, 1);
        addStep(R.id.iv_avertise_forward, 1);
        byte[] left = Cars.phoneFrameAfter(() -> {
            mix.findViewById(R.id.iv_go).performClick();
            idle(0);
        });
        assertArrayEquals(new byte[]{2, 1}, new byte[]{left[7], left[8]});
        byte[] forward = Cars.phoneFrameAfter(() -> idle(1000));
        assertArrayEquals(new byte[]{1, 1}, new byte[]{forward[7], forward[8]});
    }
}
