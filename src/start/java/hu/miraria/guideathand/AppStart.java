package hu.miraria.guideathand;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.LinearLayout;

import hu.miraria.guideathand.language_module.SelectLanguageActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StandInServer;

/**
 * Starts the app in Robolectric against the stand-in server, as on a new device: the splash, the
 * first-run download, the language list, the licence agreement and the main menu, then a second
 * start. Each screen is saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Ends the JVM, which would otherwise wait for the runner's worker threads.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandInServer server = AppDriver.startServer();
        try {
            AppDriver.freshInstall();
            AppDriver driver = new AppDriver(new File("target/screens"));
            driver.launch(SplashActivity.class, new Intent());
            SelectLanguageActivity languages = driver.waitFor(SelectLanguageActivity.class, 20000);
            assertNotNull("language list", languages);
            ((LinearLayout) languages.findViewById(R.select_language.languages)).getChildAt(1).performClick();
            EulaActivity eula = driver.waitFor(EulaActivity.class, 5000);
            assertNotNull("licence agreement", eula);
            eula.findViewById(R.eula.accept).performClick();
            assertNotNull("main menu", driver.waitFor(MainActivity.class, 20000));

            AppDriver.newProcess();
            AppDriver second = new AppDriver(new File("target/screens/second_start"));
            second.launch(SplashActivity.class, new Intent());
            assertNotNull("main menu on the second start", second.waitFor(MainActivity.class, 20000));
        } finally {
            server.stop();
        }
    }
}
