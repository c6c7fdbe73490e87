/*
 * Checks that the Robolectric application is the AppContext instance, that its database folder's
 * parent exists, and that onTerminate clears the instance.
 */
package com.caldanor.download;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startSetsInstanceAndDatabaseFolderAndTerminateClearsIt() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());
        // Only the parent folder has to exist, not the database folder itself.
        assertTrue(AppContext.databaseDirectory.getParentFile().isDirectory());
        app.onTerminate();
        assertNull(AppContext.getInstance());
    }
}
