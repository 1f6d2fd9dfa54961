/*
 * Checks that MarqueeText reports focus from creation and keeps reporting it after both focus-loss
 * callbacks.
 */
package com.jalmelio.auxc.view;

import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marquee text keeps its focus. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTextTest {

    @Test
    public void itReportsFocusAlwaysAndKeepsItWhenFocusIsLost() {
        MarqueeText text = new MarqueeText(RuntimeEnvironment.getApplication(), null);
        // Marquee ellipsizing on a single line scrolls only while the view is focused or selected,
        // so this is the setup where the focus answer matters.
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        text.setSingleLine();
        assertTrue(text.isFocused());
        text.onFocusChanged(false, 0, null);
        text.onWindowFocusChanged(false);
        assertTrue(text.isFocused());
    }
}
