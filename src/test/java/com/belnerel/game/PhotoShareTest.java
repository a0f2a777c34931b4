/*
 * Exercises the photo helper, permission requests, saving to the gallery and sharing, both through
 * the script bridge and through AppActivity's static helpers. Each test answers the activities
 * that the code starts, as the system or the user would, and then checks the resulting script,
 * callback or intent. Picked and camera photos are scaled, saved in dir under their MD5 name and
 * sent back as base64, and savedPhoto checks all three against the file. The class runs in native
 * graphics mode so bitmaps really compress and decode; the one test that overrides this says why.
 */
package com.belnerel.game;

import static com.belnerel.lib.bridge.eBridgeId.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;

import com.belnerel.lib.photo.OpenPhotosCallback;
import com.belnerel.lib.photo.RequestPermissionsCallback;
import com.belnerel.lib.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Photos (20, 21, openPhotos with a callback), permission, sharing (22, 23, WeChat) and the
 * gallery (25).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoShareTest extends AppTestBase {
    /**
     * The save folder handed to openPhotos and openCamera; it sits one level under the files dir
     * so the helper can create it itself.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        launch();
        shadowOf(app).getNextStartedActivityForResult(); // the splash
        // Not created here: the helper must make it when it saves.
        dir = new File(app.getFilesDir(), "photos");
    }

    /**
     * Builds a solid-colour PNG of the given size, for use as a camera photo or a file to share or
     * save.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 30));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Checks the "<md5>.jpg$$<base64>" answer against the file saved in dir; returns the image. */
    private Bitmap savedPhoto(String script, String event) throws Exception {
        // The answer looks like window['event'](0,'<name>$$<base64>') followed by its closing
        // characters; the substring cuts from after the opening quote up to the final three
        // characters, and the split escapes "$$" because split takes a regex.
        String prefix = "window['" + event + "'](0,'";
        String[] data = script.substring(script.indexOf(prefix) + prefix.length(), script.length() - 3).split("\\$\\$");
        byte[] saved = Files.readAllBytes(new File(dir, data[0]).toPath());
        // %032x pads with zeros, because BigInteger drops leading zeros; a digest starting 0x0a
        // would otherwise print as "a..." and never match the file name.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(saved)));
        assertEquals(md5 + ".jpg", data[0]);
        // The base64 payload decodes, without line breaks, to exactly the bytes saved on disk.
        assertArrayEquals(saved, Base64.decode(data[1], Base64.NO_WRAP));
        // The saved JPEG must stay below 205800 bytes.
        assertTrue(saved.length < 205800);
        return BitmapFactory.decodeByteArray(saved, 0, saved.length);
    }

    private void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        // Delivers the result to the activity, then idles the main looper so the helper's posted
        // work runs before the test reads scripts.
        shadowOf(app).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoIsScaledSavedUnderItsMd5AndSentAsBase64() throws Exception {
        callBridge(my_openPhotos, dir.getPath());
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/31")));

        Bitmap saved = savedPhoto(awaitScript("window['openPhotos_event'](0,"), "openPhotos_event");
        // Scaling brings the longer side of the picked image down to 640.
        assertEquals(640, Math.max(saved.getWidth(), saved.getHeight()));
    }

    @Test
    public void pickCancelledOrFailedAnswers15And16() throws Exception {
        callBridge(my_openPhotos, dir.getPath());
        // Code 15 answers a cancelled pick and 16 answers a pick that could not be saved.
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        awaitScript("window['openPhotos_event'](15,");

        // The save folder is made one level deep only, so a deeper one can't take the photo.
        callBridge(my_openPhotos, new File(dir, "a/b").getPath());
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/32")));
        awaitScript("window['openPhotos_event'](16,");
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheProviderThenSavedAndSent() throws Exception {
        callBridge(my_openCamera, dir.getPath());
        ShadowActivity.IntentForResult capture = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is told to write to a content uri on the app's own provider rather than
        // returning the image in the result.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belnerel.c200.provider", output.getAuthority());
        // Writes a 960 by 1280 PNG to that uri as the camera app would, so the OK result below can
        // carry null data.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(png(960, 1280));
        }
        answer(capture, Activity.RESULT_OK, null);

        Bitmap saved = savedPhoto(awaitScript("window['openCamera_event'](0,"), "openCamera_event");
        // The longer 1280 side comes down to 640, the same limit as for a picked photo.
        assertEquals(640, Math.max(saved.getWidth(), saved.getHeight()));
    }

    // In this graphics mode Robolectric's getBitmap, like Android's, throws on a null uri.
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Test
    public void cameraCancelledOrFailedAnswers13And14() throws Exception {
        // A result that reaches a helper which never opened the camera (its state was lost).
        shadowOf(app).callOnActivityResult(1, Activity.RESULT_OK, null);
        // Request code 1 reaches the camera handling, as the openCamera_event answer shows, and
        // with no camera opened it answers 14.
        awaitScript("window['openCamera_event'](14,");
        // Clearing is needed because the last step awaits code 14 again and could otherwise match
        // this earlier answer.
        ShadowLog.clear();

        callBridge(my_openCamera, dir.getPath());
        // Code 13 answers a cancelled camera; an OK result with a save folder two levels deep
        // answers 14.
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        awaitScript("window['openCamera_event'](13,");

        callBridge(my_openCamera, new File(dir, "a/b").getPath());
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_OK, null);
        awaitScript("window['openCamera_event'](14,");
    }

    @Test
    public void openPhotosWithACallbackHandsOverTheUriOrFails() throws Exception {
        // Single-element arrays hold the results, since the anonymous callback can only capture
        // effectively final locals.
        Uri[] got = new Uri[1];
        int[] fails = new int[1];
        OpenPhotosCallback callback = new OpenPhotosCallback() {
            public void onSuccess(Uri imgUri) { got[0] = imgUri; }
            public void onFail() { fails[0]++; }
        };
        Uri photo = Uri.parse("content://media/external/images/media/33");
        AppActivity.photoHelper.openPhotos(callback);
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().setData(photo));
        // An OK result hands the picked uri to onSuccess unchanged; a cancel calls onFail exactly
        // once.
        assertEquals(photo, got[0]);
        AppActivity.photoHelper.openPhotos(callback);
        answer(shadowOf(app).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        assertEquals(1, fails[0]);
    }

    /**
     * assertArrayEquals compares in order, so this must match the order in which the helper asks;
     * answerPermissions also pairs each name with its result by index.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Each callback appends one word with a trailing space, so the string records the calls in
     * order.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final RequestPermissionsCallback callback = new RequestPermissionsCallback() {
        public void onSuccess() { outcome.append("success "); }
        public void onFail() { outcome.append("fail "); }
    };

    private void answerPermissions(int result) {
        // Answers the most recent request under its own request code, giving all three permissions
        // the same result.
        app.onRequestPermissionsResult(shadowOf(app).getLastRequestedPermission().requestCode, ASKED, new int[]{result, result, result});
    }

    @Test
    public void applyPermissionAsksForCameraAndStorage() throws Exception {
        AppActivity.applyPermission();
        assertArrayEquals(ASKED, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // The system's permission screen is the last thing started: no settings page follows.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndFails() throws Exception {
        AppActivity.photoHelper.initPermission(callback);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // A denial opens this app's details page in the system settings and calls onFail once.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.belnerel.c200", settings.getDataString());
        assertEquals("fail ", outcome.toString());
    }

    @Test
    public void aGrantedPermissionSucceedsThenAndLater() throws Exception {
        AppActivity.photoHelper.initPermission(callback);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // After the first granted answer the permissions are also granted in the shadow, so the
        // second initPermission finds them held and succeeds as well.
        shadowOf(app).grantPermissions(ASKED);
        AppActivity.photoHelper.initPermission(callback);
        assertEquals("success success ", outcome.toString());
    }

    @Test
    public void saveToGalleryInsertsIntoTheMediaStoreAndScansTheFile() throws Exception {
        File image = new File(app.getFilesDir(), "shot.png");
        Files.write(image.toPath(), png(64, 48));
        // 9 is the code the answer is sent back under; the image is inserted into the external
        // images table and a media scan of the file is broadcast.
        callBridge(my_saveImgToGallery, 9, image.getPath());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
        Intent scan = shadowOf(app.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(image), scan.getData());
        awaitScript("window['onNativeFunctionCodeCallback'](9,{\"errCode\":0,\"errMsg\":\"success\"})");
    }

    @Test
    public void saveToGalleryFailureAnswers2AndCode0AnswersNothing() throws Exception {
        // Code 0 sends no answer even on failure, so scripts() holds only the code-9 failure:
        // errCode 2, wrapped in a check that the callback exists.
        callBridge(my_saveImgToGallery, 0, new File(app.getFilesDir(), "none.png").getPath());
        callBridge(my_saveImgToGallery, 9, new File(app.getFilesDir(), "none.png").getPath());
        assertEquals("if(window['onNativeFunctionCodeCallback']){window['onNativeFunctionCodeCallback'](9,{\"errCode\":2,\"errMsg\":\"failed\"})}\n", scripts());
    }

    @Test
    public void shareTextOffersAChooserOverPlainText() throws Exception {
        callBridge(my_systemShare, "come play");
        // The started intent is a chooser; the actual send intent rides inside it as EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToAnAppSendsTheImageAsAContentUri() throws Exception {
        File image = new File(app.getFilesDir(), "share/card.png");
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), png(8, 8));
        callBridge(my_systemShareNew, "come play", image.getPath(), "jp.naver.line.android");
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("jp.naver.line.android", send.getPackage());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The image under files/share maps to the provider's "files" path, so the target app gets
        // a content uri rather than a file path.
        assertEquals("content://com.belnerel.c200.provider/files/share/card.png", streams.get(0).toString());

        // The literal strings "undefined" and "null" that script can pass stand for no image and
        // no package, giving a plain text share open to every app.
        callBridge(my_systemShareNew, "come play", "undefined", "null");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getPackage());
    }

    @Test
    public void wechatSharesHandTheImageThroughTheFileProvider() throws Exception {
        File card = new File(app.getFilesDir(), "card.png");
        byte[] bytes = png(8, 8);
        Files.write(card.toPath(), bytes);
        StrictMode.VmPolicy old = StrictMode.getVmPolicy();
        StrictMode.class.getMethod("initVmDefaults", ApplicationInfo.class).invoke(null, app.getApplicationInfo());
        Intent friend, timeline;
        try {
            Tools.shareWechatFriend(card.getPath());
            friend = shadowOf(app).getNextStartedActivity();
            Tools.shareWechatTimeline(card.getPath());
            timeline = shadowOf(app).getNextStartedActivity();
        } finally {
            // Restores the earlier policy, so later tests do not run under the stricter one.
            StrictMode.setVmPolicy(old);
        }
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", timeline.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, timeline.getAction());
        assertEquals("image/*", timeline.getType());
        // Both intents must carry a content uri that opens through the resolver to exactly the PNG
        // bytes written above.
        for (Intent share : new Intent[] {friend, timeline}) {
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }
    }
}
