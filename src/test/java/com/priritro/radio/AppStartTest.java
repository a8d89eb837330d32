/*
 * Checks that the test runtime starts the app through RadioApplication with its logo repository
 * and render singletons in place and the night mode forced to MODE_NIGHT_NO. It then checks that
 * the main activity reaches RESUMED and shows its station list.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;

import com.priritro.radio.graphics.render.RenderCapability;
import com.priritro.radio.logo.LogoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndMainScreenResumes() {
        // The application class declared in the manifest is the one that was instantiated.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RadioApplication);
        assertNotNull(LogoRepository.INSTANCE);
        assertNotNull(RenderCapability.instance);
        // No Play services here: Firebase stays off and nothing is premium.
        assertTrue(!RadioApplication.firebaseAvailable);
        assertTrue(!RenderCapability.isSupported());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        RadioActivity.introDone = true; // the first-run intro was finished before
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        assertEquals(Lifecycle.State.RESUMED, controller.get().getLifecycle().getCurrentState());
        // The list view exists only in the main layout, so the intro was skipped.
        assertNotNull(controller.get().findViewById(R.id.recycler_view));
    }
}
