package com.solsatra.social.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;
import android.os.Looper;
import com.solsatra.android.GAND.GloftMPMP.GameTestRunner;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.app.facebook.FacebookHelper;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(GameTestRunner.class)
public class FacebookWorkerTest {
    private final List<Object> successes = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onSuccess(Object result) {
            successes.add(result);
        }

        @Override
        public void error(int code) {
            errors.add(code);
        }
    };
    private FacebookWorker worker;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A signed install, as on a device: onCreate hashes the signatures.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[] {new Signature("0a0b")};
        DeviceInfo.setContext(activity);
        FacebookHelper.onCreate(null);
        worker = new FacebookWorker("app", "key");
        Online.facebookWorker = worker;
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.account");
        FacebookHelper.logout();
    }

    private void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.update();
        }
    }

    private void useAccount(String json) throws Exception {
        File file = File.createTempFile("facebook", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("facebook.account", file.getPath());
    }

    @Test
    public void aSessionClosedByTheSdkLogsTheGameOut() {
        worker.login(callback);
        settle();
        assertTrue(worker.isLoggedIn());

        com.facebook.login.LoginManager.getInstance().logOut();
        settle();
        assertFalse(worker.isLoggedIn());
    }

    @Test
    public void aFailedLoginLeavesTheGameLoggedOut() throws Exception {
        useAccount("{\"login\":\"error\"}");
        worker.login(callback);
        settle();
        assertFalse(worker.isLoggedIn());
        assertEquals(Integer.valueOf(2002), errors.get(0));
    }

    @Test
    public void aGraphErrorLeavesNoProfile() throws Exception {
        useAccount("{\"graph\":\"error\",\"me\":{\"id\":\"7\",\"name\":\"X\"},\"permissions\":[\"public_profile\"]}");
        worker.login(callback);
        settle();
        assertTrue(worker.isLoggedIn());
        assertEquals("", worker.getUserName());
    }

    @Test
    public void aFriendsLoadThatOverlapsAnotherListsEachFriendOnce() {
        worker.login(callback);
        settle();
        FacebookHelper.requestFriendsPermission();
        settle();
        // Back from the permission login the pending load starts, and a second load overlaps it.
        FacebookHelper.onResume();
        FacebookHelper.requestFriendsPermission();
        settle();
        assertEquals(2, FacebookHelper.getFriendCount());
    }
}
