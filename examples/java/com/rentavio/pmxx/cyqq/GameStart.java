package com.rentavio.pmxx.cyqq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;
import com.zenmerel.game.communication.U3D;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric as Android would, then passes each engine command of the file
 * named by -Dcommands (one JSON command a line) to U3D as the engine would, printing each reply.
 * The stand-in server must be up.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MySplashActivity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
        // Advances the main looper's clock by the splash's own delay so that its posted start of
        // the next activity runs; without it getNextStartedActivity returns null and the next line
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SFOnlineSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started " + next.getComponent().getClassName());
        // Builds the next activity from the splash's intent, so it gets the same component and
        // extras.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        // The default path is relative to the working directory; blank lines are skipped.
        for (String command : Files.readAllLines(Paths.get(System.getProperty("commands", "examples/commands.txt")))) {
            if (command.isBlank()) {
                continue;
            }
            System.out.println("engine> " + command);
            System.out.println("reply < " + U3D.U3dToSdk(command));
            // lets the user centre and the UI thread answer before the next command
            Thread.sleep(500);
            // Runs whatever the replies posted to the main thread during the pause.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
