/*
 * Checks the platform calls that UnityActivity forwards from the game, judged by the JSON bodies
 * it sends back: login, payment, subscription status, product queries and order parsing. Each test
 * starts a fresh game through Game.start, so the billing lists are empty and approval is off
 * unless the test sets them first.
 */
package com.dalrevex.sdk.unity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.service.SDKManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LocalBilling;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

  @Test
  public void loginKeepsTheUserId() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.login();
    // Logging in twice must return the same userId, so the id persists across logins instead of
    // being made anew on each call.
    activity.login();
    JSONObject first = new JSONObject(Game.sent(UnityActivity.CALLBACK_LOGIN).get(0));
    JSONObject second = new JSONObject(Game.sent(UnityActivity.CALLBACK_LOGIN).get(1));
    assertEquals(first.getString("userId"), second.getString("userId"));
    assertFalse(first.getString("username").isEmpty());
    assertFalse(first.getString("token").isEmpty());
  }

  @Test
  public void payIsUnpaidUnlessBillingApproves() throws Exception {
    UnityActivity activity = Game.start().get();
    activity.pay("{\"productId\":\"gem_100\",\"productName\":\"Gems\",\"price\":99}");
    // When productId is missing, the sent result has no productId field at all rather than an
    // empty one.
    activity.pay("{\"productName\":\"x\"}");
    // Only payments made after this line are approved; the first two stay unpaid.
    LocalBilling.approve = true;
    activity.pay("{\"productId\":\"gem_100\",\"price\":99}");
    JSONObject unpaid = new JSONObject(Game.sent(UnityActivity.CALLBACK_PAY).get(0));
    assertEquals("gem_100", unpaid.getString("productId"));
    assertTrue(unpaid.getString("cpOrderId").startsWith("ORD"));
    assertFalse(unpaid.getBoolean("state"));
    // Failed payments carry code and msg, while the approved one carries a token and no code.
    assertTrue(unpaid.has("code") && unpaid.has("msg"));
    JSONObject noProduct = new JSONObject(Game.sent(UnityActivity.CALLBACK_PAY).get(1));
    assertFalse(noProduct.getBoolean("state"));
    assertFalse(noProduct.has("productId"));
    JSONObject paid = new JSONObject(Game.sent(UnityActivity.CALLBACK_PAY).get(2));
    assertTrue(paid.getBoolean("state"));
    assertFalse(paid.getString("token").isEmpty());
    assertFalse(paid.has("code"));
  }

  @Test
  public void ownedSubscriptionTurnsAdsOff() throws Exception {
    UnityActivity activity = Game.start().get();
    // The first request, with no subscriptions, sends "false" and leaves the info as an empty
    // array. After one is added, the second request sends "true" and turns on the SDK no-ad flag.
    activity.reqSubStatus();
    assertEquals("[]", activity.getAllSubInfo());
    LocalBilling.subscriptions.add(new JSONObject().put("productId", "vip_month"));
    activity.reqSubStatus();
    assertEquals(List.of("false", "true"), Game.sent(UnityActivity.CALLBACK_SUB));
    assertTrue(SDKManager.getInstance().isNoAd());
    assertTrue(activity.getAllSubInfo().contains("vip_month"));
  }

  @Test
  public void productsAnswerWhatBillingLists() throws Exception {
    UnityActivity activity = Game.start().get();
    // The product list is read from billing only when reqProductInfo runs, which then sends
    // "true".
    LocalBilling.products.add(new JSONObject().put("productId", "gem_100").put("price", "$0.99"));
    activity.reqProductInfo();
    assertEquals("true", Game.sent(UnityActivity.CALLBACK_PRODUCT).get(0));
    assertTrue(activity.getProductInfo().contains("gem_100"));
  }

  @Test
  public void parsePayParamsStopsAtTheFirstMissingKey() {
    UnityActivity activity = Game.start().get();
    // parsePayParams reads keys in order and stops at the first missing one. With no price,
    // productId is set but cpOrderId stays null, which shows cpOrderId is filled after price is
    // read; with no productId, nothing is set.
    EasyOrder noPrice = activity.parsePayParams("{\"productId\":\"gem_100\"}");
    assertEquals("gem_100", noPrice.getProductID());
    assertNull(noPrice.getCpOrderID());
    EasyOrder noProduct = activity.parsePayParams("{\"price\":99}");
    assertNull(noProduct.getProductID());
    assertNull(noProduct.getCpOrderID());
  }
}
