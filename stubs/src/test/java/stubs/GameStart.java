/*
 * The start (README), standing in for the Unity game that drives UnityActivity: it runs the activity
 * under Robolectric and reads stdin. Each line "method args..." (or "AdBridge.method args...") calls
 * that public method with the words as its arguments (a "{...}" argument runs to the line's end,
 * "" is an empty one) and prints what it returns and the intent, toast, vibration and notification
 * it caused; "background" and "foreground" move the activity; "sleep N" waits N seconds and runs
 * what fell due. EOF ends.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.dalrevex.sdk.unity.helper.AdBridge;
import com.dalrevex.sdk.unity.helper.UnityActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

  public static void main(String[] args) {
    System.exit(new JUnitCore().run(GameStart.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void play() throws Exception {
    ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class).setup();
    UnityActivity activity = controller.get();
    ShadowLooper looper = shadowOf(Looper.getMainLooper());
    ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    ShadowNotificationManager notifications =
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    looper.idle();
    System.out.println("UnityActivity started; type a method and its arguments, one call a line");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty()) {
        continue;
      }
      System.out.println("> " + line);
      int brace = line.indexOf('{');
      List<String> words = new ArrayList<>(Arrays.asList((brace < 0 ? line : line.substring(0, brace)).trim().split("\\s+")));
      if (brace >= 0) {
        words.add(line.substring(brace));
      }
      String name = words.remove(0);
      int toasts = ShadowToast.shownToastCount();
      int posted = notifications.size();
      if (name.equals("background")) {
        controller.pause().stop();
      } else if (name.equals("foreground")) {
        controller.restart().resume();
      } else if (name.equals("sleep")) {
        Thread.sleep(Long.parseLong(words.get(0)) * 1000);
        looper.idleFor(Duration.ofSeconds(Long.parseLong(words.get(0))));
      } else {
        // A method UnityActivity lacks is looked up on AdBridge.
        if (name.startsWith("AdBridge.") || !call(activity, name, words)) {
          if (!call(AdBridge.getInstance(), name.replace("AdBridge.", ""), words)) {
            System.out.println("no public method " + name + " taking " + words.size() + " arguments");
          }
        }
      }
      looper.idle();
      for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("intent " + intent.toUri(0) + (inner == null ? "" : " holding " + inner.toUri(0)));
      }
      if (ShadowToast.shownToastCount() > toasts) {
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
      }
      if (vibrator.isVibrating()) {
        System.out.println("vibrate " + vibrator.getMilliseconds() + " ms");
        ShadowVibrator.reset();
      }
      for (int i = posted; i < notifications.size(); i++) {
        Notification notification = notifications.getAllNotifications().get(i);
        System.out.println("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
            + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
      }
    }
  }

  /** Calls the public method of that name and argument count, each word read as its parameter's type. */
  private static boolean call(Object target, String name, List<String> words) {
    for (Method method : target.getClass().getMethods()) {
      if (!method.getName().equals(name) || method.getParameterCount() != words.size()) {
        continue;
      }
      Object[] args = new Object[words.size()];
      for (int i = 0; i < args.length; i++) {
        Class<?> type = method.getParameterTypes()[i];
        String word = words.get(i).equals("\"\"") ? "" : words.get(i);
        args[i] = type == int.class ? Integer.valueOf(word) : type == long.class ? Long.valueOf(word)
            : type == boolean.class ? Boolean.valueOf(word) : word;
      }
      try {
        Object result = method.invoke(target, args);
        if (method.getReturnType() != void.class) {
          System.out.println("returns " + result);
        }
      } catch (Exception e) {
        System.out.println("failed: " + (e.getCause() == null ? e : e.getCause()));
      }
      return true;
    }
    return false;
  }
}
