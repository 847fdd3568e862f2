/*
 * Draws the library's custom views into bitmaps and checks their pixels. It also tests touch
 * hit-testing, the seek bar inside DateProgress, retry scheduling on the main looper for AdLayout,
 * and how TextProvider walks its lines.
 */
package com.jalrovex.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.jalrovex.lib.R;
import com.jalrovex.lib.algorithm.SemaforeState;
import com.jalrovex.lib.util.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Measures with exact specs and lays the view out at full size before drawing, so onDraw sees
     * the requested width and height.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels of one colour down a single column, so bar heights can be compared as pixel
     * counts.
     */
    private static int count(Bitmap bitmap, int x, int color) {
        int found = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            if (bitmap.getPixel(x, y) == color) {
                found++;
            }
        }
        return found;
    }

    @Test
    public void roundButtonIgnoresTouchesOutsideItsCircle() {
        RoundButton button = new RoundButton(context);
        draw(button, 100, 100);

        // In a 100 × 100 button, (5,5) is outside the inscribed circle and is refused, while
        // (50,60) is inside and accepted.
        assertFalse(button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 60, 0)));
    }

    @Test
    public void dateProgressHoldsOneSeekBarAtTheWholeHoursSinceItsStart() {
        DateProgress progress = new DateProgress(context, null, 0);
        // The start is 27 hours 50 minutes ago, so the bar shows 27 whole hours; its max is the
        // second argument, 100.
        long start = System.currentTimeMillis() - (27 * 60 + 50) * 60 * 1000L;

        progress.setTimeRange(start, 100);

        assertEquals(1, progress.getChildCount());
        SeekBar bar = progress.findViewById(R.id.date_progress);
        assertEquals(27, bar.getProgress());
        assertEquals(100, bar.getMax());
    }

    @Test
    public void decoratorViewFillsAZigzagEdge() {
        // With 20 px teeth over 100 px, there are five teeth. Near the bottom, each tooth's middle
        // (20v+10) is red, while the pixel one past its left edge (20v+1) is fully transparent.
        DecoratorView decorator = new DecoratorView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zwidth, "20px").addAttribute(R.attr.color_bg, "#ff0000").build());

        Bitmap bitmap = draw(decorator, 100, 10);

        for (int v = 0; v < 5; v++) {
            assertEquals(Color.RED, bitmap.getPixel(v * 20 + 10, 8));
            assertEquals(0, bitmap.getPixel(v * 20 + 1, 8));
        }
    }

    @Test
    public void chartViewDrawsBarsInProportionToTheData() {
        ChartView chart = new ChartView(context, Robolectric.buildAttributeSet().build());
        // Columns 50, 150 and 250 sample the middle of each third of the 300 px width. The value 0
        // gives no blue, and the value 3 gives three times the blue pixels of the value 1.
        chart.setData(Arrays.asList("0", "2", "4"), Arrays.asList(0, 3, 1));
        int blue = context.getResources().getColor(R.color.blue);

        Bitmap bitmap = draw(chart, 300, 400);

        assertEquals(0, count(bitmap, 50, blue));
        assertTrue(count(bitmap, 250, blue) > 0);
        assertEquals(3 * count(bitmap, 250, blue), count(bitmap, 150, blue));
    }

    /**
     * The test fails if the drawing here does not finish within a minute.
     */
    @Test(timeout = 60000)
    public void viewsMadeWithoutTheirAttributesLayOutAndDraw() {
        long now = System.currentTimeMillis();
        // Views built without an attribute set, from both view packages, must still lay out and
        // draw without throwing.
        TimerView timer = new TimerView(context);
        timer.setState(new SemaforeState(SemaforeState.State.Allowed, now, now + 60000));
        draw(timer, 100, 100);
        com.jalrovex.stopsmoking.view.TimerView olderTimer = new com.jalrovex.stopsmoking.view.TimerView(context);
        olderTimer.setState(new com.jalrovex.stopsmoking.SemaforeState(
                com.jalrovex.stopsmoking.SemaforeState.State.Forbidden, now, now + 60000));
        draw(olderTimer, 100, 100);

        int blue = context.getResources().getColor(R.color.blue);
        List<String> axis = Arrays.asList("0", "2");
        List<Integer> data = Arrays.asList(0, 3);
        // Each ChartView constructor form, given data 0 and 3, must put blue in column 150 of a
        // 200 px width, where the second bar lies.
        for (ChartView chart : Arrays.asList(new ChartView(context), new ChartView(context, null, 0))) {
            chart.setData(axis, data);
            assertTrue(count(draw(chart, 200, 400), 150, blue) > 0);
        }
        for (com.jalrovex.stopsmoking.view.ChartView chart : Arrays.asList(
                new com.jalrovex.stopsmoking.view.ChartView(context),
                new com.jalrovex.stopsmoking.view.ChartView(context, null, 0))) {
            chart.setData(axis, data);
            assertTrue(count(draw(chart, 200, 400), 150, blue) > 0);
        }

        draw(new DecoratorView(context), 100, 10);
        draw(new DecoratorView(context, Robolectric.buildAttributeSet().build()), 100, 10);
    }

    @Test
    public void aFailedAdIsRetriedOnlyWhileTheLayoutIsOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLayout ad = new AdLayout(activity);
        activity.setContentView(ad);
        ad.activate();
        // After activate and an idle main looper, the next pending task is due five minutes from
        // now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Duration.ofMinutes(5), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .minusMillis(SystemClock.uptimeMillis()));

        // Replacing the content view takes the layout off screen. A second later no task is
        // pending, which the shadow looper reports as Duration.ZERO.
        activity.setContentView(new View(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void textProviderCyclesTheDemotivatorLinesAcrossInstances() {
        List<String> lines = StringUtils.toStringArray(context.getResources().openRawResource(R.raw.demotivators));
        TextProvider provider = new TextProvider(context);
        // One provider returns the lines in file order and then wraps to the first. A fresh
        // provider then gives the second line, so its position carries across instances.
        for (String line : lines) {
            assertEquals(line, provider.getNextSentence());
        }
        assertEquals(lines.get(0), provider.getNextSentence());
        assertEquals(lines.get(1), new TextProvider(context).getNextSentence());
    }
}
