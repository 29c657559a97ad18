/*
 * Checks that starting UnityActivity wires up the ad manager's listener and the SDK listener and
 * loads interstitial ids, and that phoneVibrate accepts either a number of milliseconds or a word.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.ey.sdk.base.ad.manager.AdManager;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.service.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {

  @Test
  public void startInitsAdsAndSdk() {
    Game.start();
    assertNotNull(AdManager.getInstance().adListener);
    assertNotNull(SDKManager.getInstance().getListener());
    assertFalse(AdManager.getInstance().getAds(AdInstType.IntersVideo).isEmpty());
  }

  @Test
  public void phoneVibrateReadsMillisOrWords() {
    UnityActivity activity = Game.start().get();
    ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    activity.phoneVibrate("200");
    assertEquals(200, vibrator.getMilliseconds());
    // "short" maps to 50 ms and "long" to 500 ms, while a numeric string is used directly as
    // milliseconds.
    activity.phoneVibrate("short");
    assertEquals(50, vibrator.getMilliseconds());
    activity.phoneVibrate("long");
    assertEquals(500, vibrator.getMilliseconds());
  }
}
