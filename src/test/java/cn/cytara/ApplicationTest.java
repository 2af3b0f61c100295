/*
 * Checks that Robolectric builds the app's own application class from the manifest, and that the
 * class has recorded a positive screen width and height by the time the test runs.
 */
package cn.cytara;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cytara.activity.CytaraApplication;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void applicationFromManifestStartsAndReadsScreenSize() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CytaraApplication);
        assertTrue(CytaraApplication.width > 0 && CytaraApplication.height > 0);
    }
}
