package ru.solletro.freephysicalkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethod;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FPKDriverTest {

    @Test
    public void hostFindsAndStartsTheInputMethod() throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(InputMethod.SERVICE_INTERFACE), 0);
        assertEquals(1, found.size());
        assertEquals(FPKDriver.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, found.get(0).serviceInfo.permission);

        FPKDriver service = Robolectric.setupService(FPKDriver.class);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(service.onCreateInputView() != null);
    }
}
