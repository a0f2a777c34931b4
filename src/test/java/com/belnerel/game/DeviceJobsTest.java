/*
 * Each test launches the app through the manifest's launcher activity, then drives one bridge job
 * by its id with callBridge or calls a helper class directly. It checks the effects through
 * Robolectric shadows: clipboard, requested orientation, secure settings, telephony, memory,
 * package manager, started intents and toasts. Scripts sent to the engine are read back from the
 * bridge log tag with scripts(), so a test that compares them exactly also proves that nothing
 * else was logged under that tag since launch. Fixture files go under the app's files or cache
 * folder. For the channel tests, apkWithComment builds a small zip and points the app's sourceDir
 * at it.
 */
package com.belnerel.game;

import static com.belnerel.lib.bridge.eBridgeId.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belnerel.lib.beans.FaceBookTokenInfo;
import com.belnerel.lib.beans.IAPTokenInfo;
import com.belnerel.lib.beans.IAPTokenListInfo;
import com.belnerel.lib.beans.IAProductInfo;
import com.belnerel.lib.beans.IAProductListInfo;
import com.belnerel.lib.beans.LineTokenInfo;
import com.belnerel.lib.myTools.ApkTools;
import com.belnerel.lib.myTools.CallJsUtils;
import com.belnerel.lib.myTools.LocalStorage;
import com.belnerel.lib.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Device, system and library jobs: the bridge map, ids 10-19 and 29, and the helpers script and
 * the SDK glue call by name.
 */
public class DeviceJobsTest extends AppTestBase {

    /**
     * Runs before every test, so each case gets a new activity, and app and controller are set
     * before the test body reads them.
     */
    @Before
    public void setUp() throws Exception {
        launch();
    }

    @Test
    public void bridgeMapNamesACallForEachOfTheFortyIds() throws Exception {
        // The bridge map is a JSON object from decimal id strings to "class@method" targets.
        Map<String, String> map = new Gson().fromJson(AppActivity.onBridge(), new TypeToken<Map<String, String>>() {}.getType());
        // Exactly forty ids; adding or removing a bridge entry must change this count.
        assertEquals(40, map.size());
        // Pins one entry to show the target form: a nested class named with '$', then '@', then
        // the method name.
        assertEquals("com.belnerel.lib.bridge.CalleeWrapper$getDeviceLanguageCallee@call", map.get("10"));
        // Class.forName throws for a target class that does not exist, which fails the test.
        // Otherwise each entry must name a static method that the class declares; parameter counts
        // are not checked here.
        for (String name : map.values()) {
            String[] target = name.split("@");
            boolean found = false;
            for (Method m : Class.forName(target[0]).getDeclaredMethods()) {
                // The |= keeps found true once any declared method with that name is static, so
                // overloads that are not static do not undo a match.
                found |= m.getName().equals(target[1]) && Modifier.isStatic(m.getModifiers());
            }
            assertTrue(name, found);
        }
    }

    /**
     * The qualifier sets the device locale to French with country CA.
     */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void deviceLanguageIsLanguageDashCountry() throws Exception {
        // The answer joins the language and the country with a dash.
        assertEquals("fr-CA", callBridge(my_getDeviceLanguage));
    }

    @Test
    public void copyToClipboardPutsTheTextOnTheClipboard() throws Exception {
        // The return value is ignored; only the clipboard content is checked.
        callBridge(my_copyToClipboard, "copied text");
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The order matters. 2 gives landscape, then 3 is sent while landscape is already set, so the
     * unchanged value shows that 3 leaves the orientation alone rather than resetting it. Last, 1
     * gives portrait.
     */
    @Test
    public void orientationOneIsPortraitTwoLandscapeOthersLeaveIt() throws Exception {
        callBridge(my_changedActivityOrientation, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        callBridge(my_changedActivityOrientation, 3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        callBridge(my_changedActivityOrientation, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.getRequestedOrientation());
    }

    @Test
    public void androidIdIsTheDevicesAndroidId() throws Exception {
        // Stores a known id in the shadow secure settings so the bridge answer can be compared
        // with it exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60");
        assertEquals("5f3c9a1e7b2d4c60", callBridge(my_getAndroidID));
    }

    @Test
    public void deviceDetailHoldsBuildSimAndMemory() throws Exception {
        // Sets the SIM operator name on the shadow telephony service; the detail JSON reports it
        // under "simopera".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Carrier");
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Total memory is 3 GiB, that is 3 × 1024³ = 3221225472 bytes.
        memory.totalMem = 3L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        JsonObject detail = JsonParser.parseString((String) callBridge(my_getDeviceDetail)).getAsJsonObject();
        assertEquals("Carrier", detail.get("simopera").getAsString());
        // 3221225472 / (1024 × 1024) = 3072, so memory is reported in whole mebibytes with an "M"
        // suffix.
        assertEquals("3072M", detail.get("memory").getAsString());
        assertEquals(android.os.Build.MODEL, detail.get("model").getAsString());
        // "en" is the language of the locale the test runs with when no qualifier is set.
        assertEquals("en", detail.get("language").getAsString());
        // These values come from the test runtime's Build fields, so only their presence is
        // checked.
        for (String key : new String[]{"fingerprint", "hardware", "buildHost", "buildTime", "osVersion", "brand"}) {
            assertTrue(key, detail.has(key));
        }
    }

    @Test
    public void appListIsRefusedAboveApi29() throws Exception {
        // The refusal text is compared exactly, so any change to the message breaks this test.
        assertEquals("Android 11 does not allow you to get a list of apps", callBridge(my_getAppList));
    }

    @Test
    public void sdcardDirIsTheStoragePathOnlyWhenMounted() throws Exception {
        // While storage is unmounted the answer is the empty string. Once it is mounted, the
        // answer is the absolute storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("", callBridge(my_getSdcardDir));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), callBridge(my_getSdcardDir));
    }

    @Test
    public void packageInstalledTellsInstalledPackages() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "jp.example.other";
        // Registers a package only in the shadow package manager; "jp.example.absent" is never
        // registered, so it must give false.
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals(true, callBridge(my_isPackageInstalled, "jp.example.other"));
        assertEquals(false, callBridge(my_isPackageInstalled, "jp.example.absent"));
    }

    @Test
    public void copyFileAndCopyFolderCopyTheBytes() throws Exception {
        File dir = app.getFilesDir();
        File src = new File(dir, "tree/a.bin");
        // Builds tree/a.bin with three bytes and a nested tree/deep/b.txt, so the folder copy must
        // recurse.
        new File(dir, "tree/deep").mkdirs();
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(dir, "tree/deep/b.txt").toPath(), "b".getBytes(StandardCharsets.UTF_8));

        // copyFile is reached through the bridge with a source path and a destination path.
        callBridge(my_copyFile, src.getPath(), new File(dir, "a-copy.bin").getPath());
        assertEquals(3, Files.readAllBytes(new File(dir, "a-copy.bin").toPath()).length);
        // No descriptor of this process may still point at the copy afterwards, which requires
        // copyFile to close its streams. toRealPath resolves links in the path so it compares
        // equal to the /proc link targets.
        assertFalse(openFiles().contains(new File(dir, "a-copy.bin").toPath().toRealPath()));

        // copyFolder is called directly, not through the bridge; the nested file checks that
        // subfolders are copied.
        Tools.copyFolder(new File(dir, "tree").getPath(), new File(dir, "tree2").getPath());
        assertEquals(3, new File(dir, "tree2/a.bin").length());
        assertEquals("b", new String(Files.readAllBytes(new File(dir, "tree2/deep/b.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** The files this process holds open, read from Linux's /proc/self/fd. */
    private static List<Path> openFiles() throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to a file this process has open, so
        // reading the link gives that file's path. This needs a Linux /proc file system.
        List<Path> open = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor can close between listing and reading its link; that throws,
                    // and the entry is skipped.
                    open.add(Files.readSymbolicLink(fd));
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return open;
    }

    /** Points the app's sourceDir at a zip whose comment is the given bytes. */
    private void apkWithComment(byte[] comment) throws Exception {
        // Writes a real zip with one three-byte entry. ZipOutputStream ends it with an
        // end-of-central-directory record whose last two bytes hold the comment length, here zero.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zip = bytes.toByteArray();
        // Patches that length field in little-endian order: low byte first, then high byte. For a
        // 1024-byte comment these are 0x00 and 0x04.
        zip[zip.length - 2] = (byte) comment.length;
        zip[zip.length - 1] = (byte) (comment.length >> 8);
        File apk = new File(app.getCacheDir(), "channel.apk");
        // The buffer is reused: the patched zip is written, then the comment bytes, so the file
        // ends with exactly the comment that its length field declares.
        bytes.reset();
        bytes.write(zip);
        bytes.write(comment);
        Files.write(apk.toPath(), bytes.toByteArray());
        // Points the app's installed-package path at the fake archive, so the channel reader opens
        // this file.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    private static byte[] channelComment(int size, int length, String text) {
        // ByteBuffer is big-endian by default, so the comment starts with a two-byte length, then
        // the UTF-8 text, then zeros up to size. For example, (1024, 9, "channel=7") gives 00 09,
        // nine text bytes, and 1013 zero bytes.
        return ByteBuffer.allocate(size).putShort((short) length).put(text.getBytes(StandardCharsets.UTF_8)).array();
    }

    @Test
    public void channelIsReadFromA1024ByteApkComment() throws Exception {
        apkWithComment(channelComment(1024, 9, "channel=7"));
        // A 1024-byte comment whose declared length matches the text yields that text.
        assertEquals("channel=7", callBridge(my_readPropertyInZipComment));
    }

    @Test
    public void channelIsEmptyWithoutAFittingComment() throws Exception {
        // Three comments that must all give "": none at all, one of 512 bytes instead of 1024, and
        // one that declares 1023 bytes of text. With the two-byte prefix, 1023 bytes of text would
        // run past the 1024-byte comment.
        apkWithComment(new byte[0]);
        assertEquals("", callBridge(my_readPropertyInZipComment));
        apkWithComment(channelComment(512, 9, "channel=7"));
        assertEquals("", callBridge(my_readPropertyInZipComment));
        apkWithComment(channelComment(1024, 1023, "channel=7"));
        assertEquals("", callBridge(my_readPropertyInZipComment));
    }

    @Test
    public void launchAppFromUrlViewsTheUrlInANewTask() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.example"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "jp.example.store";
        handler.activityInfo.name = "jp.example.store.Main";
        // Registers a resolver for the exact view intent, so that URL resolves to an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, handler);
        // With checkActivities on, starting an intent that resolves to no activity throws
        // ActivityNotFoundException, which lets the "nohandler" case fail.
        shadowOf(app.getApplication()).checkActivities(true);

        callBridge(my_launchAppFromUrl, "market://details?id=jp.example");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=jp.example", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A successful launch shows no toast; only the failed launch below does.
        assertNull(ShadowToast.getLatestToast());

        callBridge(my_launchAppFromUrl, "nohandler://x");
        // The failure is reported as a toast, not as an exception out of the bridge call.
        assertEquals("launchApp failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerNoticesReachScript() throws Exception {
        // The notify helpers are called directly. Their scripts must come out in call order, one
        // per line, each guarded by a check that window.onNativeCallScript exists.
        Tools.notifyRtmpInfo(701);
        Tools.notifyRtmpError(-38);
        Tools.notifyRtmpPrepared();
        Tools.notifyRtmpCompletion();
        // Integer arguments arrive as quoted strings, and notices without data pass the string
        // 'null'.
        assertEquals("if(window.onNativeCallScript){window.onNativeCallScript('notifyRtmpInfo','701')}\n"
                + "if(window.onNativeCallScript){window.onNativeCallScript('notifyRtmpError','-38')}\n"
                + "if(window.onNativeCallScript){window.onNativeCallScript('notifyRtmpPrepared','null')}\n"
                + "if(window.onNativeCallScript){window.onNativeCallScript('notifyRtmpCompletion','null')}\n", scripts());
    }

    @Test
    public void localStorageKeepsTextUnderTheFilesDir() throws Exception {
        // The path is relative and contains a subfolder, so the first write must create save/
        // under the files folder.
        LocalStorage storage = new LocalStorage(app, "save/state.json");
        assertTrue(storage.writeContent("{\"level\":3}"));
        // A new instance reads the text back, which shows it was kept in the file and not in the
        // first object.
        assertEquals("{\"level\":3}", new LocalStorage(app, "save/state.json").readContent());
        assertTrue(new File(app.getFilesDir(), "save/state.json").isFile());
    }

    @Test
    public void localStorageRefusesWhenItsFileCannotBeMade() throws Exception {
        // A plain file named "plain" blocks creating a folder of that name. Writing then returns
        // false, and reading returns null.
        new File(app.getFilesDir(), "plain").createNewFile();
        LocalStorage storage = new LocalStorage(app, "plain/state.json");
        assertFalse(storage.writeContent("x"));
        assertNull(storage.readContent());
    }

    @Test
    public void beansGiveJsonThatParsesBack() {
        assertEquals("u1", JsonParser.parseString(new FaceBookTokenInfo("u1", "t1").object2Jsonstr()).getAsJsonObject().get("facebookUid").getAsString());
        assertEquals("t2", JsonParser.parseString(new LineTokenInfo("u2", "t2").object2Jsonstr()).getAsJsonObject().get("lineToken").getAsString());
        IAPTokenListInfo tokens = new IAPTokenListInfo();
        IAProductListInfo products = new IAProductListInfo();
        // Before item n is added the list holds n entries, so sizes 0, 1 and 2 are checked,
        // including an empty list that must still give a JSON array.
        for (int n = 0; n <= 2; n++) {
            assertEquals(n, JsonParser.parseString(tokens.object2Jsonstr()).getAsJsonObject().getAsJsonArray("tokenInfoList").size());
            assertEquals(n, JsonParser.parseString(products.object2Jsonstr()).getAsJsonObject().getAsJsonArray("productInfoList").size());
            tokens.add(new IAPTokenInfo("com.belnerel.c200", "gem" + n, "token" + n, "order" + n));
            products.add(new IAProductInfo("gem" + n, "$0.99"));
        }
        // Entry 1 is the second product added, gem1, which shows that list order is kept.
        JsonObject product = JsonParser.parseString(products.object2Jsonstr()).getAsJsonObject().getAsJsonArray("productInfoList").get(1).getAsJsonObject();
        assertEquals("gem1", product.get("productId").getAsString());
        assertEquals("$0.99", product.get("price").getAsString());
        // The fourth constructor argument appears in the JSON as serviceOrderId.
        assertEquals("order1", JsonParser.parseString(tokens.object2Jsonstr()).getAsJsonObject().getAsJsonArray("tokenInfoList").get(1).getAsJsonObject().get("serviceOrderId").getAsString());
    }

    @Test
    public void hashKeyIsBase64Sha1OfEachSignature() throws Exception {
        byte[] cert = {0x30, 0x52, 0x11, 0x7f};
        // Replaces the package's signatures with a single signature made from these bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        // Computes the expected key as the Base64 text of the SHA-1 digest of the signature bytes.
        String expected = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert));
        // getHashKey gives one entry per signature, each ending in a newline.
        assertEquals(Collections.singletonList(expected + "\n"), ApkTools.getHashKey(app));
    }

    @Test
    public void callByNameHandsTheJsonToScript() throws Exception {
        CallJsUtils.callJsWithFunctionName(app, "shop_onOpen", Collections.singletonMap("page", "gems"));
        // The map is serialised to a JSON object and passed unquoted as the second argument,
        // guarded by a check that the callback exists.
        assertEquals("if(window['onNativeFunctionNameCallback']){window['onNativeFunctionNameCallback']('shop_onOpen',{\"page\":\"gems\"})}\n", scripts());
    }

    @Test
    public void callByMethodNameKeepsLineBreaksInsideTheScriptString() throws Exception {
        CallJsUtils.onNativeCallScriptByMethodName(app, "chat_onSend", 0, "it's\r\nsent");
        // Inside the single-quoted script string, the apostrophe becomes \' and CR LF becomes the
        // escapes \r\n, so the script stays on one line.
        assertEquals("if(window['chat_onSend']){window['chat_onSend'](0,'it\\'s\\r\\nsent')}\n", scripts());
    }
}
