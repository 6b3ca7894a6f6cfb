/*
 * Exercises the static helpers of the Dressup activity under Robolectric: which ad network each ad
 * slot uses, the store links behind rating and more games per channel, image sharing, the media
 * scan broadcast, file copying and the background runner. Ads are checked by counting messages
 * logged under the tags "StartApp" and "RevMob", read with the logs helper of DressupLaunchTest.
 * Each test starts from a freshly set-up activity with the StartApp failure count and the channel
 * reset, since both are static fields that would otherwise carry over between tests.
 */
package com.alralor.dressupbarbie;

import static com.alralor.dressupbarbie.DressupLaunchTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class DressupJobsTest {
    /**
     * Set up anew before each test; started activities and broadcasts are read from its shadow.
     */
    private Dressup activity;

    @Before
    public void launch() throws Exception {
        activity = Robolectric.buildActivity(Dressup.class).setup().get();
        // Static state survives between tests in the same JVM, so the failure count is zeroed
        // through reflection and the channel put back to GooglePlay, which the Amazon and Samsung
        // test changes.
        setStatic("startAppFailures", 0);
        Dressup.GetCurrChannel = "GooglePlay";
    }

    /**
     * Writes a private static field of Dressup by reflection, with null as the receiver because
     * the field is static; a name that matches no declared field throws NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = Dressup.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Counts exact matches of msg among all messages logged so far under tag, so counts grow
     * across calls within one test.
     */
    private static int count(String tag, String msg) {
        return Collections.frequency(logs(tag), msg);
    }

    /**
     * Setup already logged one load, so five loads after four shows means each show is followed by
     * a reload. A fresh StartAppAd with nothing loaded then makes showAd throw twice; neither
     * failure falls through to RevMob, and once two failures are counted the launch slot uses
     * RevMob even though an ad was loaded again, leaving the StartApp show count at four.
     */
    @Test
    public void fullScreenSlotsShowStartAppUntilItFailsTwiceThenRevMob() throws Exception {
        Dressup.ShowFullAd();
        Dressup.ShowExitAd();
        Dressup.ShowLaunchAd();
        Dressup.ShowItemAd();
        assertEquals(4, count("StartApp", "show interstitial"));
        assertEquals(5, count("StartApp", "load interstitial"));

        StartAppAd empty = new StartAppAd(activity);
        setStatic("startAppAd", empty);
        Dressup.ShowFullAd();
        Dressup.ShowExitAd();
        assertEquals(0, count("RevMob", "show fullscreen ad"));
        empty.loadAd();
        Dressup.ShowLaunchAd();
        assertEquals(1, count("RevMob", "show fullscreen ad"));
        assertEquals(4, count("StartApp", "show interstitial"));
    }

    /**
     * More shows a RevMob popup and Buttons a RevMob fullscreen ad, with StartApp never asked to
     * show.
     */
    @Test
    public void moreAndButtonsSlotsUseRevMob() {
        Dressup.ShowMoreAd();
        assertEquals(1, count("RevMob", "show popup ad"));
        Dressup.ShowButtonsAd();
        assertEquals(1, count("RevMob", "show fullscreen ad"));
        assertEquals(0, count("StartApp", "show interstitial"));
    }

    /**
     * Pops the next started intent and returns its data URI as a string; when nothing was started
     * the intent is null and this fails with NullPointerException.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateAndMoreOpenPlayStoreOrElseItsWebPage() throws Exception {
        // Robolectric does not check that an activity resolves yet, so the market: intents start
        // as they are.
        Dressup.RateGame();
        assertEquals("market://details?id=com.alralor.dressupbarbie", started());
        Dressup.MoreGame();
        assertEquals("market://search?q=pub:Example Games&c=apps", started());

        // With activity checking on, starting an intent no activity resolves throws, so the
        // market: links fail and the web pages are opened instead; the browser registered for http
        // and https makes those resolvable. The search query keeps its space in the market link
        // but uses + in the web link.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        Dressup.RateGame();
        assertEquals("https://play.google.com/store/apps/details?id=com.alralor.dressupbarbie", started());
        Dressup.MoreGame();
        assertEquals("http://play.google.com/store/search?q=pub:Example+Games&c=apps", started());
    }

    @Test
    public void rateAndMoreOnAmazonAndSamsung() {
        // The channel is matched as set here; launch resets it to GooglePlay for the other tests.
        Dressup.GetCurrChannel = "Amazon";
        Dressup.RateGame();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.alralor.dressupbarbie", started());
        Dressup.MoreGame();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.alralor.dressupbarbie&showAll=1", started());
        Dressup.GetCurrChannel = "Samsung";
        Dressup.RateGame();
        assertEquals("samsungapps://ProductDetail/com.alralor.dressupbarbie", started());
        Dressup.MoreGame();
        assertEquals("samsungapps://SellerDetail/exampleseller", started());
    }

    /**
     * Polls every 20 ms until an activity start appears or millis pass, returning null on timeout,
     * so a start that happens after ShareImage returns is still caught.
     */
    private Intent waitForStart(long millis) throws InterruptedException {
        Intent intent = null;
        for (long end = System.currentTimeMillis() + millis; intent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void shareImageCopiesThePictureAndOpensAChooser() throws Exception {
        File picture = new File("/data/data/com.alralor.dressupbarbie/files/Dressup.jpg");
        List<File> made = new ArrayList<>();
        // Records each directory on the path that doesn't exist yet, deepest first, so the finally
        // block removes only what this test created, children before parents.
        for (File dir = picture.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            made.add(dir);
        }
        byte[] bytes = new byte[3000];
        // The fixed seed gives the same 3000 bytes each run, compared byte for byte with the copy.
        new Random(7).nextBytes(bytes);
        File shared = new File(Environment.getExternalStorageDirectory(), "DressUp");
        try {
            picture.getParentFile().mkdirs();
            Files.write(picture.toPath(), bytes);

            // Unmounted storage: nothing is started within half a second and no DressUp folder is
            // made.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            Dressup.ShareImage();
            assertNull(waitForStart(500));
            assertFalse(shared.exists());

            // Mounted storage: the picture is copied into DressUp and shared through a chooser
            // wrapping an ACTION_SEND intent.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Dressup.ShareImage();
            Intent chooser = waitForStart(5000);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                    .endsWith("http://play.google.com/store/apps/details?id=com.alralor.dressupbarbie"));
            // Takes the first file only; its name must parse as Dressup_ plus a yyyyMMddHHmmss
            // timestamp, otherwise parse throws and the test fails, and that time must lie within
            // a minute of now.
            File copy = shared.listFiles()[0];
            long stamp = new SimpleDateFormat("'Dressup_'yyyyMMddHHmmss'.jpg'").parse(copy.getName()).getTime();
            assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 60000);
            assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
            // The shared stream is a file URI of the copy, not of the original in the app's files
            // directory.
            assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        } finally {
            picture.delete();
            made.forEach(File::delete);
        }
    }

    @Test
    public void addGalleryPicAsksForAMediaScan() {
        // Expects a broadcast asking the media scanner to index the given path, carried as a file
        // URI.
        Dressup.AddGalleryPic("/sdcard/DressUp/Dressup_1.jpg");
        Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/DressUp/Dressup_1.jpg")), scan.getData());
    }

    @Test
    public void copyFileCopiesEveryByteAndSkipsAMissingSource() throws Exception {
        // A source of 5000 seeded random bytes in a fresh temp directory; the copy must match them
        // exactly.
        File dir = Files.createTempDirectory("copy").toFile();
        byte[] bytes = new byte[5000];
        new Random(3).nextBytes(bytes);
        File source = new File(dir, "in.jpg");
        Files.write(source.toPath(), bytes);
        File target = new File(dir, "out.jpg");
        Dressup.copyFile(source.getPath(), target.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));

        // A missing source must not create the target, and the call must not throw.
        File none = new File(dir, "none.jpg");
        Dressup.copyFile(new File(dir, "missing.jpg").getPath(), none.getPath());
        assertFalse(none.exists());
    }

    @Test
    public void runOnAnotherThreadRunsTheRunnableElsewhere() throws Exception {
        // The latch waits up to five seconds for the runnable; the one-slot array lets the lambda
        // report its thread, since captured locals must be effectively final.
        CountDownLatch ran = new CountDownLatch(1);
        Thread[] runner = new Thread[1];
        Dressup.runOnAnotherThread(() -> {
            runner[0] = Thread.currentThread();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), runner[0]);
    }
}
